/*
 * Holds the init settings and the access token as one stored row, read by key "1".
 */
package com.weltario.play.bean;

/**
 * Stored row "1": the app id, key and language given at init, and the access token.
 */
public class SDKConfig {
    private String id;
    /**
     * Field names keep their underscores, so the accessors are named getApp_id and so on.
     */
    private String app_id;
    private String app_key;
    private String app_language;
    /**
     * guest_cuont is an int and stays 0 until it is set.
     */
    private int guest_cuont;
    /**
     * RunExample treats the token "NutsToken" as not yet replaced and waits until row "1" holds a
     * different one.
     */
    private String token;

    public void setId(String id) {
        this.id = id;
    }

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getApp_key() {
        return app_key;
    }

    public void setApp_key(String app_key) {
        this.app_key = app_key;
    }

    public String getApp_language() {
        return app_language;
    }

    public void setApp_language(String app_language) {
        this.app_language = app_language;
    }

    public void setGuest_cuont(int guest_cuont) {
        this.guest_cuont = guest_cuont;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
