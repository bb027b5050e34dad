/*
 * Pays an order from the player's N-coin balance. onCreateView loads the pending order from row
 * "1" of the PayConfig table, initViews shows the balance and price from it, and the recharge
 * button sends the payment with type "ncoin" through NutsVietnamRecharge. The reply is handled by
 * NutsPayCardFragment.payAnswer, the same handler the card screen uses.
 */
package com.weltario.play.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.weltario.play.store.DataStore;
import com.weltario.play.bean.PayConfig;
import com.weltario.play.support.LocaleStrings;
import com.weltario.play.support.NutsGameSDK;
import com.weltario.play.support.ResourceUtil;

public class NutsPayNcoinFragment extends Fragment implements View.OnClickListener {

    private int rechargeButtonId;

    private Button rechargeButton;
    /**
     * Read once in onCreateView. initViews and onClick both dereference it and rely on the null
     * check made there.
     */
    private PayConfig payConfig;
    private TextView balanceLabel, balanceValue, consumeLabel, priceValue;

    public static NutsPayNcoinFragment newInstance() {
        Bundle args = new Bundle();
        NutsPayNcoinFragment fragment = new NutsPayNcoinFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void initViews(View rootView) {

        balanceLabel = rootView.findViewById(ResourceUtil.getResourceId(getContext(), "nuts_pay_nco_tv1", "id"));
        balanceLabel.setText(LocaleStrings.getInstance().getString("nutsplay_viewstring_pay_ncoin_balance"));

        balanceValue = rootView.findViewById(ResourceUtil.getResourceId(getContext(), "nuts_pay_nco_tv2", "id"));
        // Values are shown with a leading space, since each follows its label text view.
        balanceValue.setText(" " + payConfig.getBlance());


        consumeLabel = rootView.findViewById(ResourceUtil.getResourceId(getContext(), "nuts_pay_nco_tv3", "id"));
        consumeLabel.setText(LocaleStrings.getInstance().getString("nutsplay_viewstring_pay_consume_coin"));

        priceValue = rootView.findViewById(ResourceUtil.getResourceId(getContext(), "nuts_pay_nco_tv4", "id"));
        priceValue.setText(" " + payConfig.getPrice());


        rechargeButtonId = ResourceUtil.getResourceId(getContext(), "nuts_pay_nco_btn", "id");
        rechargeButton = rootView.findViewById(rechargeButtonId);
        rechargeButton.setText(LocaleStrings.getInstance().getString("nutsplay_viewstring_recharge"));
        rechargeButton.setOnClickListener(this);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == rechargeButtonId) {
            // No card is involved, so the card number and password are sent as empty strings. The
            // remaining arguments come from payConfig, as on the card screen.
            NutsGameSDK.getInstance().NutsVietnamRecharge(NutsPayCardFragment.payAnswer(this), payConfig.getTicket(), "1", "ncoin", "", "", payConfig.getGameExt(), payConfig.getPrice(), payConfig.getReferenceId());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtil.getResourceId(getContext(), "nuts_fragment_pay_nco", "layout"), null);
        payConfig = DataStore.getInstance().table(PayConfig.class).get("1");
        // With no order, the activity is closed and the inflated layout is returned unfilled,
        // because initViews reads the config's balance and price.
        if (payConfig == null) {
            getActivity().finish();
            return view;
        }

        initViews(view);
        return view;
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
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

    }


}
