/*
 * Shows the account login screen inside the SDK's host activity and turns its button clicks into
 * LoginManager calls. onCreateView creates the LoginManager and the Facebook CallbackManager
 * before initViews runs. initViews sets up the shared header views, binds the buttons and inputs,
 * and then calls setupInputs to prefill the last saved account. The isInputFinished flag, set by
 * the password TextWatcher, decides in onClick whether the typed password or the stored one is
 * sent. The sign-up and forget-password paths replace this fragment in the "nuts_empty" container,
 * and onActivityResult passes activity results to the Facebook CallbackManager.
 */
package com.weltario.play.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.weltario.play.store.DataStore;
import com.weltario.play.bean.UserConfig;
import com.weltario.play.callback.NutsDialogInfoCallback;
import com.weltario.play.support.NutsConstant;
import com.weltario.play.support.NutsGameSDK;
import com.weltario.play.support.NutsLogger;
import com.weltario.play.support.LocaleStrings;
import com.weltario.play.support.LoginManager;
import com.weltario.play.support.ResourceUtil;
import com.weltario.play.support.SessionConfig;
import com.weltario.play.utils.NutsGameUtils;
import com.weltario.play.utils.NutsToast;
import com.weltario.play.utils.DeviceIdUtils;

public class NutsLoginFragment extends Fragment implements View.OnClickListener {


    /**
     * View ids are resolved by name at runtime through ResourceUtil. onClick tells buttons apart
     * by comparing the clicked view's id with these, so initViews must set them before any click
     * arrives.
     */
    private int loginButtonId, registerButtonId, guestButtonId, facebookButtonId, forgetPasswordId;

    private Button loginButton, registerButton, guestButton, facebookButton;
    private TextView forgetPasswordText;

    private EditText userNameInput, passwordInput;

    private LoginManager loginManager;

    private CallbackManager facebookCallbackManager;

    /**
     * Row "1" of the UserConfig table, read in setupInputs. It is null when no account has been
     * saved, and then both inputs start empty.
     */
    private UserConfig userConfig;
    private String ticket;
    /**
     * True once the password field's text has changed after the prefill in setupInputs. Only
     * setupInputs sets it back to false, so after any edit it stays true for the life of this
     * fragment.
     */
    private boolean isInputFinished;


    public static NutsLoginFragment newInstance() {
        Bundle args = new Bundle();
        NutsLoginFragment fragment = new NutsLoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void initViews(View view) {
        // These header views belong to the host activity's layout, not to this fragment's view, so
        // they are found through getActivity(). The login screen shows the logo and hides close,
        // back and message.
        getActivity().findViewById(ResourceUtil.getResourceId(getContext(), "design_logo", "id")).setVisibility(View.VISIBLE);
        getActivity().findViewById(ResourceUtil.getResourceId(getContext(), "design_close", "id")).setVisibility(View.GONE);
        getActivity().findViewById(ResourceUtil.getResourceId(getContext(), "design_back", "id")).setVisibility(View.GONE);
        getActivity().findViewById(ResourceUtil.getResourceId(getContext(), "design_message", "id")).setVisibility(View.GONE);
        // When NutsConstant.switchAccount is set, the close button is shown again. Tapping it
        // finishes the activity and reports a cancel to the SDK login callback.
        if (NutsConstant.switchAccount) {
            getActivity().findViewById(ResourceUtil.getResourceId(getContext(), "design_close", "id")).setVisibility(View.VISIBLE);
            getActivity().findViewById(ResourceUtil.getResourceId(getContext(), "design_close", "id")).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getActivity().finish();
                    NutsGameSDK.getNutsLoginCallback().onCancel();
                }
            });
        }

        loginButtonId = ResourceUtil.getResourceId(getContext(), "login_btn_login", "id");
        loginButton = view.findViewById(loginButtonId);
        loginButton.setText(LocaleStrings.getInstance().getString("nutsplay_viewstring_signin"));
        loginButton.setOnClickListener(this);

        registerButtonId = ResourceUtil.getResourceId(getContext(), "login_btn_reg", "id");
        registerButton = view.findViewById(registerButtonId);
        registerButton.setText(LocaleStrings.getInstance().getString("nutsplay_viewstring_signup"));
        registerButton.setOnClickListener(this);


        guestButtonId = ResourceUtil.getResourceId(getContext(), "login_btn_guest", "id");
        guestButton = view.findViewById(guestButtonId);
        guestButton.setText(LocaleStrings.getInstance().getString("nutsplay_viewstring_touristsignin"));
        guestButton.setOnClickListener(this);

        facebookButtonId = ResourceUtil.getResourceId(getContext(), "login_btn_facebook", "id");
        facebookButton = view.findViewById(facebookButtonId);
        facebookButton.setOnClickListener(this);
        facebookButton.setText(LocaleStrings.getInstance().getString("45"));


        forgetPasswordId = ResourceUtil.getResourceId(getContext(), "login_tv_getpw", "id");
        forgetPasswordText = view.findViewById(forgetPasswordId);
        forgetPasswordText.setText(LocaleStrings.getInstance().getString("nutsplay_viewstring_ResetPassword"));
        forgetPasswordText.setOnClickListener(this);


        userNameInput = view.findViewById(ResourceUtil.getResourceId(getContext(), "login_user_name", "id"));
        userNameInput.setHint(LocaleStrings.getInstance().getString("nutsplay_viewstring_account_tips"));
        // For language codes containing "ar", the inputs are right-aligned.
        if (SessionConfig.getLanguage().contains("ar")) {
            userNameInput.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        }

        passwordInput = view.findViewById(ResourceUtil.getResourceId(getContext(), "login_user_pw", "id"));
        passwordInput.setHint(LocaleStrings.getInstance().getString("nutsplay_viewstring_password_tips"));
        if (SessionConfig.getLanguage().contains("ar")) {
            passwordInput.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        }

        setupInputs();
    }

    private void setupInputs() {


        // This listener and the click listener below only log the flag. Returning false leaves the
        // editor action to its default handling.
        passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                NutsLogger.d(isInputFinished + "isFinissh");
                return false;
            }
        });

        // Both text callbacks set the flag, so any change to the field counts as a user edit.
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isInputFinished = true;
                NutsLogger.d(isInputFinished + "isFinissh");
            }

            @Override
            public void afterTextChanged(Editable s) {
                isInputFinished = true;
                NutsLogger.d(isInputFinished + "isFinissh");
            }
        });

        passwordInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NutsLogger.d(isInputFinished + "isFinissh");
            }
        });

        userConfig = DataStore.getInstance().table(UserConfig.class).get("1");
        if (userConfig != null) {
            userNameInput.setText(userConfig.getUsername());
            // The field never holds the stored password itself, only a fixed placeholder. setText
            // runs the TextWatcher above at once, which sets the flag to true, so the reset has to
            // come after this call.
            if (userConfig.getUserpw() != null) {
                passwordInput.setText("qwerasdf123");
                // the placeholder for the saved password is not a user edit
                isInputFinished = false;
            }
            ticket = userConfig.getTicket();
        }


    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The Facebook login result comes back as an activity result. The CallbackManager created
        // in onCreateView is the one passed to loginWithFacebook in onClick, so it receives the
        // result. super is used only when no manager exists yet.
        if (facebookCallbackManager != null) {
            facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View view) {
        // Each branch returns after handling its view, so one click runs at most one action.
        if (view.getId() == loginButtonId) {
            String name = userNameInput.getEditableText().toString();
            String password = passwordInput.getEditableText().toString();
            NutsLogger.d(isInputFinished + "isFinish");


            if (isInputFinished) { // 密码已修改，直接用输入的密码登录
                // Example: with a saved password, if the user clears the field and types "abc",
                // the flag is true and login receives "abc" with true. An emptied field also lands
                // here once it has been edited.
                loginManager.login(name, password, true);
            } else { // 密码未修改，使用保存的密码登录
                // With no edit, the field is empty only when no saved password was loaded, so a
                // toast is shown instead of sending a request.
                if (password.isEmpty()) {

                    NutsToast.getInstence().ToastShow(getContext(), LocaleStrings.getInstance().getString("33"));
                } else {
                    // A non-empty, unedited field can only hold the placeholder from setupInputs,
                    // so userConfig and its saved password are set here. Unlike the typed branch,
                    // this call passes the stored value and false.
                    loginManager.login(name, userConfig.getUserpw(), false);
                }
            }

            return;
        }


        if (view.getId() == registerButtonId) {
            // Swaps NutsRegisterFragment into the shared "nuts_empty" container. No back-stack
            // entry is added, so the register screen's own back button creates a new login
            // fragment.
            getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
                    .replace(ResourceUtil.getResourceId(getContext(), "nuts_empty", "id"), NutsRegisterFragment.newInstance()).commit();

            return;
        }
        if (view.getId() == guestButtonId) {

            // Guest login is keyed by the id from DeviceIdUtils.getDeviceId.
            loginManager.loginAsGuest(DeviceIdUtils.getDeviceId(getContext()));

            return;
        }

        if (view.getId() == facebookButtonId) {
            loginManager.loginWithFacebook(facebookCallbackManager);
            return;
        }


        if (view.getId() == forgetPasswordId) {
            // The reset screen opens only when the info dialog reports true; otherwise the login
            // screen stays.
            NutsGameUtils.showInfoDialog(getActivity(), LocaleStrings.getInstance().getString("pwInfo"), LocaleStrings.getInstance().getString("nutsplay_viewstring_confirm"), new NutsDialogInfoCallback() {
                @Override
                public void onResult(boolean dialogResult) {
                    if (dialogResult) {
                        getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
                                .replace(ResourceUtil.getResourceId(getContext(), "nuts_empty", "id"), NutsForgetFragment.newInstance()).commit();
                    }

                }
            });


            return;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so its root layout params are not resolved
        // against the container.
        View view = inflater.inflate(ResourceUtil.getResourceId(getContext(), "nuts_fragment_login", "layout"), null);
        // Both managers must exist before initViews attaches the click listeners that use them.
        // isLoginFragmentShown is set true here and set back to false by
        // NutsRegisterFragment.onCreateView.
        loginManager = new LoginManager(getActivity());
        facebookCallbackManager = CallbackManager.Factory.create();
        NutsConstant.isLoginFragmentShown = true;
        initViews(view);
        return view;
    }

}
