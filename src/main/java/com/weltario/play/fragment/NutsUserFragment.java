/*
 * Builds the user center from the stored UserConfig and FacebookConfig rows; the user type decides
 * which account name is shown and which bind controls appear. A guest or Facebook user fills in a
 * form that binds a new Nuts account and, on code 1, signs in with it through LoginManager. A Nuts
 * user gets a button that starts a Facebook login, and the profile it returns is bound to the
 * current ticket. The static flag NutsConstant.isNUtsBindFacebook is raised before that Facebook
 * login and lowered by the inner Answer on every answer.
 */
package com.weltario.play.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.weltario.play.bean.FacebookConfig;
import com.weltario.play.bean.SucessBean;
import com.weltario.play.bean.UserConfig;
import com.weltario.play.http.callback.JsonCallback;
import com.weltario.play.http.error.AppException;
import com.weltario.play.store.DataStore;
import com.weltario.play.support.LocaleStrings;
import com.weltario.play.support.LoginManager;
import com.weltario.play.support.NutsConstant;
import com.weltario.play.support.NutsGameSDK;
import com.weltario.play.support.ResourceUtil;
import com.weltario.play.utils.DeviceIdUtils;
import com.weltario.play.utils.NutsGameUtils;
import com.weltario.play.utils.NutsToast;

/**
 * User center and bind screen. A guest or Facebook user binds a new Nuts account; a Nuts user
 * binds a Facebook profile.
 */
public class NutsUserFragment extends Fragment implements View.OnClickListener {

    /** Called by LoginManager with the Facebook profile to bind, instead of signing in with it. */
    public interface BindCallback {
        void onBind(String name, String userid);
    }

    /**
     * Button ids come from names at run time and are kept for onClick to compare against.
     */
    private int bindButtonId, facebookButtonId;

    private EditText nameInput, passwordInput;

    /**
     * Read once in onCreateView, so later changes to the stored row are not seen by this screen.
     */
    private UserConfig userConfig;

    private FacebookConfig facebookConfig;

    private LoginManager loginManager;

    /**
     * Created here, handed to the Facebook login and fed by onActivityResult, so both uses must
     * share this one object.
     */
    private CallbackManager callbackManager;

    public static NutsUserFragment newInstance() {
        Bundle args = new Bundle();
        NutsUserFragment fragment = new NutsUserFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtil.getResourceId(getContext(), "nuts_fragment_user", "layout"), null);
        userConfig = DataStore.getInstance().table(UserConfig.class).get("1");
        loginManager = new LoginManager(getActivity());
        callbackManager = CallbackManager.Factory.create();
        // The header belongs to the activity. Back and message are hidden here, and close finishes
        // the activity without calling the login callback, unlike the back key.
        getActivity().findViewById(ResourceUtil.getResourceId(getContext(), "design_back", "id")).setVisibility(View.GONE);
        getActivity().findViewById(ResourceUtil.getResourceId(getContext(), "design_message", "id")).setVisibility(View.GONE);
        View closeButton = getActivity().findViewById(ResourceUtil.getResourceId(getContext(), "design_close", "id"));
        closeButton.setVisibility(View.VISIBLE);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        // Only NUTS_USER_NUTS counts as a Nuts user; Facebook users and any other type share the
        // bind form.
        boolean nutsUser = "NUTS_USER_NUTS".equals(userConfig.getUserType());
        TextView accountText = view.findViewById(ResourceUtil.getResourceId(getContext(), "user_account", "id"));
        facebookConfig = DataStore.getInstance().table(FacebookConfig.class).get("1");
        if (nutsUser) {
            accountText.setText(userConfig.getUsername());
        } else if ("NUTS_USER_FACEBOOK".equals(userConfig.getUserType()) && facebookConfig != null) {
            accountText.setText(facebookConfig.getFacebookName());
        } else {
            // Reached for guests, and also for a Facebook user whose profile row is missing.
            accountText.setText(LocaleStrings.getInstance().getString("20"));
        }

        nameInput = view.findViewById(ResourceUtil.getResourceId(getContext(), "user_bind_name", "id"));
        nameInput.setHint(LocaleStrings.getInstance().getString("nutsplay_viewstring_account_tips"));
        passwordInput = view.findViewById(ResourceUtil.getResourceId(getContext(), "user_bind_pw", "id"));
        passwordInput.setHint(LocaleStrings.getInstance().getString("nutsplay_viewstring_password_tips"));
        bindButtonId = ResourceUtil.getResourceId(getContext(), "user_bind_btn", "id");
        TextView bindButton = view.findViewById(bindButtonId);
        bindButton.setText(LocaleStrings.getInstance().getString("bind_account"));
        bindButton.setOnClickListener(this);
        facebookButtonId = ResourceUtil.getResourceId(getContext(), "user_bind_facebook", "id");
        TextView facebookButton = view.findViewById(facebookButtonId);
        facebookButton.setText(LocaleStrings.getInstance().getString("bind_facebook"));
        facebookButton.setOnClickListener(this);

        // The two bind paths exclude each other: a Nuts user sees only the Facebook button, and
        // anyone else sees only the account form.
        int bindForm = nutsUser ? View.GONE : View.VISIBLE;
        nameInput.setVisibility(bindForm);
        passwordInput.setVisibility(bindForm);
        bindButton.setVisibility(bindForm);
        facebookButton.setVisibility(nutsUser ? View.VISIBLE : View.GONE);
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The Facebook SDK's CallbackManager needs the activity result to finish the login started
        // by loginWithFacebook.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == bindButtonId) {
            final String account = nameInput.getEditableText().toString();
            final String password = passwordInput.getEditableText().toString();
            // If either check fails, the method stops here before any request is made.
            if (!NutsGameUtils.matchAccount(getContext(), account) || !NutsGameUtils.matchPw(getContext(), password)) {
                return;
            }
            // Account and password are final so this callback can use them. On code 1 it signs in
            // with the plain password, while the bind request itself sent the SHA-1.
            JsonCallback<SucessBean> callback = new Answer() {
                @Override
                void onBound() {
                    loginManager.loginAfterRegister(account, password, "bind");
                }
            };
            // A Facebook user binds by Facebook user id with the source "facebook". Anyone else,
            // the guest case, binds by device id with "android".
            if ("NUTS_USER_FACEBOOK".equals(userConfig.getUserType())) {
                NutsGameSDK.getInstance().FacebookBindNuts(callback, facebookConfig.getFacebookUserid(),
                        NutsGameUtils.getSha1(password), account, "facebook");
            } else {
                NutsGameSDK.getInstance().BindNuts(callback, DeviceIdUtils.getDeviceId(getContext()),
                        NutsGameUtils.getSha1(password), account, "android");
            }
        } else if (view.getId() == facebookButtonId) {
            // Raised before the Facebook login starts; Answer lowers it once the bind request is
            // answered, whatever the outcome.
            NutsConstant.isNUtsBindFacebook = true;
            // Registered before loginWithFacebook so it is in place by the time LoginManager
            // delivers the profile.
            loginManager.setBindCallback(new BindCallback() {
                @Override
                public void onBind(String name, String userid) {
                    // Binds the profile's user id, with the source "facebook", to the ticket
                    // stored in UserConfig.
                    NutsGameSDK.getInstance().NUtsBindFacebook(new Answer() {
                        @Override
                        void onBound() {
                            NutsToast.getInstence().ToastShow(getContext(), LocaleStrings.getInstance().getString("bind_success"));
                        }
                    }, userid, "facebook", userConfig.getTicket());
                }
            });
            loginManager.loginWithFacebook(callbackManager);
        }
    }

    /** A bind answer: onBound on code 1, else the server's reason. */
    private abstract class Answer extends JsonCallback<SucessBean> {

        abstract void onBound();

        @Override
        public void onSuccess(SucessBean status) {
            // Lowered before the code is checked, so it is also cleared on failure codes.
            NutsConstant.isNUtsBindFacebook = false;
            if (status.getCode() == 1) {
                onBound();
            } else {
                NutsGameUtils.showServiceInfo(getContext(), status.getCode());
            }
        }

        @Override
        public void onError(AppException e) {
            // An error lowers the flag as well, so no outcome leaves it raised.
            NutsConstant.isNUtsBindFacebook = false;
            NutsToast.getInstence().ToastShow(getContext(), LocaleStrings.getInstance().getString("nuts_service_err"));
        }
    }
}
