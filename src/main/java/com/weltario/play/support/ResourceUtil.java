/*
 * Resolves resource names at runtime against the running app's package, so code can find views and
 * layouts by a string name.
 */
package com.weltario.play.support;

import android.content.Context;

public class ResourceUtil {

    /** The id of the named resource of this app, 0 if there is none. */
    public static int getResourceId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
