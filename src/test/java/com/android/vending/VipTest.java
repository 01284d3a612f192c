/*
 * Robolectric tests of GoogleVipActivity's purchase buttons. The first runs with no billing
 * service installed; the second registers one in the shadow package manager. In both, a tap leaves
 * SubscriptionVipUtils reporting -1 and keeps the screen open.
 */
package com.android.vending;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import com.android.vending.utils.SubscriptionVipUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VipTest {

    @Test
    public void withoutPlayTapStartsNoPurchase() {
        GoogleVipActivity activity = Robolectric.buildActivity(GoogleVipActivity.class).setup().get();
        assertEquals("$0.99/周", ((TextView) activity.findViewById(R.id.tv_vip_week)).getText().toString());
        // Tapped twice to show that repeated presses also start nothing: no toast, no change of
        // state, and the week button stays visible.
        activity.findViewById(R.id.bt_month_pay).performClick();
        activity.findViewById(R.id.bt_month_pay).performClick();
        assertNull(ShadowToast.getLatestToast());
        assertEquals(-1, SubscriptionVipUtils.getVipState());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bt_week_pay).getVisibility());
    }

    @Test
    public void withPlayPurchaseAnswersUnpaid() {
        ComponentName billing = new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService");
        // Registers the billing service component and an intent filter for its bind action, so
        // that a bind intent for that action can resolve in this test.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addServiceIfNotPresent(billing);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForService(billing,
                new IntentFilter("com.android.vending.billing.InAppBillingService.BIND"));
        GoogleVipActivity activity = Robolectric.buildActivity(GoogleVipActivity.class).setup().get();
        activity.findViewById(R.id.bt_year_pay).performClick();
        // The purchase gets a failed answer, which is shown as a toast, and the year button keeps
        // its label.
        assertEquals("购买失败", ShadowToast.getTextOfLatestToast());
        assertEquals(-1, SubscriptionVipUtils.getVipState());
        assertFalse(activity.isFinishing());
        assertEquals("开通", ((TextView) activity.findViewById(R.id.bt_year_pay)).getText().toString());
    }
}
