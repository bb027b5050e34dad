/*
 * Holds the current session's state in static fields only: login mode, ticket, language, user id
 * and email, an order id, flags, access token, user type, channel and icon values. Nothing here is
 * persisted, so values last only as long as the process. LoginManager writes userId and reads and
 * clears userType. Several fields are public as well as having setters, so they can be written
 * without going through the setters.
 */
package com.weltario.play.support;

/**
 * 用户当前会话信息
 */
public class  SessionConfig {
	
	/**
	 * 登录模式
	 */
	public static int loginMode;
	/**
	 * 登录票据
	 */
	private static String ticket;
	/**
	 * 语言
	 */
	public static String language;
	/**
	 * 用户编码
	 */
	public static int userId;
	/**
	 * 用户邮箱
	 */
	public static String userEmail;
	/**
	 * 掉单检查的订单号
	 */
	public static String orderId;
	/**
	 * 自动登录标识
	 */
	
	private static boolean autoLoginEnabled;
	/**
	 * FACEBOOK登录标识
	 */
	
	private static boolean facebookLoggedIn;
	/**
	 * 登出标识
	 */
	
	private static boolean loggedOut;
	
	/**
	 * 初始化得到的访问令牌
	 */
	private static String accessToken;
	
	/**
	 * Holds one of the "NUTS_USER_*" type strings; LoginManager reads it after each successful
	 * login, trims the saved login markers to match it, and then sets it to null.
	 */
	private static String userType;
	/**
	 * 渠道号
	 */
	private static String channelId;

	private static boolean appsFlyerInitialized;

	private static boolean eventTracked;

	private static String iconBig;

	private static String iconSmall;
	
	/**
	 * Returns 0 until setUserId runs; LoginManager sets it from account info and again from the
	 * login result.
	 */
	public static int getUserId() {
		return userId;
	}

	public static void setLoginMode(int mode) {
		loginMode = mode;
	}

	public static void setUserId(int userId) {
		SessionConfig.userId = userId;
	}

	public static void setAutoLoginEnabled(boolean autoLoginEnabled) {
		SessionConfig.autoLoginEnabled = autoLoginEnabled;
	}

	public static String getUserEmail() {
		return userEmail;
	}

	public static void setUserEmail(String userEmail) {
		SessionConfig.userEmail = userEmail;
	}

	public static void setFacebookLoggedIn(boolean facebookLoggedIn) {
		SessionConfig.facebookLoggedIn = facebookLoggedIn;
	}

	public static String getOrderId() {
		return orderId;
	}

	public static void setOrderId(String orderId) {
		SessionConfig.orderId = orderId;
	}

	public static void setLoggedOut(boolean loggedOut) {
		SessionConfig.loggedOut = loggedOut;
	}

	public static String getUserType() {
		return userType;
	}

	/**
	 * Null clears the type; LoginManager treats null or empty as no previous type.
	 */
	public static void setUserType(String userType) {
		SessionConfig.userType = userType;
	}

	public static String getChannelId() {
		return channelId;
	}

	public static void setChannelId(String channelId) {
		SessionConfig.channelId = channelId;
	}

	public static String getAccessToken() {
		return accessToken;
	}

	public static void setAccessToken(String accessToken) {
		SessionConfig.accessToken = accessToken;
	}

	public static int getLoginMode() {
		return loginMode;
	}

	public static void setLanguage(String language) {
		SessionConfig.language = language;
	}

	public static String getLanguage() {
		return language;
	}

	public static void setTicket(String ticket) {
		SessionConfig.ticket = ticket;
	}

	public static boolean isAutoLoginEnabled() {
		return autoLoginEnabled;
	}

	public static boolean isLoggedOut() {
		return loggedOut;
	}

	public static String getTicket() {
		return ticket;
	}

	public static void setAppsFlyerInitialized(boolean appsFlyerInitialized) {
		SessionConfig.appsFlyerInitialized = appsFlyerInitialized;
	}

	public static void setEventTracked(boolean eventTracked) {
		SessionConfig.eventTracked = eventTracked;
	}

	public static void setIconBig(String iconBig) {
		SessionConfig.iconBig = iconBig;
	}

	public static void setIconSmall(String iconSmall) {
		SessionConfig.iconSmall = iconSmall;
	}
}
