/*
 * Lock screen that asks for the app passcode on a ten-key pad before letting the user through.
 * Each key press flashes the key through bianse, changes the entry held in MIMA and calls
 * changeImg. changeImg fills one dot per digit and compares the entry once its digit count equals
 * the length of the passcode stored under mm in the mima preferences. On a match the screen
 * finishes; on a mismatch the dots shake, the phone vibrates and the entry is cleared. A
 * forgotten-passcode dialog clears the stored passcode when the security phone under sj matches,
 * and both the close button and a double back press go through removeALLActivity.
 */
package com.example.renshaoyuan.memorialdayupgrade.settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.renshaoyuan.memorialdayupgrade.BaseFinishActivity;
import com.example.renshaoyuan.memorialdayupgrade.R;
import com.example.renshaoyuan.memorialdayupgrade.dialog.CustomCommonDialog;
import com.example.renshaoyuan.memorialdayupgrade.dialog.CustomCommonInterface;
import com.example.renshaoyuan.memorialdayupgrade.dialog.CustomEditDialog;
import com.example.renshaoyuan.memorialdayupgrade.dialog.CustomEditInterface;
import com.example.renshaoyuan.memorialdayupgrade.widget.WidgetProvider;
import com.zhy.changeskin.SkinManager;

public class AppLockActivity extends BaseFinishActivity {

    /**
     * Entered digits prefixed with the one-character sentinel "a". Length 1 means nothing is
     * entered and length 5 means four digits, and substring(1) yields the actual entry. It is
     * reset to "a" after a wrong entry.
     */
    String MIMA = "a";

    /**
     * The four passcode dots, left to right; changeImg fills the first (MIMA length - 1) of them.
     */
    ImageView first, second, third, fouth;
    /**
     * Preferences file mima, where mm holds the passcode and sj holds the security phone number
     * checked in the reset dialog.
     */
    SharedPreferences sp;
    SharedPreferences.Editor editor;
    /**
     * Read from the launching intent's WidgetProvider.EXTRA_WORD extra.
     */
    String word;

    /**
     * Used only for the 100 ms buzz when a wrong-entry shake starts, and null-checked there.
     */
    private Vibrator mVibrator;

    /**
     * Time of the last back press that showed the exit hint; starting at 0 makes the first press
     * show the hint.
     */
    long startTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initKongjian looks up the pad views.
        setContentView(R.layout.popwindow_lock);
        SkinManager.getInstance().register(this);

        // The listeners registered here read sp and mVibrator only on later clicks, by which time
        // both have been assigned below.
        initKongjian();

        sp = getSharedPreferences("mima", MODE_PRIVATE);
        editor = sp.edit();
        mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        word = getIntent().getStringExtra(WidgetProvider.EXTRA_WORD);

        showBannerAd();

    }

    /**
     * Looks up the dots, digit keys, forgot link, delete and close views, sets their resting
     * images and wires one click listener to each.
     */
    private void initKongjian() {
        ImageView guanbi = findViewById(R.id.imageView24);

        // All four dots start empty, which matches the initial sentinel-only MIMA.
        first = findViewById(R.id.imageView26);
        first.setImageResource(R.mipmap.xian_icon);
        second = findViewById(R.id.imageView28);
        second.setImageResource(R.mipmap.xian_icon);
        third = findViewById(R.id.imageView29);
        third.setImageResource(R.mipmap.xian_icon);
        fouth = findViewById(R.id.imageView30);
        fouth.setImageResource(R.mipmap.xian_icon);


        final ImageView yi = findViewById(R.id.imageView31);
        yi.setImageResource(R.mipmap.yi);

        final ImageView er = findViewById(R.id.imageView35);
        er.setImageResource(R.mipmap.er);

        final ImageView san = findViewById(R.id.imageView39);
        san.setImageResource(R.mipmap.san);

        final ImageView si = findViewById(R.id.imageView32);
        si.setImageResource(R.mipmap.si);

        final ImageView wu = findViewById(R.id.imageView36);
        wu.setImageResource(R.mipmap.wu);

        final ImageView liu = findViewById(R.id.imageView40);
        liu.setImageResource(R.mipmap.liu);

        final ImageView qi = findViewById(R.id.imageView33);
        qi.setImageResource(R.mipmap.qi);

        final ImageView ba = findViewById(R.id.imageView37);
        ba.setImageResource(R.mipmap.ba);

        final ImageView jiu = findViewById(R.id.imageView41);
        jiu.setImageResource(R.mipmap.jiu);

        final TextView wangji = findViewById(R.id.textView32);

        final ImageView lin = findViewById(R.id.imageView38);
        lin.setImageResource(R.mipmap.lin);

        final ImageView shanchu = findViewById(R.id.imageView42);
        shanchu.setImageResource(R.mipmap.huishan_icon);

        // The close button asks for confirmation before exiting.
        guanbi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showNormalDialog();
            }
        });


        // Every digit key follows the same steps: flash the key, append its digit only while fewer
        // than four digits are entered (length < 5 including the sentinel), then redraw the dots
        // and check the entry. A fifth press still flashes the key but leaves MIMA unchanged.
        yi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bianse(yi, "yi");
                if (MIMA.length() < 5) {
                    MIMA = MIMA + "1";
                }
                changeImg();
            }
        });

        er.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bianse(er, "er");
                if (MIMA.length() < 5) {
                    MIMA = MIMA + "2";
                }
                changeImg();
            }
        });

        san.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bianse(san, "san");
                if (MIMA.length() < 5) {
                    MIMA = MIMA + "3";
                }
                changeImg();
            }
        });

        si.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bianse(si, "si");
                if (MIMA.length() < 5) {
                    MIMA = MIMA + "4";
                }
                changeImg();
            }
        });

        wu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bianse(wu, "wu");
                if (MIMA.length() < 5) {
                    MIMA = MIMA + "5";
                }
                changeImg();

            }
        });

        liu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bianse(liu, "liu");
                if (MIMA.length() < 5) {
                    MIMA = MIMA + "6";
                }
                changeImg();
            }
        });

        qi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bianse(qi, "qi");
                if (MIMA.length() < 5) {
                    MIMA = MIMA + "7";
                }
                changeImg();
            }
        });

        ba.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bianse(ba, "ba");
                if (MIMA.length() < 5) {
                    MIMA = MIMA + "8";
                }
                changeImg();
            }
        });

        jiu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bianse(jiu, "jiu");
                if (MIMA.length() < 5) {
                    MIMA = MIMA + "9";
                }
                changeImg();
            }
        });

        lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bianse(lin, "lin");

                if (MIMA.length() < 5) {
                    MIMA = MIMA + "0";
                }
                changeImg();
            }
        });

        // The forgot-passcode link opens the security-phone reset dialog.
        wangji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initFirstDialog();

            }
        });

        // Delete removes the last digit but never the sentinel, so at length 1 it only redraws the
        // empty dots.
        shanchu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bianse(shanchu, "huishan");
                if (MIMA.length() > 1) {
                    MIMA = MIMA.substring(0, MIMA.length() - 1);
                }
                changeImg();
            }
        });
    }

    /**
     * Redraws the dots from the entry length, then compares the entry with the stored passcode
     * when their lengths match. Example: MIMA "a12" fills the first two dots, and with "12" stored
     * the text after the sentinel equals it, so the activity finishes.
     */
    private void changeImg() {

        // Length 1 means no digits, so every dot is empty; each further character fills one more
        // dot.
        if (MIMA.length() == 1) {
            first.setImageResource(R.mipmap.xian_icon);
            second.setImageResource(R.mipmap.xian_icon);
            third.setImageResource(R.mipmap.xian_icon);
            fouth.setImageResource(R.mipmap.xian_icon);
        } else if (MIMA.length() == 2) {
            first.setImageResource(R.mipmap.current);
            second.setImageResource(R.mipmap.xian_icon);
            third.setImageResource(R.mipmap.xian_icon);
            fouth.setImageResource(R.mipmap.xian_icon);
        } else if (MIMA.length() == 3) {
            first.setImageResource(R.mipmap.current);
            second.setImageResource(R.mipmap.current);
            third.setImageResource(R.mipmap.xian_icon);
            fouth.setImageResource(R.mipmap.xian_icon);
        } else if (MIMA.length() == 4) {
            first.setImageResource(R.mipmap.current);
            second.setImageResource(R.mipmap.current);
            third.setImageResource(R.mipmap.current);
            fouth.setImageResource(R.mipmap.xian_icon);
        } else if (MIMA.length() == 5) {
            first.setImageResource(R.mipmap.current);
            second.setImageResource(R.mipmap.current);
            third.setImageResource(R.mipmap.current);
            fouth.setImageResource(R.mipmap.current);
        }

        // There are four near-identical blocks, one for each stored passcode length from 1 to 4. A
        // block checks only once the entered digit count equals that length, so a stored two-digit
        // code is compared after the second press and not after the first.
        if (sp.getString("mm", null).length() == 1 && MIMA.substring(1, MIMA.length()).length() == 1) {
            // A match calls finish(), which removes the lock screen.
            if (sp.getString("mm", null).equals(MIMA.substring(1, MIMA.length()))) {
                finish();
            } else {
                // On a mismatch the same shake animation runs on all four dots; its listener
                // buzzes when the shake starts and clears the entry when it ends.
                Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
                first.startAnimation(shake);
                second.startAnimation(shake);
                third.startAnimation(shake);
                fouth.startAnimation(shake);
                shake.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                        //执行动画开始
                        if (mVibrator != null)
                            mVibrator.vibrate(100);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {


                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // 执行动画结束
                        first.setImageResource(R.mipmap.xian_icon);
                        second.setImageResource(R.mipmap.xian_icon);
                        third.setImageResource(R.mipmap.xian_icon);
                        fouth.setImageResource(R.mipmap.xian_icon);
                        // Clearing happens only when the shake ends, so any digit pressed while it
                        // plays is dropped along with the rest of the entry.
                        MIMA = "a";
                    }
                });

            }
        }


        // Same check for a stored two-digit passcode. Example: with "47" stored, MIMA "a45" gives
        // "45", a mismatch, so the dots shake.
        if (sp.getString("mm", null).length() == 2 && MIMA.substring(1, MIMA.length()).length() == 2) {
            if (sp.getString("mm", null).equals(MIMA.substring(1, MIMA.length()))) {
                finish();
            } else {
                Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
                first.startAnimation(shake);
                second.startAnimation(shake);
                third.startAnimation(shake);
                fouth.startAnimation(shake);
                shake.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                        //执行动画开始
                        if (mVibrator != null)
                            mVibrator.vibrate(100);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {


                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // 执行动画结束
                        first.setImageResource(R.mipmap.xian_icon);
                        second.setImageResource(R.mipmap.xian_icon);
                        third.setImageResource(R.mipmap.xian_icon);
                        fouth.setImageResource(R.mipmap.xian_icon);
                        MIMA = "a";
                    }
                });

            }
        }


        // Same check for a stored three-digit passcode.
        if (sp.getString("mm", null).length() == 3 && MIMA.substring(1, MIMA.length()).length() == 3) {
            if (sp.getString("mm", null).equals(MIMA.substring(1, MIMA.length()))) {
                finish();
            } else {
                Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
                first.startAnimation(shake);
                second.startAnimation(shake);
                third.startAnimation(shake);
                fouth.startAnimation(shake);
                shake.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                        //执行动画开始
                        if (mVibrator != null)
                            mVibrator.vibrate(100);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {


                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // 执行动画结束
                        first.setImageResource(R.mipmap.xian_icon);
                        second.setImageResource(R.mipmap.xian_icon);
                        third.setImageResource(R.mipmap.xian_icon);
                        fouth.setImageResource(R.mipmap.xian_icon);
                        MIMA = "a";
                    }
                });

            }
        }


        // Same check for a stored four-digit passcode, the longest entry the keypad allows.
        if (sp.getString("mm", null).length() == 4 && MIMA.substring(1, MIMA.length()).length() == 4) {
            if (sp.getString("mm", null).equals(MIMA.substring(1, MIMA.length()))) {
                finish();
            } else {
                Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
                first.startAnimation(shake);
                second.startAnimation(shake);
                third.startAnimation(shake);
                fouth.startAnimation(shake);
                shake.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                        //执行动画开始
                        if (mVibrator != null)
                            mVibrator.vibrate(100);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {


                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // 执行动画结束
                        first.setImageResource(R.mipmap.xian_icon);
                        second.setImageResource(R.mipmap.xian_icon);
                        third.setImageResource(R.mipmap.xian_icon);
                        fouth.setImageResource(R.mipmap.xian_icon);
                        MIMA = "a";
                    }
                });

            }
        }
    }

    /**
     * Timer of the most recent key flash; each press replaces it with a new one.
     */
    CountDownTimer cdt;

    /**
     * Flashes a key for about 100 ms: onTick shows the key's highlighted image and onFinish
     * restores its resting image. The key string selects the image pair, and a key not in the list
     * leaves the view unchanged.
     */
    public void bianse(final ImageView imageView, final String key) {
        // The timer runs 100 ms in total with a 1 ms tick interval, so the highlight is set on the
        // first tick and set again on each later tick until the finish.
        cdt = new CountDownTimer(100, 1) {
            public void onTick(long millisUntilFinished) {
                if (key.equals("yi")) {
                    imageView.setImageResource(R.mipmap.yi_current);
                } else if (key.equals("er")) {
                    imageView.setImageResource(R.mipmap.er_current);
                } else if (key.equals("san")) {
                    imageView.setImageResource(R.mipmap.san_current);
                } else if (key.equals("si")) {
                    imageView.setImageResource(R.mipmap.si_current);
                } else if (key.equals("wu")) {
                    imageView.setImageResource(R.mipmap.wu_current);
                } else if (key.equals("liu")) {
                    imageView.setImageResource(R.mipmap.liu_current);
                } else if (key.equals("qi")) {
                    imageView.setImageResource(R.mipmap.qi_current);
                } else if (key.equals("ba")) {
                    imageView.setImageResource(R.mipmap.ba_current);
                } else if (key.equals("jiu")) {
                    imageView.setImageResource(R.mipmap.jiu_current);
                } else if (key.equals("lin")) {
                    imageView.setImageResource(R.mipmap.lin_current);
                } else if (key.equals("huishan")) {
                    imageView.setImageResource(R.mipmap.huishan_icon_current);
                }
                //计时过程
            }

            public void onFinish() {
                if (key.equals("yi")) {
                    imageView.setImageResource(R.mipmap.yi);
                } else if (key.equals("er")) {
                    imageView.setImageResource(R.mipmap.er);
                } else if (key.equals("san")) {
                    imageView.setImageResource(R.mipmap.san);
                } else if (key.equals("si")) {
                    imageView.setImageResource(R.mipmap.si);
                } else if (key.equals("wu")) {
                    imageView.setImageResource(R.mipmap.wu);
                } else if (key.equals("liu")) {
                    imageView.setImageResource(R.mipmap.liu);
                } else if (key.equals("qi")) {
                    imageView.setImageResource(R.mipmap.qi);
                } else if (key.equals("ba")) {
                    imageView.setImageResource(R.mipmap.ba);
                } else if (key.equals("jiu")) {
                    imageView.setImageResource(R.mipmap.jiu);
                } else if (key.equals("lin")) {
                    imageView.setImageResource(R.mipmap.lin);
                } else if (key.equals("huishan")) {
                    imageView.setImageResource(R.mipmap.huishan_icon);
                }
                // Drops the shared timer reference once its own flash has ended; a later key's
                // timer keeps running.
                if (cdt == this) {
                    cdt.cancel();
                    cdt = null;
                }

            }
        };
        cdt.start();
    }

    /**
     * Builds the reset dialog with the first input hidden and the second labelled for the security
     * phone.
     */
    private void initFirstDialog() {
        final CustomEditDialog dialog = new CustomEditDialog(this,
                R.style.MyDialog);
        dialog.setTitle("请输入密保手机");

        dialog.setHideOne(true);
        dialog.setHintTwoStr("密保手机");
        dialog.setIconID(R.drawable.logo);

        dialog.setEditInterface(new CustomEditInterface() {
            @Override
            public void clickCancel() {
                dialog.dismiss();
            }

            @Override
            public void clickEditSure(String editOneStr, String phone) {
                // Empty input shows an error toast and leaves the stored data untouched.
                if (phone.equals("")) {
                    Toast.makeText(getApplicationContext(), "输入内容不能为空！", Toast.LENGTH_LONG).show();
                } else {
                    // A matching phone removes both sj and mm, so the passcode and its phone are
                    // cleared together. commit writes synchronously before the event is logged and
                    // the lock screen closes.
                    if (sp.getString("sj", null).equals(phone)) {
                        editor.remove("sj");
                        editor.remove("mm");
                        editor.commit();
                        Toast.makeText(getApplicationContext(), "密码已清除", Toast.LENGTH_LONG).show();
                        BaseFinishActivity.oContext.firebaseAnalytics.logEvent("密码重置成功", params);
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), "密保手机输入错误", Toast.LENGTH_LONG).show();
                    }

                }

                // The dialog closes after every confirm, whether the phone matched, did not match
                // or was empty.
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    /**
     * Two back presses within 2000 ms exit. Example: a press at 10 000 ms shows the hint and
     * stores that time. A second press at 11 500 ms gives 1 500 < 2000 and calls
     * removeALLActivity, while a press at 12 500 ms only shows the hint again.
     */
    @Override
    public void onBackPressed() {

        long currentTime = System.currentTimeMillis();
        if (currentTime - startTime >= 2000) {
            Toast.makeText(AppLockActivity.this, "再按一次退出", Toast.LENGTH_SHORT).show();
            startTime = currentTime;
        } else {
            // 退出程序
            removeALLActivity();
        }
    }


    // 对话框
    private void showNormalDialog() {
        // Confirmation dialog for the close button: confirming calls removeALLActivity and then
        // dismisses, and cancelling only dismisses.
        final CustomCommonDialog dialog = new CustomCommonDialog(this,
                R.style.MyDialog);
        dialog.setIconID(R.drawable.logo);
        dialog.setTitle("提示");
        dialog.setContent("是否退出纪念日");

        dialog.setInterFsce(new CustomCommonInterface() {
            @Override
            public void clickSure() {
                // 退出纪念日的操作
                removeALLActivity();
                dialog.dismiss();
            }

            @Override
            public void clickCancel() {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Looks up the banner container once and caches it in the inherited bannerViewContainer field
     * for later calls.
     */
    @Override
    public ViewGroup getBannerView() {
        if (bannerViewContainer == null) {
            bannerViewContainer = findViewById(R.id.banner);
        }
        return bannerViewContainer;
    }

    /**
     * Unregisters from SkinManager, pairing with the register call in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        SkinManager.getInstance().unregister(this);
    }
}
