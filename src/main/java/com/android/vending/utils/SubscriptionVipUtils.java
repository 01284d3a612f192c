/*
 * Keeps a membership state in the private "vip" preferences file through a static Context; init
 * must be called before any other method, or each one throws NullPointerException. setUserVip
 * turns a plan code from 1 to 4 into an expiry stamp that is now plus 7, 30, 90 or 365 days, cut
 * to the hour. getVipState reads that stamp back and compares it with the clock. A stored
 * requestId takes priority over the stamp, and a nonzero expiryTime long is turned into a new
 * 30-day stamp during a state check. Every write uses commit, so it finishes before the call
 * returns.
 */
package com.android.vending.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SubscriptionVipUtils {

    public static Context context;

    public static void init(Context context) {
        SubscriptionVipUtils.context = context;
    }

    //保存vip到期时间
    public static void  setUserVip( int vipTime){
        SharedPreferences sp = context.getSharedPreferences("vip", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Any code outside 1 to 4 stores an empty string, which getVipState reports as -1.
        String vipTimeT= getTime(vipTime);
        editor.putString("expiryDate",vipTimeT);
        editor.commit();
    }
    public static String getTime(int vipTime){
        String newdate="";

        switch (vipTime) {
            case 1:
                newdate=SubscriptionVipUtils.getNdate(7);
                break;
            case 2:
                newdate=SubscriptionVipUtils.getNdate(30);
                break;
            case 3:
                newdate=SubscriptionVipUtils.getNdate(90);
                break;
            case 4:
                newdate=SubscriptionVipUtils.getNdate(365);
                break;

        }
        return newdate;
    }
    public static void noVip(){
        SharedPreferences sp = context.getSharedPreferences("vip", context.MODE_PRIVATE);
        // An empty date is what getVipState reads as -1.
        sp.edit().putString("expiryDate","").commit();
    }
    //保存vip时长
    public static void  keepVipDuration( int vipDuration){
        SharedPreferences sp = context.getSharedPreferences("vip", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("vipDuration",vipDuration);
        editor.commit();
    }
    public static int getVipDuration(){
        SharedPreferences sp = context.getSharedPreferences("vip", context.MODE_PRIVATE);

        // Returns 0 if no duration was ever saved.
        int vipDuration=sp.getInt("vipDuration",0);
        return vipDuration;
    }
    /**
     * 获取vip状态
     * @return
     * 0 表示 vip已过期
     * -1 表示 没有vip到期时间
     * 1 表示 vip
     * 2 表示 已保存requestId
     */
    public static int getVipState(){

        SharedPreferences sp = context.getSharedPreferences("vip", context.MODE_PRIVATE);
        String strResult= sp.getString("requestId", "-1");
        // A saved requestId returns 2 before the expiry date is read.
        if(!"-1".equals(strResult)){
            return 2;
        }
        String expiryDate= sp.getString("expiryDate","");
        long expiryTime=sp.getLong("expiryTime",0);
        // expiryDate was read before this rewrite, so the new 30-day stamp only counts from the
        // next call.
        if(expiryTime!=0){
             sp.edit().putLong("expiryTime",0).commit();
            SubscriptionVipUtils.setUserVip(2);
        }

        Log.d("test","expiryTime=="+expiryDate);
        if("".equals(expiryDate)){
            return -1;
        }
        long currentTime = System.currentTimeMillis();
        long time = 0;
        try {
            // The pattern keeps only the hour, so expiry falls at the start of that hour. A date
            // that cannot be parsed leaves time at 0, which reads as expired.
            SimpleDateFormat formatter =   new SimpleDateFormat("yyyy-MM-dd HH" );
            Date date = formatter.parse(expiryDate);
            time=date.getTime();
        }catch (Exception  e) {
        }

        return  currentTime>=time ? 0 : 1;

    }


    public static String getNdate(int distancedDay) {
        SimpleDateFormat dft = new SimpleDateFormat( "yyyy-MM-dd HH" );
        // 当前时间
        final Date d = new Date();
        Calendar date = Calendar.getInstance();
        date.setTime(d);

        // 修改时间 +distancedDay 天
        date.set(Calendar.DAY_OF_MONTH, date.get(Calendar.DAY_OF_MONTH) + distancedDay);
        Date newDate=null;
        try {
            // Formatting and then parsing again drops the minutes and seconds.
            newDate = dft.parse(dft.format(date.getTime()));

        }catch ( ParseException e){
            e.printStackTrace();
        }
        Log.d("test","7天=="+dft.format(newDate));
        return dft.format(newDate);
    }
}
