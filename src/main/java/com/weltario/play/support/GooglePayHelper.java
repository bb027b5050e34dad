/*
 * Runs a Google Play in-app purchase through an IabHelper: setup, an inventory query that consumes
 * any leftover purchase for the product id, the purchase flow, consumption of the new purchase,
 * then a server notification and the SDK pay callback. finishOnError picks the mode. When true it
 * is the interactive purchase: errors finish the activity, setup calls the listener, and the query
 * goes on to buy. When false it is a background check that only consumes a leftover. Call order is
 * startSetup, then queryUnconsumedPurchases, with the host activity forwarding onActivityResult.
 * After dispose sets iabHelper to null, the callbacks that check it stop early.
 */
package com.weltario.play.support;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.weltario.play.store.DataStore;
import com.weltario.play.bean.PayConfig;
import com.weltario.play.bean.PaySucessBean;
import com.weltario.play.http.callback.JsonCallback;
import com.weltario.play.http.error.AppException;
import com.weltario.play.utils.NutsSharePrefence;
import com.weltario.play.utils.NutsToast;
import com.weltario.play.utils.billing.IabHelper;
import com.weltario.play.utils.billing.IabResult;
import com.weltario.play.utils.billing.Inventory;
import com.weltario.play.utils.billing.Purchase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GooglePayHelper {
	private Activity activity;
	private IabHelper iabHelper;
	/**
	 * True selects interactive purchase mode; false selects a background check for an unconsumed
	 * purchase.
	 */
	private boolean finishOnError;
	private PayConfig payConfig;
	/**
	 * Written only by startSetup's callback or its catch block; queryUnconsumedPurchases stops at
	 * once while this is false.
	 */
	public boolean setupOk = false;
	/**
	 * Scratch values for startPurchase, which reloads the list from shared preferences on every
	 * call.
	 */
	List<Map<String, String>> orderList;
	Map<String, String> orderItem;

	public GooglePayHelper(Activity activity, PayConfig payConfig, boolean finishOnError) {
		this.activity = activity;
		this.finishOnError = finishOnError;

		iabHelper = new IabHelper(this.activity);
		iabHelper.enableDebugLogging(true);

		this.payConfig = payConfig;

	}

	/**
	 * Reached through handleActivityResult once launchPurchaseFlow's flow ends. A successful
	 * purchase is consumed at once, and the server is notified only after consumption succeeds, in
	 * consumeListener.
	 */
	private IabHelper.OnIabPurchaseFinishedListener purchaseListener = new IabHelper.OnIabPurchaseFinishedListener() {
		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			if (iabHelper == null) {
				NutsLogger.d("购买失败：mIabhelp == null");
				activity.finish();
				NutsGameSDK.getNutsPayCallback().onFail();
			} else if (result.isFailure()) {
				// Sends the failure message to the server; both callbacks ignore the outcome, so a
				// failed upload has no effect here.
				NutsGameSDK.getInstance().PushLog(new JsonCallback() {

					@Override
					public void onSuccess(Object data) {
					}

					@Override
					public void onError(AppException exception) {
					}
				}, result.getMessage());
				NutsLogger.d("购买失败：" + "result.isFailure():" + result.getMessage());
				activity.finish();
				NutsToast.getInstence().ToastShow(activity, result.getMessage());
				NutsGameSDK.getNutsPayCallback().onFail();
			} else {
				NutsLogger.d("购买成功，开始执行消耗");
				try {
					iabHelper.consumeAsync(purchase, consumeListener);
				} catch (IabHelper.IabAsyncInProgressException e) {

					e.printStackTrace();
					activity.finish();
				}
			}
		}
	};

	/**
	 * Serializes the whole Purchase to JSON with Gson and posts it through
	 * NutsGameSDK.NotifyGoogle. In background mode (finishOnError false) nothing is sent, even
	 * though consumeListener calls this after every successful consume.
	 */
	private void notifyGooglePurchase(final Purchase purchase) {
		String info = new Gson().toJson(purchase);
		if (finishOnError) {
			NutsGameSDK.getInstance().NotifyGoogle(new JsonCallback<PaySucessBean>() {

				@Override
				public void onSuccess(PaySucessBean data) {
					// Success needs code 1 and a non-null data object; any other reply is reported
					// to the game as a failed payment.
					if (data.getCode() == 1 && data.getData() != null) {
						NutsGameSDK.NutsEventTracking(activity, SessionConfig.getLoginMode() + "", "NutsGooglePay",
								"Pay_NutsValue", data.getData().getNutsValue() + "", "Pay_Currency",
								data.getData().getTradeCurrency(), "Pay_transactionId",
								data.getData().getTransactionId() + "");
						activity.finish();
						Bundle bundle = new Bundle();
						bundle.putString("PAY_NUTSVALUE", data.getData().getNutsValue() + "");
						bundle.putString("PAY_CURRENCY", data.getData().getTradeCurrency());
						bundle.putString("PAY_TRANSACTIONID", String.valueOf(data.getData().getTransactionId()));
						NutsGameSDK.getNutsPayCallback().onSuccess(bundle);
						NutsToast.getInstence().ToastShow(activity, LocaleStrings.getInstance().getString("19"));
					} else {
						activity.finish();
						NutsGameSDK.getNutsPayCallback().onFail();
					}
				}

				// On a transport error the game gets onFail, CheckPayAlls runs, and then the same
				// purchase JSON is sent again by calling this method.
				@Override
				public void onError(AppException exception) {
					activity.finish();
					NutsGameSDK.getNutsPayCallback().onFail();
					NutsGameSDK.getInstance().CheckPayAlls(activity);
					notifyGooglePurchase(purchase);
				}
			}, info);
		}

	}

	/**
	 * Shared by fresh purchases from purchaseListener and leftovers found by
	 * queryUnconsumedPurchases.
	 */
	private IabHelper.OnConsumeFinishedListener consumeListener = new IabHelper.OnConsumeFinishedListener() {
		@Override
		@TargetApi(Build.VERSION_CODES.CUPCAKE)
		public void onConsumeFinished(Purchase purchase, IabResult result) {

			NutsLogger.d("完成消耗");

			NutsLogger.d(purchase.toString());

			if (iabHelper == null) {
				return;
			}

			// Failure and success are checked separately; in background mode a failed consume is
			// only logged.
			if (result.isFailure()) {
				NutsLogger.d("消耗失败");

				if (finishOnError) {
					activity.finish();
				}
			}

			if (result.isSuccess()) {
				NutsLogger.d("消耗成功");
				notifyGooglePurchase(purchase);
				// The helper is released right after the notify request is started; its reply
				// comes through a callback that does not use iabHelper.
				dispose();
			}
		}
	};

	/**
	 * The host activity must forward its results here, or purchaseListener never fires for the
	 * flow started with request code 101.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (iabHelper != null) {
			iabHelper.handleActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * onSetupReady is called only in purchase mode; in both modes the outcome is kept in setupOk.
	 */
	public void startSetup(final SetupListener listener) {
		NutsLogger.d("Google支付初始化");
		try {
			iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				@Override
				public void onIabSetupFinished(IabResult result) {
					if (result.isFailure()) {
						setupOk = false;
						NutsLogger.d("Google支付初始化失败");
						if (finishOnError) {
							activity.finish();
							NutsGameSDK.getNutsPayCallback().onFail();
						}
						NutsToast.getInstence().ToastShow(activity,
								LocaleStrings.getInstance().getString("google.not.support"));
					} else if (iabHelper == null) {
						if (finishOnError) {
							activity.finish();
						}

					} else if (result.isSuccess()) {
						NutsLogger.d("Google支付初始化成功");
						setupOk = true;
						if (finishOnError) {
							listener.onSetupReady();
						}

					}
				}
			});
		} catch (Exception e) {
			if (finishOnError) {
				activity.finish();
			}
			NutsLogger.d("Google支付初始化失败");
			NutsToast.getInstence().ToastShow(activity, LocaleStrings.getInstance().getString("google.not.support"));
			setupOk = false;
		}
	}

	/**
	 * Both guards close the activity and fail only in purchase mode; in background mode they just
	 * return.
	 */
	public void queryUnconsumedPurchases() {
		if (!setupOk) {
			NutsLogger.d("Google支付初始化失败");
			if (finishOnError) {
				activity.finish();
				NutsToast.getInstence().ToastShow(activity,
						LocaleStrings.getInstance().getString("google.not.support"));
				NutsGameSDK.getNutsPayCallback().onFail();
			}
			return;
		}

		if (iabHelper == null) {
			NutsLogger.d("Google支付初始化:mIabhelp == null");
			if (finishOnError) {
				activity.finish();
				NutsToast.getInstence().ToastShow(activity,
						LocaleStrings.getInstance().getString("google.not.support"));
				NutsGameSDK.getNutsPayCallback().onFail();
			}
			return;
		}

		try {
			iabHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
				@Override
				public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
					Log.d("CheckPay:", result.getMessage());
					if (iabHelper == null) {
						if (finishOnError) {
							activity.finish();
							NutsGameSDK.getNutsPayCallback().onFail();
						}
						NutsToast.getInstence().ToastShow(activity,
								LocaleStrings.getInstance().getString("google.not.support"));
					} else if (result.isFailure()) {
						if (finishOnError) {
							activity.finish();
							NutsGameSDK.getNutsPayCallback().onFail();
						}
						NutsToast.getInstence().ToastShow(activity,
								LocaleStrings.getInstance().getString("google.not.support"));
					} else {
						
						// Used as the product id for the inventory lookup: the session order id
						// for a background check, or the referenceId when a purchase follows.
						String orderId = SessionConfig.getOrderId();
						if (finishOnError) {
							orderId = payConfig.getReferenceId();
						}
						
						// A missing product id ends the flow and reports failure in either mode.
						if(orderId == null){
							activity.finish();
							NutsGameSDK.getNutsPayCallback().onFail();
						}else{
							// 有未消耗的商品时先进行消耗
							if (!inventory.hasPurchase(orderId)) {
								Log.d("CheckPay", "查询成功:没有需要消耗的商品");
							}
							Log.d("CheckPay", "订单ID:" + orderId);
							Purchase purchase = inventory.getPurchase(orderId);
							NutsLogger.d("查询成功:" + purchase);

							// A leftover purchase is consumed first so the same product can be
							// bought again; its result arrives in consumeListener.
							if (purchase != null) {
								try {

									NutsLogger.d("有未消耗的商品，开始消耗");
									iabHelper.consumeAsync(purchase, consumeListener);
								} catch (IabHelper.IabAsyncInProgressException e) {
									e.printStackTrace();
								}
							}
							// In purchase mode the purchase starts whether or not a leftover was
							// found.
							if (finishOnError) {
								NutsLogger.d("没有消耗的商品，可以购买");
								startPurchase();
							} else {
								NutsLogger.d("没有消耗的商品，没有掉单");
							}

						}
					}
				}
			});
		} catch (IabHelper.IabAsyncInProgressException e) {
			activity.finish();
			e.printStackTrace();
			NutsGameSDK.getNutsPayCallback().onFail();
			NutsLogger.d("查询异常");
		}

	}

	/**
	 * Appends referenceId to the order list stored under "NutsOrderid" and saves payConfig before
	 * launching. Calling it twice for the same reference adds two entries. The flow uses
	 * referenceId as the product id, 101 as the request code, and the order id as the developer
	 * payload.
	 */
	public void startPurchase() {
		try {
			// 将订单号存入到本地缓存中
			orderList = NutsSharePrefence.getInfo(activity, "NutsOrderid");
			orderItem = new HashMap<String, String>();
			orderItem.put("orderid", payConfig.getReferenceId());
			orderList.add(orderItem);
			NutsSharePrefence.saveInfo(activity, "NutsOrderid", orderList);
			// 保存支付配置
			DataStore.getInstance().table(PayConfig.class).save(payConfig);
			NutsLogger.d("GooglePay: 没有消耗的商品，开始购买:" + payConfig.getOrderid());
			iabHelper.launchPurchaseFlow(activity, payConfig.getReferenceId(), 101, purchaseListener,
					payConfig.getOrderid());
		} catch (IabHelper.IabAsyncInProgressException e) {
			e.printStackTrace();
			activity.finish();
		}
	}

	/**
	 * Safe to call more than once: the null check skips later calls, and iabHelper is cleared even
	 * when IabHelper.dispose throws.
	 */
	public void dispose() {
		try {
			if (iabHelper != null) {
				iabHelper.dispose();
				iabHelper = null;
			}
		} catch (Exception e) {
			NutsLogger.w(e.toString());
			iabHelper = null;
		}
	}

	/**
	 * Called only when setup succeeds and finishOnError is true.
	 */
	public interface SetupListener {
		void onSetupReady();
	}
}
