/*
 * Receives one of two outcomes, exit() or cancel(), from its caller.
 */
package com.weltario.play.callback;

public interface ExitCallBack {

    void exit();

    void cancel();
}
