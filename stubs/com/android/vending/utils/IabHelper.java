// Stand-in for Google Play's in-app billing sample (IabHelper family): setup succeeds only where Play's billing service is installed, and no purchase is ever made.
package com.android.vending.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.List;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
    public static final int IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE = -1009;

    /** The intent Play's billing service answers to. */
    static final String BILLING_SERVICE_ACTION = "com.android.vending.billing.InAppBillingService.BIND";

    Context mContext;
    boolean mDebugLog = false;
    boolean mSetupDone = false;
    boolean mDisposed = false;
    boolean mSubscriptionsSupported = false;

    public IabHelper(Context ctx, String base64PublicKey) {
        mContext = ctx.getApplicationContext();
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        checkNotDisposed();
        if (mSetupDone) throw new IllegalStateException("IAB helper is already set up.");
        Intent serviceIntent = new Intent(BILLING_SERVICE_ACTION);
        serviceIntent.setPackage("com.android.vending");
        List<?> services = mContext.getPackageManager().queryIntentServices(serviceIntent, 0);
        IabResult result;
        if (services == null || services.isEmpty()) {
            result = new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device.");
        } else {
            // Setup ends here synchronously, without binding to the service, and subscriptions
            // count as supported without asking it; the sample helper binds and queries support
            // first.
            mSetupDone = true;
            mSubscriptionsSupported = true;
            result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.");
        }
        logDebug(result.toString());
        if (listener != null) listener.onIabSetupFinished(result);
    }

    public boolean subscriptionsSupported() {
        checkNotDisposed();
        return mSubscriptionsSupported;
    }

    /** Answers unpaid: the purchase finishes with an error and no Purchase. */
    public void launchPurchaseFlow(Activity act, String sku, String itemType, List<String> oldSkus,
                                   int requestCode, OnIabPurchaseFinishedListener listener, String extraData)
            throws IabAsyncInProgressException {
        // Unlike the sample, no finished setup is required, itemType is ignored and no purchase
        // screen starts. The listener is told at once of an error, with a null Purchase.
        checkNotDisposed();
        IabResult result;
        if (!mSubscriptionsSupported) {
            result = new IabResult(IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE, "Subscriptions are not available.");
        } else {
            result = new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Purchase of " + sku + " not made.");
        }
        logDebug(result.toString());
        if (listener != null) listener.onIabPurchaseFinished(result, null);
    }

    /** No purchase flow is ever left waiting for a result. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /**
     * Answers on the calling thread. Without setup it gives a failure result instead of the
     * sample's IllegalStateException.
     */
    public void queryInventoryAsync(QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        checkNotDisposed();
        IabResult result = mSetupDone
                ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.")
                : new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device.");
        if (listener != null) listener.onQueryInventoryFinished(result, mSetupDone ? new Inventory() : null);
    }

    public void dispose() {
        mSetupDone = false;
        mDisposed = true;
        mContext = null;
    }

    private void checkNotDisposed() {
        if (mDisposed) throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
    }

    void logDebug(String msg) {
        if (mDebugLog) Log.d("IabHelper", msg);
    }

    public static class IabAsyncInProgressException extends Exception {
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }
}
