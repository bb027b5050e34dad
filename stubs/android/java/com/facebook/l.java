/*
 * Plain stand-in for the outside sign-in service SDK (its init entry point), for use under
 * Robolectric; nothing leaves the machine.
 */
package com.facebook;

import android.content.Context;
import android.util.Log;

public class l {
    private static volatile boolean initialized;

    private l() {
    }

    /** SDK init: only records that it ran. */
    public static void a(Context context) {
        initialized = true;
        Log.d("SignInStandIn", "sdk initialized: " + initialized);
    }
}
