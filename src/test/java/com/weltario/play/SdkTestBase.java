/*
 * Base for the SDK tests. Before each test it starts BackendStandIn on loopback, points the
 * nuts.api.url system property at it, resets static SDK flags and builds a plain game activity;
 * after each test it stops the backend and clears the property. Tests drive the SDK through
 * helpers that find views by resource name, click and then idle the main looper, wait for
 * conditions, build the activity the SDK started and read the latest toast. The callback records
 * each result in events in order and keeps the last success bundle.
 */
package com.weltario.play;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.weltario.play.activity.NutsLoginActivity;
import com.weltario.play.bean.SDKConfig;
import com.weltario.play.bean.SucessBean;
import com.weltario.play.bean.UserConfig;
import com.weltario.play.callback.NutsSDKCallback;
import com.weltario.play.http.callback.JsonCallback;
import com.weltario.play.http.error.AppException;
import com.weltario.play.store.DataStore;
import com.weltario.play.support.LocaleStrings;
import com.weltario.play.support.NutsConstant;
import com.weltario.play.support.NutsGameSDK;
import com.weltario.play.utils.NutsGameUtils;
import com.weltario.play.utils.billing.IabHelper;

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

    /**
     * Both the backend and SDKInitialize get these values, so the different key passed by
     * InitTest's wrong-key test is rejected.
     */
    protected static final String APP_ID = "game-7";
    protected static final String APP_KEY = "key-9";

    protected BackendStandIn backend;
    protected Activity game;
    /**
     * Results in the order they arrived; tests compare it with exact lists and clear it between
     * steps.
     */
    protected final List<String> events = new ArrayList<String>();
    /**
     * Overwritten by every onSuccess, so it holds only the latest bundle.
     */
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
        // Every test gets a new backend with no accounts; the SDK sends its requests to this
        // property, which some tests change to redirect them.
        System.setProperty("nuts.api.url", backend.start());
        // Reset because these static flags can stay set from a test run earlier in the same
        // process.
        NutsConstant.isLoginShow = false;
        NutsConstant.switchAccount = false;
        // Clears the local profile so Facebook login ends without a user unless a test sets one.
        LoginManager.setLocalProfile(null, null, null);
        IabHelper.reset();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // An installed app is signed; Robolectric's package has no signature unless given one.
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).signatures =
                new Signature[]{new Signature("3082")};
    }

    @After
    public void stopBackend() {
        backend.stop();
        // Cleared so the property doesn't outlive the backend it pointed to.
        System.clearProperty("nuts.api.url");
    }

    /** SDKInitialize as a game calls it, then waits for init's access token to be stored. */
    protected void initSdk() {
        NutsGameSDK.SDKInitialize(game, APP_ID, APP_KEY, "en");
        // Until init succeeds, the SDKConfig row keeps NutsToken, as the wrong-key test asserts.
        await(() -> !"NutsToken".equals(DataStore.getInstance().table(SDKConfig.class).get("1").getToken()));
    }

    /** Registers an account through the SDK, as the register screen does. */
    protected void register(String account, String password) {
        int before = backend.requests().size();
        // The results are ignored; waiting for the request count to grow proves only that the
        // request was sent, not that it was answered.
        NutsGameSDK.getInstance().Register(new JsonCallback<SucessBean>() {
            @Override
            public void onSuccess(SucessBean status) {
            }

            @Override
            public void onError(AppException e) {
            }
        }, account, NutsGameUtils.getSha1(password), null);
        await(() -> backend.requests().size() > before);
    }

    protected UserConfig user() {
        return DataStore.getInstance().table(UserConfig.class).get("1");
    }

    /** Waits for the login callback's onSuccess, then forgets it. */
    protected void signedIn() {
        await(() -> events.contains("success"));
        // Cleared so the next step's checks start from an empty list.
        events.clear();
    }

    /** startNutsLogin from the game; builds the login activity it opened. */
    protected NutsLoginActivity openLogin() {
        NutsConstant.isLoginShow = false;
        NutsGameSDK.startNutsLogin(game, callback);
        // next asserts that the started activity really is NutsLoginActivity and runs it through
        // setup.
        return next(game, NutsLoginActivity.class).get();
    }

    /** Types account and password on the login screen and presses sign-in. */
    protected void signIn(NutsLoginActivity login, String account, String password) {
        type(login, "login_user_name", account);
        type(login, "login_user_pw", password);
        click(login, "login_btn_login");
    }

    protected void click(Activity activity, String id) {
        click(activity.getWindow().getDecorView(), id);
    }

    protected void click(View root, String id) {
        view(root, id).performClick();
        // Idling after the click runs whatever the handlers posted, so toasts and screen changes
        // can be asserted at once.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected String str(String key) {
        return LocaleStrings.getInstance().getString(key);
    }

    /** Runs the main looper until condition holds (HTTP answers arrive from a background thread). */
    protected void await(BooleanSupplier condition) {
        // The deadline is 10 s; the condition is checked after each idle, about every 10 ms, and a
        // missed deadline fails the test.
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
        // Moves the looper's clock forward and runs tasks delayed by up to millis, which is how
        // the SDK's 1 s and 3 s delays pass without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Builds the activity that `from` started last. */
    protected <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so each started activity can be
        // taken only once; when nothing was started, the intent is null and this fails.
        Intent intent = shadowOf(from).getNextStartedActivity();
        org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    protected View view(Activity activity, String id) {
        return view(activity.getWindow().getDecorView(), id);
    }

    protected View view(View root, String id) {
        // Looks the id up by name in the com.weltario.play resources, so tests name layout ids as
        // strings.
        return root.findViewById(root.getResources().getIdentifier(id, "id", "com.weltario.play"));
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
        // NutsToast uses a custom view, so its text is read from the TextView with id text inside
        // that view.
        return ((TextView) toastView.findViewById(toastView.getResources().getIdentifier("text", "id", "com.weltario.play")))
                .getText().toString();
    }
}
