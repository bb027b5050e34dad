/*
 * Shows the accounts saved on the device and lets the user log in again with one of them. On view
 * creation it loads the stored user and Facebook records from DataStore under key "1", builds a
 * LoginManager and a Facebook CallbackManager, then fills the rows and reveals only those whose
 * saved login flag matches. Tapping a row sends a password, Facebook or guest login through
 * LoginManager, and Facebook results come back via onActivityResult to the CallbackManager. Three
 * switches pick one auto-login type in SessionConfig, turning the other two off, and the fragment
 * also changes the host activity's header views.
 */
package com.weltario.play.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.weltario.play.store.DataStore;
import com.weltario.play.bean.FacebookConfig;
import com.weltario.play.bean.UserConfig;
import com.weltario.play.support.LocaleStrings;
import com.weltario.play.support.LoginManager;
import com.weltario.play.support.ResourceUtil;
import com.weltario.play.support.SessionConfig;
import com.weltario.play.utils.NutsToast;
import com.weltario.play.utils.DeviceIdUtils;
import com.weltario.play.view.SwitchButton;

public class NutsAccoutFragment extends Fragment {

    /**
     * Stored user record, read in onCreateView; null when nothing is saved, and passed to doLogin
     * by each row's click handler.
     */
    public UserConfig userConfig;
    LoginManager loginManager;
    /**
     * Created in onCreateView and shared by the Facebook login call and onActivityResult, so both
     * see the same instance.
     */
    private CallbackManager callbackManager;

    public static NutsAccoutFragment newInstance() {
        Bundle args = new Bundle();
        NutsAccoutFragment fragment = new NutsAccoutFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout root's own layout parameters are not applied
        // against the container.
        View view = inflater.inflate(ResourceUtil.getResourceId(getContext(), "nuts_info_dialog2", "layout"), null);
        // These three must be set before initView, whose texts and click handlers read them.
        userConfig = DataStore.getInstance().table(UserConfig.class).get("1");
        loginManager = new LoginManager(getActivity());
        callbackManager = CallbackManager.Factory.create();
        initView(view);
        return view;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Once callbackManager exists, results go only to it and super is not called; before
        // onCreateView they fall through to the default handling.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void initView(View mRootView) {
        initSwitchButtons(mRootView);
        // Looked up in the host activity rather than this fragment's view, and used without a null
        // check, so the host layout must have design_logo, design_close, design_back and
        // design_message.
        getActivity().findViewById(ResourceUtil.getResourceId(getContext(), "design_logo", "id")).setVisibility(View.VISIBLE);
        getActivity().findViewById(ResourceUtil.getResourceId(getContext(), "design_close", "id")).setVisibility(View.GONE);
        getActivity().findViewById(ResourceUtil.getResourceId(getContext(), "design_back", "id")).setVisibility(View.GONE);
        getActivity().findViewById(ResourceUtil.getResourceId(getContext(), "design_message", "id")).setVisibility(View.GONE);

        RelativeLayout accountNuts = mRootView.findViewById(ResourceUtil.getResourceId(getActivity(), "nuts_account_nuts", "id"));
        RelativeLayout accountFacebook = mRootView.findViewById(ResourceUtil.getResourceId(getActivity(), "nuts_account_facebook", "id"));
        RelativeLayout accountGuest = mRootView.findViewById(ResourceUtil.getResourceId(getActivity(), "nuts_account_guest", "id"));
        TextView nutTextView = mRootView.findViewById(ResourceUtil.getResourceId(getContext(), "nuts_account_nuts_tv", "id"));
        TextView facebookTextView = mRootView.findViewById(ResourceUtil.getResourceId(getContext(), "nuts_account_facebook_tv", "id"));
        TextView guestTextView = mRootView.findViewById(ResourceUtil.getResourceId(getContext(), "nuts_account_guest_tv", "id"));

        TextView accountMessage = mRootView.findViewById(ResourceUtil.getResourceId(getContext(), "message_account", "id"));
        accountMessage.setText(LocaleStrings.getInstance().getString("account_message"));
        // Names are filled only when the stored records exist; otherwise the rows keep the text
        // from the layout.
        if (userConfig != null)
            nutTextView.setText(userConfig.getUsername());
        FacebookConfig facebookConfig = DataStore.getInstance().table(FacebookConfig.class).get("1");
        if (facebookConfig != null)
            facebookTextView.setText(facebookConfig.getFacebookName());
        // The guest label comes from the LocaleStrings key "20".
        guestTextView.setText(LocaleStrings.getInstance().getString("20"));

        // Each row is made visible only when its saved login flag equals the exact string. Rows
        // are never hidden here, so their starting visibility comes from the layout, and with no
        // stored user none is revealed.
        if (userConfig != null) {
            if (userConfig.getNutsLogin() != null && userConfig.getNutsLogin().equals("NUTS_USER_NUTS")) {

                accountNuts.setVisibility(View.VISIBLE);
            }

            if (userConfig.getGuestLogin() != null && userConfig.getGuestLogin().equals("NUTS_USER_GUEST")) {
                accountGuest.setVisibility(View.VISIBLE);
            }

            if (userConfig.getFacebookLogin() != null && userConfig.getFacebookLogin().equals("NUTS_USER_FACEBOOK")) {
                accountFacebook.setVisibility(View.VISIBLE);
            }
        }

        accountNuts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Type 1 reads the username and password from userConfig, so it needs a stored
                // user; the row is made visible above only when one exists.
                doLogin(1, userConfig);
            }
        });
        accountFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doLogin(2, userConfig);
            }
        });
        accountGuest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doLogin(3, userConfig);
            }
        });
    }

    /**
     * Maps the row type to a login call: 1 uses the stored username and password, 2 starts
     * Facebook login with the shared callbackManager, and 3 or any other value logs in as a guest
     * with the device id. config is read only for type 1.
     */
    private void doLogin(int type, UserConfig config) {
        switch (type) {
            case 1:
                loginManager.loginWithPassword(config.getUsername(), config.getUserpw());
                break;

            case 2:
                loginManager.loginWithFacebook(callbackManager);
                break;
            case 3:
                loginManager.loginAsGuest(DeviceIdUtils.getDeviceId(getActivity()));
                break;
            default:
                loginManager.loginAsGuest(DeviceIdUtils.getDeviceId(getActivity()));
                break;
        }
    }

    /**
     * Keeps the three auto-login switches mutually exclusive and mirrors the choice into
     * SessionConfig. Each listener writes the user type last, after unchecking the others. If
     * unchecking fires their listeners, their null writes happen first and this switch's type
     * still wins. For example, turning on guest while nuts is on may clear the type through the
     * nuts listener, and guest then writes "NUTS_USER_GUEST".
     */
    private void initSwitchButtons(View mRootView) {
        final SwitchButton SwitchButton_nuts = mRootView.findViewById(ResourceUtil.getResourceId(getContext(), "SwitchButton_nuts", "id"));
        final SwitchButton SwitchButton_guest = mRootView.findViewById(ResourceUtil.getResourceId(getContext(), "SwitchButton_guest", "id"));
        final SwitchButton SwitchButton_facebook = mRootView.findViewById(ResourceUtil.getResourceId(getContext(), "SwitchButton_facebook", "id"));
        SwitchButton_nuts.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton button, boolean isChecked) {

                if (isChecked == true) {
                    NutsToast.getInstence().ToastShow(getContext(), LocaleStrings.getInstance().getString("autoLogin"));
                    SwitchButton_guest.setChecked(false);
                    SwitchButton_facebook.setChecked(false);
                    SessionConfig.setUserType("NUTS_USER_NUTS");
                } else {
                    // Turning a switch off clears the type, even when it was turned off by another
                    // switch being turned on.
                    SessionConfig.setUserType(null);
                }
            }
        });
        // Same as the nuts switch, except the toast follows the unchecking; the type is still
        // written last.
        SwitchButton_guest.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton button, boolean isChecked) {
                if (isChecked == true) {
                    SwitchButton_nuts.setChecked(false);
                    SwitchButton_facebook.setChecked(false);
                    NutsToast.getInstence().ToastShow(getContext(), LocaleStrings.getInstance().getString("autoLogin"));
                    SessionConfig.setUserType("NUTS_USER_GUEST");
                } else {
                    SessionConfig.setUserType(null);
                }
            }
        });
        // Facebook switch, same pattern, storing "NUTS_USER_FACEBOOK".
        SwitchButton_facebook.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton button, boolean isChecked) {
                if (isChecked == true) {
                    SwitchButton_nuts.setChecked(false);
                    SwitchButton_guest.setChecked(false);
                    NutsToast.getInstence().ToastShow(getContext(), LocaleStrings.getInstance().getString("autoLogin"));
                    SessionConfig.setUserType("NUTS_USER_FACEBOOK");
                } else {
                    SessionConfig.setUserType(null);
                }
            }
        });
    }
}
