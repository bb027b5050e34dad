/*
 * Has no dialog of its own: constructing it starts the login activity with the ACCOUNT_LIST extra.
 */
package com.weltario.play.utils;

import android.app.Activity;

/**
 * Opens the list of the accounts used on this device.
 */
public class AccountListDialog {

    public AccountListDialog(Activity activity) {
        NutsGameUtils.showBind(activity, "ACCOUNT_LIST");
    }
}
