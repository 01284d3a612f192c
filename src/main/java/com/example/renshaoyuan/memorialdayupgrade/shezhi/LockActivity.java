/*
 * Shows a four-digit PIN lock screen with an on-screen keypad and closes itself when the typed PIN
 * matches the one stored under "mm" in the "mima" preferences. Each key press flashes the key
 * through bianse, edits the shared MIMA buffer and then calls changeImg, which redraws the four
 * indicator dots and runs the check once four digits are in. A wrong PIN shakes the dots, vibrates
 * and clears the buffer. A "forgot" dialog clears the stored PIN when the entered phone number
 * matches the one under "sj", then broadcasts a list update to WidgetProvider. The close button
 * and a double back press both call the inherited removeALLActivity.
 */
package com.example.renshaoyuan.memorialdayupgrade.shezhi;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.renshaoyuan.memorialdayupgrade.BaseFinishActivity;
import com.example.renshaoyuan.memorialdayupgrade.R;
import com.example.renshaoyuan.memorialdayupgrade.wigdet.WidgetProvider;

public class LockActivity extends BaseFinishActivity {

    /**
     * Input buffer that always starts with the sentinel "a", so the typed digits are
     * MIMA.substring(1); length 1 means nothing typed and length 5 means four digits.
     */
    String MIMA = "a";
    /**
     * Time of the last back press that showed the toast; starting at 0 makes the first press
     * always show it.
     */
    long startTime = 0;
    ImageView first, second, third, fouth;
    /**
     * Holds only the most recently started key-flash timer.
     */
    CountDownTimer cdt;
    /**
     * Preference file "mima", read for the PIN under "mm" and the phone number under "sj".
     */
    SharedPreferences sp;
    SharedPreferences.Editor editor;
    private Vibrator mVibrator;
    ViewGroup bannerViewContainer;
    String word;


    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popwindow_lock);
        hideActioBar();
        initKongjian();
        // sp and editor are assigned after initKongjian; the listeners that use them only fire on
        // clicks after onCreate returns, so they are set by then.
        sp = getSharedPreferences("mima", MODE_PRIVATE);
        editor = sp.edit();
        mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        Intent intent = getIntent();
        word = intent.getStringExtra(WidgetProvider.EXTRA_WORD);

    }

    /**
     * 隐藏顶部操作栏
     */
    public void hideActioBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    /**
     * 属性初始化
     */
    private void initKongjian() {
        //按钮
        ImageView guanbi = findViewById(R.id.imageView24);
        // All four indicators start with the empty image, matching an empty buffer.
        first = findViewById(R.id.imageView26);
        first.setImageResource(R.mipmap.xian_icon);
        second = findViewById(R.id.imageView28);
        second.setImageResource(R.mipmap.xian_icon);
        third = findViewById(R.id.imageView29);
        third.setImageResource(R.mipmap.xian_icon);
        fouth = findViewById(R.id.imageView30);
        fouth.setImageResource(R.mipmap.xian_icon);
        ImageView yi = findViewById(R.id.imageView31);
        yi.setImageResource(R.mipmap.yi);
        ImageView er = findViewById(R.id.imageView35);
        er.setImageResource(R.mipmap.er);
        ImageView san = findViewById(R.id.imageView39);
        san.setImageResource(R.mipmap.san);
        ImageView si = findViewById(R.id.imageView32);
        si.setImageResource(R.mipmap.si);
        ImageView wu = findViewById(R.id.imageView36);
        wu.setImageResource(R.mipmap.wu);
        ImageView liu = findViewById(R.id.imageView40);
        liu.setImageResource(R.mipmap.liu);
        ImageView qi = findViewById(R.id.imageView33);
        qi.setImageResource(R.mipmap.qi);
        ImageView ba = findViewById(R.id.imageView37);
        ba.setImageResource(R.mipmap.ba);
        ImageView jiu = findViewById(R.id.imageView41);
        jiu.setImageResource(R.mipmap.jiu);
        TextView wangji = findViewById(R.id.textView32);//忘记密码文本
        ImageView lin = findViewById(R.id.imageView38);
        lin.setImageResource(R.mipmap.lin);
        ImageView shanchu = findViewById(R.id.imageView42);
        shanchu.setImageResource(R.mipmap.huishan_icon);

        // The close button asks for confirmation before exiting.
        guanbi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNormalDialog();
            }
        });
        // Every digit key follows this pattern: flash the key, append its digit only while fewer
        // than four digits are typed, then redraw and check.
        yi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bianse(yi, "yi");
                if (MIMA.length() < 5) {
                    MIMA = MIMA + "1";
                }
                changeImg();
            }
        });
        er.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bianse(er, "er");
                if (MIMA.length() < 5) {
                    MIMA = MIMA + "2";
                }
                changeImg();
            }
        });
        san.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bianse(san, "san");
                if (MIMA.length() < 5) {
                    MIMA = MIMA + "3";
                }
                changeImg();
            }
        });
        si.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bianse(si, "si");
                if (MIMA.length() < 5) {
                    MIMA = MIMA + "4";
                }
                changeImg();
            }
        });
        wu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bianse(wu, "wu");
                if (MIMA.length() < 5) {
                    MIMA = MIMA + "5";
                }
                changeImg();
            }
        });
        liu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bianse(liu, "liu");
                if (MIMA.length() < 5) {
                    MIMA = MIMA + "6";
                }
                changeImg();
            }
        });
        qi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bianse(qi, "qi");
                if (MIMA.length() < 5) {
                    MIMA = MIMA + "7";
                }
                changeImg();
            }
        });
        ba.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bianse(ba, "ba");
                if (MIMA.length() < 5) {
                    MIMA = MIMA + "8";
                }
                changeImg();
            }
        });
        jiu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bianse(jiu, "jiu");
                if (MIMA.length() < 5) {
                    MIMA = MIMA + "9";
                }
                changeImg();
            }
        });
        // The zero key appends "0" like any other digit.
        lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bianse(lin, "lin");
                if (MIMA.length() < 5) {
                    MIMA = MIMA + "0";
                }
                changeImg();
            }
        });
        wangji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initFirstDialog();
            }
        });
        // Delete drops the last digit but never the sentinel; with nothing typed, MIMA stays "a"
        // and the indicators stay empty.
        shanchu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bianse(shanchu, "huishan");
                if(MIMA.length()>1) {
                    MIMA = MIMA.substring(0, MIMA.length() - 1);
                }
                changeImg();
            }
        });
    }

    /**
     * Fills the first MIMA.length() - 1 indicators with the "current" image and leaves the rest
     * empty, then checks the PIN once four digits are in.
     */
    private void changeImg() {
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
        // For example, pressing 1, 2, 3, 4 gives "a1234", whose substring(1) is "1234" with length
        // 4, so the check runs; with fewer digits nothing happens.
        if (MIMA.substring(1, MIMA.length()).length() == 4) {
            // Compares the four typed digits with the PIN saved under "mm".
            if (sp.getString("mm", null).equals(MIMA.substring(1, MIMA.length()))) {
                //密码正确，进入应用并关闭此activity
                finish();

            } else {
                //密码错误，抖动提示并清空密码
                Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
                first.startAnimation(shake);
                second.startAnimation(shake);
                third.startAnimation(shake);
                fouth.startAnimation(shake);
                // The listener is attached to the shared shake animation; vibration and the reset
                // hang on its start and end.
                shake.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        if (mVibrator != null) {
                            // Vibrates for 100 ms when the shake begins, only if the vibrator
                            // service was found.
                            mVibrator.vibrate(100);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Once the shake ends, the dots are emptied and MIMA goes back to the
                        // sentinel so a new attempt starts from zero digits.
                        first.setImageResource(R.mipmap.xian_icon);
                        second.setImageResource(R.mipmap.xian_icon);
                        third.setImageResource(R.mipmap.xian_icon);
                        fouth.setImageResource(R.mipmap.xian_icon);
                        MIMA = "a";
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

            }
        }
    }


    /**
     * Flashes the pressed key by showing its "_current" image for about 100 ms, then restoring the
     * normal image. keyName must be one of the listed keys; any other value leaves the image
     * unchanged.
     */
    public void bianse(final ImageView keyView, final String keyName) {
        // The timer runs for 100 ms and ticks about every 1 ms, and each tick sets the highlighted
        // image again; onFinish then puts back the normal one.
        cdt = new CountDownTimer(100, 1) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (keyName.equals("yi")) {
                    keyView.setImageResource(R.mipmap.yi_current);
                } else if (keyName.equals("er")) {
                    keyView.setImageResource(R.mipmap.er_current);
                } else if (keyName.equals("san")) {
                    keyView.setImageResource(R.mipmap.san_current);
                } else if (keyName.equals("si")) {
                    keyView.setImageResource(R.mipmap.si_current);
                } else if (keyName.equals("wu")) {
                    keyView.setImageResource(R.mipmap.wu_current);
                } else if (keyName.equals("liu")) {
                    keyView.setImageResource(R.mipmap.liu_current);
                } else if (keyName.equals("qi")) {
                    keyView.setImageResource(R.mipmap.qi_current);
                } else if (keyName.equals("ba")) {
                    keyView.setImageResource(R.mipmap.ba_current);
                } else if (keyName.equals("jiu")) {
                    keyView.setImageResource(R.mipmap.jiu_current);
                } else if (keyName.equals("lin")) {
                    keyView.setImageResource(R.mipmap.lin_current);
                } else if (keyName.equals("huishan")) {
                    keyView.setImageResource(R.mipmap.huishan_icon_current);
                }
            }

            @Override
            public void onFinish() {
                // Restores the plain image of the same key; each name here matches one branch in
                // onTick.
                if (keyName.equals("yi")) {
                    keyView.setImageResource(R.mipmap.yi);
                } else if (keyName.equals("er")) {
                    keyView.setImageResource(R.mipmap.er);
                } else if (keyName.equals("san")) {
                    keyView.setImageResource(R.mipmap.san);
                } else if (keyName.equals("si")) {
                    keyView.setImageResource(R.mipmap.si);
                } else if (keyName.equals("wu")) {
                    keyView.setImageResource(R.mipmap.wu);
                } else if (keyName.equals("liu")) {
                    keyView.setImageResource(R.mipmap.liu);
                } else if (keyName.equals("qi")) {
                    keyView.setImageResource(R.mipmap.qi);
                } else if (keyName.equals("ba")) {
                    keyView.setImageResource(R.mipmap.ba);
                } else if (keyName.equals("jiu")) {
                    keyView.setImageResource(R.mipmap.jiu);
                } else if (keyName.equals("lin")) {
                    keyView.setImageResource(R.mipmap.lin);
                } else if (keyName.equals("huishan")) {
                    keyView.setImageResource(R.mipmap.huishan_icon);
                }
                // cdt holds only the timer started most recently, so a fast second press replaces
                // the field before this runs; that newer timer is left to run.
                if (cdt == this) {
                    cdt.cancel();
                    cdt = null;
                }

            }
        };
        // Starting the timer replaces cdt, so a rapid second press leaves an earlier timer running
        // until its own onFinish.
        cdt.start();


    }

    //点击忘记密码，开窗输入手机号
    private void initFirstDialog() {
        // The phone number entry accepts digits only through the numeric input type.
        final EditText et = new EditText(this);
        et.setInputType(InputType.TYPE_CLASS_NUMBER);
        new AlertDialog.Builder(this).setTitle("请输入密保手机").setIcon(R.drawable.logo).setView(et).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                //按下确定键后的事件
                String input = et.getText().toString();
                // Empty input only shows a toast; the dialog still closes, as builder buttons
                // dismiss it.
                if (input.equals("")) {
                    Toast.makeText(getApplicationContext(), "输入内容不能为空！", Toast.LENGTH_LONG).show();
                } else {
                    // The input must equal the phone number saved under "sj" for the reset to go
                    // ahead.
                    if (sp.getString("sj", null).equals(input)) {
                        // Both the phone number and the PIN are removed, and commit writes them at
                        // once, before the widget is told to refresh.
                        editor.remove("sj");
                        editor.remove("mm");
                        editor.commit();
                        // Notifies the home-screen widget before this lock screen closes.
                        chajian();
                        finish();
                        Toast.makeText(getApplicationContext(), "密码重置成功", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getApplicationContext(), "密保手机输入错误", Toast.LENGTH_LONG).show();
                    }


                }
            }
        }).setNegativeButton("取消", null).show();
    }

    /**
     * Exits only on two back presses within 2 seconds; a single press never just closes the lock
     * screen.
     */
    public void onBackPressed() {
        long currentTime = System.currentTimeMillis();
        // For example, a press at 10,000 ms after one at 7,000 ms (gap 3,000) shows the toast and
        // resets startTime; a press at 11,500 ms (gap 1,500) calls removeALLActivity.
        if (currentTime - startTime >= 2 * 1000) {
            Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
            startTime = currentTime;
        } else {
            removeALLActivity();
        }
    }

    /**
     * Confirmation for the close button, built with the framework AlertDialog rather than the
     * support one used in initFirstDialog.
     */
    private void showNormalDialog() {
        /* @setIcon 设置对话框图标
         * @setTitle 设置对话框标题
         * @setMessage 设置对话框消息提示
         */
        final android.app.AlertDialog.Builder normalDialog =
                new android.app.AlertDialog.Builder(LockActivity.this);
        normalDialog.setIcon(R.drawable.logo);
        normalDialog.setTitle("提示");
        normalDialog.setMessage("是否退出纪念日");
        normalDialog.setPositiveButton("确认",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming calls the inherited removeALLActivity, the same call a double
                        // back press makes.
                        removeALLActivity();
                    }
                });
        // Cancel does nothing; the dialog closes and the lock screen stays.
        normalDialog.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        // 显示
        normalDialog.show();
    }

    /**
     * Supplies the base class with the banner container from this layout.
     */
    @Override
    protected ViewGroup getBannerViewContainer() {
        // The view is looked up on first use and then cached in the field.
        if (bannerViewContainer == null) {
            bannerViewContainer = this.findViewById(R.id.banner);
        }
        return bannerViewContainer;
    }

    /**
     * 通知桌面小部件更新列表
     */
    public void chajian(){
        // An explicit intent, so only WidgetProvider receives the UPDATE_LIST action.
        Intent clickIntent = new Intent(this, WidgetProvider.class);
        clickIntent.setAction(WidgetProvider.UPDATE_LIST);
        sendBroadcast(clickIntent);
    }

}
