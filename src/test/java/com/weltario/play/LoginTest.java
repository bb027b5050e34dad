/*
 * Drives NutsGameSDK.startNutsLogin and NutsLoginActivity through sign-in, registration, guest and
 * Facebook login, auto-login, the saved-account list and password reset, all against
 * BackendStandIn. Each test starts with an initialized SDK and one registered account and opens
 * the login screen from the game activity. It presses views by resource name, then checks the
 * recording callback, the stored UserConfig, the latest toast and the requests the backend saw.
 * Several checks depend on timed guards in the SDK, so tests move the main looper's clock on with
 * idle rather than waiting in real time.
 */
package com.weltario.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.weltario.play.activity.NutsLoginActivity;
import com.weltario.play.bean.FacebookConfig;
import com.weltario.play.store.DataStore;
import com.weltario.play.support.NutsConstant;
import com.weltario.play.support.NutsGameSDK;
import com.weltario.play.view.SwitchButton;

import backend.BackendStandIn;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

public class LoginTest extends SdkTestBase {

    private static final String ACCOUNT = "player@example.com";

    @Before
    public void init() {
        initSdk();
        register(ACCOUNT, "secret1");
    }

    /** startNutsLogin again, after the 3 s guard, and the 1 s until runLogin reports. */
    private void startAgain() {
        // Cleared because a previous login leaves it set; in
        // savedAccountAutoLogsInOnceWithinThreeSeconds a second call made without clearing it
        // reports nothing.
        NutsConstant.isLoginShow = false;
        NutsGameSDK.startNutsLogin(game, callback);
        idle(1000);
    }

    private PopupWindow popup() {
        // The guest's bind prompt is a PopupWindow, not an activity or a dialog, so it is found
        // through the application's shadow.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void signInReportsSuccessAndSavesTheUser() {
        NutsLoginActivity login = openLogin();
        signIn(login, ACCOUNT, "secret1");
        await(() -> events.contains("success"));

        assertEquals("NUTS_USER_NUTS", lastBundle.getString("NUTS_USER_TYPE"));
        assertEquals(user().getTicket(), lastBundle.getString("NUTS_USER_TICKET"));
        assertEquals(ACCOUNT, user().getUsername());
        assertTrue(login.isFinishing());
        assertEquals(str("nutsgood"), toast());
    }

    @Test
    public void wrongPasswordAndBadFormatsAreRefused() {
        NutsLoginActivity login = openLogin();
        signIn(login, ACCOUNT, "wrong-pw");
        await(() -> str("103").equals(toast()));
        // Counted after the refused password so that the format checks below can be shown to send
        // no request.
        int requests = backend.requests().size();

        signIn(login, "ab", "secret1");
        // Asserted with no await: an account or password in the wrong format is refused on the
        // main thread at once.
        assertEquals(str("account_format"), toast());
        signIn(login, ACCOUNT, "12");
        assertEquals(str("pw_format"), toast());
        idle(100);
        assertEquals(requests, backend.requests().size());
        assertTrue(events.isEmpty());
    }

    @Test
    public void savedPasswordSignsInUneditedAndAnEmptyOneIsAskedFor() {
        NutsLoginActivity login = openLogin();
        type(login, "login_user_name", ACCOUNT);
        click(login, "login_btn_login");
        // An empty password is refused with toast 33 straight away.
        assertEquals(str("33"), toast());
        signIn(login, ACCOUNT, "secret1");
        signedIn();

        NutsGameSDK.switchAccount(game, callback);
        login = next(game, NutsLoginActivity.class).get();
        assertEquals(ACCOUNT, text(login, "login_user_name"));
        // After switchAccount the saved account refills the form, and the password field shows
        // this fixed text rather than the saved password.
        assertEquals("qwerasdf123", text(login, "login_user_pw"));
        click(login, "login_user_pw");
        ((TextView) view(login, "login_user_pw")).onEditorAction(EditorInfo.IME_ACTION_DONE);
        click(login, "login_btn_login");
        signedIn();
        assertEquals("secret1", backend.requests().get(backend.requests().size() - 1).get("second"));
    }

    @Test
    public void registerSignsInTheNewAccount() {
        NutsLoginActivity login = openLogin();
        click(login, "login_btn_reg");
        click(login, "design_back");
        assertEquals(View.VISIBLE, view(login, "login_btn_login").getVisibility());
        click(login, "login_btn_reg");
        type(login, "nuts_reg_name", "newbie@example.com");
        type(login, "nuts_reg_pw", "abcdef1");
        // A confirmation that differs from the password must be refused with toast pwsome and no
        // request.
        type(login, "nuts_reg_mail", "abcdef2");
        int requests = backend.requests().size();
        click(login, "nuts_reg_yes");
        assertEquals(str("pwsome"), toast());
        assertEquals(requests, backend.requests().size());

        type(login, "nuts_reg_mail", "abcdef1");
        String api = System.getProperty("nuts.api.url");
        // Nothing listens on port 1 of loopback, so the register request fails; after the
        // service-error toast the progress dialog must be closed again.
        System.setProperty("nuts.api.url", "http://127.0.0.1:1");
        click(login, "nuts_reg_yes");
        await(() -> str("nuts_service_err").equals(toast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Restoring the URL lets the same, still-filled form register on the next press and sign
        // the new account in.
        System.setProperty("nuts.api.url", api);
        click(login, "nuts_reg_yes");
        await(() -> events.contains("success"));
        assertEquals("NUTS_USER_NUTS", lastBundle.getString("NUTS_USER_TYPE"));
        assertEquals("newbie@example.com", user().getUsername());
    }

    @Test
    public void guestSignsInAutoLogsInAndIsAskedToBindAfterThreeTimes() {
        click(openLogin(), "login_btn_guest");
        await(() -> events.contains("success"));
        assertEquals("NUTS_USER_GUEST", lastBundle.getString("NUTS_USER_TYPE"));
        events.clear();
        // Each startAgain auto-logs the guest in; three of them report three successes and show
        // the guest welcome toast.
        for (int i = 0; i < 3; i++) {
            startAgain();
        }
        assertEquals(Arrays.asList("success", "success", "success"), events);
        assertEquals(str("welcom_guest"), toast());
        events.clear();

        // The fourth auto-login shows the bind prompt instead of reporting; its negative button
        // opens the login screen with the NUTS_USER_BIND extra.
        startAgain();
        assertTrue(events.isEmpty());
        PopupWindow prompt = popup();
        click(prompt.getContentView(), "btn_neg");
        assertTrue(next(game, NutsLoginActivity.class).get().getIntent().hasExtra("NUTS_USER_BIND"));

        startAgain();
        // The positive button skips binding, signs the guest in and reports the stored user's id.
        click(popup().getContentView(), "btn_pos");
        assertEquals(Collections.singletonList("success"), events);
        assertEquals(String.valueOf(user().getUserID()), lastBundle.getString("NUTS_USER_ID"));
    }

    @Test
    public void failedAccountInfoIsShownAndSignsNothingIn() throws InterruptedException {
        // Started only after the guest's oauth.do request is recorded, so the answers that follow
        // come from a backend that has seen neither init nor this sign-in.
        BackendStandIn restarted = new BackendStandIn(APP_ID, APP_KEY, 300);
        // Clicked without idling, so the guest sign-in's answer waits until the backend is swapped.
        view(openLogin(), "login_btn_guest").performClick();
        // Sleeps instead of calling await so the main looper never runs; gives up after 500 × 10
        // ms = 5 s and leaves the toast check to fail.
        for (int i = 0; i < 500 && backend.requests().stream().noneMatch(r -> r.get("path").endsWith("/oauth.do")); i++) {
            Thread.sleep(10);
        }
        System.setProperty("nuts.api.url", restarted.start());
        try {
            await(() -> str("104").equals(toast()));
        } finally {
            restarted.stop();
        }
        // The failed account info must not reach the callback at all.
        assertTrue(events.isEmpty());
    }

    @Test
    public void facebookSignsInTheLocalProfileOrCancels() {
        NutsLoginActivity login = openLogin();
        click(login, "login_btn_facebook");
        // With no local profile set, Facebook login ends without a callback and without storing a
        // user.
        idle(100);
        assertTrue(events.isEmpty());
        assertNull(user());

        LoginManager.setLocalProfile("fb-42", "Fay", "fay@example.com");
        click(login, "login_btn_facebook");
        await(() -> events.contains("success"));
        assertEquals("NUTS_USER_FACEBOOK", lastBundle.getString("NUTS_USER_TYPE"));
        assertEquals("Fay", DataStore.getInstance().table(FacebookConfig.class).get("1").getFacebookName());
    }

    @Test
    public void savedAccountAutoLogsInOnceWithinThreeSeconds() {
        signIn(openLogin(), ACCOUNT, "secret1");
        signedIn();

        NutsConstant.isLoginShow = false;
        NutsGameSDK.startNutsLogin(game, callback);
        // A second call within the 3 s guard must add no second success and must not open the
        // login screen.
        NutsGameSDK.startNutsLogin(game, callback);
        idle(1000);
        assertEquals(Collections.singletonList("success"), events);
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void accountListSignsInTheTappedKindAndTheSwitchKeepsOnlyIt() {
        click(openLogin(), "login_btn_guest");
        signedIn();
        NutsGameSDK.switchAccount(game, callback);
        signIn(next(game, NutsLoginActivity.class).get(), ACCOUNT, "secret1");
        signedIn();

        NutsLoginActivity list = openLogin();
        assertEquals(View.VISIBLE, view(list, "nuts_account_nuts").getVisibility());
        assertEquals(View.VISIBLE, view(list, "nuts_account_guest").getVisibility());
        assertEquals(View.GONE, view(list, "nuts_account_facebook").getVisibility());
        assertEquals(ACCOUNT, text(list, "nuts_account_nuts_tv"));
        // Checking the nuts switch after the guest one must leave the guest switch off.
        click(list, "SwitchButton_guest");
        click(list, "SwitchButton_nuts");
        assertFalse(((SwitchButton) view(list, "SwitchButton_guest")).isChecked());

        click(list, "nuts_account_nuts");
        signedIn();
        // Signing in from the list keeps only the tapped account kind in UserConfig.
        assertEquals("NUTS_USER_NUTS", user().getNutsLogin());
        assertNull(user().getGuestLogin());
    }

    @Test
    public void forgottenPasswordIsResetWithTheMailedCode() {
        NutsLoginActivity login = openLogin();
        click(login, "login_tv_getpw");
        // Confirms the alert shown before the reset form; idle(0) runs what the click posted.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        type(login, "forget_email", ACCOUNT);
        click(login, "forget_send");
        // The reset code is taken from what BackendStandIn recorded as mailed to this account.
        await(() -> backend.mailedCode(ACCOUNT) != null);
        type(login, "forget_code", backend.mailedCode(ACCOUNT));
        type(login, "forget_pw", "newpass1");
        click(login, "forget_confirm");
        await(() -> view(login, "login_btn_login") != null);

        // After the reset the old password must be refused with toast 103 and the new one
        // accepted.
        signIn(login, ACCOUNT, "secret1");
        await(() -> str("103").equals(toast()));
        signIn(login, ACCOUNT, "newpass1");
        await(() -> events.contains("success"));
    }
}
