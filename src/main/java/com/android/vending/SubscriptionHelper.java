/*
 * Wraps IabHelper for subscription billing: the constructor creates and configures the helper, and
 * startSetup connects asynchronously and reports the outcome through an
 * OnGoogleBillingServiceConnectedListener. purchase and query are meant to run only after that
 * connection succeeds. purchase maps a plan code from 1 to 4 to a product ID and launches the
 * subscription flow, whose result arrives in mPurchaseFinishedListener; that listener stores the
 * plan through SubscriptionVipUtils and then notifies the OnPurchaseListener. query reads owned
 * subscriptions into the same stored state, and release disposes the helper and sets mHelper to
 * null, which the callbacks check to detect disposal.
 */
package com.android.vending;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.vending.constant.ConstantKey;
import com.android.vending.utils.IabHelper;
import com.android.vending.utils.IabResult;
import com.android.vending.utils.Inventory;
import com.android.vending.utils.Purchase;
import com.android.vending.utils.SubscriptionVipUtils;

import java.util.List;

public class SubscriptionHelper {
    public Context mContext;
    /**
     * Public because the activity hands purchase results to it in onActivityResult; null after
     * release.
     */
    public IabHelper mHelper;

    /**
     * Optional; each callback site checks it for null before use.
     */
    private OnPurchaseListener onPurchaseListener;

    public void setOnPurchaseListener(OnPurchaseListener mOnPurchaseListener) {
        this.onPurchaseListener = mOnPurchaseListener;
    }

    public SubscriptionHelper(Context context) {
        mContext = context;
        mHelper = new IabHelper(mContext, "YOUR_BASE64_ENCODED_PUBLIC_KEY");
        mHelper.enableDebugLogging(true);
    }

    final String TAG = "SubscriptionHelper";
    /**
     * On failure the listener gets the failure callback; on success it gets the success callback
     * unless release ran in the meantime. Any exception thrown while starting setup is caught and
     * dropped, and in that case the listener receives neither callback. A null listener is
     * allowed.
     */
    public void startSetup(final OnGoogleBillingServiceConnectedListener listener) {
        try {
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(IabResult result) {
                    Log.d(TAG, "Setup finished.");

                    if (result.isFailure()) {
                        // Oh noes, there was a problem.
                        if (listener != null) {
                            listener.onGoogleBillingServiceConnectedFailure(result);
                        }
                        return;
                    }

                    // Have we been disposed of in the meantime? If so, quit.
                    if (mHelper == null) {
                        return;
                    }

                    // IAB is fully set up.
                    Log.d(TAG, "Setup successful. Querying inventory.");
                    if (listener != null) {
                        listener.onGoogleBillingServiceConnectedSuccess(result);
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * 查询商品
     */
    public void query() {
        // Runs asynchronously into mGotInventoryListener, which releases the helper when it
        // finishes, so no further purchase can go through this instance afterwards. If another
        // asynchronous operation is still running, the exception is printed and no query starts.
        try {
            mHelper.queryInventoryAsync(mGotInventoryListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发起订阅请求
     */
    public void purchase(Activity activity, int grade, int subRequestCode) {

        // When subscriptions are not supported, nothing is launched and neither listener is
        // called.
        if (mHelper.subscriptionsSupported()) {

            Log.e(TAG, "subimt,grade=" + grade);
            String mSelectedSubscriptionPeriod = "";
            // Grades 1 to 4 select the week, month, quarter and annual products in that order; any
            // other grade keeps the initial product ID.
            switch (grade){
                case 1:
                    mSelectedSubscriptionPeriod = "dayscounter_weekcard";
                    break;
                case 2:
                    mSelectedSubscriptionPeriod = "dayscounter_monthcard";
                    break;
                case 3:
                    mSelectedSubscriptionPeriod = "dayscounter_quartercard";
                    break;
                case 4:
                    mSelectedSubscriptionPeriod = "dayscounter_annualcard";
                    break;
            }
            // No earlier subscription is named for replacement.
            List<String> oldSkus = null;
            try {
                mHelper.launchPurchaseFlow(activity, mSelectedSubscriptionPeriod, "subs",
                        oldSkus, subRequestCode, mPurchaseFinishedListener, ConstantKey.DEVELOPER_PAYLOAD_KEY);
            } catch (IabHelper.IabAsyncInProgressException e) {
                // If another asynchronous operation is in progress, the flow is not launched and
                // no purchase callback follows.
                e.printStackTrace();
            }
        }
    }


    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d(TAG, "查询操作完成");
            // After release, and after a failed query, the flag only mirrors the locally stored
            // VIP state instead of the inventory.
            if (mHelper == null) {
                // 已释放，沿用本地保存的 VIP 状态
                if (SubscriptionVipUtils.getVipState() == 1) {
                    mSubscribedToInfiniteGas = true;
                } else {
                    mSubscribedToInfiniteGas = false;
                }
                return;
            }

            if (result.isFailure()) {
                if (SubscriptionVipUtils.getVipState() == 1) {
                    mSubscribedToInfiniteGas = true;
                } else {
                    mSubscribedToInfiniteGas = false;
                }
                release();

            } else {
                Log.d(TAG, "查询成功.");
                Purchase weekCardPurchase = inventory.getPurchase("dayscounter_weekcard");
                Purchase monthCardPurchase = inventory.getPurchase("dayscounter_monthcard");
                Purchase seasonCardPurchase = inventory.getPurchase("dayscounter_quartercard");
                Purchase yearCardPurchase = inventory.getPurchase("dayscounter_annualcard");

                // The first owned product in week, month, quarter, annual order wins; for example,
                // owning both the month and the annual product stores 2. Owning none clears the
                // stored state through noVip.
                if (weekCardPurchase != null) {
                    SubscriptionVipUtils.setUserVip(1);
                    SubscriptionVipUtils.keepVipDuration(1);
                } else if (monthCardPurchase != null) {
                    SubscriptionVipUtils.setUserVip(2);
                    SubscriptionVipUtils.keepVipDuration(2);
                } else if (seasonCardPurchase != null) {
                    SubscriptionVipUtils.setUserVip(3);
                    SubscriptionVipUtils.keepVipDuration(3);
                } else if (yearCardPurchase != null) {
                    SubscriptionVipUtils.setUserVip(4);
                    SubscriptionVipUtils.keepVipDuration(4);
                } else {
                    SubscriptionVipUtils.noVip();
                }

                // True when at least one owned product passes verifyDeveloperPayload, checked in
                // the same order and short-circuiting at the first match.
                mSubscribedToInfiniteGas = (weekCardPurchase != null
                        && verifyDeveloperPayload(weekCardPurchase))
                        || (monthCardPurchase != null
                        && verifyDeveloperPayload(monthCardPurchase))
                        || (seasonCardPurchase != null
                        && verifyDeveloperPayload(seasonCardPurchase))
                        || (yearCardPurchase != null
                        && verifyDeveloperPayload(yearCardPurchase));
                Log.d(TAG, "User " + (mSubscribedToInfiniteGas ? "HAS" : "DOES NOT HAVE")
                        + " infinite gas subscription.");

                Log.d(TAG, "查询成功. 设置订阅到期时间");
                // Both the failure and the success path end by disposing the helper.
                release();
            }

        }
    };

    // 当购买完成之后会回调这个监听
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);
            // if we were disposed of in the meantime, quit.
            if (mHelper == null) {
                return;
            }

            Log.d(TAG, "订阅失败.");

            // A failed result reports failure and stops before any state is stored.
            if (result.isFailure()) {
                if (onPurchaseListener != null) {
                    onPurchaseListener.onPurchaseFail();
                }
                return;
            } else {
                Log.d(TAG, "订阅错误 认证失败.");
            }

            if (!verifyDeveloperPayload(purchase)) {
                if (onPurchaseListener != null) {
                    onPurchaseListener.onPurchaseFail();
                }
                return;
            }

            Log.d(TAG, "订阅成功.");
            // does the user have the premium upgrade?
            if (purchase.getSku().equals("dayscounter_weekcard")
                    || purchase.getSku().equals("dayscounter_monthcard")
                    || purchase.getSku().equals("dayscounter_quartercard")
                    || purchase.getSku().equals("dayscounter_annualcard")) {

                // 根据订阅的产品设置相应的 VIP 状态
                Log.d(TAG, "完成商品订阅.");
                // The VIP state is stored before onPurchaseSuccess is called, so a listener
                // reading SubscriptionVipUtils in that callback sees the new plan.
                mSubscribedToInfiniteGas = true;
                switch (purchase.getSku()) {
                    case "dayscounter_weekcard":
                        SubscriptionVipUtils.setUserVip(1);
                        SubscriptionVipUtils.keepVipDuration(1);
                        break;
                    case "dayscounter_monthcard":
                        SubscriptionVipUtils.setUserVip(2);
                        SubscriptionVipUtils.keepVipDuration(2);
                        break;
                    case "dayscounter_quartercard":
                        SubscriptionVipUtils.setUserVip(3);
                        SubscriptionVipUtils.keepVipDuration(3);
                        break;
                    case "dayscounter_annualcard":
                        SubscriptionVipUtils.setUserVip(4);
                        SubscriptionVipUtils.keepVipDuration(4);
                        break;
                }

            }

            // Reached for every successful purchase that passes verification, including one whose
            // product ID is none of the four, in which case nothing is stored first.
            if (onPurchaseListener != null) {
                onPurchaseListener.onPurchaseSuccess();
            }
        }
    };

    /** 验证开发者载荷，目前总是通过 */
    boolean verifyDeveloperPayload(Purchase p) {
        return true;
    }

    /**
     * Dispose errors are printed and ignored, and mHelper is set to null in every case so pending
     * callbacks see disposal. A second call only repeats that assignment.
     */
    public void release() {
        if (mHelper != null) {
            try {
                mHelper.dispose();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mHelper = null;
    }

    /**
     * Written by the inventory and purchase callbacks: it mirrors stored or verified ownership
     * after a query and is set to true after a completed purchase of one of the four products.
     */
    boolean mSubscribedToInfiniteGas;

    public interface OnPurchaseListener {
        void onPurchaseSuccess();

        void onPurchaseFail();
    }

	/**
	 * No-op implementation so callers override only the callbacks they need; calling super in an
	 * override does nothing.
	 */
	public static class SimpleOnPurchaseListener implements OnPurchaseListener{

		@Override
		public void onPurchaseSuccess() {

		}

		@Override
		public void onPurchaseFail() {

		}
	}

    public interface OnGoogleBillingServiceConnectedListener {
        void onGoogleBillingServiceConnectedSuccess(IabResult result);

        void onGoogleBillingServiceConnectedFailure(IabResult result);
    }


    /**
     * Same no-op pattern for the connection callbacks, which is why the activity's overrides can
     * call super freely.
     */
    public static class SimpleOnGoogleBillingServiceConnectedListener implements OnGoogleBillingServiceConnectedListener {

        @Override
        public void onGoogleBillingServiceConnectedSuccess(IabResult result) {

        }

        @Override
        public void onGoogleBillingServiceConnectedFailure(IabResult result) {

        }
    }
}
