/*
 * Builds and sends the SDK's requests to the game backend. Each public method fills a TreeMap with
 * clientID, token and language plus its own values, then hands it, an endpoint URL and the
 * caller's JsonCallback to NutsGameUtils.HttpgetWtthdata. Results come back only through that
 * callback. The TreeMap keeps the parameters sorted by key, whatever order the put calls use.
 * Credentials come from the SDKConfig row stored under key "1". init is the one call here that
 * adds an md5 mac.
 */
package com.weltario.play.support;

import android.content.Context;

import com.weltario.play.store.DataStore;
import com.weltario.play.bean.SDKConfig;
import com.weltario.play.http.callback.JsonCallback;
import com.weltario.play.utils.Md5Utils;
import com.weltario.play.utils.NutsGameUtils;

import java.util.Map;
import java.util.TreeMap;

/**
 * 调用Api的客户端
 * 
 */

public class NutsApiClient {

	/**
	 * clientId, appKey and token are copied once, here in the constructor. A later change to
	 * SDKConfig or to SessionConfig's access token is not seen by an existing client. The language
	 * value, by contrast, is read from SessionConfig on every call.
	 */
	private String clientId;
	private String appKey;
	private String token;
	/**
	 * The default is replaced by the context's package name in the constructor; only pushLog sends
	 * it.
	 */
	private String packageName = "com.weltario.play";

	public NutsApiClient(Context context) {
		// The SDKConfig row must already be saved under key "1" before a client is built, since
		// its app id and key are read straight from it.
		SDKConfig config = DataStore.getInstance().table(SDKConfig.class).get("1");
		NutsLogger.d("NutsAPI:" + config.getApp_id());
		clientId = config.getApp_id();
		appKey = config.getApp_key();
		// Whatever access token SessionConfig holds at this moment is the token every request from
		// this instance carries.
		token = SessionConfig.getAccessToken();
		packageName = context.getPackageName();
	}

	/**
	 * 获取当前的时间
	 * 
	 * @return s
	 */

	private static long currentTimeSeconds() {
		// Integer division drops the milliseconds, so 1999 ms becomes 1 second.
		return System.currentTimeMillis() / 1000;
	}

	/**
	 * 开启游戏的时候，调用初始化,获取到服务器的操作
	 * 
	 * @param callback
	 */
	public void init(JsonCallback callback) {
		// Keys sort as clientID, language, mac, time, since uppercase and lowercase letters
		// compare by character code.
		Map<String, Object> params = new TreeMap<String, Object>();
		long time = currentTimeSeconds();
		params.put("clientID", clientId);
		params.put("time", time);
		// The mac is the md5 of the three values joined with no separator; clientId "7", time 1000
		// and appKey "k" give md5("71000k"). The same time value is sent as a parameter, so the
		// mac can be recomputed from it.
		String toMd5 = clientId + time + appKey;
		String mac = Md5Utils.md5(toMd5);
		params.put("mac", mac);
		// Read on every call, so a language change reaches later requests without building a new
		// client.
		params.put("language", SessionConfig.getLanguage());
		NutsGameUtils.HttpgetWtthdata("https://api.gamesdk.example/SDKV2/init.do", params, callback);
	}

	/**
	 * Sends the account name and password together with the third-party identity and source.
	 */
	public void thirdBindAccount(JsonCallback callback, String oauthId, String passwd, String account,
			String oauthSource) {
		long time = currentTimeSeconds();
		Map<String, Object> params = new TreeMap<String, Object>();
		params.put("clientID", clientId);
		params.put("token", token);
		params.put("oauthSource", oauthSource);
		params.put("oauthId", oauthId);
		params.put("time", time);
		params.put("passwd", passwd);
		params.put("account", account);
		params.put("language", SessionConfig.getLanguage());
		NutsGameUtils.HttpgetWtthdata("https://api.gamesdk.example/SDKV2/thirdBindAccount.do", params, callback);
	}

	/**
	 * 账号绑定第三方账号
	 * 
	 * @param callback
	 */
	public void accountBindThird(JsonCallback callback, String oauthId, String ticket, String oauthSource) {
		// Binds a third-party identity to the account named by the ticket, which stands in for the
		// account and password used by thirdBindAccount.
		long time = currentTimeSeconds();
		Map<String, Object> params = new TreeMap<String, Object>();
		params.put("clientID", clientId);
		params.put("token", token);
		params.put("oauthSource", oauthSource);
		params.put("oauthId", oauthId);
		params.put("time", time);
		params.put("ticket", ticket);
		params.put("language", SessionConfig.getLanguage());
		NutsGameUtils.HttpgetWtthdata("https://api.gamesdk.example/SDKV2/accountBindThird.do", params, callback);
	}

	/**
	 * 绑定第三方
	 * 
	 * @param callback
	 */
	public void thirdBindAccount2(JsonCallback callback, String oauthId, String passwd, String account,
			String oauthSource) {
		// Same keys and endpoint as thirdBindAccount, so equal arguments produce identical
		// requests.
		long time = currentTimeSeconds();
		Map<String, Object> params = new TreeMap<String, Object>();
		params.put("clientID", clientId);
		params.put("token", token);
		params.put("oauthSource", oauthSource);
		params.put("oauthId", oauthId);
		params.put("time", time);
		params.put("passwd", passwd);
		params.put("account", account);
		params.put("language", SessionConfig.getLanguage());
		NutsGameUtils.HttpgetWtthdata("https://api.gamesdk.example/SDKV2/thirdBindAccount.do", params, callback);
	}

	/**
	 * 游戏服务器告诉Nuts游戏需要创建订单
	 * 
	 * @param callback
	 * @param ticket
	 * @param serverCode
	 * @param cardtype
	 * @param cardno
	 * @param cardpass
	 * @param gameExt
	 * @param prepareValue
	 */
	public void pay(JsonCallback callback, String ticket, String serverCode, String cardtype, String cardno,
			String cardpass, String gameExt, int prepareValue, String referenceId) {
		// prepareValue is boxed to an Integer in the map; referenceId ties this order to a product
		// reference.
		Map<String, Object> params = new TreeMap<String, Object>();
		params.put("clientID", clientId);
		params.put("token", token);
		params.put("ticket", ticket);
		params.put("serverCode", serverCode);
		params.put("cardtype", cardtype);
		params.put("cardno", cardno);
		params.put("cardpass", cardpass);
		params.put("gameExt", gameExt);
		params.put("prepareValue", prepareValue);
		params.put("referenceId", referenceId);
		params.put("time", currentTimeSeconds());
		params.put("language", SessionConfig.getLanguage());
		NutsGameUtils.HttpgetWtthdata("https://api.gamesdk.example/SDKV2/pay.do", params, callback);
	}

	/**
	 * Reports the balance for the account identified by the ticket.
	 */
	public void queryBalance(JsonCallback callback, String ticket) {
		Map<String, Object> params = new TreeMap<String, Object>();
		params.put("clientID", clientId);
		params.put("token", token);
		params.put("ticket", ticket);
		params.put("time", currentTimeSeconds());
		params.put("language", SessionConfig.getLanguage());
		NutsGameUtils.HttpgetWtthdata("https://api.gamesdk.example/SDKV2/balance.do", params, callback);
	}

	/**
	 * Binds the given email to the account identified by the ticket.
	 */
	public void backendBindEmail(JsonCallback callback, String ticket, String email) {
		Map<String, Object> params = new TreeMap<String, Object>();
		params.put("clientID", clientId);
		params.put("token", token);
		params.put("ticket", ticket);
		params.put("email", email);
		params.put("time", currentTimeSeconds());
		params.put("language", SessionConfig.getLanguage());
		NutsGameUtils.HttpgetWtthdata("https://api.gamesdk.example/SDKV2/backendBindEmail.do", params, callback);
	}

	/** Google支付后，发通知 */
	public void notifyGoogle(JsonCallback callback, String googlePurchase) {
		// The purchase JSON goes under the capitalized key "Purchase"; this request carries no
		// time value.
		Map<String, Object> params = new TreeMap<String, Object>();
		params.put("clientID", clientId);
		params.put("token", token);
		params.put("Purchase", googlePurchase);
		params.put("language", SessionConfig.getLanguage());
		NutsGameUtils.HttpgetWtthdata("https://api.gamesdk.example/Pay/Notify/googleiap.do", params, callback);
	}

	/**
	 * 登录
	 * 
	 * @param callback
	 */
	public void oauthLogin(JsonCallback callback, String oauthId, String oauthSource) {
		// Uses the same endpoint as oauth but takes oauthSource from the caller.
		Map<String, Object> params = new TreeMap<String, Object>();
		params.put("clientID", clientId);
		params.put("token", token);
		params.put("oauthSource", oauthSource);
		params.put("oauthId", oauthId);
		params.put("language", SessionConfig.getLanguage());
		NutsGameUtils.HttpgetWtthdata("https://api.gamesdk.example/SDKV2/oauth.do", params, callback);
	}

	/**
	 * 注册
	 * 
	 * @param callback
	 * @param account
	 * @param second
	 */
	public void backendSignup(JsonCallback callback, String account, String second, String third) {
		// The account name goes under "account" and the password under "second".
		Map<String, Object> params = new TreeMap<String, Object>();
		params.put("clientID", clientId);
		params.put("token", token);
		// 用户给定的用户名
		params.put("account", account);
		// password
		params.put("second", second);
		params.put("language", SessionConfig.getLanguage());
		NutsGameUtils.HttpgetWtthdata("https://api.gamesdk.example/SDKV2/backendSignup.do", params, callback);
	}

	/**
	 * GooglePay的时候，申请订单号“referenceId”与游戏的“serverCode”的对应关系
	 * 
	 * @param callback
	 * @param ticket
	 * @param referenceId
	 * @param serverCode
	 * @param gameExt
	 */
	public void applyGoogleIap(JsonCallback callback, String ticket, String referenceId, String serverCode,
			String gameExt) {
		Map<String, Object> params = new TreeMap<String, Object>();
		params.put("clientID", clientId);
		params.put("token", token);
		// 在用户没有登录的情况下，把该参数设空或者不传入参数
		if (ticket != null && ticket.length() > 8) {
			params.put("ticket", ticket);
		}
		params.put("referenceId", referenceId);
		params.put("serverCode", serverCode);
		params.put("gameExt", gameExt);
		params.put("language", SessionConfig.getLanguage());
		NutsGameUtils.HttpgetWtthdata("https://api.gamesdk.example/SDKV2/applyGoogleIap.do", params, callback);
	}

	/**
	 * 查询邀请信息：
	 * 
	 * @param callback
	 * @param ticket
	 */
	public void inviteInfo(JsonCallback callback, String ticket) {
		// Reads the invite details for the account identified by the ticket.
		Map<String, Object> params = new TreeMap<String, Object>();
		params.put("clientID", clientId);
		params.put("token", token);
		params.put("ticket", ticket);
		params.put("language", SessionConfig.getLanguage());
		NutsGameUtils.HttpgetWtthdata("https://api.gamesdk.example/SDKV2/inviteInfo.do", params, callback);
	}

	/**
	 * 查询充值项
	 * 
	 * @param callback
	 * @param ticket
	 * @param referenceId
	 */
	public void productInfo(JsonCallback callback, String ticket, String referenceId) {
		Map<String, Object> params = new TreeMap<String, Object>();
		params.put("clientID", clientId);
		params.put("token", token);
		// 在用户没有登录的情况下，把该参数设空或者不传入参数
		if (ticket != null && ticket.length() > 8) {
			params.put("ticket", ticket);
		}
		params.put("referenceId", referenceId);
		params.put("language", SessionConfig.getLanguage());
		NutsGameUtils.HttpgetWtthdata("https://api.gamesdk.example/SDKV2/productInfo.do", params, callback);
	}

	/**
	 * 查询第三方帐号是否绑定过其他帐号
	 * 
	 * @param callback
	 */
	public void oauthAccount(JsonCallback callback, String ticket, String oauthId, String oauthSource) {
		// Asks whether this third-party identity is already bound to some other account.
		Map<String, Object> params = new TreeMap<String, Object>();
		params.put("clientID", clientId);
		params.put("token", token);
		params.put("ticket", ticket);
		params.put("oauthSource", oauthSource);
		params.put("oauthId", oauthId);
		params.put("language", SessionConfig.getLanguage());
		NutsGameUtils.HttpgetWtthdata("https://api.gamesdk.example/SDKV2/oauthAccount.do", params, callback);
	}

	/**
	 * 发送重置密码的邮件
	 * 
	 * @param callback
	 */

	public void backendResetPasswordEmailSend(JsonCallback callback, String email) {
		// Carries a time value, like the other email requests in this client.
		Map<String, Object> params = new TreeMap<String, Object>();
		params.put("clientID", clientId);
		params.put("token", token);
		params.put("email", email);
		params.put("time", currentTimeSeconds());
		params.put("language", SessionConfig.getLanguage());
		NutsGameUtils.HttpgetWtthdata("https://api.gamesdk.example/SDKV2/backendResetPasswordEmailSend.do", params,
				callback);
	}

	/**
	 * 邀请
	 * 
	 * @param callback
	 */
	public void pushInvite(JsonCallback callback, String ticket, String receiver) {
		// Sends an invite to the receiver on behalf of the account identified by the ticket.
		Map<String, Object> params = new TreeMap<String, Object>();
		params.put("clientID", clientId);
		params.put("token", token);
		params.put("ticket", ticket);
		params.put("receiver", receiver);
		params.put("language", SessionConfig.getLanguage());
		NutsGameUtils.HttpgetWtthdata("https://api.gamesdk.example/SDKV2/pushInvite.do", params, callback);
	}

	/**
	 * 恢复密码
	 * 
	 * @param callback
	 * @param email
	 * @param code
	 * @param second
	 */
	public void backendResetPasswordByCode(JsonCallback callback, String email, String code, String second) {
		// The new password is put under the key "secound", next to the email and the code that was
		// sent.
		Map<String, Object> params = new TreeMap<String, Object>();
		params.put("clientID", clientId);
		params.put("token", token);
		params.put("email", email);
		params.put("code", code);
		params.put("secound", second);
		params.put("time", currentTimeSeconds());
		params.put("language", SessionConfig.getLanguage());
		NutsGameUtils.HttpgetWtthdata("https://api.gamesdk.example/SDKV2/backendResetPasswordByCode.do", params,
				callback);
	}

	/**
	 * 验证码绑定邮箱
	 * 
	 * @param callback
	 * @param ticket
	 * @param email
	 * @param code
	 */
	public void backendVerifyEmailByCode(JsonCallback callback, String ticket, String email, String code) {
		// Confirms the email binding with the code, for the account identified by the ticket.
		Map<String, Object> params = new TreeMap<String, Object>();
		params.put("clientID", clientId);
		params.put("token", token);
		params.put("ticket", ticket);
		params.put("email", email);
		params.put("code", code);
		params.put("time", currentTimeSeconds());
		params.put("language", SessionConfig.getLanguage());
		NutsGameUtils.HttpgetWtthdata("https://api.gamesdk.example/SDKV2/backendVerifyEmailByCode.do", params,
				callback);
	}

	/**
	 * 游戏运行日志
	 * 
	 * @param callback
	 * @param userid
	 * @param logContent
	 */
	public void pushLog(JsonCallback callback, int userid, String logContent) {
		// clientId is sent under both clientID and gameId, clientType is always "android", and no
		// time value is added.
		Map<String, Object> params = new TreeMap<String, Object>();
		params.put("token", token);
		params.put("clientID", clientId);
		params.put("packageName", packageName);
		params.put("clientType", "android");
		params.put("userid", userid);
		params.put("gameId", clientId);
		params.put("logContent", logContent);
		params.put("language", SessionConfig.getLanguage());
		NutsGameUtils.HttpgetWtthdata("https://api.gamesdk.example/SDKV2/pushLog.do", params, callback);
	}

	/**
	 * 账号登录校验
	 * 
	 * @param callback
	 * @param oauthId
	 */
	public void oauth(JsonCallback callback, String oauthId) {
		// oauthSource is fixed to "android"; otherwise the request matches oauthLogin.
		Map<String, Object> params = new TreeMap<String, Object>();
		params.put("clientID", clientId);
		params.put("token", token);
		params.put("oauthSource", "android");
		params.put("oauthId", oauthId);
		params.put("language", SessionConfig.getLanguage());
		NutsGameUtils.HttpgetWtthdata("https://api.gamesdk.example/SDKV2/oauth.do", params, callback);
	}

	/**
	 * 领取邀请的奖励
	 * 
	 * @param callback
	 * @param ticket
	 * @param bonusLevel
	 */
	public void inviteBonus(JsonCallback callback, String ticket, int bonusLevel) {
		// bonusLevel is sent as a boxed Integer alongside the ticket.
		Map<String, Object> params = new TreeMap<String, Object>();
		params.put("clientID", clientId);
		params.put("token", token);
		params.put("ticket", ticket);
		params.put("bonusLevel", bonusLevel);
		params.put("language", SessionConfig.getLanguage());
		NutsGameUtils.HttpgetWtthdata("https://api.gamesdk.example/SDKV2/inviteBonus.do", params, callback);
	}

	/**
	 * 账号登录
	 * 
	 * @param callback
	 * @param account
	 * @param second
	 */
	public void backendSignin(JsonCallback callback, String account, String second) {
		// Sends the account name and password under the same keys as backendSignup, with no time
		// value.
		Map<String, Object> params = new TreeMap<String, Object>();
		params.put("clientID", clientId);
		params.put("token", token);
		params.put("account", account);
		params.put("second", second);
		params.put("language", SessionConfig.getLanguage());
		NutsGameUtils.HttpgetWtthdata("https://api.gamesdk.example/SDKV2/backendSignin.do", params, callback);
	}

}
