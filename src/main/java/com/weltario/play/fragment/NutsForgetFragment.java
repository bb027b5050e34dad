/*
 * Runs the forgotten-password screen inside NutsLoginActivity. The header swaps the close button
 * for a back button that returns to login. The send button asks the backend to mail a code, and
 * the confirm button resets the password with that code. Both buttons read the same email field,
 * and both answers go through the inner Answer callback, which toasts a localized message and
 * returns to login after a reset.
 */
package com.weltario.play.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.weltario.play.bean.SucessBean;
import com.weltario.play.http.callback.JsonCallback;
import com.weltario.play.http.error.AppException;
import com.weltario.play.support.LocaleStrings;
import com.weltario.play.support.NutsGameSDK;
import com.weltario.play.support.ResourceUtil;
import com.weltario.play.utils.NutsGameUtils;
import com.weltario.play.utils.NutsToast;

/**
 * Forgotten password: the email gets a code, then the code and a new password reset it.
 */
public class NutsForgetFragment extends Fragment implements View.OnClickListener {

    /**
     * Ids are resolved by name at run time, so they are kept here for onClick to compare against.
     */
    private int sendButtonId, confirmButtonId;

    private EditText emailInput, codeInput, passwordInput;

    public static NutsForgetFragment newInstance() {
        Bundle args = new Bundle();
        NutsForgetFragment fragment = new NutsForgetFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtil.getResourceId(getContext(), "nuts_fragment_forget", "layout"), null);
        // The header belongs to the activity, so these changes last beyond this fragment until the
        // next fragment sets the header again.
        getActivity().findViewById(ResourceUtil.getResourceId(getContext(), "design_close", "id")).setVisibility(View.GONE);
        View backButton = getActivity().findViewById(ResourceUtil.getResourceId(getContext(), "design_back", "id"));
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLogin();
            }
        });
        emailInput = view.findViewById(ResourceUtil.getResourceId(getContext(), "forget_email", "id"));
        emailInput.setHint(LocaleStrings.getInstance().getString("forget_email_tips"));
        codeInput = view.findViewById(ResourceUtil.getResourceId(getContext(), "forget_code", "id"));
        codeInput.setHint(LocaleStrings.getInstance().getString("forget_code_tips"));
        passwordInput = view.findViewById(ResourceUtil.getResourceId(getContext(), "forget_pw", "id"));
        passwordInput.setHint(LocaleStrings.getInstance().getString("forget_new_pw_tips"));
        sendButtonId = ResourceUtil.getResourceId(getContext(), "forget_send", "id");
        view.findViewById(sendButtonId).setOnClickListener(this);
        confirmButtonId = ResourceUtil.getResourceId(getContext(), "forget_confirm", "id");
        view.findViewById(confirmButtonId).setOnClickListener(this);
        return view;
    }

    /**
     * Replaces this fragment with a new login fragment without adding to the back stack. The back
     * key therefore still reaches the activity's onKeyDown, which cancels the login.
     */
    private void showLogin() {
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(ResourceUtil.getResourceId(getContext(), "nuts_empty", "id"), NutsLoginFragment.newInstance()).commit();
    }

    @Override
    public void onClick(View view) {
        // Read before the branch because both requests need it; the email is not checked here.
        String email = emailInput.getEditableText().toString();
        if (view.getId() == sendButtonId) {
            // On success the code-sent message is shown and the screen stays open, so the user can
            // type the code.
            NutsGameSDK.getInstance().BackendResetPasswordEmailSend(new Answer("forget_code_sent", false), email);
        } else if (view.getId() == confirmButtonId) {
            String password = passwordInput.getEditableText().toString();
            // When matchPw rejects the password, nothing is sent.
            if (NutsGameUtils.matchPw(getContext(), password)) {
                // The new password goes out as its SHA-1, and the code goes out as typed.
                NutsGameSDK.getInstance().BackendResetPasswordByCode(new Answer("forget_pw_reset", true), email,
                        codeInput.getEditableText().toString(), NutsGameUtils.getSha1(password));
            }
        }
    }

    /** Toasts messageKey on code 1 (and goes back to login when asked), else the server's reason. */
    private class Answer extends JsonCallback<SucessBean> {

        private final String messageKey;
        private final boolean backToLogin;

        Answer(String messageKey, boolean backToLogin) {
            this.messageKey = messageKey;
            this.backToLogin = backToLogin;
        }

        @Override
        public void onSuccess(SucessBean status) {
            // Only code 1 counts as success; every other code is handed to showServiceInfo.
            if (status.getCode() == 1) {
                NutsToast.getInstence().ToastShow(getContext(), LocaleStrings.getInstance().getString(messageKey));
                if (backToLogin) {
                    showLogin();
                }
            } else {
                NutsGameUtils.showServiceInfo(getContext(), status.getCode());
            }
        }

        @Override
        public void onError(AppException e) {
            // Every error gets the same message, and the exception itself is not read.
            NutsToast.getInstence().ToastShow(getContext(), LocaleStrings.getInstance().getString("nuts_service_err"));
        }
    }
}
