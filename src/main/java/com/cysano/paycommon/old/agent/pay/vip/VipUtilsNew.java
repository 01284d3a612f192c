/*
 * Tracks VIP and promotion state in the private "vip" and "promotion" preference files through
 * static methods that all use the static context, so init must run first. Expiry dates are stored
 * as "yyyy-MM-dd HH" strings that getNdate computes from the device clock. getVipState combines
 * the in-memory isVIP flag, a pending request id, a legacy numeric expiry and the stored date into
 * one code. A separate pair of methods records when a promotion first started and tests whether
 * the current time is still inside its window. Writes use commit, so they reach storage before the
 * method returns.
 */
package com.cysano.paycommon.old.agent.pay.vip;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class VipUtilsNew {

    private static final String PROMOTION_FIRST_START_DATE = "start_date";
    private static final String PROMOTION = "promotion";
    /**
     * When true, getVipState returns 1 without reading storage.
     */
    public static boolean isVIP = false;
    public static final String TAG = "VipUtilsNew";
    public static Context context;
    /**
     * Equals 1440; checkPromotionExpired compares it with the numeric difference of two
     * yyyyMMddHHmm stamps.
     */
    private static final long DAY_SPAN = 24 * 60;

    public static void init(Context c) {
        context = c;
    }


    /**
     * 获取vip过期时间
     */
    public static String getExpiraTime() {
        SharedPreferences sp = context.getSharedPreferences("vip", Context.MODE_PRIVATE);
        // Returns an empty string when no expiry is stored, which getVipState reads as no record.
        String expiryTime = sp.getString("expiryDate", "");
        return expiryTime;
    }

    /**
     * 设置用户vip过期时间
     */
    public static void setUserVip(int vipTime) {
        SharedPreferences sp = context.getSharedPreferences("vip", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        // Codes outside 1 to 4 give an empty string, which clears the stored expiry.
        String time = getTime(vipTime);
        edit.putString("expiryDate", time);
        edit.commit();
    }

    /**
     * //进行期限相加
     */
    public static String getTime(int vipTime) {
        String ndate = "";
        // Maps plan codes 1, 2, 3 and 4 to 7, 30, 90 and 365 days from now.
        switch (vipTime) {
            case 1:
                ndate = getNdate(7);
                break;
            case 2:
                ndate = getNdate(30);

                break;

            case 3:
                ndate = getNdate(90);
                break;
            case 4:
                ndate = getNdate(365);
                break;
        }
        return ndate;
    }

    /**
     * 用户过期后清除时间
     */
    public static void noVip() {
        SharedPreferences sp = context.getSharedPreferences("vip", Context.MODE_PRIVATE);
        // An empty expiry makes getVipState return -1.
        sp.edit().putString("expiryDate", "").commit();
    }

    /**
     * 设置用户支付的时长
     */
    public static void keepVipDuration(int vipDuration) {
        SharedPreferences sp = context.getSharedPreferences("vip", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putInt("vipDuration", vipDuration);
        edit.commit();
    }

    /**
     * 返回用户购买的时长
     */
    public static int getVipDuration() {
        int vipDuration = 0;
        SharedPreferences sp = context.getSharedPreferences("vip", Context.MODE_PRIVATE);
        vipDuration = sp.getInt("vipDuration", 0);
        return vipDuration;
    }

    /**
     * 获取用户vip状态
     * -1:没有记录 0:过期 1:未过期 2:存在请求id
     */
    public static int getVipState() {
        // The checks run in a fixed order, so a set isVIP flag or a pending request id wins over
        // any stored date.
        if (isVIP) {
            return 1;
        }
        SharedPreferences sp = context.getSharedPreferences("vip", Context.MODE_PRIVATE);
        // "-1" marks that no request is pending, the same value removeRequestId writes.
        String requestId = sp.getString("requestId", "-1");
        if (!"-1".equals(requestId)) {
            return 2;
        }
        String expiryTime = sp.getString("expiryDate", "");
        long expiryTime_old = sp.getLong("expiryTime", 0);
        // Migrates a legacy long expiry by zeroing it and writing a date 30 days from now.
        // expiryTime was already read above, so this call still sees the old string, and the new
        // date only counts from the next call.
        if (expiryTime_old != 0) {
            sp.edit().putLong("expiryTime", 0).commit();
            setUserVip(2);
        }
        Log.d("test", "expiryTime==" + expiryTime);
        if ("".equals(expiryTime)) {
            return -1;
        }
        long currentTimeMillis = System.currentTimeMillis();
        long expirytimeMills = 0;
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH");
            Date date = formatter.parse(expiryTime);
            expirytimeMills = date.getTime();
        } catch (Exception e) {

        }
        // A date that fails to parse leaves the expiry at 0 ms, so the result is 0 (expired). The
        // expiry hour itself already counts as expired.
        if (currentTimeMillis >= expirytimeMills) {
            return 0;
        }
        return 1;
    }

    //获取请求id
    public static String getRequestId() {
        SharedPreferences sp = context.getSharedPreferences("vip", Context.MODE_PRIVATE);
        String requestId = sp.getString("requestId", "-1");
        return requestId;
    }

    public static void removeRequestId() {
        SharedPreferences sp = context.getSharedPreferences("vip", Context.MODE_PRIVATE);
        sp.edit().putString("requestId", "-1").commit();
    }

    /**
     * 保存请求id
     */
    public static void keepRequestId(String requestId) {
        // Any value other than "-1" makes getVipState report 2.
        SharedPreferences sp = context.getSharedPreferences("vip", Context.MODE_PRIVATE);
        sp.edit().putString("requestId", requestId).commit();
    }

    /**
     * 当前时间加上指定天数
     */
    public static String getNdate(int distanceDay) {
        int daySpan = distanceDay;
        SimpleDateFormat dft = new SimpleDateFormat("yyyy-MM-dd HH");
        Date beginDate = new Date();
        Calendar date = Calendar.getInstance();
        date.setTime(beginDate);
        // Calendar is lenient, so an overflowing day of month rolls into later months: day 20 plus
        // 30 in a 31-day month is day 50, which becomes the 19th of the next month.
        date.set(Calendar.DATE, date.get(Calendar.DATE) + daySpan);

        Date endDate = null;
        try {
            // Formatting and parsing back drops minutes and seconds, so the result is precise only
            // to the hour.
            endDate = dft.parse(dft.format(date.getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Log.d("test", "7天==" + dft.format(endDate));
        return dft.format(endDate);
    }


    /**
     * 活动开始后是否仍在限时有效期内
     */
    public static boolean checkPromotionExpired() {
        // Returns true while still inside the window after putFirstStartDate and false otherwise,
        // including when no start was recorded, because parseLong(null) throws and the exception
        // is caught.
        SharedPreferences prefs = context.getSharedPreferences(PROMOTION, Context.MODE_PRIVATE);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm");
        String currentDateString = format.format(new Date());
        String firstStartDateString = prefs.getString(PROMOTION_FIRST_START_DATE, null);
        boolean result = false;
        try {
            Log.e(TAG, currentDateString + " --- " + firstStartDateString);
            long currentDateLong = Long.parseLong(currentDateString);
            long firstStartDateLong = Long.parseLong(firstStartDateString);
            // The stamps are compared as plain numbers: 12:00 and 23:59 on one day differ by 1159
            // and pass, while the same time on the next day differs by 10000 and fails.
            if (currentDateLong - firstStartDateLong <= DAY_SPAN) {
                return true;
            } else {
                result = false;
            }
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * 记录活动开始的时间
     */
    public static void putFirstStartDate() {
        // Overwrites any earlier start, so each call restarts the window.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm");
        String firstStartDateString = format.format(new Date());
        SharedPreferences prefs = context.getSharedPreferences(PROMOTION, Context.MODE_PRIVATE);
        prefs.edit().putString(PROMOTION_FIRST_START_DATE, firstStartDateString).commit();
    }
}
