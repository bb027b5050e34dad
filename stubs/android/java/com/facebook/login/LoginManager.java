/*
 * Plain stand-in for the outside sign-in service SDK (its login manager), for use under
 * Robolectric. It signs in the local profile set by a test; nothing leaves the machine.
 */
package com.facebook.login;

import android.app.Activity;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;
import java.util.Collections;

public class LoginManager {
    private static final String TAG = "SignInStandIn";
    private static final LoginManager INSTANCE = new LoginManager();

    private static String profileId;
    private static String profileName;
    private static String profileEmail;

    private FacebookCallback<LoginResult> callback;

    private LoginManager() {
    }

    public static LoginManager a() {
        return INSTANCE;
    }

    /**
     * Test hook: sets the profile the next login signs in (id null clears it), and clears the
     * current access token so that the next login goes through this manager again.
     */
    public static void setLocalProfile(String id, String name, String email) {
        synchronized (LoginManager.class) {
            profileId = id;
            profileName = id == null ? null : name;
            profileEmail = id == null ? null : email;
        }
        AccessToken.setCurrentAccessToken(null);
    }

    public synchronized void registerCallback(CallbackManager callbackManager,
            FacebookCallback<LoginResult> callback) {
        // The callbackManager argument is ignored and a later call replaces this callback; in the
        // SDK, results travel through the given CallbackManager.
        this.callback = callback;
    }

    /**
     * Logs in with the local profile: makes a new current token and reports success; without a
     * profile the login is cancelled.
     */
    public void a(Activity activity, Collection<String> permissions) {
        String id;
        String name;
        String email;
        synchronized (LoginManager.class) {
            id = profileId;
            name = profileName;
            email = profileEmail;
        }
        FacebookCallback<LoginResult> target;
        synchronized (this) {
            target = callback;
        }
        if (id == null) {
            Log.d(TAG, "login cancelled: no local profile");
            if (target != null) {
                target.onCancel();
            }
            return;
        }
        AccessToken token = new AccessToken(id, name, email, permissions,
                Collections.<String>emptySet());
        AccessToken.setCurrentAccessToken(token);
        Log.d(TAG, "logged in " + id + " with " + token.d());
        if (target != null) {
            target.onSuccess(new LoginResult(token, token.d(), token.e()));
        }
    }
}
