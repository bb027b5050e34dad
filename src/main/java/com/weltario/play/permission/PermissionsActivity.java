/*
 * A blank activity that asks for the single permission given in its start intent. It reports the
 * answer to whoever started it, through setResult, and finishes. A grant also calls the permission
 * callback held by NutsGameSDK.
 */
package com.weltario.play.permission;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import com.weltario.play.support.NutsGameSDK;

/**
 * Asks for one permission; when it is granted the permission callback's onAgree runs. Either way
 * the activity finishes.
 */
public class PermissionsActivity extends Activity {

    private static final String EXTRA_PERMISSION = "permission";

    /**
     * Starts for a result, so the caller's onActivityResult receives requestCode with RESULT_OK or
     * RESULT_CANCELED.
     */
    public static void start(Activity activity, int requestCode, String permission) {
        Intent intent = new Intent(activity, PermissionsActivity.class);
        intent.putExtra(EXTRA_PERMISSION, permission);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request code 0 belongs to this activity alone and is unrelated to the requestCode
        // given to start.
        ActivityCompat.requestPermissions(this, new String[]{getIntent().getStringExtra(EXTRA_PERMISSION)}, 0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults, which arrives when the request is interrupted, counts as a
        // denial.
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        setResult(granted ? RESULT_OK : RESULT_CANCELED);
        finish();
        // The callback is read from NutsGameSDK at this moment, after finish has been called, so
        // it has to be registered before the request is shown.
        if (granted) {
            NutsGameSDK.getNutsPermissionCallback().onAgree();
        }
    }
}
