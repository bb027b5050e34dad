/*
 * Plain stand-in for the outside sign-in service SDK (a login's result), for use under
 * Robolectric; nothing leaves the machine.
 */
package com.facebook.login;

import com.facebook.AccessToken;

import java.util.Set;

/**
 * Offers no getters, unlike the SDK's getAccessToken() and permission accessors.
 */
public class LoginResult {
    private final AccessToken accessToken;
    private final Set<String> grantedPermissions;
    private final Set<String> declinedPermissions;

    public LoginResult(AccessToken accessToken, Set<String> grantedPermissions,
            Set<String> declinedPermissions) {
        this.accessToken = accessToken;
        this.grantedPermissions = grantedPermissions;
        this.declinedPermissions = declinedPermissions;
    }

    @Override
    public String toString() {
        return "LoginResult{token=" + (accessToken != null) + ", granted=" + grantedPermissions
                + ", declined=" + declinedPermissions + "}";
    }
}
