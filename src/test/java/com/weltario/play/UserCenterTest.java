package com.weltario.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.PopupWindow;

import com.facebook.login.LoginManager;
import com.weltario.play.activity.NutsLoginActivity;
import com.weltario.play.callback.ExitCallBack;
import com.weltario.play.callback.NutsDialogCallback;
import com.weltario.play.support.NutsGameSDK;
import com.weltario.play.utils.NutsDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

public class UserCenterTest extends SdkTestBase {

    /**
     * Registered with password "secret1" before every test; the sign-in steps below reuse both.
     */
    private static final String ACCOUNT = "player@example.com";

    @Before
    public void init() {
        initSdk();
        register(ACCOUNT, "secret1");
    }

    /**
     * Each call asks for the user center anew and returns the newest NutsLoginActivity; the same
     * activity class serves as login screen and as user center, as the first test shows.
     */
    private NutsLoginActivity userCenter() {
        NutsGameSDK.showUserCenter(game, callback);
        return next(game, NutsLoginActivity.class).get();
    }

    /**
     * Robolectric keeps the most recently shown PopupWindow of the application, so after a second
     * ExitGame this returns the new dialog, not the first.
     */
    private PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void userCenterShowsTheSignedInAccountElseTheLoginScreen() {
        // Nobody is signed in yet, so the user center shows the login screen, seen by its visible
        // sign-in button.
        assertEquals(View.VISIBLE, view(userCenter(), "login_btn_login").getVisibility());
        signIn(openLogin(), ACCOUNT, "secret1");
        signedIn();

        NutsLoginActivity center = userCenter();
        assertTrue(center.getIntent().hasExtra("NUTS_USER_SETTING"));
        assertEquals(ACCOUNT, text(center, "user_account"));
        // A Nuts account's center offers Facebook binding but hides the button of the bind form.
        assertEquals(View.VISIBLE, view(center, "user_bind_facebook").getVisibility());
        assertEquals(View.GONE, view(center, "user_bind_btn").getVisibility());
    }

    @Test
    public void guestBindsANewAccountAndATakenOneIsRefused() {
        click(openLogin(), "login_btn_guest");
        signedIn();
        NutsLoginActivity center = userCenter();
        // The guest first tries the name already registered in init; the refusal is the toast for
        // string resource 102.
        type(center, "user_bind_name", ACCOUNT);
        type(center, "user_bind_pw", "guestpw1");
        click(center, "user_bind_btn");
        await(() -> str("102").equals(toast()));

        // Same password with a free name: the bind succeeds, the session turns into a Nuts user
        // with that name, and the backend saw a thirdBindAccount.do request with oauthSource
        // android.
        type(center, "user_bind_name", "bound@example.com");
        click(center, "user_bind_btn");
        await(() -> events.contains("success"));
        assertEquals("NUTS_USER_NUTS", lastBundle.getString("NUTS_USER_TYPE"));
        assertEquals("bound@example.com", user().getUsername());
        assertTrue(backend.requests().stream().anyMatch(r -> r.get("path").endsWith("thirdBindAccount.do")
                && r.get("oauthSource").equals("android")));
    }

    @Test
    public void nutsUserBindsFacebookAndThatProfileThenSignsInToTheAccount() {
        signIn(openLogin(), ACCOUNT, "secret1");
        signedIn();
        // The bind's Facebook login returns this profile.
        LoginManager.setLocalProfile("fb-77", "Fay", "fay@example.com");
        click(userCenter(), "user_bind_facebook");
        await(() -> str("bind_success").equals(toast()));

        // Set again because setLocalProfile also clears the current token, so the next Facebook
        // login signs fb-77 in afresh; being bound to ACCOUNT now, it comes back as a Nuts user.
        LoginManager.setLocalProfile("fb-77", "Fay", "fay@example.com");
        NutsGameSDK.switchAccount(game, callback);
        click(next(game, NutsLoginActivity.class).get(), "login_btn_facebook");
        await(() -> events.contains("success"));
        assertEquals("NUTS_USER_NUTS", lastBundle.getString("NUTS_USER_TYPE"));
    }

    @Test
    public void cancelledFacebookBindLeavesFacebookSignInWorking() {
        signIn(openLogin(), ACCOUNT, "secret1");
        signedIn();
        // Nothing in this test sets a profile before the bind, which the test treats as a
        // cancelled Facebook login.
        click(userCenter(), "user_bind_facebook");
        idle(100);

        LoginManager.setLocalProfile("fb-78", "Gus", "gus@example.com");
        NutsGameSDK.switchAccount(game, callback);
        click(next(game, NutsLoginActivity.class).get(), "login_btn_facebook");
        await(() -> events.contains("success"));
        // fb-78 is bound to no account, so the sign-in comes back as a Facebook user.
        assertEquals("NUTS_USER_FACEBOOK", lastBundle.getString("NUTS_USER_TYPE"));
    }

    @Test
    public void switchAccountClosesWithCancelOrSignsIn() {
        NutsGameSDK.switchAccount(game, callback);
        NutsLoginActivity login = next(game, NutsLoginActivity.class).get();
        click(login, "design_close");
        assertTrue(login.isFinishing());
        assertEquals(Collections.singletonList("cancel"), events);

        // Cleared so the second round checks only its own events.
        events.clear();
        NutsGameSDK.switchAccount(game, callback);
        signIn(next(game, NutsLoginActivity.class).get(), ACCOUNT, "secret1");
        await(() -> events.contains("success"));
    }

    @Test
    public void logOutClearsTheRowAndFinishesTheLoginActivity() {
        // A one-element array lets the lambda store a result the test can read, since captured
        // locals must be effectively final.
        boolean[] result = new boolean[1];
        // With nobody signed in, log-out shows that toast and never calls the callback, so result
        // stays false.
        NutsGameSDK.NutsLogOUt(game, ok -> result[0] = true);
        assertEquals("还没有登录", toast());
        assertTrue(!result[0]);

        signIn(openLogin(), ACCOUNT, "secret1");
        signedIn();
        NutsLoginActivity center = userCenter();
        // Log-out from the open user center reports true, finishes that activity and wipes ticket,
        // Nuts login and username of the stored user; the next user center is the login screen
        // again.
        NutsGameSDK.NutsLogOUt(center, ok -> result[0] = ok);
        assertTrue(result[0]);
        assertTrue(center.isFinishing());
        assertNull(user().getTicket());
        assertNull(user().getNutsLogin());
        assertNull(user().getUsername());
        assertTrue(user().isLogout());
        assertEquals(View.VISIBLE, view(userCenter(), "login_btn_login").getVisibility());
    }

    @Test
    public void exitDialogReportsExitOrCancel() {
        ExitCallBack exit = new ExitCallBack() {
            @Override
            public void exit() {
                events.add("exit");
            }

            @Override
            public void cancel() {
                events.add("cancel");
            }
        };
        NutsGameSDK.ExitGame(game, exit);
        assertTrue(popup().isShowing());
        assertEquals(str("exitmessage"), ((android.widget.TextView) view(popup().getContentView(), "txt_msg")).getText().toString());
        // Trace: btn_neg on the first dialog reports exit, btn_pos on the second reports cancel,
        // and dismissing the third without a button also reports cancel, giving exit, cancel,
        // cancel.
        click(popup().getContentView(), "btn_neg");
        NutsGameSDK.ExitGame(game, exit);
        click(popup().getContentView(), "btn_pos");
        NutsGameSDK.ExitGame(game, exit);
        popup().dismiss();
        assertEquals(Arrays.asList("exit", "cancel", "cancel"), events);

        events.clear();
        NutsGameSDK.ExitGame(game, exit);
        PopupWindow first = popup();
        // Opening a second dialog reports nothing for the first; the first's btn_neg still reports
        // exit and closes only it, and dismissing the second adds the single cancel.
        NutsGameSDK.ExitGame(game, exit);
        click(first.getContentView(), "btn_neg");
        assertFalse(first.isShowing());
        assertTrue(popup().isShowing());
        popup().dismiss();
        assertEquals(Arrays.asList("exit", "cancel"), events);
    }

    @Test
    public void aDialogShownAgainReportsItsDismissAsCancel() {
        NutsDialog dialog = new NutsDialog(game);
        dialog.setCallback(new NutsDialogCallback() {
            @Override
            public void onCancel() {
                events.add("cancel");
            }

            @Override
            public void bind() {
                events.add("bind");
            }

            @Override
            public void inGame() {
                events.add("inGame");
            }
        });
        dialog.show(game.getWindow().getDecorView(), "?", "bind", "play");
        // btn_pos reports inGame; showing the same NutsDialog again and dismissing it without a
        // button reports cancel, so the reused dialog keeps its callback.
        click(popup().getContentView(), "btn_pos");
        dialog.show(game.getWindow().getDecorView(), "?", "bind", "play");
        popup().dismiss();
        assertEquals(Arrays.asList("inGame", "cancel"), events);
    }
}
