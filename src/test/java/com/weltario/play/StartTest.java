/*
 * After initSdk, starting the Nuts login from the game activity opens a NutsLoginActivity next,
 * and the test reads the labels of its sign-in, register, guest and Facebook buttons by their view
 * id names.
 */
package com.weltario.play;

import static org.junit.Assert.assertEquals;

import com.weltario.play.activity.NutsLoginActivity;
import com.weltario.play.support.NutsGameSDK;

import org.junit.Test;

public class StartTest extends SdkTestBase {

    @Test
    public void startNutsLoginWithNoSavedUserOpensTheLoginScreen() {
        initSdk();
        NutsGameSDK.startNutsLogin(game, callback);

        NutsLoginActivity login = next(game, NutsLoginActivity.class).get();
        assertEquals("Sign in", text(login, "login_btn_login"));
        assertEquals("Register", text(login, "login_btn_reg"));
        assertEquals("Play as guest", text(login, "login_btn_guest"));
        assertEquals("Sign in with Facebook", text(login, "login_btn_facebook"));
    }
}
