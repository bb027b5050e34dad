/*
 * Runs the SDK's login flows (password, after-registration, guest and Facebook) and turns a
 * successful server reply into a saved UserConfig, a session user id, a login callback to the game
 * and a tracking event. Password logins go straight to handleLoginResult. Guest and Facebook
 * logins first fetch the account behind the returned ticket in checkAccountInfo, which decides
 * which user type the login counts as. Every success path changes the one UserConfig record with
 * id "1" loaded in the constructor, and saves it. Replies arrive in asynchronous JsonCallback or
 * Facebook callbacks, which hide the progress dialog shown before the request.
 */
package com.weltario.play.support;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.weltario.play.bean.FacebookConfig;
import com.weltario.play.bean.GuestUserBean;
import com.weltario.play.bean.LoginBean;
import com.weltario.play.bean.UserConfig;
import com.weltario.play.store.DataStore;
import com.weltario.play.fragment.NutsUserFragment;
import com.weltario.play.http.callback.JsonCallback;
import com.weltario.play.http.error.AppException;
import com.weltario.play.utils.NutsGameUtils;
import com.weltario.play.utils.NutsToast;
import com.weltario.play.utils.StringUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 登录相关管理器
 */
public class LoginManager {

	/**
	 * Used for dialogs, toasts and tracking, and finished by handleLoginResult after a successful
	 * login.
	 */
	private Activity activity;
	/**
	 * The single persisted user record, keyed "1"; every login path writes into this object and
	 * handleLoginResult saves it.
	 */
	private UserConfig userConfig;
	/**
	 * Gets the Facebook name and id in place of a login while NutsConstant.isNUtsBindFacebook is
	 * true, so it must be set through setBindCallback before such a flow starts.
	 */
	private NutsUserFragment.BindCallback bindCallback;
	/**
	 * handleLoginResult finishes the activity only while this is false.
	 */
	private boolean finishOnLogin;
	private boolean guestMode; //是否通过游客模式
	
	/**
	 * Loads record "1", or makes a new one with id "1" so that the later save writes to the same
	 * key; nothing is stored until a login succeeds.
	 */
	public LoginManager(Activity activity){
		this.activity = activity;
		userConfig = DataStore.getInstance().table(UserConfig.class).get("1");
		if (userConfig == null) {
			userConfig = new UserConfig();
			userConfig.setId("1");
		}
	}
	
	/**
	 * Keeps only the login marker that matches the session's user type and nulls the other two,
	 * then clears the session type so this runs once. For example, a session type of
	 * NUTS_USER_GUEST nulls the Nuts and Facebook markers. A null, empty or unknown type changes
	 * nothing.
	 */
	private void clearLoginState(){
		if (!StringUtils.isEmpty(SessionConfig.getUserType())) {
			NutsLogger.d("initNutsAutologin");
			if (SessionConfig.getUserType().equals("NUTS_USER_NUTS")) {
				//用户类型为Nuts
				userConfig.setGuestLogin(null);
				userConfig.setFacebookLogin(null);
				SessionConfig.setUserType(null);
			}else if(SessionConfig.getUserType().equals("NUTS_USER_GUEST")){
				//用户类型为游客
				userConfig.setNutsLogin(null);
				userConfig.setFacebookLogin(null);
				SessionConfig.setUserType(null);
			}else if(SessionConfig.getUserType().equals("NUTS_USER_FACEBOOK")){
				//用户类型为facebook
				userConfig.setGuestLogin(null);
				userConfig.setNutsLogin(null);
				SessionConfig.setUserType(null);
			}
		}
	}
	
	/**
	 * Callers check that login.getData() is non-null first. Only NUTS_USER_NUTS passes a name and
	 * password; the other types pass nulls, so stored credentials stay as they were. The record is
	 * saved before the game's login callback fires; then the event is tracked, the activity may
	 * finish and a success toast is shown.
	 */
	private void handleLoginResult(LoginBean login,String name,String userpw,String usertype,String emial){
		if (usertype.equals("NUTS_USER_GUEST")) {
			userConfig.setGuestLogin("NUTS_USER_GUEST");
			saveUserInfo(null, null, login.getData().getUserid(), login.getData().getTicket(), usertype,emial);
		}
		if (usertype.equals("NUTS_USER_NUTS")) {
			userConfig.setNutsLogin("NUTS_USER_NUTS");
			saveUserInfo(name, userpw, login.getData().getUserid(), login.getData().getTicket(), usertype,emial);
		}
		if (usertype.equals("NUTS_USER_FACEBOOK")) {
			userConfig.setFacebookLogin("NUTS_USER_FACEBOOK");
			saveUserInfo(null, null, login.getData().getUserid(), login.getData().getTicket(), usertype,emial);
		}
		// Decides by the session's previous user type, not by usertype, and runs after the new
		// marker is set but before the save.
		clearLoginState();
		DataStore.getInstance().table(UserConfig.class).save(userConfig);
		// The game's login callback receives only the user type and ticket under these keys.
		Bundle b=new Bundle();
		b.putString("NUTS_USER_TYPE", usertype);
		b.putString("NUTS_USER_TICKET",login.getData().getTicket());
		NutsGameSDK.getNutsLoginCallback().onSuccess(b);
		Map<String, Object> eventValue = new HashMap<String, Object>();	
		eventValue.put("NutsLogin", "LoginSuccess");
		eventValue.put("NutsLogin_ticket", login.getData().getTicket());
		eventValue.put("NutsLogin_type", usertype);
		eventValue.put("NutsLogin_userid", login.getData().getUserid());
		NutsGameSDK.EventTracking(activity, "NutsLogin", eventValue);
		if (!finishOnLogin) {
			activity.finish();
		}
		NutsToast.getInstence().ToastShow(activity, LocaleStrings.getInstance().getString("nutsgood"));
	}
	
	/**
	 * A null name or password leaves the stored value unchanged; every other field is overwritten,
	 * and logout is cleared. It changes memory only; handleLoginResult saves the record.
	 */
	private void saveUserInfo(String name, String userpw,int userid, String ticket,String usertype,String emial){
		if (name != null) {
			userConfig.setUsername(name);
		}
		if (userpw != null) {
			userConfig.setUserpw(userpw);
		}
		userConfig.setUserID(userid);
		SessionConfig.setUserId(userid);
		userConfig.setEmial(emial);
		userConfig.setTicket(ticket);
		userConfig.setUserType(usertype);
		userConfig.setLogout(false);
	}
	
	private void checkAccountInfo(String ticket, String user, final String pw, final LoginBean login, final String oauthtype){
		NutsGameSDK.getInstance().GuestInfo(new JsonCallback<GuestUserBean>(){
			@Override
			public void onSuccess(GuestUserBean t) {
				NutsGameUtils.hideProgressDialog();
				if (t.getCode() == 1) {
					if (t.getData() != null) {
						if (t.getData().getAccount()!= null) {
							// The user id is stored before the type is chosen, so it is set even
							// when no branch logs in.
							userConfig.setUserID(t.getData().getId());
							SessionConfig.setUserId(t.getData().getId());
							if (t.getData().getAccount().endsWith("@"+oauthtype)) {
								if (oauthtype.equals("facebook")) {
									NutsLogger.d("getInfo:"+"未绑定的Facebook账户");
									handleLoginResult(login, null, null, "NUTS_USER_FACEBOOK",t.getData().getEmail());
								}
								else if (oauthtype.equals("android")&&t.getData().getAccount().length()>30) {
									NutsLogger.d("getInfo:"+"未绑定的游客账户");
									handleLoginResult(login, null, null, "NUTS_USER_GUEST",t.getData().getEmail());
								}else {
									NutsLogger.d("getInfo:"+"第三方账户已经绑定");
									handleLoginResult(login, t.getData().getOauthId(), pw, "NUTS_USER_NUTS",t.getData().getEmail());
								}
							}
							else {
								if(NutsGameUtils.matchAccount(activity, t.getData().getAccount())){
									NutsLogger.d("getInfo:"+"Nuts账户");
									// Facebook-sourced Nuts accounts save no username, so the
									// stored name is kept.
									if (t.getData().getOauthSource().equals("facebook")) {
										handleLoginResult(login, null, pw, "NUTS_USER_NUTS",t.getData().getEmail());
									}else {
										handleLoginResult(login, t.getData().getAccount(), pw, "NUTS_USER_NUTS",t.getData().getEmail());
									}
								}
							}
						}
					}
				}else {
					NutsGameUtils.showServiceInfo(activity, t.getCode());
				}
			}

			@Override
			public void onError(AppException exception) {
				NutsGameUtils.hideProgressDialog();
			}
		}, ticket, user, oauthtype);
	}
	
	/**
	 * On success, reads the Facebook profile, stores it in FacebookConfig "1", and then either
	 * passes it to bindCallback in bind mode or trades the Facebook id for a ticket and goes on to
	 * checkAccountInfo. Error and cancel only reset the bind flag.
	 */
	private FacebookCallback<LoginResult> facebookCallback = new FacebookCallback<LoginResult>() {

		@Override
		public void onSuccess(LoginResult result) {
			if (result != null) {
				GraphRequest graphRequest = GraphRequest.newMeRequest(
					AccessToken.a(),
				        new GraphRequest.GraphJSONObjectCallback() {
			
					@Override
					public void onCompleted(JSONObject object, GraphResponse response) {
						try {
							final String userid = object.getString("id");
							final String name = object.getString("name");
							// Email is optional in the profile; an empty string is stored when it
							// is absent.
							String email = "";
							if (object.has("email")) {
								email = object.getString("email");
							}
							FacebookConfig config = DataStore.getInstance().table(FacebookConfig.class).get("1");
							if (config == null) {
								config = new FacebookConfig();
								config.setId("1");
							}
							config.setFacebookEmail(email);
							config.setFacebookUserid(userid);
							config.setFacebookName(name);
							NutsLogger.d("TAG:"+email+userid+name);
							DataStore.getInstance().table(FacebookConfig.class).save(config);
							FacebookConfig savedConfig = DataStore.getInstance().table(FacebookConfig.class).get("1");
							NutsLogger.d("TAG:"+savedConfig.toString());
							// Bind mode makes no login: the dialog is hidden and only name and id
							// are reported.
							if (NutsConstant.isNUtsBindFacebook) {
								NutsGameUtils.hideProgressDialog();
								bindCallback.onBind(name, userid);
							}
							else {
								NutsGameSDK.getInstance().NUtsOauthOnter(new JsonCallback<LoginBean>() {
									
									@Override
									public void onSuccess(LoginBean t) {
										if (t.getCode() == 1) {
											if (t.getData() != null) {
												// The Facebook user id goes in as the user, with no
												// password, so a bound account gets no stored
												// password.
												checkAccountInfo(t.getData().getTicket(), userid, null, t, "facebook");
											}
										}else {
											NutsGameUtils.hideProgressDialog();
											NutsGameUtils.showServiceInfo(activity, t.getCode());
										}
									}
									
									@Override
									public void onError(AppException exception) {
										NutsGameUtils.hideProgressDialog();
									}
								}, userid, "facebook");
							}
							
						} catch (Exception e) {
							// Any failure reading the profile hides the dialog and only logs, so
							// the flow ends with no message to the user.
							NutsGameUtils.hideProgressDialog();
							Log.d("facebook:", e.toString());
						}
					}
			});
				// 执行：
				graphRequest.h();
			}
		}

		@Override
		public void onError(FacebookException error) {
			NutsLogger.d("Facebook:onError--->", error.toString());
			// Reset so that a later Facebook login is not handled as a bind.
			NutsConstant.isNUtsBindFacebook = false;
		}

		@Override
		public void onCancel() {
			NutsLogger.d("Facebook:onCancel");
			NutsConstant.isNUtsBindFacebook = false;
		}
	};
	
	/**
	 * Without a usable current token, registers facebookCallback on the given CallbackManager and
	 * starts the platform login with four permissions; the caller must pass activity results to
	 * that CallbackManager for the callback to run. With a token, it shows the dialog and calls
	 * facebookCallback directly with a LoginResult built from that token.
	 */
	public void loginWithFacebook(CallbackManager callbackManager) {
		AccessToken token = AccessToken.a();
		if (token == null || token.j()) {
			com.facebook.login.LoginManager fbLoginManager = com.facebook.login.LoginManager
					.a();
			fbLoginManager.registerCallback(callbackManager,
					facebookCallback);
			fbLoginManager.a(activity,
					Arrays.asList("email", "public_profile", "user_friends",
							"user_status"));
		} else {
			NutsGameUtils.showProgrssDialog(activity, true,
					LocaleStrings.getInstance().getString(
							"nutsplay_viewstring_signining"));
			facebookCallback.onSuccess(new LoginResult(token, token.d(),
					token.e()));
		}

	}
	
	public void setBindCallback(NutsUserFragment.BindCallback bindCallback) {
		this.bindCallback = bindCallback;
	}
	
	/**
	 * Same as guestLogin with guestMode false.
	 */
	public void loginAsGuest(String uuid) {
		guestLogin(uuid, false);
	}

	/**
	 * Sends guuid to GuestLogin; on code 1 with data it goes on to checkAccountInfo as "android".
	 * On a request error it shows a toast and reports an AppsFlyer failure event.
	 */
	public void guestLogin(final String guuid, boolean guestMode) { // 游客登录
		this.guestMode = guestMode;
		NutsGameUtils.showProgrssDialog(activity, true, LocaleStrings.getInstance().getString(
				"guestlogin")
				+ "...");
		NutsGameSDK.getInstance().GuestLogin(new JsonCallback<LoginBean>() {

			@Override
			public void onSuccess(LoginBean t) {
				if (t.getCode() == 1) {
					if (t.getData() != null) {
						checkAccountInfo(t.getData().getTicket(),guuid,null,t,"android");
					}
				} else {
					NutsGameUtils.hideProgressDialog();
					NutsGameUtils.showServiceInfo(activity, t.getCode());
				}
			}

			@Override
			public void onError(AppException exception) {
				NutsToast.getInstence().ToastShow(
						activity,
						LocaleStrings.getInstance().getString(
								"nuts_service_err"));
				NutsGameUtils.hideProgressDialog();
				Map<String, Object> eventValue = new HashMap<String, Object>();	
				eventValue.put("NutsGuestLoginFial", "NutsGuestLoginFial");
				AppsFlyerLib.a().a(activity, "NutsGuestLoginFial", eventValue);
			}
		}, guuid);
	}
	
	/**
	 * An account that fails matchAccount does nothing. A bad password finishes this activity and
	 * opens the login screen. On success it logs in as Nuts with the typed credentials and no
	 * email.
	 */
	public void loginWithPassword(final String account, final String password){
		if (NutsGameUtils.matchAccount(activity, account)) {
			if (NutsGameUtils.matchPw(activity, password)) {
				NutsGameUtils.showProgrssDialog(activity, true,
						LocaleStrings.getInstance().getString(
								"nutsplay_viewstring_signining"));
				//进行登录
				NutsGameSDK.getInstance().Login(new JsonCallback<LoginBean>() {
					
					@Override
					public void onSuccess(LoginBean t) {
						NutsGameUtils.hideProgressDialog();
						if (t.getCode() == 1) {
							if (t.getData() != null) {
								handleLoginResult(t, account, password, "NUTS_USER_NUTS",null);
								
							}
						}else {
							NutsGameUtils.showServiceInfo(activity, t.getCode());
						}
					}
					
					@Override
					public void onError(AppException exception) {
						NutsGameUtils.hideProgressDialog();
					}
				}, account, password);
			}else {
				activity.finish();
				NutsGameUtils.showLoginActivity(activity);
			}
		}
	}
	
	/**
	 * Needs both account and password to pass their checks, or nothing happens; unlike
	 * loginWithPassword, a bad password opens no login screen.
	 */
	public void loginAfterRegister(final String account, final String psw, final String action){
		if (NutsGameUtils.matchAccount(activity, account)&&NutsGameUtils.matchPw(activity, psw)) {
			NutsGameUtils.showProgrssDialog(activity, true, LocaleStrings.getInstance().getString("nutsplay_viewstring_signining"));
			NutsGameSDK.getInstance().Login(new JsonCallback<LoginBean>() {
				
				@Override
				public void onSuccess(LoginBean t) {
					NutsGameUtils.hideProgressDialog();
					if (t.getCode() == 1) {
						if (t.getData() != null) {
							if (!action.equals("register")) {
								handleLoginResult(t, account, psw, "NUTS_USER_NUTS",null);
							}
							else {
								handleLoginResult(t, account, psw, "NUTS_USER_NUTS",null);
							}

						}
					}else {
						NutsGameUtils.showServiceInfo(activity, t.getCode());
					}
				}
				
				@Override
				public void onError(AppException exception) {
					NutsGameUtils.hideProgressDialog();
				}
			}, account, psw);
		}
	}
	
	/**
	 * With pwNull true, the password is checked through loginWithPassword. Otherwise it is sent
	 * unchecked, and a request error also shows a toast and reports an AppsFlyer failure event.
	 */
	public void login(final String account, final String password, boolean pwNull) {
		if (NutsGameUtils.matchAccount(activity, account)) {
			if (pwNull) {
				loginWithPassword(account, password);
			}
			else {
				NutsGameUtils.showProgrssDialog(activity, true, LocaleStrings.getInstance().getString("nutsplay_viewstring_signining"));
				NutsGameSDK.getInstance().Login(new JsonCallback<LoginBean>() {
					
					@Override
					public void onSuccess(LoginBean t) {
						NutsGameUtils.hideProgressDialog();
						if (t.getCode() == 1) {
							if (t.getData() != null) {
								handleLoginResult(t, account, password, "NUTS_USER_NUTS",null); 
							}
						}else {
							NutsGameUtils.showServiceInfo(activity, t.getCode());
						}
					}
					
					@Override
					public void onError(AppException exception) {
						NutsGameUtils.hideProgressDialog();
						NutsToast.getInstence().ToastShow(activity, LocaleStrings.getInstance().getString("nuts_service_err"));
						Map<String, Object> eventValue = new HashMap<String, Object>();
						eventValue.put("NutsLoginFial", "NutsLoginFial");
						AppsFlyerLib.a().a(activity, "NutsLoginFial", eventValue);
					}
				}, account, password);
			}
		}
	}
	
}
