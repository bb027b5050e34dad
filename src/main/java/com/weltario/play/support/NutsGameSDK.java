/*
 * Acts as the static entry point of a game SDK: it stores app credentials, starts analytics, and
 * exposes login, logout, user-centre, exit, payment, event-tracking and permission flows to the
 * host game. SDKInitialize must run first, because it sets up DataStore, saves the SDKConfig row
 * "1", builds the singleton and starts the server init call that replaces the stored token. Login,
 * pay, user-centre, account-switch and Facebook entry points all write one shared static
 * NutsSDKCallback, and activities read it back through the getters at the end. Most instance
 * methods are thin wrappers that forward arguments to NutsApiClient with a JsonCallback.
 */
package com.weltario.play.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.appsflyer.AppsFlyerLib;
import com.facebook.l;
import com.google.gson.Gson;
import com.weltario.play.store.DataStore;
import com.weltario.play.activity.GooglePayActivity;
import com.weltario.play.activity.NutsLoginActivity;
import com.weltario.play.activity.NutsPayActivity;
import com.weltario.play.bean.BlanceBean;
import com.weltario.play.bean.FacebookConfig;
import com.weltario.play.bean.PayConfig;
import com.weltario.play.bean.PayOrderID;
import com.weltario.play.bean.PayPriceBean;
import com.weltario.play.bean.SDKConfig;
import com.weltario.play.bean.SDKInit;
import com.weltario.play.bean.UserConfig;
import com.weltario.play.callback.ExitCallBack;
import com.weltario.play.callback.LogOutCallback;
import com.weltario.play.callback.NutsDialogCallback;
import com.weltario.play.callback.NutsSDKCallback;
import com.weltario.play.callback.PermissionCallback;
import com.weltario.play.http.callback.JsonCallback;
import com.weltario.play.http.error.AppException;
import com.weltario.play.permission.PermissionsActivity;
import com.weltario.play.permission.PermissionsChecker;
import com.weltario.play.utils.AccountListDialog;
import com.weltario.play.utils.BitmapCache;
import com.weltario.play.utils.DataStoreConfig;
import com.weltario.play.utils.NutsDialog;
import com.weltario.play.utils.NutsGameUtils;
import com.weltario.play.utils.NutsSharePrefence;
import com.weltario.play.utils.NutsToast;
import com.weltario.play.utils.StringUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds one NutsApiClient per instance; static fields carry the singleton, the application context
 * and the callbacks that later screens pick up.
 */
public class NutsGameSDK {

    /**
     * Replaced on every init call, so a caller that cached an earlier instance keeps the old
     * NutsApiClient.
     */
    private static NutsGameSDK mNutsGameSDK;

    private Context mContext;

    private NutsApiClient mNutsAPI;

    /**
     * Set only by the first init call and never overwritten; getInstance() uses it to rebuild the
     * singleton.
     */
    private static Context appContext;

    /**
     * The one callback slot shared by login, pay, user centre, account switch and Facebook;
     * whichever entry point ran last owns it.
     */
    private static NutsSDKCallback mNutaSDKCallback;

    /**
     * Written by showPermissionRequest and read back through getNutsPermissionCallback.
     */
    private static PermissionCallback mPermissionCallback;

    /**
     * Created lazily by getFacebookSupport and kept for the rest of the process.
     */
    private static NutsFaceBookSupport facebookSupport;

    public NutsGameSDK(Context mContext, NutsApiClient mNutsAPI) {
        this.mContext = mContext;
        this.mNutsAPI = mNutsAPI;
    }

    /**
     * Builds a fresh SDK instance with its own NutsApiClient each time it is called, while the
     * application context is captured only once.
     */
    protected static void init(Context c) {
        if (appContext == null) {
            appContext = c.getApplicationContext();
        }
        mNutsGameSDK = new NutsGameSDK(c, new NutsApiClient(c));
    }


    /**
     * 获取NutsGameSDK的实例
     */
    public static NutsGameSDK getInstance() {
        // Logs the stored application context on every call, so a "null" log line means
        // SDKInitialize has not run yet.
        NutsLogger.d(appContext + "");
        // With no instance but a known application context, falls back to the reload path, which
        // rebuilds from the saved SDKConfig.
        if (mNutsGameSDK == null && appContext != null) {
            return getInstance(appContext);
        }
        return mNutsGameSDK;
    }

    /**
     * 获取NutsGameSDK的实例，需要传入当前activity对象
     */
    public static NutsGameSDK getInstance(Context context) {

        // Rebuilds only when no instance exists; if SDKConfig row "1" was never saved, this
        // returns null and the caller gets no SDK.
        if (mNutsGameSDK == null) {
            SDKConfig sdkConfig = DataStore.getInstance().table(SDKConfig.class).get("1");
            if (sdkConfig != null) {
                // Re-runs full initialization from the id, key and language persisted by an
                // earlier SDKInitialize.
                NutsGameSDK.SDKInitialize(context, sdkConfig.getApp_id(), sdkConfig.getApp_key(), sdkConfig.getApp_language());
            }
        }

        return mNutsGameSDK;
    }

    /**
     * @descript (初始化Nuts-SDK参数)
     * @RequirePermissions null
     * @param1 Application
     * @param2 app_id
     * @param3 app_key
     */
    public static void SDKInitialize(Context context, String app_id, String app_key, String language) {
        // Records an init event through AppsFlyer before delegating, so this overload sends one
        // more analytics event than the five-argument one.
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("NutsInit", "NutsInit");
        AppsFlyerLib.getInstance().a(context, "NutsInit", eventValue);

        // Passing a null AppsFlyer key makes the five-argument overload fall back to its fixed
        // default key.
        SDKInitialize(context, app_id, app_key, null, language);
    }

    /**
     * @descript (初始化Nuts-SDK参数)
     * @RequirePermissions null
     * @param1 Application
     * @param2 app_id
     * @param3 app_key
     * @param2 appsFlyerKey
     */
    public static void SDKInitialize(Context context, String app_id, String app_key, String appsFlyerKey, String language) {
        //初始化appsflyer
        if (appsFlyerKey == null) {
            // The cast requires an Activity; both branches pass the context through appsflyInit,
            // which needs getApplication().
            appsflyInit((Activity)context, "YOUR_APPSFLYER_DEV_KEY");
        } else {
            appsflyInit((Activity)context, appsFlyerKey);
        }
        //初始化本地缓存和存储功能
        DataStore.init(context.getApplicationContext(), new DataStoreConfig(context.getApplicationContext()));
        //保存APPID和APPKEY到本地
        SDKConfig sdkConfig = DataStore.getInstance().table(SDKConfig.class).get("1");
        if (sdkConfig == null) {
            sdkConfig = new SDKConfig();
            sdkConfig.setId("1");
        }

        sdkConfig.setApp_language(language);
        sdkConfig.setApp_id(app_id);
        sdkConfig.setApp_key(app_key);
        // Guest count is reset to 0 and the token set to a fixed placeholder string on every
        // initialization, until initNutsInterface stores the server token.
        sdkConfig.setGuest_cuont(0);
        sdkConfig.setToken("NutsToken");
        SessionConfig.setLanguage(language);
        // Saved before init and initNutsInterface so that getInstance(context) and the server
        // callback both find row "1".
        DataStore.getInstance().table(SDKConfig.class).save(sdkConfig);

        //实例化Nuts-SDK
        NutsGameSDK.init(context);
        //初始化Nuts-SDK对外接口
        getInstance().initNutsInterface(context);
        //初始化国际化
        NutsGameUtils.initLanguage(context);
        // Runs last and only logs the signing-certificate hashes; it changes no state.
        getKeyHash(context);
    }

    /**
     * Configures AppsFlyer and Facebook from the Activity's application, and records success or
     * failure in SessionConfig instead of throwing.
     */
    public static void appsflyInit(Activity mactivity, String appsFlyerKey) {
        try {
            AppsFlyerLib.getInstance().a(mactivity.getApplication(), appsFlyerKey);
            //facebook初始化
            l.a(mactivity.getApplicationContext());
            com.facebook.a.a_2.a(mactivity);
            SessionConfig.setAppsFlyerInitialized(true);
        } catch (Exception e) {
            // Any exception from either library lands here, and the flag stays false so later code
            // can tell setup did not finish.
            NutsLogger.w(e.toString());
            SessionConfig.setAppsFlyerInitialized(false);
        }
    }


    /**
     * Shared between startNutsLogin and the delayed runnable in runLogin; a newer login call
     * overwrites them before an older runnable reads them.
     */
    private static String welcomeMessage = null;
    private static String signingInMessage = null;

    /**
     * Replays one unfinished purchase: it needs PayConfig row "1", stores the order id in
     * SessionConfig and builds a new GooglePayHelper for each order.
     */
    private void CheckPay(Activity activity, String orderid) {

        PayConfig payConfig = DataStore.getInstance().table(PayConfig.class).get("1");
        // With no saved pay configuration there is nothing to replay, so the order is skipped
        // silently.
        if (payConfig != null) {
            final GooglePayHelper googleIab = new GooglePayHelper(activity, payConfig, false);
            SessionConfig.setOrderId(orderid);
            // Setup is started with no callback; the 1000 ms delay below is the only wait before
            // the leftover purchase is looked up.
            googleIab.startSetup(null);
            // Handler() binds to the calling thread's Looper, so this method must run on a thread
            // that has one, normally the main thread.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        googleIab.queryUnconsumedPurchases();
                                    }
                                }, 1000
            );
        }

    }


    /**
     * @descript (退出事件检测)
     * @RequirePermissions null
     * @param1 Activity
     * @param2 ExitCallBack...1. exit() 2.cancel()
     */
    public static void ExitGame(final Activity activity, final ExitCallBack mCallback) {
        // Shows a two-button confirm dialog over the activity's decor view, with texts looked up
        // by LocaleStrings key.
        NutsDialog dlg = new NutsDialog(activity);
        dlg.show(activity.getWindow().getDecorView(), LocaleStrings.getInstance().getString("exitmessage")
                , LocaleStrings.getInstance().getString("exit")
                , LocaleStrings.getInstance().getString("cancel"));
        // Only bind() maps to exit; both onCancel and inGame map to cancel, so dismissing the
        // dialog counts as staying in the game.
        dlg.setCallback(new NutsDialogCallback() {
            @Override
            public void onCancel() {
                mCallback.cancel();
            }

            @Override
            public void bind() {
                mCallback.exit();
            }

            @Override
            public void inGame() {
                mCallback.cancel();
            }
        });
    }


    /**
     * @descript (实时监测自定义事件)
     * @RequirePermissions null
     * @param1 context
     * @param2 customerUserId 用户ID
     * @param3-8 eventValue 事件参数
     */
    public static void NutsEventTracking(Context context, String customerUserId, String eventName, String key1, String param1, String key2, String param2, String key3, String param3) {
        // Builds a three-entry map from the key/value pairs and sends it under eventName, with
        // customerUserId passed to AppsFlyer first.
        try {
            AppsFlyerLib.getInstance().b(customerUserId);
            // HashMap keeps the last value for a repeated key: with key1 and key2 both "level",
            // only param2 survives and the event carries two entries.
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put(key1, param1);
            eventValue.put(key2, param2);
            eventValue.put(key3, param3);
            AppsFlyerLib.getInstance().a(context, eventName, eventValue);

        } catch (Exception e) {
            e.printStackTrace();
            NutsLogger.d(e.toString());
        }
    }


    /**
     * @descript (创建角色实时监测)
     * @RequirePermissions null
     * @param1 Application
     * @param2 serverID
     * @param2 roleID
     * @param2 roleName
     */
    public static void CreateRoleTracking(Context context, String serverId, String roleId, String roleName) {
        // Uses the session user id as text; before login this is whatever SessionConfig holds by
        // default.
        try {
            AppsFlyerLib.getInstance().b("" + SessionConfig.getUserId());
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("Game_ServiceId", serverId);
            eventValue.put("Game_RoleId", roleId);
            eventValue.put("Game_RoleName", roleName);
            AppsFlyerLib.getInstance().a(context, "CreateRole", eventValue);
            // Marks that an event was sent, then dumps the SDK configuration to the log.
            SessionConfig.setEventTracked(true);
            NutsLogger.ShowSDKConfig(context);
        } catch (Exception e) {
            e.printStackTrace();
            NutsLogger.d(e.toString());
        }
    }


    /**
     * @descript (实时监测自定义事件)
     * @RequirePermissions null
     * @param1 context
     * @param2 eventName 事件名称
     * @param3 eventValue 事件参数
     */
    public static void EventTracking(Context context, String eventName, Map<String, Object> eventValue) {
        // Sends the caller's map unchanged under eventName, tagged with the current session user
        // id.
        try {
            AppsFlyerLib.getInstance().b("" + SessionConfig.getUserId());
            AppsFlyerLib.getInstance().a(context, eventName, eventValue);
            SessionConfig.setEventTracked(true);
        } catch (Exception e) {
            e.printStackTrace();
            NutsLogger.d(e.toString());
        }
    }

    //更新多语言
    public static void updateLang(String language) {
        // Changes only the session language; the language in SDKConfig row "1" is updated the next
        // time initNutsInterface succeeds.
        SessionConfig.setLanguage(language);
    }

    /**
     * Logs, for each signing certificate, a Base64 SHA-1 digest of its bytes, the key-hash form
     * Facebook login setup asks for.
     */
    private static void getKeyHash(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                // "SHA" is the standard Java alias for SHA-1; a new digest per signature keeps one
                // certificate's bytes out of the next hash.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                NutsLogger.d("KeyHash:", "packageName:" + context.getPackageName() + "KeyHash:" + android.util.Base64.encodeToString(md.digest(), android.util.Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            NutsLogger.d(e.toString());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            NutsLogger.d(e.toString());
        }
    }

    /**
     * 获取设备唯一设备ID
     */
    public static void getGoogleAdsID(Context context) {
        // Delegates entirely to NutsGameUtils and returns nothing; any result must be read from
        // wherever that helper stores it.
        NutsGameUtils.CheckSupportGoogle(context);

    }


    /**
     * @descript (初始化Nuts-SDK对外接口)
     * @RequirePermissions null
     * @param1 Application
     */
    public void initNutsInterface(final Context context) {
        // Runs the server init request; all state changes happen only when the response code is 1
        // and data is present, and any other code is ignored silently.
        mNutsAPI.init(new JsonCallback<SDKInit>() {
            @Override
            public void onSuccess(SDKInit datas) {
                if (datas.getCode() == 1) {
                    if (datas.getData() != null) {
                        // Facebook share and invite settings are saved before the SDKConfig check,
                        // so they are stored even when row "1" is missing.
                        initFaceBookData(datas);
                        SDKConfig sdkConfig = DataStore.getInstance().table(SDKConfig.class).get("1");
                        if (sdkConfig != null) {
                            // Overwrites the placeholder token written by SDKInitialize, even with
                            // null if the server sent none.
                            sdkConfig.setToken(datas.getData().getAccessToken());
                            sdkConfig.setApp_language(SessionConfig.getLanguage());
                            DataStore.getInstance().table(SDKConfig.class).save(sdkConfig);
                            if (datas.getData().getAccessToken() != null) {
                                SessionConfig.setAccessToken(datas.getData().getAccessToken());
                                // Rebuilds the singleton after the token arrives, so callers
                                // holding the previous instance keep the old API client.
                                NutsGameSDK.init(context);
                                Map<String, Object> eventValue = new HashMap<String, Object>();
                                eventValue.put("NutsToken", "NutsTokenSuccess");
                                AppsFlyerLib.getInstance().a(context, "NutsToken", eventValue);
                            }
                            //打印开关
                            if (datas.getData().getDebugMark() == 1) {
                                NutsLogger.isDebug = true;
                            } else {
                                NutsLogger.isDebug = false;
                            }
                            //记录图标
                            try {
                                SessionConfig.setIconBig(datas.getData().getIconBig());
                                SessionConfig.setIconSmall(datas.getData().getIconSmall());
                                BitmapCache.getInstance().preloadBitmap(datas.getData().getIconBig());
                                BitmapCache.getInstance().preloadBitmap(datas.getData().getIconSmall());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // When the user-centre component list is present, the whole response
                            // is serialised with Gson and kept in shared preferences under
                            // "NUTS_USER_BEAN" for later screens.
                            if(datas.getData().getUserCenterComponentList() != null){
                                String jsonData = new Gson().toJson(datas);
                                NutsSharePrefence sharePrefence = new NutsSharePrefence(context);
                                sharePrefence.saveString("NUTS_USER_BEAN", jsonData);

                            }
                        }
                    }
                }
            }

            @Override
            public void onError(AppException e) {
                // Network or parse errors only show a localized toast; the stored configuration
                // keeps its previous values.
                NutsToast.getInstence().ToastShow(context, LocaleStrings.getInstance().getString("sdk_initial_error"));
            }
        });
    }

    /**
     * Copies the eight Facebook share and invite fields into FacebookConfig row "1", creating the
     * row if it does not exist yet.
     */
    private void initFaceBookData(SDKInit init) {
        FacebookConfig facebookConfig = DataStore.getInstance().table(FacebookConfig.class).get("1");
        if (facebookConfig == null) {
            facebookConfig = new FacebookConfig();
            facebookConfig.setId("1");
        }
        // Any exception while copying is swallowed, and the row is still saved below with whatever
        // fields were set before the failure.
        try {
            if (init.getData().getFacebookShareInviteInfo() != null) {
                facebookConfig.setFacebookShareDescription(init.getData().getFacebookShareInviteInfo().getFacebookShareDescription());
                facebookConfig.setFacebookShareImage(init.getData().getFacebookShareInviteInfo().getFacebookShareImage());
                facebookConfig.setFacebookShareLink(init.getData().getFacebookShareInviteInfo().getFacebookShareLink());
                facebookConfig.setFacebookShareTitle(init.getData().getFacebookShareInviteInfo().getFacebookShareTitle());
                facebookConfig.setFacebookInviteDescription(init.getData().getFacebookShareInviteInfo().getFacebookInviteDescription());
                facebookConfig.setFacebookInviteImage(init.getData().getFacebookShareInviteInfo().getFacebookInviteImage());
                facebookConfig.setFacebookInviteLink(init.getData().getFacebookShareInviteInfo().getFacebookInviteLink());
                facebookConfig.setFacebookInviteTitle(init.getData().getFacebookShareInviteInfo().getFacebookInviteTitle());
            }
        } catch (Exception e) {
        }
        // Saved even when the response had no share or invite info, so a first run always leaves
        // an empty row "1".
        DataStore.getInstance().table(FacebookConfig.class).save(facebookConfig);
    }

    /**
     * @descript (判断是否登录)
     * @RequirePermissions null
     * @param1 Activity
     * @param2 NutsSDKCallback...2. onSuccess() 3.onFail()
     */
    public synchronized static void startNutsLogin(final Activity activity, NutsSDKCallback mCallback) {
        // Drops repeat calls for 3000 ms: a second call 1 s after the first returns without doing
        // anything, while a call at 3.5 s runs again.
        if (NutsConstant.isLoginShow == false) {
            NutsConstant.isLoginShow = true;
            // The reset runs on the calling thread's Looper even if the login screen is still
            // open, so the guard only limits taps within the time window.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    NutsConstant.isLoginShow = false;
                }
            }, 3000);
            //检测是否有掉单
            getInstance().CheckPayAlls(activity);
            mNutaSDKCallback = mCallback;
            // No saved user, or a saved user without a ticket, goes straight to the login screen.
            UserConfig userConfig = DataStore.getInstance().table(UserConfig.class).get("1");
            if (userConfig == null) {
                NutsGameUtils.showLoginActivity(activity);
            } else {
                if (userConfig.getTicket() != null) {
                    String nutsLogin = userConfig.getNutsLogin();
                    String guestLogin = userConfig.getGuestLogin();
                    String facebookLogin = userConfig.getFacebookLogin();
                    // Auto-login needs exactly one of the three login fields to be non-empty, and
                    // that field must match the stored user type.
                    if (StringUtils.isEmpty(nutsLogin) == false && StringUtils.isEmpty(guestLogin) == true && StringUtils.isEmpty(facebookLogin) == true) {
                        NutsLogger.d("LoginUserConfig:--->nutslogin");
                        // If the single non-empty field and the user type do not match, no screen
                        // opens and the callback is never called.
                        if (userConfig.getUserType().equals("NUTS_USER_NUTS")) {
                            welcomeMessage = LocaleStrings.getInstance().getString("welcom") + userConfig.getUsername() + LocaleStrings.getInstance().getString("comenuts");
                            signingInMessage = LocaleStrings.getInstance().getString("nutsplay_viewstring_signining");
                            //此处执行登录后的相关操作
                            runLogin(activity, userConfig, signingInMessage, welcomeMessage);
                        }
                    } else if (StringUtils.isEmpty(nutsLogin) == true && StringUtils.isEmpty(guestLogin) == false && StringUtils.isEmpty(facebookLogin) == true) {
                        NutsLogger.d("LoginUserConfig:--->NUTS_USER_GUEST");
                        if (userConfig.getUserType().equals("NUTS_USER_GUEST")) {
                            welcomeMessage = LocaleStrings.getInstance().getString("welcom_guest");
                            signingInMessage = LocaleStrings.getInstance().getString("guestlogin") + "...";
                            runLogin(activity, userConfig, signingInMessage, welcomeMessage);
                        }
                    } else if (StringUtils.isEmpty(nutsLogin) == true && StringUtils.isEmpty(guestLogin) == true && StringUtils.isEmpty(facebookLogin) == false) {
                        NutsLogger.d("LoginUserConfig:--->NUTS_USER_FACEBOOK");
                        if (userConfig.getUserType().equals("NUTS_USER_FACEBOOK")) {
                            welcomeMessage = LocaleStrings.getInstance().getString("welcomfacebook") + LocaleStrings.getInstance().getString("comenuts");
                            signingInMessage = LocaleStrings.getInstance().getString("nutsplay_viewstring_signining_fb");
                            runLogin(activity, userConfig, signingInMessage, welcomeMessage);
                        }
                    } else {
                        NutsGameUtils.showBind(activity, "ACCOUNT_LIST");
                    }
                } else {
                    NutsGameUtils.showLoginActivity(activity);
                }
            }
        }

    }

    /**
     * Starts the session for a stored account: it sets the user id, logs a login event, shows
     * progress and reports success after 1000 ms.
     */
    private static void runLogin(final Activity activity, final UserConfig userConfig, String progressMessage, final String welcomeMessage) {
        NutsLogger.d("LoginUserConfig:--->" + userConfig.toString());
        SessionConfig.setUserId(userConfig.getUserID());
        // This bundle carries only user type and ticket; the inGame path of showGestBindAleat also
        // adds NUTS_USER_ID.
        final Bundle bundle = new Bundle();
        bundle.putString("NUTS_USER_TYPE", userConfig.getUserType());
        bundle.putString("NUTS_USER_TICKET", userConfig.getTicket());
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("NutsLogin", "LoginSuccess");
        eventValue.put("NutsLogin_ticket", userConfig.getTicket());
        eventValue.put("NutsLogin_type", userConfig.getUserType());
        eventValue.put("NutsLogin_userid", userConfig.getUserID());
        EventTracking(activity, "NutsLogin", eventValue);
        // The progress dialog is shown only when the activity has window focus, though the hide
        // call 1 s later runs either way.
        if (activity.hasWindowFocus()) {
            NutsGameUtils.showProgrssDialog(activity, false, progressMessage);
        }
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    NutsGameUtils.hideProgressDialog();
                                    if (userConfig.getUserType().equals("NUTS_USER_GUEST")) {
                                        NutsSharePrefence sharePrefence = new NutsSharePrefence(activity);
                                        // Counts guest auto-logins in preferences: counts 0, 1 and
                                        // 2 log in and step up to 3, and from then on every login
                                        // shows the bind prompt and the count stays at 3.
                                        int nums = sharePrefence.loadInt("GUESTCOUNT");
                                        if (nums >= 3) {
                                            // Reads the static signingInMessage set by startNutsLogin,
                                            // not the progressMessage parameter.
                                            showGestBindAleat(activity, userConfig, signingInMessage, welcomeMessage);
                                        } else {
                                            NutsToast.getInstence().ToastShow(activity, welcomeMessage, Toast.LENGTH_LONG);
                                            sharePrefence.saveInt("GUESTCOUNT", sharePrefence.loadInt("GUESTCOUNT") + 1);
                                            // Reads the static callback when the runnable runs, so
                                            // a pay or Facebook call made during the 1 s delay
                                            // would receive this login result.
                                            mNutaSDKCallback.onSuccess(bundle);

                                        }

                                    } else if (userConfig.getUserType().equals("NUTS_USER_FACEBOOK")) {
                                        //3次弹出绑定框
                                        NutsSharePrefence sharePrefence = new NutsSharePrefence(activity);
                                        // Same three-login threshold as guests, counted separately
                                        // under "FACEBOOKCOUNT", so the two counters never affect
                                        // each other.
                                        int nums = sharePrefence.loadInt("FACEBOOKCOUNT");
                                        if (nums >= 3) {

                                            showGestBindAleat(activity, userConfig, signingInMessage, welcomeMessage);
                                        } else {
                                            sharePrefence.saveInt("FACEBOOKCOUNT", sharePrefence.loadInt("FACEBOOKCOUNT") + 1);
                                            mNutaSDKCallback.onSuccess(bundle);
                                            NutsToast.getInstence().ToastShow(activity, welcomeMessage, Toast.LENGTH_LONG);
                                        }

                                    } else {
                                        // Email accounts, or any other user type, always succeed
                                        // straight away with no prompt counter.
                                        mNutaSDKCallback.onSuccess(bundle);
                                        NutsToast.getInstence().ToastShow(activity, welcomeMessage, Toast.LENGTH_LONG);

                                    }


                                }
                            }
                , 1000);
    }

    /**
     * Creating the dialog is the whole action; presumably AccountListDialog shows itself from its
     * constructor.
     */
    private void showAllAccount(final Activity activity) {
        new AccountListDialog(activity);
    }

    /**
     * Asks a guest or Facebook user to bind the account: one choice opens binding, one enters the
     * game with the stored account, and cancelling opens the login screen.
     */
    private static void showGestBindAleat(final Activity activity, final UserConfig userConfig, final String signingInMessage, final String welcomeMessage) {
        NutsDialog dlg = new NutsDialog(activity);
        dlg.show(activity.getWindow().getDecorView(), LocaleStrings.getInstance().getString("tourist_signin_alert")
                , LocaleStrings.getInstance().getString("nutsplay_viewstring_Bind_Account")
                , LocaleStrings.getInstance().getString("nutsplay_viewstring_enter_game"));
        dlg.setCallback(new NutsDialogCallback() {
            @Override
            public void onCancel() {
                // Cancelling sends the user back to login, and the stored callback gets no result
                // from this path.
                NutsGameUtils.showLoginActivity(activity);
            }

            @Override
            public void bind() {
                NutsGameUtils.showBind(activity, "NUTS_USER_BIND");
            }

            @Override
            public void inGame() {
                // Builds the success bundle here, including the user id as a string, since this
                // path skips runLogin's bundle.
                Bundle bundle = new Bundle();
                bundle.putString("NUTS_USER_ID", userConfig.getUserID() + "");
                bundle.putString("NUTS_USER_TYPE", userConfig.getUserType());
                bundle.putString("NUTS_USER_TICKET", userConfig.getTicket());
                mNutaSDKCallback.onSuccess(bundle);
                NutsToast.getInstence().ToastShow(activity, welcomeMessage, Toast.LENGTH_LONG);

            }
        });
    }

    /**
     * @descript (展示用户中心界面)
     * @RequirePermissions null
     * @param1 Activity
     * @param2 NutsSDKCallback...2. onSuccess() 3.onFail()
     */
    public synchronized static void showUserCenter(final Activity activity, NutsSDKCallback mCallback) {
        // Replaces the shared callback even when the user is not logged in and only the login
        // screen opens.
        mNutaSDKCallback = mCallback;
        UserConfig userConfig = DataStore.getInstance().table(UserConfig.class).get("1");
        if (userConfig == null) {
            NutsGameUtils.showLoginActivity(activity);
        } else {
            // A stored ticket opens NutsLoginActivity in settings mode, marked by the
            // NUTS_USER_SETTING extra.
            if (userConfig.getTicket() != null) {
                Intent intent = new Intent(activity, NutsLoginActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("NUTS_USER_SETTING", "NUTS_USER_SETTING");
                intent.putExtras(bundle);
                activity.startActivity(intent);
            } else {
                // With no ticket, the login screen opens only for a user who logged out; otherwise
                // the call does nothing.
                if (userConfig.isLogout() == true) {
                    NutsGameUtils.showLoginActivity(activity);
                }
            }
        }
    }

    /**
     * @descript (展示第三方账号登陆界面)
     * @RequirePermissions null
     * @param1 Activity
     * @param2 NutsSDKCallback...2. onSuccess() 3.onFail()
     */
    public synchronized static void switchAccount(final Activity activity, NutsSDKCallback mCallback) {
        mNutaSDKCallback = mCallback;
        // Sets a global flag before opening the login screen, so the login flow can tell an
        // account switch from a first login.
        NutsConstant.switchAccount = true;
        NutsGameUtils.showLoginActivity(activity);
    }

    /**
     * @descript (退出登录并清除本地用户信息)
     * @RequirePermissions null
     */
    public static synchronized void NutsLogOUt(final Activity activity, LogOutCallback mCallback) {
        // Clears the saved account in place rather than deleting row "1", so later reads see a
        // non-null UserConfig with a null ticket and logout set.
        try {
            UserConfig userConfig = DataStore.getInstance().table(UserConfig.class).get("1");
            if (userConfig == null) {
                // With no saved user, a fixed toast is shown and the callback is never called.
                NutsToast.getInstence().ToastShow(activity, "还没有登录");
            } else {
                // The type-specific clears below are followed by clearing all three login fields
                // anyway, so every user type ends with all three empty.
                if ("NUTS_USER_NUTS".equals(userConfig.getUserType())) {
                    userConfig.setNutsLogin(null);
                }
                if ("NUTS_USER_GUEST".equals(userConfig.getUserType())) {
                    userConfig.setGuestLogin(null);
                }
                if ("NUTS_USER_FACEBOOK".equals(userConfig.getUserType())) {
                    userConfig.setFacebookLogin(null);
                }
                userConfig.setTicket(null);
                userConfig.setUserID(0);
                userConfig.setUsername(null);
                userConfig.setUserpw(null);
                userConfig.setUserType(null);
                // The logout flag is what later lets showUserCenter open the login screen for a
                // user with no ticket.
                userConfig.setLogout(true);
                userConfig.setFacebookLogin(null);
                userConfig.setGuestLogin(null);
                userConfig.setNutsLogin(null);

                DataStore.getInstance().table(UserConfig.class).save(userConfig);
                // The login screen is matched by simple class name, so any other activity named
                // NutsLoginActivity would also be finished.
                if (activity.getClass().getSimpleName().equals("NutsLoginActivity")) {
                    activity.finish();
                }
                mCallback.onResult(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mCallback.onResult(false);
        }
    }

    /**
     * @descript (充值支付)
     * @RequirePermissions null
     * @param1 Activity
     * @param2 serviceId    获取的服务器ID
     * @param2 referenceId  获取的角色ID
     * @param3 gameExt      CP渠道信息
     * @param3 payLayout    支付方式
     * @param3 NutsSDKCallback onSuccess() onFail()
     */
    public static synchronized void startNutsPay(final Activity activity, final String serviceID, final String referenceID, final String payLayout, final String gameExt, final NutsSDKCallback mCallback) {
        // Stores the callback before the checks, so even the "not logged in" failure is reported
        // through it.
        mNutaSDKCallback = mCallback;
        //检测支付状态
        getInstance().getUserBlan(activity, serviceID, referenceID, gameExt, payLayout);
    }

    /**
     * Replays every order id kept in preferences under "NutsOrderid"; each entry is a map read by
     * its "orderid" key.
     */
    public void CheckPayAlls(final Activity activity) {
        Log.d("CheckPay", "检查是否有掉单");
        final List orders = NutsSharePrefence.getInfo(activity, "NutsOrderid");
        if (orders != null) {

            // Each order starts its own GooglePayHelper, and all their lookups run about 1000 ms
            // later.
            for (int i = 0; i < orders.size(); i++) {

                Map<String, String> map = (Map<String, String>) orders.get(i);
                CheckPay(activity, map.get("orderid"));
            }
            Handler handler = new Handler();
            // After 10 s the saved list is cleared only when it held six or more orders: six are
            // replayed once and then dropped, while five stay for the next login.
            handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (orders.size() >= 6) {
                                            NutsSharePrefence.saveInfo(activity, "NutsOrderid", new ArrayList<Map<String, String>>());
                                        }
                                    }
                                }
                    , 10000);

        }


    }


    /**
     * Chains three server calls (balance, product price, order creation); only after all three
     * succeed is PayConfig row "1" saved and a pay screen opened.
     */
    public void getUserBlan(final Activity activity, final String serviceId, final String referenceId, final String gameExt, final String payLayout) {
        // The progress dialog opens before the login check, so every exit path below must hide it.
        NutsGameUtils.showProgrssDialog(activity, false, LocaleStrings.getInstance().getString("42"));

        final UserConfig userConfig = DataStore.getInstance().table(UserConfig.class).get("1");
        // Without a ticket the flow fails at once with a fixed toast and makes no server call.
        if (userConfig == null || userConfig.getTicket() == null) {
            mNutaSDKCallback.onFail();
            NutsGameUtils.hideProgressDialog();
            NutsToast.getInstence().ToastShow(activity, "请先登录");
        } else {
            getInstance().UserBlance(new JsonCallback<BlanceBean>() {
                @Override
                public void onSuccess(BlanceBean datas) {
                    if (datas.getCode() == 1) {
                        // A new PayConfig is built on each pay attempt, so fields from a previous
                        // order are not carried into this one.
                        final PayConfig payConfig = new PayConfig();
                        payConfig.setId("1");
                        payConfig.setBlance(datas.getData());
                        //此处获取用户余额成功
                        getInstance().getPruductInfo(new JsonCallback<PayPriceBean>() {
                            @Override
                            public void onSuccess(PayPriceBean datas) {
                                if (datas.getCode() == 1) {
                                    if (datas.getData() != null) {
                                        payConfig.setPrice(datas.getData().getPrice());
                                        //初始化订单参数
                                        getInstance().getapplyGoogleIap(new JsonCallback<PayOrderID>() {
                                            @Override
                                            public void onSuccess(PayOrderID datas) {
                                                // Both a success code and a non-null order are
                                                // required; otherwise the server code is shown
                                                // through showServiceInfo.
                                                if (datas.getCode() == 1 && datas.getData() != null) {
                                                    //此处支付初始化参数成功
                                                    NutsGameUtils.hideProgressDialog();
                                                    payConfig.setGameExt(gameExt);
                                                    payConfig.setReferenceId(referenceId);
                                                    payConfig.setServiceId(serviceId);
                                                    payConfig.setTicket(userConfig.getTicket());
                                                    // The server transaction id becomes the order id
                                                    // that the pay screens and later replay read from
                                                    // the saved config.
                                                    payConfig.setOrderid(String.valueOf(datas.getData().getTransactionId()));
                                                    DataStore.getInstance().table(PayConfig.class).save(payConfig);
                                                    //用payLayout的值区分是否走谷歌支付
                                                    if (payLayout != null && payLayout.equals("PAY_GOOGLE")) {
                                                        // The global isGooglePay flag tells later steps
                                                        // which payment path the saved config belongs to.
                                                        NutsConstant.isGooglePay = true;
                                                        Intent intent = new Intent(activity, GooglePayActivity.class);
                                                        activity.startActivity(intent);
                                                        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                                    } else if (payLayout != null && payLayout.equals("PAY_NUTS")) {
                                                        NutsConstant.isGooglePay = false;
                                                        Intent intent = new Intent(activity, NutsPayActivity.class);
                                                        activity.startActivity(intent);
                                                        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                                    }
                                                } else {
                                                    mNutaSDKCallback.onFail();
                                                    NutsGameUtils.hideProgressDialog();
                                                    NutsGameUtils.showServiceInfo(activity, datas.getCode());

                                                }
                                            }

                                            @Override
                                            public void onError(AppException e) {
                                                mNutaSDKCallback.onFail();
                                                NutsGameUtils.hideProgressDialog();
                                                NutsToast.getInstence().ToastShow(activity, LocaleStrings.getInstance().getString("nuts_service_err"));

                                            }
                                        }, userConfig.getTicket(), referenceId, serviceId, gameExt);

                                    } else {
                                        // A success code with empty data is treated as a service
                                        // error, not as a server code to display.
                                        mNutaSDKCallback.onFail();
                                        NutsGameUtils.hideProgressDialog();
                                        NutsToast.getInstence().ToastShow(activity, LocaleStrings.getInstance().getString("nuts_service_err"));

                                    }
                                } else {
                                    mNutaSDKCallback.onFail();
                                    NutsGameUtils.hideProgressDialog();
                                    NutsGameUtils.showServiceInfo(activity, datas.getCode());
                                }
                            }

                            @Override
                            public void onError(AppException e) {
                                mNutaSDKCallback.onFail();
                                NutsGameUtils.hideProgressDialog();
                                NutsToast.getInstence().ToastShow(activity, LocaleStrings.getInstance().getString("nuts_service_err"));
                            }
                        }, userConfig.getTicket(), referenceId);

                    } else {
                        mNutaSDKCallback.onFail();
                        NutsGameUtils.hideProgressDialog();
                        NutsToast.getInstence().ToastShow(activity, LocaleStrings.getInstance().getString("nuts_service_err"));
                    }
                }

                @Override
                public void onError(AppException e) {
                    mNutaSDKCallback.onFail();
                    NutsGameUtils.hideProgressDialog();
                    NutsToast.getInstence().ToastShow(activity, LocaleStrings.getInstance().getString("nuts_service_err"));
                }
            }, userConfig.getTicket());
        }
    }


    /**
     * @descript (Nuts+邮箱注册接口)
     * @RequirePermissions null
     * @param1 JsonCallback
     * @param2 username  邮箱号
     * @param2 userpw  密码
     * @param2 code  注册码
     * @param2 JsonCallback  回调接口
     */
    public void Register(JsonCallback callback, String username, String userpw, String code) {
        // Forwards unchanged; the result and any error reach the caller's JsonCallback.
        mNutsAPI.backendSignup(callback, username, userpw, code);
    }


    /**
     * @descript (Nuts+邮箱登陆接口)
     * @RequirePermissions null
     * @param1 JsonCallback
     * @param2 username  邮箱号
     * @param2 userpw  密码
     * @param2 JsonCallback  回调接口
     */
    public void Login(JsonCallback callback, String username, String userpw) {
        // Forwards the credentials as given; the outcome is left to the caller's callback.
        mNutsAPI.backendSignin(callback, username, userpw);
    }


    /**
     * @descript (获取用户的余额接口)
     * @RequirePermissions null
     * @param1 JsonCallback
     * @param2 amount  用户的余额量
     * @param2 payList  可支付的产品列表
     * @param2 JsonCallback  回调接口
     */
    public void UserBlance(JsonCallback callback, String ticket) {
        // Used as the first step of getUserBlan; the ticket identifies the logged-in account.
        mNutsAPI.queryBalance(callback, ticket);
    }


    /**
     * @descript (获取产品列表的接口)
     * @RequirePermissions null
     * @param1 JsonCallback
     * @param2 ticket  用户档案必须参数
     * @param2 price  获取的价格数据
     * @param2 JsonCallback  回调接口
     */
    public void getPruductInfo(JsonCallback callback, String ticket, String price) {
        // Arguments are passed in the same order they are received.
        mNutsAPI.productInfo(callback, ticket, price);
    }


    /**
     * @descript (Nuts+邮箱充值获取订单接口)
     * @RequirePermissions null
     * @param1 JsonCallback
     * @param2 ticket  用户的档案ID
     * @param2 referenceId  CP的角色ID
     * @param2 serviceId  CP的服务器ID
     * @param2 gameExt  CP的渠道信息
     */
    public void getapplyGoogleIap(JsonCallback callback, String ticket, String referenceId, String serviceId, String gameExt) {
        // Requests a new order id for a Google purchase; getUserBlan reads getTransactionId from
        // the reply.
        mNutsAPI.applyGoogleIap(callback, ticket, referenceId, serviceId, gameExt);
    }


    /**
     * @descript (Nuts+邮箱充值调用接口)
     * @RequirePermissions null
     * @param1 JsonCallback
     * @param2 receipt  旧版收据
     * @param2 receiptData  支付3.0收据
     * @param2 signature  支付3.0收据的签名
     * @param2 ticket  用户的档案ID
     * @param2 price  用户充值选择的价格
     * @param2 serviceId  CP的服务器ID
     * @param2 referenceId  CP的角色ID
     * @param2 JsonCallback  回调接口
     */
    public void NutsVietnamRecharge(JsonCallback callback, String receipt, String receiptData, String signature, String ticket, String price, String serviceId, int channelType, String referenceId) {
        // Forwards all receipt and order arguments unchanged, including the integer channelType.
        mNutsAPI.pay(callback, receipt, receiptData, signature, ticket, price, serviceId, channelType, referenceId);
    }

    /**
     * @descript (Nuts+游客登录接口)
     * @RequirePermissions null
     * @param1 JsonCallback
     * @param2 client_id  APPID
     * @param2 JsonCallback  回调接口
     */
    public void GuestLogin(JsonCallback callback, String client_id) {
        // Starts a guest session for the given client id.
        mNutsAPI.oauth(callback, client_id);

    }

    /**
     * @descript (Nuts+游客绑定接口)
     * @RequirePermissions null
     * @param1 JsonCallback
     * @param2 client_id  APPID
     * @param2 client_tk  ROLEID
     * @param2 ticket     TICKET
     * @param2 JsonCallback  回调接口
     */
    public void GuestInfo(JsonCallback callback, String client_id, String client_tk, String ticket) {
        // Forwards the client id, client token and ticket to the account-binding endpoint.
        mNutsAPI.oauthAccount(callback, client_id, client_tk, ticket);

    }

    /**
     * @descript (appsflyer日志提交接口)
     * @RequirePermissions null
     * @param1 JsonCallback
     * @param2 appsFlyerName   eventValue
     */
    public void PushLog(JsonCallback callback, String appsFlyerName) {
        // Only users with an id above 1000 send the log; for id 1000 or below nothing is sent and
        // the callback is never called.
        if (SessionConfig.getUserId() > 1000) {
            mNutsAPI.pushLog(callback, SessionConfig.getUserId(), appsFlyerName);
        }

    }

    /**
     * @descript (获取email验证码)
     */
    public void getEmialCode(JsonCallback callback, String email, String ticket) {
        // The arguments are reordered: this method takes email then ticket, and the API receives
        // ticket then email.
        mNutsAPI.backendBindEmail(callback, ticket, email);

    }


    /**
     * @descript (验证Email)
     */
    public void BindEmail(JsonCallback callback, String email, String code, String ticket) {
        // Again reorders to ticket, email, code for the API.
        mNutsAPI.backendVerifyEmailByCode(callback, ticket, email, code);

    }


    /**
     * @descript (讨论组,邀请接口)
     */
    public void InviteInfo(JsonCallback callback, String ticket) {
        // Fetches invite data for the given ticket.
        mNutsAPI.inviteInfo(callback, ticket);

    }


    /**
     * @descript (讨论组,邀请接口)
     */
    public void InviteBonus(JsonCallback callback, String link, int status) {
        // Sends the link and integer status unchanged.
        mNutsAPI.inviteBonus(callback, link, status);
    }


    /**
     * @descript (提交邀请)
     */
    public void PushInvite(JsonCallback callback, String ticket, String inviteData) {
        // The invite payload is passed through as a string.
        mNutsAPI.pushInvite(callback, ticket, inviteData);
    }


    /**
     * @descript (平台绑定接口)
     */
    public void FacebookBindNuts(JsonCallback callback, String client_id, String client_tk, String account, String token) {
        // Calls thirdBindAccount2, while BindNuts below calls thirdBindAccount with the same
        // argument list.
        mNutsAPI.thirdBindAccount2(callback, client_id, client_tk, account, token);
    }

    /**
     * @descript (App接口)
     */
    public void NUtsOauthOnter(JsonCallback callback, String third_ID, String third_name) {
        // Logs in with a third-party id and name.
        mNutsAPI.oauthLogin(callback, third_ID, third_name);
    }

    /**
     * @descript (App接口)
     */
    public void NUtsBindFacebook(JsonCallback callback, String third_ID, String third_name, String ticket) {
        // The ticket is passed before third_name, the reverse of this method's own parameter
        // order.
        mNutsAPI.accountBindThird(callback, third_ID, ticket, third_name);
    }


    /**
     * @descript (Google消耗订单)
     */
    public void NotifyGoogle(JsonCallback callback, String orderID) {
        // Sends the Google order id to the server.
        mNutsAPI.notifyGoogle(callback, orderID);
    }

    /**
     * @descript (重置密码)
     */
    public void BackendResetPasswordEmailSend(JsonCallback callback, String email) {
        // Starts a password reset for the email address.
        mNutsAPI.backendResetPasswordEmailSend(callback, email);
    }

    /**
     * @descript (重置密码)
     */
    public void BackendResetPasswordByCode(JsonCallback callback, String email, String verifyCode, String newPassword) {
        // Sends email, code and new password in the order received.
        mNutsAPI.backendResetPasswordByCode(callback, email, verifyCode, newPassword);
    }

    /**
     * @descript (Nuts+绑定接口)
     */
    public void BindNuts(JsonCallback callback, String client_id, String client_tk, String account, String token) {
        // Same arguments as FacebookBindNuts but uses the other binding endpoint.
        mNutsAPI.thirdBindAccount(callback, client_id, client_tk, account, token);
    }


    /**
     * @descript (展开facebook分享接口)
     * @RequirePermissions null
     * @param1 Activity
     * @param2 NutsSDKCallback...2. onSuccess() 3.onFail()
     */
    public static NutsFaceBookSupport getFacebookSupport(Activity activity, NutsSDKCallback mCallback) {
        // Replaces the shared callback on every call, while the support object keeps the Activity
        // from the first call for the process lifetime.
        mNutaSDKCallback = mCallback;
        if (facebookSupport == null) {
            facebookSupport = new NutsFaceBookSupport(activity);
        }
        return facebookSupport;
    }

    /**
     * Either opens PermissionsActivity to request the permission with request code 0, or calls
     * onAgree at once if it is already granted.
     */
    public static void showPermissionRequest(Activity activity, String permission, PermissionCallback mCallback) {
        mPermissionCallback = mCallback;
        try {
            PermissionsChecker mPermissionsChecker = new PermissionsChecker(activity);
            Log.d("PermissionsChecker", "PermissionsChecker:" + mPermissionsChecker.lacksPermission(permission));
            if (mPermissionsChecker.lacksPermission(permission)) {
                PermissionsActivity.start(activity, 0, permission);
            } else {
                // Already-granted permissions answer synchronously, before this method returns.
                mPermissionCallback.onAgree();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Returns the same shared field as the login and pay getters, so the result belongs to
     * whichever entry point set it last.
     */
    public static NutsSDKCallback getNutsFacebookCallback() {
        return mNutaSDKCallback;
    }

    /**
     * Read by login screens to report their outcome to the game.
     */
    public static NutsSDKCallback getNutsLoginCallback() {
        return mNutaSDKCallback;
    }

    /**
     * Read by pay screens; startNutsPay sets it, but a later login or Facebook call would replace
     * it.
     */
    public static NutsSDKCallback getNutsPayCallback() {
        return mNutaSDKCallback;
    }

    /**
     * Read by PermissionsActivity to return the user's choice.
     */
    public static PermissionCallback getNutsPermissionCallback() {
        return mPermissionCallback;
    }
}
