/*
 * Plain stand-in for the outside store-billing library, for use under Robolectric; nothing
 * leaves the machine. It answers unpaid unless a test turns paying on; owned purchases live in
 * one in-memory inventory shared by the process. Listeners are called synchronously.
 */
package com.weltario.play.utils.billing;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class IabHelper {
    static final int RESPONSE_OK = 0;
    static final int RESPONSE_USER_CANCELED = 1;
    static final int RESPONSE_ERROR = 6;
    static final int RESPONSE_ITEM_ALREADY_OWNED = 7;
    static final int RESPONSE_ITEM_NOT_OWNED = 8;

    private static final String TAG = "BillingStandIn";

    private static final Map<String, Purchase> INVENTORY = new HashMap<String, Purchase>();
    private static boolean paying;
    private static int orderCounter;

    private final Activity activity;
    private boolean debugLogging;
    private boolean setupDone;
    private boolean disposed;
    private boolean asyncInProgress;
    private String asyncOperation;

    /**
     * Takes no base64 public key, unlike the public IabHelper constructor, which uses one to check
     * purchase signatures.
     */
    public IabHelper(Activity activity) {
        this.activity = activity;
    }

    /** Test hook: whether purchases are paid (false: every purchase flow fails unpaid). */
    public static synchronized void setPaying(boolean pay) {
        paying = pay;
    }

    /** Test hook: empties the inventory and turns paying off again. */
    public static synchronized void reset() {
        INVENTORY.clear();
        paying = false;
    }

    public void enableDebugLogging(boolean enable) {
        debugLogging = enable;
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        if (disposed) {
            throw new IllegalStateException("IabHelper was disposed");
        }
        // Setup succeeds at once without binding to a billing service, and the listener runs
        // before startSetup returns.
        setupDone = true;
        logDebug("setup done for " + activity);
        if (listener != null) {
            listener.onIabSetupFinished(new IabResult(RESPONSE_OK, "Setup successful."));
        }
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener)
            throws IabAsyncInProgressException {
        IabResult failure = checkUsable();
        if (failure != null) {
            if (listener != null) {
                listener.onQueryInventoryFinished(failure, null);
            }
            return;
        }
        flagStart("query inventory");
        Inventory inventory;
        synchronized (IabHelper.class) {
            inventory = new Inventory(INVENTORY);
        }
        flagEnd();
        logDebug("inventory queried");
        if (listener != null) {
            listener.onQueryInventoryFinished(new IabResult(RESPONSE_OK, "Inventory refresh successful."),
                    inventory);
        }
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener)
            throws IabAsyncInProgressException {
        IabResult result = checkUsable();
        if (result == null) {
            flagStart("consume");
            result = consume(purchase);
            flagEnd();
        }
        logDebug("consume " + purchase + ": " + result);
        if (listener != null) {
            listener.onConsumeFinished(purchase, result);
        }
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener, String extraData)
            throws IabAsyncInProgressException {
        IabResult result = checkUsable();
        Purchase purchase = null;
        if (result == null) {
            flagStart("launch purchase flow");
            synchronized (IabHelper.class) {
                if (sku == null) {
                    result = new IabResult(RESPONSE_ERROR, "No product id given.");
                } else if (INVENTORY.containsKey(sku)) {
                    result = new IabResult(RESPONSE_ITEM_ALREADY_OWNED, "Item already owned: " + sku);
                } else if (!paying) {
                    result = new IabResult(RESPONSE_USER_CANCELED, "Payment declined: purchase not paid.");
                } else {
                    orderCounter++;
                    purchase = new Purchase(sku, extraData, "GPA." + orderCounter,
                            UUID.randomUUID().toString());
                    INVENTORY.put(sku, purchase);
                    result = new IabResult(RESPONSE_OK, "Purchase successful.");
                }
            }
            flagEnd();
        }
        logDebug("purchase " + sku + " (request " + requestCode + "): " + result);
        if (listener != null) {
            listener.onIabPurchaseFinished(result, purchase);
        }
    }

    /** The purchase flow finishes inside launchPurchaseFlow, so no flow waits for a result. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
        logDebug("disposing");
        setupDone = false;
        disposed = true;
    }

    private static IabResult consume(Purchase purchase) {
        if (purchase == null || purchase.getSku() == null) {
            return new IabResult(RESPONSE_ERROR, "No purchase to consume.");
        }
        synchronized (IabHelper.class) {
            Purchase owned = INVENTORY.get(purchase.getSku());
            if (owned == null || !owned.getToken().equals(purchase.getToken())) {
                return new IabResult(RESPONSE_ITEM_NOT_OWNED, "Item not owned: " + purchase.getSku());
            }
            INVENTORY.remove(purchase.getSku());
        }
        return new IabResult(RESPONSE_OK, "Successful consume of sku " + purchase.getSku());
    }

    /**
     * Callers hand this failure to their listener; the public IabHelper instead throws
     * IllegalStateException when disposed or not set up.
     */
    private IabResult checkUsable() {
        if (disposed) {
            return new IabResult(RESPONSE_ERROR, "IabHelper was disposed.");
        }
        if (!setupDone) {
            return new IabResult(RESPONSE_ERROR, "IabHelper is not set up.");
        }
        return null;
    }

    private void flagStart(String operation) throws IabAsyncInProgressException {
        if (asyncInProgress) {
            throw new IabAsyncInProgressException("Can't start " + operation + " because "
                    + asyncOperation + " is in progress.");
        }
        asyncInProgress = true;
        asyncOperation = operation;
    }

    private void flagEnd() {
        asyncInProgress = false;
        asyncOperation = null;
    }

    private void logDebug(String message) {
        if (debugLogging) {
            Log.d(TAG, message);
        }
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public static class IabAsyncInProgressException extends Exception {
        private static final long serialVersionUID = 1L;

        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }
}
