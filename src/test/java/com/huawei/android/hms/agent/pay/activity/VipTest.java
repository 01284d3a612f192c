/*
 * Exercises the VIP purchase screen under Robolectric. An Alipay purchase, which the PayTask in
 * use answers with resultStatus "4000", must end in a failure toast, with the screen still open
 * and the VIP state not 1. The purchase-description link must start MPurchaseDescriptionActivity,
 * and scrolling past the top image must restyle the title bar.
 */
package com.huawei.android.hms.agent.pay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.renshaoyuan.memorialdayupgrade.MPurchaseDescriptionActivity;
import com.huawei.android.hms.agent.R;
import com.huawei.android.hms.agent.pay.vip.VipUtilsNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VipTest {

    @Test
    public void alipayPurchaseAnswersUnpaid() throws Exception {
        // payType 1 selects Alipay, which makes ll_alipay visible.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VipActivity.class).putExtra("payType", 1);
        VipActivity activity = Robolectric.buildActivity(VipActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_alipay).getVisibility());
        activity.findViewById(R.id.rl_vip_season).performClick();
        assertEquals("¥19.9", ((TextView) activity.findViewById(R.id.tv_price)).getText().toString());
        activity.findViewById(R.id.tv_pay).performClick();
        // The result arrives asynchronously, so the test polls up to 200 times at 25 ms, about 5
        // seconds. It idles the main looper each round so the posted toast can show.
        for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The toast text is "支付失败" followed by the resultStatus.
        assertEquals("支付失败4000", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertNotEquals(1, VipUtilsNew.getVipState());
    }

    @Test
    public void purchaseDescriptionOpensTheFilledPage() {
        VipActivity activity = Robolectric.buildActivity(VipActivity.class).setup().get();
        activity.findViewById(R.id.tv_purchase_description).performClick();
        assertEquals(MPurchaseDescriptionActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * A short screen, 720×800 px at xhdpi's factor of 2, leaves room for the content to scroll
     * past the top image.
     */
    @Test
    @Config(qualifiers = "w360dp-h400dp-xhdpi")
    public void scrollingPastTopImageShowsTitleBar() {
        VipActivity activity = Robolectric.buildActivity(VipActivity.class).setup().get();
        ((ScrollView) activity.findViewById(R.id.scrollView)).scrollTo(0, 10000);
        // scrollTo clamps 10000 to the furthest possible scroll. Idling lets the scroll handling
        // that restyles the title run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_line).getVisibility());
        assertEquals(Color.BLACK, ((TextView) activity.findViewById(R.id.tv_title)).getCurrentTextColor());
    }
}
