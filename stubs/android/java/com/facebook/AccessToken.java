/*
 * Plain stand-in for the outside sign-in service SDK (its access token), for use under
 * Robolectric; nothing leaves the machine.
 */
package com.facebook;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class AccessToken {
    private static final long LIFETIME_MILLIS = 60L * 24 * 60 * 60 * 1000;

    private static AccessToken current;

    private final String userId;
    private final String name;
    private final String email;
    private final Set<String> permissions;
    private final Set<String> declinedPermissions;
    private final long expiresAtMillis;

    /** A fresh token for the given profile, valid for sixty days. */
    public AccessToken(String userId, String name, String email,
            Collection<String> permissions, Collection<String> declinedPermissions) {
        this.userId = userId;
        this.name = name;
        this.email = email;
        this.permissions = copy(permissions);
        this.declinedPermissions = copy(declinedPermissions);
        this.expiresAtMillis = System.currentTimeMillis() + LIFETIME_MILLIS;
    }

    /** The current token, or null when nobody is signed in. */
    public static synchronized AccessToken a() {
        return current;
    }

    /** Makes the given token (or null) the current one; used by the login manager. */
    public static synchronized void setCurrentAccessToken(AccessToken token) {
        // Only sets the static field; the SDK's setter also caches the token in shared preferences
        // and broadcasts the change.
        current = token;
    }

    /** Whether the token has expired. */
    public boolean j() {
        return System.currentTimeMillis() >= expiresAtMillis;
    }

    /** Granted permissions. */
    public Set<String> d() {
        return permissions;
    }

    /** Declined permissions. */
    public Set<String> e() {
        return declinedPermissions;
    }

    String getUserId() {
        return userId;
    }

    String getName() {
        return name;
    }

    String getEmail() {
        return email;
    }

    private static Set<String> copy(Collection<String> values) {
        if (values == null) {
            return Collections.emptySet();
        }
        return Collections.unmodifiableSet(new HashSet<String>(values));
    }
}
