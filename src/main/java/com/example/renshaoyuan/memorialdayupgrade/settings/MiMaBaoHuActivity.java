/*
 * Screen for turning a numeric password on or off and changing it. The state lives in the "mima"
 * preferences, where "mm" holds the password and "sj" the security phone. On entry the switch
 * shows whether "mm" exists, and the three input boxes start hidden. Switching on reveals the
 * boxes, and the save icon stores password and phone once all three are filled and both password
 * entries match. Tapping the change-password label runs two dialogs in turn: check the old
 * password, then enter the new one twice. Switching off while a password is stored asks for the
 * security phone, and a match removes both keys.
 */
package com.example.renshaoyuan.memorialdayupgrade.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.example.renshaoyuan.memorialdayupgrade.BaseFinishActivity;
import com.example.renshaoyuan.memorialdayupgrade.R;
import com.example.renshaoyuan.memorialdayupgrade.TrackUtil;
import com.example.renshaoyuan.memorialdayupgrade.dialog.CustomCommonDialog;
import com.example.renshaoyuan.memorialdayupgrade.dialog.CustomCommonInterface;
import com.example.renshaoyuan.memorialdayupgrade.dialog.CustomEditDialog;
import com.example.renshaoyuan.memorialdayupgrade.dialog.CustomEditInterface;
import com.zhy.changeskin.SkinManager;

public class MiMaBaoHuActivity extends BaseFinishActivity {
    /**
     * Reflects whether a password is stored, and its change listener drives the show/hide logic
     * for the input boxes.
     */
    Switch aSwitch;
    /**
     * genggaimima and ggmm below are both looked up from R.id.textView19, so they refer to the
     * same TextView.
     */
    TextView genggaimima;
    ImageView guanbi;
    ImageView baocun;
    //输入框
    EditText shurumima;
    EditText querenmima;
    EditText mibaoshouji;
    //输入框上面的字
    TextView ggmm, srmm, qrmm, mbsj;

    /**
     * Snapshots of the box texts, taken only when the save icon is tapped.
     */
    String inputMima;
    String inputConfirm;
    String inputPhone;
    String inputChange;

    SharedPreferences sp;
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mimabaohu);
        SkinManager.getInstance().register(this);

        //初始化保存和关闭
        initBaoCunAndGuanBi();
        //初始化控件
        initKongJian();

        showBannerAd();


    }

    //初始化保存和关闭
    private void initBaoCunAndGuanBi() {
        guanbi = findViewById(R.id.imageView14_later);
        baocun = findViewById(R.id.imageView22);
        guanbi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        baocun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackUtil.track(MiMaBaoHuActivity.this, "密码设置界面-保存");

                inputMima = shurumima.getText().toString();
                inputConfirm = querenmima.getText().toString();
                inputPhone = mibaoshouji.getText().toString();
                inputChange = genggaimima.getText().toString();

                // All three boxes must be non-empty; if any is empty, the "missing input" dialog
                // is shown and nothing is saved.
                if (inputMima.length() > 0 && inputConfirm.length() > 0 && inputPhone.length() > 0) {
                    // The two password entries must match exactly as strings; a mismatch opens the
                    // "not the same" dialog instead.
                    if (inputMima.equals(inputConfirm)) {
                        //在这里写存储密码和保存数据
                        editor.putString("mm", inputMima);
                        editor.putString("sj", inputPhone);
                        editor.commit();
                        oContext.firebaseAnalytics.logEvent("密码设置成功", params);
                        Toast.makeText(MiMaBaoHuActivity.this, "密码设置成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        showBuYiYangDialog();
                    }
                } else {
                    showWeiKongDialog();

                }

            }
        });


    }


    //初始化控件
    private void initKongJian() {
        // This is the same "mima" preferences file in which DateFormatActivity stores
        // "kDateFormat".
        sp = getSharedPreferences("mima", Context.MODE_PRIVATE);
        editor = sp.edit();


        //密码按钮
        aSwitch = findViewById(R.id.switch2);
        //更改密码按钮
        genggaimima = findViewById(R.id.textView19);
        //下面是三个输入框
        shurumima = findViewById(R.id.editText4);
        querenmima = findViewById(R.id.editText5);
        mibaoshouji = findViewById(R.id.editText6);
        // All three boxes accept digits only, so both the password and the phone are numeric
        // strings.
        shurumima.setInputType(InputType.TYPE_CLASS_NUMBER);
        querenmima.setInputType(InputType.TYPE_CLASS_NUMBER);
        mibaoshouji.setInputType(InputType.TYPE_CLASS_NUMBER);
        ggmm = findViewById(R.id.textView19);
        srmm = findViewById(R.id.textView21);
        qrmm = findViewById(R.id.textView22);
        mbsj = findViewById(R.id.textView23);

        //第一个是判断有没有已经存储过
        //下面的if Else设置第一次进入的界面
        if (sp.getString("mm", null) != null) {

            // Checking the switch before its listener is attached below means this preset does not
            // fire onCheckedChanged and does not reveal the boxes.
            aSwitch.setChecked(true);//presetting
            genggaimima.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    System.out.println("更改密码");
                    initFirstDialog();

                }
            });
            // White marks the active label and grey (0xff888888) the inactive ones. With a
            // password already set, only the change-password label is active.
            ggmm.setTextColor(0xffffffff);
            srmm.setTextColor(0xff888888);
            qrmm.setTextColor(0xff888888);
            mbsj.setTextColor(0xff888888);
            shurumima.setVisibility(View.INVISIBLE);
            querenmima.setVisibility(View.INVISIBLE);
            mibaoshouji.setVisibility(View.INVISIBLE);

        } else {//第一次进来时
            aSwitch.setChecked(false);
            // Without a stored password the change-password label does nothing when tapped.
            genggaimima.setOnClickListener(null);
            ggmm.setTextColor(0xff888888);
            srmm.setTextColor(0xff888888);
            qrmm.setTextColor(0xff888888);
            mbsj.setTextColor(0xff888888);
            shurumima.setVisibility(View.INVISIBLE);
            querenmima.setVisibility(View.INVISIBLE);
            mibaoshouji.setVisibility(View.INVISIBLE);
        }


        // Every setChecked call made after this point, including those inside the dialogs, runs
        // this listener again.
        aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    System.out.println("密码开启");
                    oContext.firebaseAnalytics.logEvent("密码打开", params);
                    ggmm.setTextColor(0xff888888);
                    srmm.setTextColor(0xffffffff);
                    qrmm.setTextColor(0xffffffff);
                    mbsj.setTextColor(0xffffffff);
                    shurumima.setVisibility(View.VISIBLE);
                    querenmima.setVisibility(View.VISIBLE);
                    mibaoshouji.setVisibility(View.VISIBLE);

                } else {
                    System.out.println("密码关闭");
                    oContext.firebaseAnalytics.logEvent("密码关闭", params);

                    // The phone check runs only when a password is actually stored; otherwise
                    // switching off just hides the boxes. Dialog.show does not block, so the
                    // hiding below runs right away, and the dialog's callbacks may later restore
                    // the checked state.
                    if (sp.getString("mm", null) != null) {
                        initThirdDialog();
                    }
                    ggmm.setTextColor(0xff888888);
                    srmm.setTextColor(0xff888888);
                    qrmm.setTextColor(0xff888888);
                    mbsj.setTextColor(0xff888888);
                    shurumima.setVisibility(View.INVISIBLE);
                    querenmima.setVisibility(View.INVISIBLE);
                    mibaoshouji.setVisibility(View.INVISIBLE);

                }
            }
        });


    }

    //更改密码的第一个弹框
    private void initFirstDialog() {
        // The first field is hidden, so the old password arrives as lastInput in clickEditSure.
        final CustomEditDialog dialog = new CustomEditDialog(MiMaBaoHuActivity.this, R.style.MyDialog);
        dialog.setIconID(R.drawable.logo);
        dialog.setHideOne(true);
        dialog.setHintTwoStr("");
        dialog.setTitle("请输入原密码");
        dialog.setEditInterface(new CustomEditInterface() {
            @Override
            public void clickCancel() {
                dialog.dismiss();
            }

            @Override
            public void clickEditSure(String firstInput, String lastInput) {

                // An empty entry only shows a toast; the dialog is still dismissed at the end of
                // this method.
                if (lastInput.equals("")) {
                    Toast.makeText(getApplicationContext(), "输入内容不能为空！", Toast.LENGTH_LONG).show();

                } else {
                    // A correct old password opens the second dialog. This dialog is then
                    // dismissed by the line that follows either way.
                    if (sp.getString("mm", null).equals(lastInput)) {
                        //跳转到第二个窗口
                        initSecondDialog();
                    } else {

                        Toast.makeText(getApplicationContext(), "输入密码与原密码不一致", Toast.LENGTH_LONG).show();
                    }

                }

                dialog.dismiss();
            }
        });
        dialog.show();
    }

    //更改密码的第二个弹框
    private void initSecondDialog() {
        // Both fields are shown: the new password arrives as firstInput and its confirmation as
        // lastInput.
        final CustomEditDialog dialog = new CustomEditDialog(MiMaBaoHuActivity.this, R.style.MyDialog);
        dialog.setIconID(R.drawable.logo);
        dialog.setTitle("更改密码");
        dialog.setHintOneStr("新密码");
        dialog.setHintTwoStr("确认密码");
        dialog.setEditInterface(new CustomEditInterface() {
            @Override
            public void clickCancel() {
                dialog.dismiss();
            }

            @Override
            public void clickEditSure(String firstInput, String lastInput) {

                if (firstInput.length() > 0 && lastInput.length() > 0) {
                    if (firstInput.equals(lastInput)) {
                        // Only "mm" is replaced, so the security phone stored under "sj" is kept.
                        // The toast uses the application context, so it still appears after finish
                        // closes the screen.
                        editor.putString("mm", firstInput);
                        editor.commit();
                        finish();
                        Toast.makeText(getApplicationContext(), "更改密码成功", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getApplicationContext(), "两次输入密码不一致", Toast.LENGTH_LONG).show();
                    }

                } else {

                    Toast.makeText(getApplicationContext(), "存在没有输入的选项", Toast.LENGTH_LONG).show();
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    //设置密码中的，两次不一致时出现的弹窗
    private void showBuYiYangDialog() {
        // The cancel button is hidden, so clickSure is the only path that dismisses this notice.
        final CustomCommonDialog dialog = new CustomCommonDialog(MiMaBaoHuActivity.this, R.style.MyDialog);
        dialog.setHideCancel(true);
        dialog.setIconID(R.drawable.logo);
        dialog.setTitle("提示");
        dialog.setContent("两次密码输入不一致");
        dialog.setInterFsce(new CustomCommonInterface() {
            @Override
            public void clickCancel() {

            }

            @Override
            public void clickSure() {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    //设置密码中的，三个任意不填时出现的弹窗
    private void showWeiKongDialog() {
        // Same single-button notice as the one above, shown when any of the three boxes was left
        // empty.
        final CustomCommonDialog dialog = new CustomCommonDialog(MiMaBaoHuActivity.this, R.style.MyDialog);
        dialog.setTitle("提示");
        dialog.setContent("存在没有输入的选项!");
        dialog.setIconID(R.drawable.logo);
        dialog.setHideCancel(true);
        dialog.setInterFsce(new CustomCommonInterface() {
            @Override
            public void clickCancel() {

            }

            @Override
            public void clickSure() {
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * Confirms turning the password off: the single visible field takes the security phone, which
     * arrives as the second callback argument.
     */
    private void initThirdDialog() {
        final CustomEditDialog dialog = new CustomEditDialog(MiMaBaoHuActivity.this, R.style.MyDialog);
        dialog.setTitle("请输入密保手机");
        dialog.setHideOne(true);
        dialog.setHintTwoStr("密保手机");
        dialog.setIconID(R.drawable.logo);
        dialog.setEditInterface(new CustomEditInterface() {
            @Override
            public void clickCancel() {
                // setChecked(true) fires the switch listener with isChecked true, which reveals
                // the boxes and whitens their labels. The lines that follow then restore the
                // "password on" look, with the boxes hidden and only the change-password label
                // white.
                aSwitch.setChecked(true);
                ggmm.setTextColor(0xffffffff);
                srmm.setTextColor(0xff888888);
                qrmm.setTextColor(0xff888888);
                mbsj.setTextColor(0xff888888);
                //三个输入框
                shurumima.setVisibility(View.INVISIBLE);
                querenmima.setVisibility(View.INVISIBLE);
                mibaoshouji.setVisibility(View.INVISIBLE);

                dialog.dismiss();
            }

            @Override
            public void clickEditSure(String firstInput, String phone) {

                // On empty input the switch is restored but dismiss is not called; dismiss is
                // reached only in the else branch.
                if (phone.equals("")) {
                    Toast.makeText(getApplicationContext(), "输入内容不能为空！", Toast.LENGTH_LONG).show();
                    aSwitch.setChecked(true);
                    ggmm.setTextColor(0xffffffff);
                    srmm.setTextColor(0xff888888);
                    qrmm.setTextColor(0xff888888);
                    mbsj.setTextColor(0xff888888);
                    shurumima.setVisibility(View.INVISIBLE);
                    querenmima.setVisibility(View.INVISIBLE);
                    mibaoshouji.setVisibility(View.INVISIBLE);

                } else {
                    String oldmibaoshouji = sp.getString("sj", null);

                    // A matching phone removes both keys. The setChecked(false) that follows runs
                    // the listener again, but "mm" is already gone after commit, so no further
                    // dialog opens.
                    if (oldmibaoshouji.equals(phone)) {
                        editor.remove("sj");
                        editor.remove("mm");
                        editor.commit();
                        aSwitch.setChecked(false);
                        oContext.firebaseAnalytics.logEvent("关闭密码成功", params);
                        Toast.makeText(getApplicationContext(), "密码关闭成功", Toast.LENGTH_LONG).show();
                        finish();
                    } else {
                        // A wrong phone keeps the password and restores the "password on" look,
                        // for the same reason as in clickCancel.
                        Toast.makeText(getApplicationContext(), "密保手机输入错误", Toast.LENGTH_LONG).show();
                        aSwitch.setChecked(true);
                        ggmm.setTextColor(0xffffffff);
                        srmm.setTextColor(0xff888888);
                        qrmm.setTextColor(0xff888888);
                        mbsj.setTextColor(0xff888888);
                        //三个输入框
                        shurumima.setVisibility(View.INVISIBLE);
                        querenmima.setVisibility(View.INVISIBLE);
                        mibaoshouji.setVisibility(View.INVISIBLE);

                    }
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }


    @Override
    public ViewGroup getBannerView() {
        // The banner container is looked up once and cached in the inherited bannerViewContainer
        // field.
        if (bannerViewContainer == null) {
            bannerViewContainer = this.findViewById(R.id.banner);
        }
        return bannerViewContainer;
    }

    @Override
    protected void onDestroy() {
        // Unregisters from SkinManager, pairing with the register call in onCreate.
        super.onDestroy();
        SkinManager.getInstance().unregister(this);
    }
}
