/*
 * Starts the SDK the way a game would: as soon as the activity is created it initialises
 * NutsGameSDK with RunExample's id and key and the language "en", then asks for a Nuts login and
 * prints whichever of the three outcomes arrives.
 */
package com.weltario.play.example;

import android.app.Activity;
import android.os.Bundle;

import com.weltario.play.callback.NutsSDKCallback;
import com.weltario.play.support.NutsGameSDK;

/**
 * The host's part of a game: initialise the SDK, then ask for a login.
 */
public class ExampleGameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NutsGameSDK.SDKInitialize(this, RunExample.APP_ID, RunExample.APP_KEY, "en");
        // Every outcome only prints, and no game state changes here.
        NutsGameSDK.startNutsLogin(this, new NutsSDKCallback() {
            @Override
            public void onSuccess(Bundle bundle) {
                System.out.println("login callback: onSuccess " + bundle);
            }

            @Override
            public void onFail() {
                System.out.println("login callback: onFail");
            }

            @Override
            public void onCancel() {
                System.out.println("login callback: onCancel");
            }
        });
    }
}
