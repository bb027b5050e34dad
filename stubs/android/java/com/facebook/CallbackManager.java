/*
 * Plain stand-in for the outside sign-in service SDK (its activity-result router), for use
 * under Robolectric; nothing leaves the machine.
 */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    /** Returns true when the result belonged to a sign-in flow that was waiting for it. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        private Factory() {
        }

        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    // Logins in this stand-in finish inside the login call, so no flow ever
                    // waits for an activity result.
                    return false;
                }
            };
        }
    }
}
