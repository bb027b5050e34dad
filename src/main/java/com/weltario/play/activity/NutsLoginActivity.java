/*
 * Picks the first fragment from the start intent's extras and shows it full screen in nuts_empty.
 * The back key counts as a cancelled login, whichever fragment is showing.
 */
package com.weltario.play.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.weltario.play.fragment.NutsAccoutFragment;
import com.weltario.play.fragment.NutsLoginFragment;
import com.weltario.play.fragment.NutsUserFragment;
import com.weltario.play.support.NutsGameSDK;
import com.weltario.play.support.ResourceUtil;
import com.weltario.play.utils.NutsGameUtils;

/**
 * Hosts the login, register, account list, user center and forgotten password fragments in
 * nuts_empty under a shared header (design_logo, design_close, design_back, design_message).
 */
public class NutsLoginActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NutsGameUtils.FullScreen(this);
        setContentView(ResourceUtil.getResourceId(this, "nuts_activity_login", "layout"));
        Fragment fragment;
        // Only the presence of an extra counts, not its value. NUTS_USER_SETTING or NUTS_USER_BIND
        // wins over ACCOUNT_LIST, and an intent with none of them opens the login screen.
        if (getIntent().hasExtra("NUTS_USER_SETTING") || getIntent().hasExtra("NUTS_USER_BIND")) {
            fragment = NutsUserFragment.newInstance();
        } else if (getIntent().hasExtra("ACCOUNT_LIST")) {
            fragment = NutsAccoutFragment.newInstance();
        } else {
            fragment = NutsLoginFragment.newInstance();
        }
        // The container id is found by name through ResourceUtil at run time.
        getSupportFragmentManager().beginTransaction()
                .replace(ResourceUtil.getResourceId(this, "nuts_empty", "id"), fragment).commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity and reports onCancel to the login callback. It returns true
        // so the default back handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            NutsGameSDK.getNutsLoginCallback().onCancel();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
