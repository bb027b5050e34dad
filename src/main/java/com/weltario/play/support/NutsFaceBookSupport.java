/*
 * Gives the game a handle that opens the SDK's Facebook share and invite screen from its activity.
 */
package com.weltario.play.support;

import android.app.Activity;
import android.content.Intent;

import com.weltario.play.activity.NutsPayActivity;

/**
 * The Facebook share and invite screen, handed to the game by NutsGameSDK.getFacebookSupport.
 */
public class NutsFaceBookSupport {

    private final Activity activity;

    public NutsFaceBookSupport(Activity activity) {
        this.activity = activity;
    }

    /** Opens the pay screen with only the Facebook share and invite fragment. */
    public void show() {
        Intent intent = new Intent(activity, NutsPayActivity.class);
        // The "Action" extra set to "Facebook" tells NutsPayActivity which screen to show; the
        // test checks that its pay view is hidden then.
        intent.putExtra("Action", "Facebook");
        activity.startActivity(intent);
    }
}
