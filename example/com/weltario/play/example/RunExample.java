/*
 * Drives ExampleGameActivity under Robolectric with the SDK pointed at BackendStandIn, waits until
 * init has stored a new access token, then builds the screen that the login request started and
 * prints the text of its login views. The backend and the nuts.api.url property are set up before
 * the activity and torn down in finally, so later tests start clean.
 */
package com.weltario.play.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.widget.TextView;

import com.weltario.play.bean.SDKConfig;
import com.weltario.play.store.DataStore;

import backend.BackendStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Runs the example game under Robolectric against the backend stand-in on loopback and prints
 * what the SDK did: init's result and the screen that opened.
 */
@RunWith(RobolectricTestRunner.class)
public class RunExample {

    static final String APP_ID = "example-game";
    static final String APP_KEY = "example-key";

    @Test
    public void run() throws Exception {
        BackendStandIn backend = new BackendStandIn(APP_ID, APP_KEY, 500);
        // The property is set before the activity is built, because onCreate makes the init call
        // at once.
        System.setProperty("nuts.api.url", backend.start());
        // An installed game is signed; Robolectric's package has no signature unless given one.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).signatures =
                new Signature[]{new Signature("3082")};
        try {
            ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
            SDKConfig config = null;
            // Polls at most 500 times with a 10 ms sleep, about five seconds in all. It stops
            // early once row "1" exists with a token other than "NutsToken".
            for (int i = 0; i < 500 && (config == null || "NutsToken".equals(config.getToken())); i++) {
                Thread.sleep(10);
                // Idling the main looper runs the work posted to it, so answers delivered on the
                // main thread are handled between sleeps.
                shadowOf(Looper.getMainLooper()).idle();
                config = DataStore.getInstance().table(SDKConfig.class).get("1");
            }
            System.out.println("init: backend answered " + backend.requests().get(0).get("path")
                    + ", access token stored: " + config.getToken());

            Intent intent = shadowOf(game).getNextStartedActivity();
            System.out.println("opened: " + intent.getComponent().getShortClassName());
            // The activity is built from the started intent itself, so the extras it carries reach
            // onCreate.
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
            for (String id : new String[]{"login_user_name", "login_user_pw", "login_btn_login", "login_btn_reg",
                    "login_btn_guest", "login_btn_facebook", "login_tv_getpw"}) {
                // Ids are resolved by name in the com.weltario.play package, and each view is cast
                // to TextView.
                TextView view = screen.get().findViewById(screen.get().getResources().getIdentifier(id, "id", "com.weltario.play"));
                System.out.println("  " + id + ": \"" + view.getText() + "\"" + (view.getHint() != null ? " hint \"" + view.getHint() + "\"" : ""));
            }
        } finally {
            backend.stop();
            System.clearProperty("nuts.api.url");
        }
    }
}
