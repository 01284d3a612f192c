/*
 * Drives an Alipay app payment through the Alipay SDK and records the resulting VIP period in the
 * "user_info" preferences. pay builds and signs an order string, runs PayTask.payV2 on a new
 * thread, and passes the result map to mHandler, which calls the PayCallBack and, on success, play
 * to store grade, start time and end time. currentTime fetches a timestamp from a remote server's
 * Date header into the shared AliPayCommonConfig.netTime, which pay and play both read, so it has
 * to finish before pay. The singleton's fields keep the last payment's activity, callback and plan
 * between these calls.
 */
package com.cysano.paycommon.old.agent.alipay.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.cysano.paycommon.old.agent.alipay.utils.OrderInfoUtil2_0;
import com.cysano.paycommon.old.agent.alipay.utils.PayResult;
import com.cysano.paycommon.old.agent.constant.Constant;

import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

public class AliPayManager {
    /**
     * Single shared instance; each pay call overwrites the fields below, so overlapping payments
     * share one callback and one activity.
     */
    public static final AliPayManager sharedPayManager = new AliPayManager();

    public PayCallBack payCallBack;
    public Activity mActivity;
    /**
     * In-memory end date that is not loaded from preferences; play seeds it from netTime when it
     * is null or "0" and keeps the extended value for later payments in the same process.
     */
    String deadtime;
    String subType;
    /**
     * subtype "1" to "4" picks the subject suffix, and sumplay becomes the amount by string
     * concatenation, so 9.9 is sent as "9.9" and 30 as "30.0". Nothing is started when the order
     * params come back null.
     */
    public void pay(String subtype, double sumplay, final Activity activity, PayCallBack payCallBack){
        this.payCallBack = payCallBack;
        mActivity = activity;
        subType = subtype;
        String subject = "纪念日-";
        switch (subType){
            case "1":
                subject = subject + "新用户专享";
                break;
            case "2":
                subject = subject + "月增值服务";
                break;
            case "3":
                subject = subject + "季增值服务";
                break;
            case "4":
                subject = subject + "年增值服务";
                break;
            default: break;
        }
        subject = subject + Constant.CATEGORY;

        // The signing mode follows whether an RSA2 key is configured, and the same flag goes to
        // both building and signing so the two agree.
        boolean rsa2 = (AliPayCommonConfig.RSA2_PRIVATE.length() > 0);
        Map<String, String> params = OrderInfoUtil2_0.buildOrderParamMap(AliPayCommonConfig.APPID, rsa2, sumplay + "", AliPayCommonConfig.sharedCommonConfig.netTime,subject);
        if (params != null) {
            String orderParam = OrderInfoUtil2_0.buildOrderParam(params);

            String privateKey = AliPayCommonConfig.RSA2_PRIVATE;
            String sign = OrderInfoUtil2_0.getSign(params, privateKey, rsa2);
            // The final order string is the encoded params joined to the sign part with "&".
            final String orderInfo = orderParam + "&" + sign;

            final Runnable payRunnable = new Runnable() {

                @Override
                public void run() {
                    // payV2 blocks until the user finishes in the payment UI, which is why it runs
                    // on its own thread.
                    PayTask alipay = new PayTask(activity);
                    Map<String, String> result = alipay.payV2(orderInfo, true);
                    Log.i("msp", result.toString());

                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = result;
                    // The result goes back through mHandler, so callbacks and preference writes
                    // run on the handler's looper and not on this worker thread.
                    mHandler.sendMessage(msg);
                }
            };

            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // Only status "9000" counts as success; any other status, including a missing
                    // one, goes to payFailure.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // The VIP flag and the stored period change only when a callback was
                        // supplied.
                        if(payCallBack != null){
                            payCallBack.paySuccess();
                            AliPayCommonConfig.sharedCommonConfig.isVip=true;
                            play();
                        }
                    } else {
                        if(payCallBack != null){
                            payCallBack.payFailure(resultStatus);
                            AliPayCommonConfig.sharedCommonConfig.isVip=false;
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        };
    };


    public void currentTime(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                getNetTime();
            }
        }).start();
    }

     /**
      * Fills netTime on the calling thread, which currentTime makes a new one; every branch uses
      * "yyyy-MM-dd HH:mm:ss" in the device time zone.
      */
     private void getNetTime(){
        try {
        URL url = new URL("http://www.baidu.com");
        URLConnection conn = url.openConnection();
        conn.connect();
        long dateL = conn.getDate();  //取得网站日期时间

        // getDate returns 0 when the response has no Date header, so device time is used instead.
        if (dateL == 0L) {
            // 服务器未返回日期时使用本机时间
            SimpleDateFormat   sDateFormat   =   new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            AliPayCommonConfig.sharedCommonConfig.netTime = sDateFormat.format(new java.util.Date());
        } else {
            DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Calendar calendar = Calendar.getInstance(); //得到日历
            calendar.setTimeInMillis(dateL);//把网站时间赋给日历
            String datenow = formatter.format(calendar.getTime());
            AliPayCommonConfig.sharedCommonConfig.netTime = datenow;
        }
    }
        catch (Exception e){
        // A network or connection failure also falls back to device time.
        e.printStackTrace();
        SimpleDateFormat   sDateFormat   =   new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date=sDateFormat.format(new java.util.Date());
       AliPayCommonConfig.sharedCommonConfig.netTime = date;
    }
        if(AliPayCommonConfig.sharedCommonConfig.netTime == null){
        SimpleDateFormat   sDateFormat   =   new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date=sDateFormat.format(new java.util.Date());

       AliPayCommonConfig.sharedCommonConfig.netTime = date;
    }

    }

 /**
  * Both strings are parsed as "yyyy-MM-dd", so any time part is ignored. Returns true when EndDate
  * falls on or after BeginDate: equal days give 0 whole days and true, and an unparsable string
  * gives false.
  */
 public boolean TimeCompare(String BeginDate,String EndDate){
     boolean flag =false;
     SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd");
     Date beginT = null;
     Date   endT = null;
     try {
        beginT =formatter.parse(BeginDate);
        endT= formatter.parse(EndDate);

       long runTime = endT.getTime() - beginT.getTime();
        // Integer division by 86,400,000 ms truncates toward zero; only the sign of the result
        // matters.
        long realHours = runTime/(1000 * 60 * 60 * 24);
       if( realHours >= 0){
           flag = true;
       }
    } catch (ParseException e) {
        e.printStackTrace();
        flag = false;
    }
     return flag;
}

public void setVipShareprence(){
    // mActivity is only assigned in pay, so this and the other preference helpers need a pay call
    // first.
    SharedPreferences user = mActivity.getSharedPreferences("user_info", 0);
    SharedPreferences.Editor editor = user.edit();
    editor.putBoolean("isVIP",true);
    editor.apply();
}

/**
 * Runs only after a successful payment. It extends deadtime by 30, 90 or 365 days for subType
 * "oneMonth", "threeMonth" or "oneYear"; any other subType leaves deadtime as seeded from netTime.
 */
void play(){

    if(deadtime == null || deadtime.equals("0")){
        deadtime = AliPayCommonConfig.sharedCommonConfig.netTime;
    }
    switch (subType){
        case "oneMonth":
            deadtime = addtime(deadtime,30);
            break;
        case "threeMonth":
            deadtime = addtime(deadtime,90);
            break;
        case "oneYear":
            deadtime = addtime(deadtime,365);
            break;
        default:
            break;
    }
    SharedPreferences user = mActivity.getSharedPreferences("user_info", 0);
    SharedPreferences.Editor editor = user.edit();
    editor.putBoolean("isVIP",true);
    editor.putString("grade",subType);
    // starttime keeps netTime's full "yyyy-MM-dd HH:mm:ss" form, while a deadtime that went
    // through addtime is date-only.
    editor.putString("starttime", AliPayCommonConfig.sharedCommonConfig.netTime );
    editor.putString("deadtime",deadtime);
    editor.putBoolean("isfrist", true);
    editor.apply();

}

/**
 * Parses only the leading "yyyy-MM-dd" of day, so a netTime with a time part is accepted, and
 * returns the date dayAddNum days later.
 */
private static String addtime(String day,long dayAddNum){
    SimpleDateFormat   df   =   new SimpleDateFormat("yyyy-MM-dd");
    Date nowDate = null;
    try {
        nowDate = df.parse(day);
    } catch (ParseException e) {
        e.printStackTrace();
    }
    // The multiplication runs in long; 365 days is 31,536,000,000 ms, which is beyond int range.
    Date newDate2 = new Date(nowDate.getTime() + (long) 24 * dayAddNum * 60 * 60 * 1000);
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    String dateOk = simpleDateFormat.format(newDate2);
    return  dateOk;
}

    public String getDeadTime(){
    // Returns "0" when no end date is stored, the same value setInitSharePrefence writes and
    // play's seeding check looks for.
    return mActivity.getSharedPreferences("user_info", 0).getString("deadtime","0");
    }
    /**
     * Resets to the non-VIP state but leaves "isfrist" untouched.
     */
    public void setInitSharePrefence(){
        SharedPreferences user = mActivity.getSharedPreferences("user_info", 0);
        SharedPreferences.Editor editor = user.edit();
        editor.putBoolean("isVIP", false);
        editor.putString("grade", "0");
        editor.putString("starttime","0");
        editor.putString("deadtime","0");
        editor.apply();
    }

    public boolean getIsVip(){
        // Defaults to true when the key was never written, so storage with no entry reads as VIP
        // until setInitSharePrefence runs.
        return mActivity.getSharedPreferences("user_info", 0).getBoolean("isVIP", true);
    }

}
