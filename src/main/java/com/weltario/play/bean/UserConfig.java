/*
 * Holds the signed-in user as one stored row. NutsUserFragment reads it by key "1" to choose its
 * layout and fill its bind requests.
 */
package com.weltario.play.bean;

/**
 * Stored row "1": the signed-in user, the login markers of each kind used on this device and the logout flag.
 */
public class UserConfig {
    private String id;
    /**
     * The user id is an int, unlike the string ticket.
     */
    private int userID;
    /**
     * username is shown as the account name for a Nuts user.
     */
    private String username;
    private String userpw;
    private String emial;
    /**
     * The ticket is sent when a Nuts user binds a Facebook profile.
     */
    private String ticket;
    /**
     * Compared with "NUTS_USER_NUTS" and "NUTS_USER_FACEBOOK". Any other value, null included,
     * gets the guest bind form.
     */
    private String userType;
    /**
     * The three login markers are strings, one per login kind, and they start as null.
     */
    private String nutsLogin;
    private String guestLogin;
    private String facebookLogin;
    /**
     * A primitive boolean, so it reads false until set.
     */
    private boolean logout;

    public void setId(String id) {
        this.id = id;
    }

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserpw() {
        return userpw;
    }

    public void setUserpw(String userpw) {
        this.userpw = userpw;
    }

    public void setEmial(String emial) {
        this.emial = emial;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getNutsLogin() {
        return nutsLogin;
    }

    public void setNutsLogin(String nutsLogin) {
        this.nutsLogin = nutsLogin;
    }

    public String getGuestLogin() {
        return guestLogin;
    }

    public void setGuestLogin(String guestLogin) {
        this.guestLogin = guestLogin;
    }

    public String getFacebookLogin() {
        return facebookLogin;
    }

    public void setFacebookLogin(String facebookLogin) {
        this.facebookLogin = facebookLogin;
    }

    public boolean isLogout() {
        return logout;
    }

    public void setLogout(boolean logout) {
        this.logout = logout;
    }
}
