package com.weltario.play;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.weltario.play.callback.NutsSDKCallback;
import com.weltario.play.support.NutsConstant;
import com.weltario.play.support.NutsGameSDK;

import backend.BackendStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** A game activity, the backend stand-in on loopback and a callback that records what it gets. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    protected static final String APP_ID = "game-7";
    protected static final String APP_KEY = "key-9";

    protected BackendStandIn backend;
    protected Activity game;
    protected final List<String> events = new ArrayList<String>();
    protected Bundle lastBundle;

    protected final NutsSDKCallback callback = new NutsSDKCallback() {
        @Override
        public void onSuccess(Bundle bundle) {
            lastBundle = bundle;
            events.add("success");
        }

        @Override
        public void onFail() {
            events.add("fail");
        }

        @Override
        public void onCancel() {
            events.add("cancel");
        }
    };

    @Before
    public void startBackend() {
        backend = new BackendStandIn(APP_ID, APP_KEY, 300);
        System.setProperty("nuts.api.url", backend.start());
        NutsConstant.isLoginShow = false;
        NutsConstant.switchAccount = false;
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // An installed app is signed; Robolectric's package has no signature unless given one.
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).signatures =
                new Signature[]{new Signature("3082")};
    }

    @After
    public void stopBackend() {
        backend.stop();
        System.clearProperty("nuts.api.url");
    }

    /** SDKInitialize as a game calls it, then waits for init's answer to be stored. */
    protected void initSdk() {
        NutsGameSDK.SDKInitialize(game, APP_ID, APP_KEY, "en");
        await(() -> backend.requests().size() > 0);
        idle(100);
    }

    /** Runs the main looper until condition holds (HTTP answers arrive from a background thread). */
    protected void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Builds the activity that `from` started last. */
    protected <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    protected View view(Activity activity, String id) {
        return activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
    }

    protected String text(Activity activity, String id) {
        return ((TextView) view(activity, id)).getText().toString();
    }

    protected void type(Activity activity, String id, String text) {
        ((TextView) view(activity, id)).setText(text);
    }

    /** The text of the latest NutsToast (its custom view's TextView), null before any. */
    protected String toast() {
        if (ShadowToast.getLatestToast() == null) {
            return null;
        }
        View toastView = ShadowToast.getLatestToast().getView();
        return ((TextView) toastView.findViewById(toastView.getResources().getIdentifier("text", "id", "com.weltario.play")))
                .getText().toString();
    }
}
