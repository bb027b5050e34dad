/*
 * Takes a card payment. The player picks one of three card-type buttons and enters a card number
 * and card password. The pay button then sends these, together with the pending order from the
 * stored PayConfig, to NutsVietnamRecharge. The chosen type lives only in the type field, and
 * button backgrounds are swapped to show which one is picked. payAnswer builds the response
 * handler shared with NutsPayNcoinFragment; on success it closes the pay activity and notifies the
 * SDK pay callback.
 */
package com.weltario.play.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.weltario.play.store.DataStore;
import com.weltario.play.bean.PayConfig;
import com.weltario.play.bean.PaySucessBean;
import com.weltario.play.http.callback.JsonCallback;
import com.weltario.play.http.error.AppException;
import com.weltario.play.support.NutsConstant;
import com.weltario.play.support.NutsGameSDK;
import com.weltario.play.support.LocaleStrings;
import com.weltario.play.support.ResourceUtil;
import com.weltario.play.utils.NutsGameUtils;
import com.weltario.play.utils.NutsToast;

public class NutsPayCardFragment extends Fragment implements View.OnClickListener {

    /**
     * Ids are resolved by name in initViews. onClick tells buttons apart by comparing the clicked
     * view's id with these.
     */
    private int mobileButtonId, vinaphoneButtonId, viettelButtonId, payButtonId;

    private Button mobileButton, vinaphoneButton, viettelButton, payButton;

    private EditText cardNumberInput, cardPasswordInput;

    /**
     * The card type sent with the payment. It starts as "viettel" to match the button marked in
     * initViews, and each type button overwrites it.
     */
    private String type = "viettel";


    public static NutsPayCardFragment newInstance() {
        Bundle args = new Bundle();
        NutsPayCardFragment fragment = new NutsPayCardFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void initViews(View rootView) {
        mobileButtonId = ResourceUtil.getResourceId(getContext(), "nuts_pay_mob", "id");
        mobileButton = rootView.findViewById(mobileButtonId);
        mobileButton.setOnClickListener(this);

        vinaphoneButtonId = ResourceUtil.getResourceId(getContext(), "nuts_pay_vin", "id");
        vinaphoneButton = rootView.findViewById(vinaphoneButtonId);
        vinaphoneButton.setOnClickListener(this);

        viettelButtonId = ResourceUtil.getResourceId(getContext(), "nuts_pay_nettel", "id");
        viettelButton = rootView.findViewById(viettelButtonId);
        viettelButton.setOnClickListener(this);
        // Gives the default type's button its drawable ending in 2, so the screen opens in step
        // with the initial value of type.
        viettelButton.setBackgroundResource(ResourceUtil.getResourceId(getContext(), "nuts_pay_net_2", "drawable"));


        payButtonId = ResourceUtil.getResourceId(getContext(), "nuts_pay_pay", "id");
        payButton = rootView.findViewById(payButtonId);
        payButton.setText(LocaleStrings.getInstance().getString("nutsplay_viewstring_recharge"));


        payButton.setOnClickListener(this);


        cardNumberInput = rootView.findViewById(ResourceUtil.getResourceId(getContext(), "nuts_pay_mumber", "id"));
        cardNumberInput.setHint(LocaleStrings.getInstance().getString("nutsplay_viewstring_cardno"));


        cardPasswordInput = rootView.findViewById(ResourceUtil.getResourceId(getContext(), "nuts_pay_pw", "id"));
        cardPasswordInput.setHint(LocaleStrings.getInstance().getString("nutsplay_viewstring_cardpass"));

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        // Each type button gives itself the drawable ending in 2 and the other two buttons their
        // drawables ending in 1, then records its type string. For example, tapping
        // vinaphoneButton sets type to "vinaphone" until another type button is tapped.
        if (view.getId() == viettelButtonId) {
            viettelButton.setBackgroundResource(ResourceUtil.getResourceId(getContext(), "nuts_pay_net_2", "drawable"));
            mobileButton.setBackgroundResource(ResourceUtil.getResourceId(getContext(), "nuts_pay_mob_1", "drawable"));
            vinaphoneButton.setBackgroundResource(ResourceUtil.getResourceId(getContext(), "nuts_pay_vin1", "drawable"));
            type = "viettel";
            return;
        }

        if (view.getId() == vinaphoneButtonId) {
            vinaphoneButton.setBackgroundResource(ResourceUtil.getResourceId(getContext(), "nuts_pay_vin_2", "drawable"));
            viettelButton.setBackgroundResource(ResourceUtil.getResourceId(getContext(), "nuts_pay_net_1", "drawable"));
            mobileButton.setBackgroundResource(ResourceUtil.getResourceId(getContext(), "nuts_pay_mob_1", "drawable"));

            type = "vinaphone";
            return;
        }
        if (view.getId() == mobileButtonId) {
            vinaphoneButton.setBackgroundResource(ResourceUtil.getResourceId(getContext(), "nuts_pay_vin1", "drawable"));
            viettelButton.setBackgroundResource(ResourceUtil.getResourceId(getContext(), "nuts_pay_net_1", "drawable"));
            mobileButton.setBackgroundResource(ResourceUtil.getResourceId(getContext(), "nuts_pay_mob_2", "drawable"));

            type = "mobifone";
            return;
        }


        //支付
        if (view.getId() == payButtonId) {
            // The card number is checked before the password, so when both are empty only the
            // first toast appears.
            String number = cardNumberInput.getEditableText().toString();
            String pw = cardPasswordInput.getEditableText().toString();

            if (number.isEmpty()) {
                NutsToast.getInstence().ToastShow(getContext(), LocaleStrings.getInstance().getString("30"));
                return;
            }
            if (pw.isEmpty()) {
                NutsToast.getInstence().ToastShow(getContext(), LocaleStrings.getInstance().getString("33"));
                return;
            }
            // The order being paid is row "1" of the PayConfig table. If the table has no row "1"
            // or the row has no ticket, the click does nothing and shows no message.
            PayConfig payConfig = DataStore.getInstance().table(PayConfig.class).get("1");
            if (payConfig == null || payConfig.getTicket() == null) {

                return;
            }

            // The chosen type and the raw card number and password are sent with the order's
            // ticket, getGameExt value, price and reference id. The reply arrives in the handler
            // built by payAnswer.
            NutsGameSDK.getInstance().NutsVietnamRecharge(payAnswer(this), payConfig.getTicket(), "1", type, number, pw, payConfig.getGameExt(), payConfig.getPrice(), payConfig.getReferenceId());
        }

    }

    /**
     * The answer to a card or N-coin payment: on code 1 the pay screen closes and the pay callback
     * gets the value, currency and transaction id; other codes show the server's reason.
     */
    static JsonCallback<PaySucessBean> payAnswer(final Fragment fragment) {
        return new JsonCallback<PaySucessBean>() {
            @Override
            public void onSuccess(PaySucessBean data) {
                // Code 1 is the only success path. The success flag is set and the activity
                // finished before the pay callback runs, and the toast afterwards still uses the
                // fragment's context.
                if (data.getCode() == 1) {
                    NutsConstant.isNUtsPayOnSucess = true;
                    fragment.getActivity().finish();
                    Bundle bundle = new Bundle();
                    // All bundle values are strings: nutsValue is converted by concatenation and
                    // transactionId by String.valueOf.
                    bundle.putString("PAY_NUTSVALUE", data.getData().getNutsValue() + "");
                    bundle.putString("PAY_CURRENCY", data.getData().getTradeCurrency());
                    bundle.putString("PAY_TRANSACTIONID", String.valueOf(data.getData().getTransactionId()));
                    NutsGameSDK.getNutsPayCallback().onSuccess(bundle);
                    NutsToast.getInstence().ToastShow(fragment.getContext(), LocaleStrings.getInstance().getString("19"));
                } else {
                    // Any other code is turned into a message by showServiceInfo.
                    NutsGameUtils.showServiceInfo(fragment.getContext(), data.getCode());
                }
            }

            @Override
            public void onError(AppException e) {
                // Failures reported as AppException show a generic service error, and the pay
                // callback is not called.
                NutsToast.getInstence().ToastShow(fragment.getContext(), LocaleStrings.getInstance().getString("nuts_service_err"));
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtil.getResourceId(getContext(), "nuts_fragment_pay_card", "layout"), null);
        initViews(view);
        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


}
