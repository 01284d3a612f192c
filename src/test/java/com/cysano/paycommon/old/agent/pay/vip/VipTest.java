/*
 * Exercises the VIP and promotion state that VipUtilsNew stores. To set up expired records, the
 * tests write straight into its preference files.
 */
package com.cysano.paycommon.old.agent.pay.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VipTest {

    @Test
    public void vipStateFollowsRecord() {
        // The states are checked in order: -1 with no record, 1 after setUserVip, 2 while a
        // request id is kept, 0 once the expiry lies in the past, and -1 again after noVip.
        assertEquals("no record", -1, VipUtilsNew.getVipState());
        VipUtilsNew.setUserVip(2);
        assertEquals("active", 1, VipUtilsNew.getVipState());
        VipUtilsNew.keepRequestId("order-1");
        assertEquals("pending", 2, VipUtilsNew.getVipState());
        VipUtilsNew.removeRequestId();
        // Backdates the stored expiry, using the key and format this test relies on.
        RuntimeEnvironment.getApplication().getSharedPreferences("vip", Context.MODE_PRIVATE)
                .edit().putString("expiryDate", "2020-01-01 10").commit();
        assertEquals("expired", 0, VipUtilsNew.getVipState());
        VipUtilsNew.noVip();
        assertEquals("cleared", -1, VipUtilsNew.getVipState());
    }

    @Test
    public void promotionLastsFromFirstStartOnly() {
        // The result is false with no start recorded, true right after putFirstStartDate, and
        // false again once the stored start is backdated.
        assertFalse(VipUtilsNew.checkPromotionExpired());
        VipUtilsNew.putFirstStartDate();
        assertTrue(VipUtilsNew.checkPromotionExpired());
        RuntimeEnvironment.getApplication().getSharedPreferences("promotion", Context.MODE_PRIVATE)
                .edit().putString("start_date", "202001011200").commit();
        assertFalse(VipUtilsNew.checkPromotionExpired());
    }
}
