/*
 * Handles account sign-up. initViews sets up the shared header for this screen and binds the name,
 * password and repeat-password inputs. In onClick, the confirm button checks these before calling
 * NutsGameSDK.Register. On a success code, the new account is logged in at once through
 * LoginManager.loginAfterRegister and a tracking event is sent; otherwise the server's code or a
 * service error is shown. The header back button returns to a new NutsLoginFragment, and
 * onCreateView clears NutsConstant.isLoginFragmentShown.
 */
package com.weltario.play.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltario.play.bean.SucessBean;
import com.weltario.play.http.callback.JsonCallback;
import com.weltario.play.http.error.AppException;
import com.weltario.play.support.NutsConstant;
import com.weltario.play.support.NutsGameSDK;
import com.weltario.play.support.LocaleStrings;
import com.weltario.play.support.LoginManager;
import com.weltario.play.support.ResourceUtil;
import com.weltario.play.support.SessionConfig;
import com.weltario.play.utils.NutsGameUtils;
import com.weltario.play.utils.NutsToast;

import java.util.HashMap;

public class NutsRegisterFragment extends Fragment implements View.OnClickListener {

    private int confirmButtonId;
    private LinearLayout registerLayout;
    private Button confirmButton;
    /**
     * emailInput holds the repeated password: its hint asks for it, and onClick compares it with
     * passwordInput.
     */
    private EditText nameInput, passwordInput, emailInput;


    public static NutsRegisterFragment newInstance() {
        Bundle args = new Bundle();
        NutsRegisterFragment fragment = new NutsRegisterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void initViews(View view) {
        // The header views belong to the host activity's layout. This screen shows the logo and
        // back button and hides close; the message view gets its text but stays hidden.
        getActivity().findViewById(ResourceUtil.getResourceId(getContext(), "design_logo", "id")).setVisibility(View.VISIBLE);
        getActivity().findViewById(ResourceUtil.getResourceId(getContext(), "design_close", "id")).setVisibility(View.GONE);
        getActivity().findViewById(ResourceUtil.getResourceId(getContext(), "design_back", "id")).setVisibility(View.VISIBLE);

        getActivity().findViewById(ResourceUtil.getResourceId(getContext(), "design_message", "id")).setVisibility(View.GONE);
        ((TextView) getActivity().findViewById(ResourceUtil.getResourceId(getContext(), "design_message", "id"))).setText(LocaleStrings
                .getInstance().getString("playto"));
        // Back replaces this fragment with a new login screen in "nuts_empty" rather than popping
        // a back stack, because the transaction that opened this screen was not added to one.
        getActivity().findViewById(ResourceUtil.getResourceId(getContext(), "design_back", "id")).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(android.R.anim
                                .slide_in_left, android.R.anim.slide_out_right)
                                .replace(ResourceUtil.getResourceId(getContext(), "nuts_empty", "id"), NutsLoginFragment
                                        .newInstance()).commit();
                    }
                });

        registerLayout = view.findViewById(ResourceUtil.getResourceId(getContext(), "reg", "id"));
        // An empty listener makes the layout clickable, so taps on its background are consumed
        // there and do not reach views behind it.
        registerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        confirmButtonId = ResourceUtil.getResourceId(getContext(), "nuts_reg_yes", "id");
        confirmButton = view.findViewById(confirmButtonId);
        confirmButton.setText(LocaleStrings.getInstance().getString("nutsplay_viewstring_confirm"));
        confirmButton.setOnClickListener(this);


        nameInput = view.findViewById(ResourceUtil.getResourceId(getContext(), "nuts_reg_name", "id"));
        nameInput.setHint(LocaleStrings.getInstance().getString("nutsplay_viewstring_account_tips"));


        passwordInput = view.findViewById(ResourceUtil.getResourceId(getContext(), "nuts_reg_pw", "id"));
        passwordInput.setHint(LocaleStrings.getInstance().getString("nutsplay_viewstring_password_tips"));

        emailInput = view.findViewById(ResourceUtil.getResourceId(getContext(), "nuts_reg_mail", "id"));
        emailInput.setHint(LocaleStrings.getInstance().getString("nutsplay_viewstring_repeatpassword"));

        // Inputs are right-aligned for language codes containing "ar", as on the login screen.
        if (SessionConfig.getLanguage().contains("ar")) {
            nameInput.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        }
        if (SessionConfig.getLanguage().contains("ar")) {
            passwordInput.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        }
        if (SessionConfig.getLanguage().contains("ar")) {
            emailInput.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == confirmButtonId) {
            // Declared final so the Register callback can use the plain account and password once
            // the request returns.
            final String account = nameInput.getEditableText().toString();
            final String password = passwordInput.getEditableText().toString();

            String repassword = emailInput.getEditableText().toString();

            // The checks run in order and stop at the first failure: account, then both passwords,
            // then equality. For example, "abc123" and "abc124" that both pass matchPw end at the
            // mismatch toast.
            if (!NutsGameUtils.matchAccount(getContext(), account))
                return;

            if (!NutsGameUtils.matchPw(getContext(), password) || !NutsGameUtils.matchPw(getContext(), repassword))
                return;

            if (!password.equals(repassword)) {
                NutsToast.getInstence().ToastShow(getContext(), LocaleStrings.getInstance().getString("pwsome"));
                return;
            }
            // The progress dialog is hidden at the start of both callbacks, before any result is
            // shown.
            NutsGameUtils.showProgrssDialog(getContext(), true, LocaleStrings.getInstance().getString("34"));
            // Register receives only the getSha1 results of the two passwords. The plain password
            // is kept for the login that follows a success.
            NutsGameSDK.getInstance().Register(new JsonCallback<SucessBean>() {
                @Override
                public void onSuccess(SucessBean status) {

                    NutsGameUtils.hideProgressDialog();
                    // code 1 means the account was registered
                    if (status.getCode() == 1) {
                        // After a successful sign-up, the login uses the plain password with the
                        // "register" argument. The tracking event records the user name.
                        LoginManager loginManager = new LoginManager(getActivity());
                        loginManager.loginAfterRegister(account, password, "register");
                        HashMap<String, Object> params = new HashMap<String, Object>();
                        params.put("NutsRegister", "RegSuccess");
                        params.put("NutsRegister_UserName", account);
                        NutsGameSDK.EventTracking(getContext(), "NutsRegister", params);
                    } else {
                        NutsGameUtils.showServiceInfo(getContext(), status.getCode());
                    }

                }

                @Override
                public void onError(AppException e) {
                    NutsGameUtils.hideProgressDialog();
                    NutsToast.getInstence().ToastShow(getContext(), LocaleStrings.getInstance().getString("nuts_service_err"));

                    // A failed request is tracked too, but without the user name.
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("NutsRegister", "RegonFailure");
                    NutsGameSDK.EventTracking(getContext(), "NutsRegister", params);
                }
            }, account, NutsGameUtils.getSha1(password), NutsGameUtils.getSha1(repassword));

        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtil.getResourceId(getContext(), "nuts_fragment_reg", "layout"), null);
        // Cleared here and set again by NutsLoginFragment.onCreateView.
        NutsConstant.isLoginFragmentShown = false;
        initViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
