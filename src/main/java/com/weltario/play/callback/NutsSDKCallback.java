/*
 * Receives an outcome: success with a Bundle, failure, or cancel.
 */
package com.weltario.play.callback;

import android.os.Bundle;

public interface NutsSDKCallback {

    void onSuccess(Bundle bundle);

    void onFail();

    void onCancel();
}
