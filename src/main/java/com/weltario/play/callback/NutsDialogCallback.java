/*
 * Receives one of three choices: onCancel(), bind() or inGame().
 */
package com.weltario.play.callback;

public interface NutsDialogCallback {

    void onCancel();

    void bind();

    void inGame();
}
