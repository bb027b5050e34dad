/*
 * Wraps an Activity so callers can ask whether a runtime permission is currently denied, without
 * asking the user.
 */
package com.weltario.play.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class PermissionsChecker {

    private final Activity activity;

    public PermissionsChecker(Activity activity) {
        this.activity = activity;
    }

    /**
     * Compares against PERMISSION_DENIED, so a granted permission gives false.
     */
    public boolean lacksPermission(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_DENIED;
    }
}
