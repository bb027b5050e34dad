/*
 * Runs a Google Play payment for the purchase stored as PayConfig row "1". GooglePayHelper is
 * created in onCreate, and it checks for unconsumed purchases only after its setup reports ready.
 * Activity results are handed to it, and it is disposed with the activity.
 */
package com.weltario.play.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.weltario.play.bean.PayConfig;
import com.weltario.play.store.DataStore;
import com.weltario.play.support.GooglePayHelper;

/**
 * Pays the stored PayConfig through Google Play: setup, then a leftover purchase is consumed and
 * the new one started.
 */
public class GooglePayActivity extends Activity {

    private GooglePayHelper googlePayHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Row "1" has to be stored before this activity starts.
        PayConfig payConfig = DataStore.getInstance().table(PayConfig.class).get("1");
        googlePayHelper = new GooglePayHelper(this, payConfig, true);
        googlePayHelper.startSetup(new GooglePayHelper.SetupListener() {
            @Override
            public void onSetupReady() {
                googlePayHelper.queryUnconsumedPurchases();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the helper unfiltered, and request codes are not checked here.
        googlePayHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        googlePayHelper.dispose();
    }
}
