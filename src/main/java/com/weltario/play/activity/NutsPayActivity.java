/*
 * Shows a payment screen in one of two modes chosen by the launching intent's "Action" extra. With
 * "Facebook", it hides the chooser and loads a Facebook fragment into its own container. With any
 * other value or no extra, it builds a card/ncoin chooser whose two tabs swap fragments in one
 * shared container, and the active tab is marked by its background colour. Leaving by the back key
 * or the back button finishes the activity and reports onCancel through the SDK's pay callback.
 * The back button skips that report when the shared NutsConstant success flag is set, and onCreate
 * clears that flag on every launch.
 */
package com.weltario.play.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltario.play.fragment.NutsFacebookFragment;
import com.weltario.play.fragment.NutsPayCardFragment;
import com.weltario.play.fragment.NutsPayNcoinFragment;
import com.weltario.play.support.NutsConstant;
import com.weltario.play.support.NutsGameSDK;
import com.weltario.play.support.NutsLogger;
import com.weltario.play.support.LocaleStrings;
import com.weltario.play.support.ResourceUtil;
import com.weltario.play.utils.NutsGameUtils;

public class NutsPayActivity extends FragmentActivity implements View.OnClickListener

{
    /**
     * Chooser views and their runtime-looked-up ids are assigned only in initViews, so in Facebook
     * mode they stay null or zero and no click listener is attached.
     */
    private LinearLayout cardLayout, ncoinLayout;
    private TextView cardText, ncoinText, selectText, infoText;
    private int cardLayoutId, ncoinLayoutId, backButtonId;
    private Button backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NutsGameUtils.FullScreen(this);
        setContentView(ResourceUtil.getResourceId(this, "nuts_activity_pay", "layout"));
        // Cleared before any fragment is shown, so a success left from an earlier launch cannot
        // stop the back button from reporting a cancel.
        NutsConstant.isNUtsPayOnSucess = false;

        LinearLayout payLayout = findViewById(ResourceUtil.getResourceId(NutsPayActivity.this, "nutspay", "id"));
        NutsLogger.d(getIntent().getStringExtra("Action"));
        // The extra is read again at each use; a missing extra takes the same path as any value
        // other than "Facebook".
        if (getIntent().getStringExtra("Action") != null) {
            if (getIntent().getStringExtra("Action").equals("Facebook")) {
                // Facebook mode skips initViews entirely, so the tab fields and listeners are
                // never set up for this launch.
                payLayout.setVisibility(View.GONE);

                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(ResourceUtil.getResourceId(NutsPayActivity.this, "nuts_facebook_empty", "id"),
                                NutsFacebookFragment.newInstance())
                        .commit();
            } else {
                initViews();
            }
        } else {
            initViews();
        }


    }

    private void initViews() {

        infoText = findViewById(ResourceUtil.getResourceId(this, "nuts_pay_info", "id"));
        selectText = findViewById(ResourceUtil.getResourceId(this, "nuts_pay_select", "id"));
        selectText.setText(LocaleStrings.getInstance().getString("nutsplay_viewstring_choose_payment_style"));
        cardText = findViewById(ResourceUtil.getResourceId(this, "nuts_pay_card_tv", "id"));
        cardText.setText(LocaleStrings.getInstance().getString("nutsplay_viewstring_cardpay"));
        ncoinText = findViewById(ResourceUtil.getResourceId(this, "nuts_pay_ncoin_tv", "id"));
        cardLayoutId = ResourceUtil.getResourceId(NutsPayActivity.this, "nuts_pay_cards", "id");
        cardLayout = findViewById(cardLayoutId);
        cardLayout.setOnClickListener(this);
        // The card default
        cardLayout.setBackgroundColor(Color.parseColor("#BFE1DDDD"));
        ncoinLayoutId = ResourceUtil.getResourceId(NutsPayActivity.this, "nuts_pay_nconin", "id");
        ncoinLayout = findViewById(ncoinLayoutId);
        ncoinLayout.setOnClickListener(this);
        backButtonId = ResourceUtil.getResourceId(NutsPayActivity.this, "nuts_pay_back", "id");
        backButton = findViewById(backButtonId);
        backButton.setOnClickListener(this);
        // Loads the card fragment at start so the content matches the card tab highlighted above;
        // later clicks replace it in the same nuts_pay_empty container.
        getSupportFragmentManager().beginTransaction().replace(ResourceUtil.getResourceId(NutsPayActivity.this, "nuts_pay_empty", "id"),
                NutsPayCardFragment.newInstance()).commit();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here: the activity finishes and onCancel is reported without
        // checking the success flag, then false is returned; every other key goes to the default
        // handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finish();
            NutsGameSDK.getNutsPayCallback().onCancel();
        } else {
            return super.onKeyDown(keyCode, event);
        }

        return false;
    }

    @Override
    public void onClick(View v) {
        // Ids are compared with the values looked up in initViews; they come from ResourceUtil at
        // runtime, so they cannot be switch case labels.
        if (v.getId() == backButtonId) {
            NutsPayActivity.this.finish();
            // onCancel is reported only when no success was recorded; the activity finishes first
            // either way.
            if (NutsConstant.isNUtsPayOnSucess == false) {
                NutsGameSDK.getNutsPayCallback().onCancel();
            }

        } else if (v.getId() == cardLayoutId) {
            // Card selected: the card tab takes the #BFE1DDDD highlight, the ncoin tab gets
            // #DFFEFEFE, and a new card fragment replaces whatever the container held, even if the
            // card tab was already active.
            cardLayout.setBackgroundColor(Color.parseColor("#BFE1DDDD"));
            ncoinLayout.setBackgroundColor(Color.parseColor("#DFFEFEFE"));
            NutsPayActivity.this.getSupportFragmentManager().beginTransaction().replace(ResourceUtil.getResourceId(NutsPayActivity.this, "nuts_pay_empty", "id"),
                    NutsPayCardFragment.newInstance()).commit();
        } else if (v.getId() == ncoinLayoutId) {
            // Mirror of the card branch with the colours swapped and a new ncoin fragment placed
            // in the same container.
            ncoinLayout.setBackgroundColor(Color.parseColor("#BFE1DDDD"));
            cardLayout.setBackgroundColor(Color.parseColor("#DFFEFEFE"));
            NutsPayActivity.this.getSupportFragmentManager().beginTransaction().replace(ResourceUtil.getResourceId(NutsPayActivity.this, "nuts_pay_empty", "id"),
                    NutsPayNcoinFragment.newInstance()).commit();
        }
    }
}
