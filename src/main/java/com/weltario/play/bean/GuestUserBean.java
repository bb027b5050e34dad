/*
 * Holds the oauthAccount response: an int code, a message, and a nested DataBean with the
 * account's numeric id, name, email, OAuth id and source, each with a getter and setter.
 */
package com.weltario.play.bean;

/**
 * oauthAccount response: the account behind a ticket, in LoginBean's shape.
 */
public class GuestUserBean {
    /**
     * code is an int and stays 0 until it is set.
     */
    private int code;
    private DataBean data;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Static, so it is built on its own without an enclosing GuestUserBean.
     */
    public static class DataBean {

        /**
         * The account id is an int here, while account, email and the OAuth fields are strings.
         */
        private int id;
        private String account;
        private String email;
        private String oauthId;
        private String oauthSource;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getAccount() {
            return account;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getOauthId() {
            return oauthId;
        }

        public void setOauthId(String oauthId) {
            this.oauthId = oauthId;
        }

        public String getOauthSource() {
            return oauthSource;
        }

        public void setOauthSource(String oauthSource) {
            this.oauthSource = oauthSource;
        }
    }
}
