/*
 * Plain data holder for an initialisation result: an integer code, a message and a nested DataBean
 * of configuration values. Those values include an access token, coin name, display name, icons,
 * language, Facebook share and invite texts, and a list of user centre components, each with a
 * name, a show flag and a type code. Every class is getters and setters over private fields with
 * no validation or conversion. Any unset object or string therefore reads as null, and any unset
 * number or flag as 0 or false.
 */
package com.weltario.play.bean;

import java.util.List;

public class SDKInit {

    /**
     * The outer code is an int, while DataBean has its own code field typed as String; the two are
     * separate values.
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

    public static class DataBean {

        private String accessToken;
        /**
         * String code of the data part, unrelated to the integer code of the outer object.
         */
        private String code;
        private String coinName;
        /**
         * debugMark is a plain int; nothing here gives meaning to its values, and it defaults to
         * 0.
         */
        private int debugMark;
        private String displayName;
        /**
         * Nested share and invite texts; null until setFacebookShareInviteInfo is called.
         */
        private FacebookShareInviteInfoBean facebookShareInviteInfo;
        private String iconBig;
        private String iconSmall;
        private int id;
        private String language;
        /**
         * The list reference is stored and returned as is, so later changes made through the
         * caller's list are seen here; the getter returns null until a list is set.
         */
        private List<UserCenterComponentListBean> userCenterComponentList;

        public String getAccessToken() {
            return accessToken;
        }

        public void setAccessToken(String accessToken) {
            this.accessToken = accessToken;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getCoinName() {
            return coinName;
        }

        public void setCoinName(String coinName) {
            this.coinName = coinName;
        }

        public int getDebugMark() {
            return debugMark;
        }

        public void setDebugMark(int debugMark) {
            this.debugMark = debugMark;
        }

        public String getDisplayName() {
            return displayName;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public FacebookShareInviteInfoBean getFacebookShareInviteInfo() {
            return facebookShareInviteInfo;
        }

        public void setFacebookShareInviteInfo(FacebookShareInviteInfoBean facebookShareInviteInfo) {
            this.facebookShareInviteInfo = facebookShareInviteInfo;
        }

        public String getIconBig() {
            return iconBig;
        }

        public void setIconBig(String iconBig) {
            this.iconBig = iconBig;
        }

        public String getIconSmall() {
            return iconSmall;
        }

        public void setIconSmall(String iconSmall) {
            this.iconSmall = iconSmall;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getLanguage() {
            return language;
        }

        public void setLanguage(String language) {
            this.language = language;
        }

        public List<UserCenterComponentListBean> getUserCenterComponentList() {
            return userCenterComponentList;
        }

        public void setUserCenterComponentList(List<UserCenterComponentListBean> userCenterComponentList) {
            this.userCenterComponentList = userCenterComponentList;
        }

        /**
         * Holds Facebook invite and share settings as two sets of four strings (description,
         * image, link and title for each), plus a game code, an id and a language of its own.
         */
        public static class FacebookShareInviteInfoBean {

            private String facebookInviteDescription;
            private String facebookInviteImage;
            private String facebookInviteLink;
            private String facebookInviteTitle;
            private String facebookShareDescription;
            private String facebookShareImage;
            private String facebookShareLink;
            private String facebookShareTitle;
            /**
             * gameCode is an int here even though the outer DataBean's code is a String.
             */
            private int gameCode;
            private int id;
            /**
             * This language is separate from DataBean.language; nothing here keeps the two equal.
             */
            private String language;

            public String getFacebookInviteDescription() {
                return facebookInviteDescription;
            }

            public void setFacebookInviteDescription(String facebookInviteDescription) {
                this.facebookInviteDescription = facebookInviteDescription;
            }

            public String getFacebookInviteImage() {
                return facebookInviteImage;
            }

            public void setFacebookInviteImage(String facebookInviteImage) {
                this.facebookInviteImage = facebookInviteImage;
            }

            public String getFacebookInviteLink() {
                return facebookInviteLink;
            }

            public void setFacebookInviteLink(String facebookInviteLink) {
                this.facebookInviteLink = facebookInviteLink;
            }

            public String getFacebookInviteTitle() {
                return facebookInviteTitle;
            }

            public void setFacebookInviteTitle(String facebookInviteTitle) {
                this.facebookInviteTitle = facebookInviteTitle;
            }

            public String getFacebookShareDescription() {
                return facebookShareDescription;
            }

            public void setFacebookShareDescription(String facebookShareDescription) {
                this.facebookShareDescription = facebookShareDescription;
            }

            public String getFacebookShareImage() {
                return facebookShareImage;
            }

            public void setFacebookShareImage(String facebookShareImage) {
                this.facebookShareImage = facebookShareImage;
            }

            public String getFacebookShareLink() {
                return facebookShareLink;
            }

            public void setFacebookShareLink(String facebookShareLink) {
                this.facebookShareLink = facebookShareLink;
            }

            public String getFacebookShareTitle() {
                return facebookShareTitle;
            }

            public void setFacebookShareTitle(String facebookShareTitle) {
                this.facebookShareTitle = facebookShareTitle;
            }

            public int getGameCode() {
                return gameCode;
            }

            public void setGameCode(int gameCode) {
                this.gameCode = gameCode;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getLanguage() {
                return language;
            }

            public void setLanguage(String language) {
                this.language = language;
            }
        }

        /**
         * One entry of the user centre component list: a name, a boolean show flag and an integer
         * type code.
         */
        public static class UserCenterComponentListBean {

            private String name;
            private boolean show;
            /**
             * typeCode defaults to 0 when unset; no meaning of its values is defined here.
             */
            private int typeCode;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            /**
             * The boolean getter follows the isX form, so under bean naming the property is show.
             */
            public boolean isShow() {
                return show;
            }

            public void setShow(boolean show) {
                this.show = show;
            }

            public int getTypeCode() {
                return typeCode;
            }

            public void setTypeCode(int typeCode) {
                this.typeCode = typeCode;
            }
        }
    }
}
