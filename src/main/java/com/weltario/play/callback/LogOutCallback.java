/*
 * Receives a single boolean outcome through onResult.
 */
package com.weltario.play.callback;

public interface LogOutCallback {

    void onResult(boolean result);
}
