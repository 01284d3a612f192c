/*
 * Keeps VIP status in the private SharedPreferences file "vip": an expiryDate string at hour
 * precision, a vipDuration plan code, a requestId whose "-1" means none, and a legacy expiryTime
 * long. setUserVip turns a plan code into a future date through getTime and getNdate. getVipState
 * reads these keys back into a code: 2 when a request id is stored, -1 when no expiry is stored, 0
 * once it has passed and 1 while it is still ahead. All methods that touch preferences use the
 * static context, so init must be called first.
 */
package com.huawei.android.hms.agent.pay.vip;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class VipUtilsNew {
    public static Context context;

    public static void init(Context mContext) {
        context = mContext;
    }

    /**
     * Overwrites any existing expiry instead of adding to it; commit writes synchronously before
     * returning.
     */
    public static void setUserVip(int vipTime) {
        SharedPreferences sp = context.getSharedPreferences("vip", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        String time = getTime(vipTime);
        edit.putString("expiryDate", time);
        edit.commit();
    }

    /**
     * Maps plan codes to day counts: 1 gives 7, 2 gives 30, 3 gives 90 and 4 gives 365. Any other
     * code returns "", which getVipState treats as never purchased.
     */
    public static String getTime(int vipTime) {
        String ndate = "";
        switch (vipTime) {
            case 1://1代表天
                ndate = getNdate(7);
                break;
            case 2://、2代表月
                ndate = getNdate(30);
                break;
            case 3://、3代表季
                ndate = getNdate(90);
                break;
            case 4://、4代表年
                ndate = getNdate(365);
                break;
        }
        return ndate;
    }

    /**
     * Clearing expiryDate makes getVipState return -1, unless a request id is stored.
     */
    public static void noVip() {
        SharedPreferences sp = context.getSharedPreferences("vip", Context.MODE_PRIVATE);
        sp.edit().putString("expiryDate", "").commit();
    }

    public static void keepVipDuration(int vipDuration) {
        SharedPreferences sp = context.getSharedPreferences("vip", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putInt("vipDuration", vipDuration);
        edit.commit();
    }

    public static int getVipDuration() {//1代表天、2代表月、3代表季、4代表年
        SharedPreferences sp = context.getSharedPreferences("vip", Context.MODE_PRIVATE);
        int vipDuration = sp.getInt("vipDuration", 0);
        return vipDuration;

    }

    public static int getVipState() {
        SharedPreferences sp = context.getSharedPreferences("vip", Context.MODE_PRIVATE);

        // Any stored request id other than "-1" returns 2 at once, without looking at the expiry.
        String requestId = sp.getString("requestId", "-1");
        int vipState = 1;
        if (!"-1".equals(requestId)) {
            return 2;
        } else {
            //判断到期时间
            //判断普通VIp
            String expiryTime = sp.getString("expiryDate", "");

            // A non-zero legacy expiryTime is cleared and replaced by a fresh 30-day expiry. The
            // expiryTime string above was read before this write, so the new date only counts from
            // the next call.
            long stime = sp.getLong("expiryTime", 0);
            if (stime != 0) {
                sp.edit().putLong("expiryTime", 0).commit();
                VipUtilsNew.setUserVip(2);//月度VIP
            }
            Log.d("test", "expiryTime==" + expiryTime);
            //没有购买过
            if ("".equals(expiryTime)) {
                vipState = -1;
            } else {
                long currentTimeMillis = System.currentTimeMillis();
                long expirytimeMills = 0;
                try {
                    // The stored text parses to the start of its hour. Text that cannot be parsed
                    // becomes 0, which makes the state 0.
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH");
                    Date date = formatter.parse(expiryTime);
                    expirytimeMills = date.getTime();
                } catch (Exception e) {
                    expirytimeMills = 0;
                }
                vipState = currentTimeMillis >= expirytimeMills ? 0 : 1;
            }
        }

        return vipState;
    }


    public static String getRequestId() {
        SharedPreferences sp = context.getSharedPreferences("vip", Context.MODE_PRIVATE);
        String requestId = sp.getString("requestId", "-1");
        return requestId;

    }

    /**
     * After the reset, getVipState falls back to checking the expiry date.
     */
    public static void removeRequestId() {
        SharedPreferences sp = context.getSharedPreferences("vip", Context.MODE_PRIVATE);
        sp.edit().putString("requestId", "-1").commit();
    }

    public static void keepRequestId(String requestId) {
        SharedPreferences sp = context.getSharedPreferences("vip", Context.MODE_PRIVATE);
        sp.edit().putString("requestId", requestId).commit();
    }

    /**
     * 获取当前时间之后 distanceDay 天的时间
     *
     * @return 时间格式 yyyy-MM-dd HH
     */
    public static String getNdate(int distanceDay) {
        // Calendar is lenient, so days past the end of a month roll over; 28 plus 7 in a 30-day
        // month lands on the 5th of the next month. Formatting and then parsing drops minutes and
        // seconds.
        SimpleDateFormat dft = new SimpleDateFormat("yyyy-MM-dd HH");
        Date beginDate = new Date();
        Calendar date = Calendar.getInstance();
        date.setTime(beginDate);
        date.set(Calendar.DATE, date.get(Calendar.DATE) + distanceDay);
        Date endDate = null;
        try {
            endDate = dft.parse(dft.format(date.getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Log.d("test", "7天==" + dft.format(endDate));
        return dft.format(endDate);
    }

}
