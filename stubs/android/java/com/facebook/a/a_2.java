/*
 * Plain stand-in for the outside sign-in service SDK (its app-events activation), for use
 * under Robolectric; nothing leaves the machine.
 */
package com.facebook.a;

import android.app.Activity;
import android.util.Log;

public class a_2 {
    private static volatile int activations;

    private a_2() {
    }

    /** App-events activate: only records that it ran. */
    public static void a(Activity activity) {
        activations++;
        Log.d("SignInStandIn", "app events activated (" + activations + ")");
    }
}
