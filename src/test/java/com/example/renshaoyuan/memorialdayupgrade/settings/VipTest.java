/*
 * Checks the VIP purchase screen against a local price server, or against an address where nothing
 * answers. serve writes the price JSON to a temp file, starts PriceServer on it and points the
 * static Constant.PRICE_URL at the server's port. noServer points the same URL at a port that was
 * just freed. Every test sets the URL before building the screen, and the @After hook stops any
 * server the test started. awaitPrices polls the loading view while it idles the main looper, so
 * the price answer is handled once real time has passed.
 */
package com.example.renshaoyuan.memorialdayupgrade.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cysano.common.CommonConfig;
import com.cysano.paycommon.old.agent.constant.Constant;
import com.cysano.paycommon.old.agent.pay.vip.VipUtilsNew;
import com.cysano.paycommon.priceserver.PriceServer;
import com.example.renshaoyuan.memorialdayupgrade.MPurchaseDescriptionActivity;
import com.example.renshaoyuan.memorialdayupgrade.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class VipTest {
    /**
     * The served values show on screen as "￥4.99/每月", "￥12.99/每季" and "￥36.99/每年", with the year's
     * original price as "原价￥48.99/每年".
     */
    private static final String PRICES = "{\"xiaomi\":{\"month\":4.99,\"season\":12.99,\"year\":36.99,"
            + "\"monthOriginalPrice\":6.99,\"seasonOriginalPrice\":18.99,\"yearOriginalPrice\":48.99}}";
    /**
     * Set only by serve; JUnit makes a new instance for each test, so it stays null in tests that
     * never call serve.
     */
    private PriceServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    private void serve() throws Exception {
        // deleteOnExit removes the temp file when the JVM exits.
        File data = File.createTempFile("vip-prices", ".json");
        data.deleteOnExit();
        Files.write(data.toPath(), PRICES.getBytes(StandardCharsets.UTF_8));
        server = new PriceServer(data, 0).start();
        // The port is read back from the started server, so the URL matches where it listens.
        Constant.PRICE_URL = "http://127.0.0.1:" + server.getPort() + "/master/jnr";
    }

    private static void noServer() throws Exception {
        // ServerSocket(0) binds a free port; closing it leaves that port with no listener, so
        // price requests cannot connect.
        ServerSocket socket = new ServerSocket(0);
        Constant.PRICE_URL = "http://127.0.0.1:" + socket.getLocalPort() + "/master/jnr";
        socket.close();
    }

    /** Opens the screen and waits until the price answer has been handled. */
    private static ThisVipActivity open() throws Exception {
        return awaitPrices(Robolectric.buildActivity(ThisVipActivity.class).setup().get());
    }

    private static ThisVipActivity awaitPrices(ThisVipActivity activity) throws Exception {
        View loading = activity.findViewById(R.id.layout_loading);
        // Up to 400 polls of 25 ms each, about 10 s in total; each poll idles the main looper so
        // results posted to it are applied, and the loop stops as soon as loading hides.
        for (int i = 0; i < 400 && loading.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // If the prices neither arrived nor failed within that time, the test fails here.
        assertEquals(View.GONE, loading.getVisibility());
        return activity;
    }

    private static String text(ThisVipActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsServedPricesAndPromotionOnFirstDay() throws Exception {
        serve();
        // Recording today as the first start makes the screen show the promotion.
        VipUtilsNew.putFirstStartDate();
        ThisVipActivity activity = open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.vip_content).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_error).getVisibility());
        assertEquals("￥4.99/每月", text(activity, R.id.tv_vip_month));
        assertEquals("￥12.99/每季", text(activity, R.id.tv_vip_season));
        assertEquals("￥36.99/每年", text(activity, R.id.tv_vip_year));
        assertEquals("原价￥48.99/每年", text(activity, R.id.tv_vip_ori_year));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fl_promotion).getVisibility());
    }

    @Test
    public void tapOnPlanAnswersUnpaid() throws Exception {
        serve();
        ThisVipActivity activity = open();
        // Without a first start date the promotion stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.fl_promotion).getVisibility());
        // Tapping the season plan ends unpaid: a failure toast, no VIP state, the other-ad flag
        // still on and the plans still shown.
        activity.findViewById(R.id.bt_season_pay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("订阅VIP服务失败！", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertNotEquals(1, VipUtilsNew.getVipState());
        assertTrue(CommonConfig.sharedCommonConfig.isShowOtherAd);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bt_month_pay).getVisibility());
    }

    @Test
    public void withoutServerShowsErrorLayoutAndReconnectLoadsPrices() throws Exception {
        noServer();
        ThisVipActivity activity = open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_error).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.vip_content).getVisibility());
        assertEquals("请确认网络已连接", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        // serve updates the URL, so the retry reaches the live server; the error layout hides as
        // soon as the button is tapped.
        serve();
        activity.findViewById(R.id.btn_try_connect).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.layout_error).getVisibility());
        awaitPrices(activity);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.vip_content).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_error).getVisibility());
        assertEquals("￥4.99/每月", text(activity, R.id.tv_vip_month));
    }

    @Test
    public void vipShowsBoughtPlanAndNoPromotion() throws Exception {
        noServer();
        // The VIP state is set before the screen is built, so it draws the season plan as bought
        // and disabled, and hides the other plans and the promotion.
        VipUtilsNew.putFirstStartDate();
        VipUtilsNew.keepVipDuration(3);
        VipUtilsNew.setUserVip(3);
        ThisVipActivity activity = Robolectric.buildActivity(ThisVipActivity.class).setup().get();
        Button season = activity.findViewById(R.id.bt_season_pay);
        assertEquals("已购买", season.getText().toString());
        assertFalse(season.isEnabled());
        assertEquals(View.GONE, activity.findViewById(R.id.bt_month_pay).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.bt_year_pay).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.fl_promotion).getVisibility());
    }

    @Test
    public void purchaseDescriptionOpens() throws Exception {
        noServer();
        ThisVipActivity activity = Robolectric.buildActivity(ThisVipActivity.class).setup().get();
        // The description row starts its screen; that screen is then built to check that it
        // starts.
        activity.findViewById(R.id.tv_purchase_description).performClick();
        assertEquals(MPurchaseDescriptionActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Robolectric.buildActivity(MPurchaseDescriptionActivity.class).setup();
    }
}
