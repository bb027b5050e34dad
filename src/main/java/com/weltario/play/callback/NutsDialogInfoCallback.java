/*
 * Receives a dialog's outcome as one boolean through onResult.
 */
package com.weltario.play.callback;

public interface NutsDialogInfoCallback {

    void onResult(boolean dialogResult);
}
