/*
 * Static helpers shared by the SDK's screens: sending GET calls through RequestManager, loading
 * texts and showing them in toasts and dialogs, keeping one progress dialog, checking account and
 * password formats, and hashing. The toast and format helpers read LocaleStrings, so initLanguage
 * must have run for their messages to have text. The progress dialog is a single static, so
 * showing a new one replaces the old.
 */
package com.weltario.play.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.WindowManager;

import com.weltario.play.activity.NutsLoginActivity;
import com.weltario.play.callback.NutsDialogInfoCallback;
import com.weltario.play.http.Request;
import com.weltario.play.http.RequestManager;
import com.weltario.play.http.callback.JsonCallback;
import com.weltario.play.support.LocaleStrings;
import com.weltario.play.support.NutsLogger;
import com.weltario.play.support.SessionConfig;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Map;

public class NutsGameUtils {

    /**
     * At most one dialog at a time. It keeps its Context alive until hideProgressDialog clears it.
     */
    private static ProgressDialog progressDialog;

    /** GET url with the non-null params URL-encoded; the parsed answer goes to callback. */
    public static void HttpgetWtthdata(String url, Map<String, Object> params, JsonCallback callback) {
        StringBuilder query = new StringBuilder();
        try {
            // Entries with null values are skipped, and the order follows the map's iteration
            // order. For example, a LinkedHashMap {account: "a b", page: 2, x: null} gives
            // "?account=a+b&page=2".
            for (Map.Entry<String, Object> param : params.entrySet()) {
                if (param.getValue() != null) {
                    // The first parameter opens with '?' and the rest with '&', so url must not
                    // already carry a query.
                    query.append(query.length() == 0 ? '?' : '&').append(URLEncoder.encode(param.getKey(), "UTF-8"))
                            .append('=').append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
                }
            }
        } catch (java.io.UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java runtime must support, so this is not reached in
            // practice.
            throw new IllegalStateException(e);
        }
        NutsLogger.d("GET " + url + query);
        Request request = new Request(url + query, Request.RequestMethod.GET);
        request.setCallback(callback);
        // Returns at once; callback hears the answer later on the main looper.
        RequestManager.getInstance().performRequest(request);
    }

    /** Loads the texts of the session language. */
    public static void initLanguage(Context context) {
        LocaleStrings.getInstance().load(context, SessionConfig.getLanguage());
    }

    /** Whether Google Play's store is installed. */
    public static boolean CheckSupportGoogle(Context context) {
        boolean installed;
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, which is how
            // absence is detected.
            context.getPackageManager().getPackageInfo("com.android.vending", 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        NutsLogger.d("Google Play installed: " + installed);
        return installed;
    }

    public static void showLoginActivity(Activity activity) {
        activity.startActivity(new Intent(activity, NutsLoginActivity.class));
    }

    /** Opens the login activity on the screen named by type (NUTS_USER_BIND, ACCOUNT_LIST, ...). */
    public static void showBind(Activity activity, String type) {
        Intent intent = new Intent(activity, NutsLoginActivity.class);
        // The screen name is used as both the extra's key and its value.
        intent.putExtra(type, type);
        activity.startActivity(intent);
    }

    public static void showProgrssDialog(Context context, boolean cancelable, String message) {
        // Dismissing first keeps an earlier dialog from staying on screen after its reference is
        // replaced.
        hideProgressDialog();
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(cancelable);
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    public static void hideProgressDialog() {
        if (progressDialog != null) {
            try {
                // dismiss can throw if the dialog's window is already gone. The error is logged
                // and the reference is cleared anyway.
                progressDialog.dismiss();
            } catch (Exception e) {
                NutsLogger.w(e.toString());
            }
            progressDialog = null;
        }
    }

    /** Toasts the text kept for a server code, or the general service error. */
    public static void showServiceInfo(Context context, int code) {
        // The code itself is the key; for example, code 111 looks up "111". If neither that key
        // nor "nuts_service_err" is loaded, the toast gets null.
        String message = LocaleStrings.getInstance().getString(String.valueOf(code));
        if (message == null) {
            message = LocaleStrings.getInstance().getString("nuts_service_err");
        }
        NutsToast.getInstence().ToastShow(context, message);
    }

    public static boolean matchAccount(Context context, String account) {
        return match(context, account, "[A-Za-z0-9@._-]{6,40}", "account_format");
    }

    public static boolean matchPw(Context context, String password) {
        // 6 to 20 characters with no whitespace. "secret1" passes; "abc" and "my pass1" fail.
        return match(context, password, "\\S{6,20}", "pw_format");
    }

    private static boolean match(Context context, String text, String pattern, String messageKey) {
        // Null fails as well. On failure the user sees the text under messageKey and the method
        // returns false.
        if (text != null && text.matches(pattern)) {
            return true;
        }
        NutsToast.getInstence().ToastShow(context, LocaleStrings.getInstance().getString(messageKey));
        return false;
    }

    /** A message with one button: the button reports true, cancelling the dialog false. */
    public static void showInfoDialog(Activity activity, String message, String button, final NutsDialogInfoCallback callback) {
        // The positive button closes the dialog without calling onCancel, so each path reports
        // exactly once. Back or a touch outside reports false.
        new AlertDialog.Builder(activity).setMessage(message)
                .setPositiveButton(button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onResult(true);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        callback.onResult(false);
                    }
                }).show();
    }

    public static void FullScreen(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /** Lowercase hex SHA-1 of the password, as the backend stores it. */
    public static String getSha1(String text) {
        return digest("SHA-1", text);
    }

    static String digest(String algorithm, String text) {
        try {
            StringBuilder hex = new StringBuilder();
            // Each byte is masked to 0 to 255 before formatting. Without the mask, byte -1 would
            // print as "ffffffff" instead of "ff".
            for (byte b : MessageDigest.getInstance(algorithm).digest(text.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            // An unknown algorithm name surfaces as an unchecked exception.
            throw new IllegalStateException(e);
        }
    }
}
