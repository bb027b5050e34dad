/*
 * Has one outcome only, onAgree(); there is no refusal method.
 */
package com.weltario.play.callback;

public interface PermissionCallback {

    void onAgree();
}
