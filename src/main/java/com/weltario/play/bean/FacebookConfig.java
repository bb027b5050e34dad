/*
 * Keeps one Facebook profile and the share and invite texts in a single stored row.
 * NutsUserFragment reads the name and user id, and NutsFacebookFragment reads the share and invite
 * titles and descriptions.
 */
package com.weltario.play.bean;

/**
 * Stored row "1": the signed-in Facebook profile and the share and invite texts from init.
 */
public class FacebookConfig {
    /**
     * Row key; it has only a setter, and the readers here fetch the row with get("1").
     */
    private String id;
    /**
     * Sent as the Facebook side of the request when a Facebook user binds a new Nuts account.
     */
    private String facebookUserid;
    /**
     * Shown as the account name in the user center when the user type is NUTS_USER_FACEBOOK.
     */
    private String facebookName;
    private String facebookEmail;
    /**
     * The share title and description fill fb_share_title and fb_share_text in
     * NutsFacebookFragment.
     */
    private String facebookShareTitle;
    private String facebookShareDescription;
    private String facebookShareLink;
    private String facebookShareImage;
    /**
     * The invite title and description fill fb_invite_title and fb_invite_text on the same screen.
     */
    private String facebookInviteTitle;
    private String facebookInviteDescription;
    private String facebookInviteLink;
    private String facebookInviteImage;

    public void setId(String id) {
        this.id = id;
    }

    public String getFacebookUserid() {
        return facebookUserid;
    }

    public void setFacebookUserid(String facebookUserid) {
        this.facebookUserid = facebookUserid;
    }

    public String getFacebookName() {
        return facebookName;
    }

    public void setFacebookName(String facebookName) {
        this.facebookName = facebookName;
    }

    public void setFacebookEmail(String facebookEmail) {
        this.facebookEmail = facebookEmail;
    }

    public String getFacebookShareTitle() {
        return facebookShareTitle;
    }

    public void setFacebookShareTitle(String facebookShareTitle) {
        this.facebookShareTitle = facebookShareTitle;
    }

    public String getFacebookShareDescription() {
        return facebookShareDescription;
    }

    public void setFacebookShareDescription(String facebookShareDescription) {
        this.facebookShareDescription = facebookShareDescription;
    }

    public void setFacebookShareLink(String facebookShareLink) {
        this.facebookShareLink = facebookShareLink;
    }

    public void setFacebookShareImage(String facebookShareImage) {
        this.facebookShareImage = facebookShareImage;
    }

    public String getFacebookInviteTitle() {
        return facebookInviteTitle;
    }

    public void setFacebookInviteTitle(String facebookInviteTitle) {
        this.facebookInviteTitle = facebookInviteTitle;
    }

    public String getFacebookInviteDescription() {
        return facebookInviteDescription;
    }

    public void setFacebookInviteDescription(String facebookInviteDescription) {
        this.facebookInviteDescription = facebookInviteDescription;
    }

    public void setFacebookInviteLink(String facebookInviteLink) {
        this.facebookInviteLink = facebookInviteLink;
    }

    public void setFacebookInviteImage(String facebookInviteImage) {
        this.facebookInviteImage = facebookInviteImage;
    }
}
