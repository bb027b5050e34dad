/*
 * Plain data holder for a result made of an integer code, a message and a nested DataBean carrying
 * session details such as a ticket, a user id and expiry values. Each field has a plain getter and
 * setter with no checks, so unset fields read as 0 or null.
 */
package com.weltario.play.bean;

public class LoginBean {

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
     * Session details for the outer data field; the outer getData returns null until setData
     * stores one of these.
     */
    public static class DataBean {

        private String client;
        /**
         * Expiry is kept both as expire and as expireString, both strings, with no conversion
         * between them here; each is set on its own.
         */
        private String expire;
        private String expireString;
        /**
         * id and userid are separate integer fields; neither is derived from the other.
         */
        private int id;
        private String ptimeString;
        private String ticket;
        private int userid;

        public String getClient() {
            return client;
        }

        public void setClient(String client) {
            this.client = client;
        }

        public String getExpire() {
            return expire;
        }

        public void setExpire(String expire) {
            this.expire = expire;
        }

        public String getExpireString() {
            return expireString;
        }

        public void setExpireString(String expireString) {
            this.expireString = expireString;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getPtimeString() {
            return ptimeString;
        }

        public void setPtimeString(String ptimeString) {
            this.ptimeString = ptimeString;
        }

        public String getTicket() {
            return ticket;
        }

        public void setTicket(String ticket) {
            this.ticket = ticket;
        }

        public int getUserid() {
            return userid;
        }

        public void setUserid(int userid) {
            this.userid = userid;
        }
    }
}
