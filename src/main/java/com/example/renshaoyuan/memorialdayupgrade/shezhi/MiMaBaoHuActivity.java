/*
 * Manages an optional numeric password and a recovery phone number, kept in the private
 * preferences file "mima" under the keys "mm" and "sj". At startup the switch shows whether "mm"
 * exists. Turning the switch on reveals three entry fields, and the save button stores both values
 * once the two password entries match and no field is empty. Turning it off while a password
 * exists opens a dialog that clears both keys only if the stored phone is typed. Tapping the
 * change-password label asks for the old password, then for a new one typed twice.
 */
package com.example.renshaoyuan.memorialdayupgrade.shezhi;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.view.LayoutInflater;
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
import com.example.renshaoyuan.memorialdayupgrade.wigdet.WidgetProvider;

public class MiMaBaoHuActivity extends BaseFinishActivity {
    ImageView guanbi, baocun;
    EditText mibaoshouji, querenmima, shurumima;
    Switch aSwitch;
    /**
     * ggmm and genggaimima are looked up with the same view id, so they are one TextView: the
     * change-password label, whose color ggmm sets.
     */
    TextView genggaimima, ggmm, srmm, qrmm, mbsj;

    /**
     * Both are assigned in initKongJian, and every click handler and dialog reads or writes
     * through them.
     */
    SharedPreferences sp;
    SharedPreferences.Editor editor;

    /**
     * 广告模块
     */
    ViewGroup bannerViewContainer;//广告容器

    /**
     * Filled from the text fields on each save click and only read inside that handler.
     */
    String inputMima;
    String inputConfirm;
    String inputPhone;
    String inputChange;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mimabaohu);
        // Hiding the action bar first gives the layout its own close and save buttons in its
        // place.
        hideActioBar();
        //初始化保存引导按钮和关闭按钮的控件
        initBaoCunAndGuanBi();

        //其他控件初始化
        initKongJian();

    }

    @Override
    public void hideActioBar() {
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.hide();
        }
    }

    /**
     * 初始化保存引导按钮和关闭按钮的控件
     */
    private void initBaoCunAndGuanBi() {
        guanbi = findViewById(R.id.imageView14);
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
                // The text is read at click time, not at setup, so the fields can be assigned by
                // initKongJian even though onCreate calls it after installing this listener.
                inputMima = shurumima.getText().toString();
                inputConfirm = querenmima.getText().toString();
                inputPhone = mibaoshouji.getText().toString();
                inputChange = genggaimima.getText().toString();
                // All three entries must be non-empty. For example, "12", "12", "5" is saved,
                // while "12", "", "5" shows the empty-field dialog instead.
                if (inputMima.length() > 0 && inputConfirm.length() > 0 && inputPhone.length() > 0) {
                    if (inputMima.equals(inputConfirm)) {
                        editor.putString("mm", inputMima);
                        editor.putString("sj", inputPhone);
                        // commit writes synchronously, so the new values are stored before the
                        // activity closes and the widget is told to refresh.
                        editor.commit();
                        finish();
                        // finish only schedules the close, so the broadcast and the toast still
                        // run after it.
                        chajian();
                        Toast.makeText(MiMaBaoHuActivity.this, "密码设置成功", Toast.LENGTH_SHORT).show();
                    } else {
                        showBuYiYangDialog();
                    }
                } else {
                    showWeiKongDialog();
                }
            }
        });


    }

    /**
     * 初始化控件
     */
    private void initKongJian() {
        // Every read and write of "mm" and "sj" in this activity goes through this preferences
        // file.
        sp = getSharedPreferences("mima", Context.MODE_PRIVATE);
        editor = sp.edit();

        aSwitch = findViewById(R.id.switch2);
        // This is the same view as ggmm below, so the coloring done through ggmm also applies to
        // this clickable label.
        genggaimima = findViewById(R.id.textView19);
        shurumima = findViewById(R.id.editText4);
        querenmima = findViewById(R.id.editText5);
        mibaoshouji = findViewById(R.id.editText6);

        //设置输入改为数字键盘
        shurumima.setInputType(InputType.TYPE_CLASS_NUMBER);
        querenmima.setInputType(InputType.TYPE_CLASS_NUMBER);
        mibaoshouji.setInputType(InputType.TYPE_CLASS_NUMBER);


        ggmm = findViewById(R.id.textView19);
        srmm = findViewById(R.id.textView21);
        qrmm = findViewById(R.id.textView22);
        mbsj = findViewById(R.id.textView23);

        // The initial switch state is set before the change listener is attached further down, so
        // this setup fires no callback and opens no dialog.
        if (sp.getString("mm", null) != null) {
            aSwitch.setChecked(true);
            genggaimima.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //输入原密码后，才能更改密码
                    System.out.println("更改密码");
                    initFirstDialog();
                }
            });
            ggmm.setTextColor(Color.WHITE);
            srmm.setTextColor(Color.GRAY);
            qrmm.setTextColor(Color.GRAY);
            mbsj.setTextColor(Color.GRAY);

            // In both states the entry fields start hidden and appear only when the user turns the
            // switch on.
            shurumima.setVisibility(View.INVISIBLE);
            querenmima.setVisibility(View.INVISIBLE);
            mibaoshouji.setVisibility(View.INVISIBLE);
        } else {
            aSwitch.setChecked(false);
            // With no stored password, the change-password label gets no click action.
            genggaimima.setOnClickListener(null);
            ggmm.setTextColor(Color.GRAY);
            srmm.setTextColor(Color.GRAY);
            qrmm.setTextColor(Color.GRAY);
            mbsj.setTextColor(Color.GRAY);

            shurumima.setVisibility(View.INVISIBLE);
            querenmima.setVisibility(View.INVISIBLE);
            mibaoshouji.setVisibility(View.INVISIBLE);
        }

        // Only user changes, or the setChecked calls made in the dialogs, reach this listener.
        // Turning the switch on shows the entry fields, and turning it off hides them.
        aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    System.out.println("密码开启");
                    ggmm.setTextColor(Color.GRAY);
                    srmm.setTextColor(Color.WHITE);
                    qrmm.setTextColor(Color.WHITE);
                    mbsj.setTextColor(Color.WHITE);

                    shurumima.setVisibility(View.VISIBLE);
                    querenmima.setVisibility(View.VISIBLE);
                    mibaoshouji.setVisibility(View.VISIBLE);
                } else {
                    System.out.println("密码关闭");
                    // Turning the switch off needs the recovery phone only when a password is
                    // stored. With none stored, it just hides the fields.
                    if (sp.getString("mm", null) != null) {
                        // show returns at once, so the lines below hide the fields while the
                        // dialog is still open.
                        initThirdDialog();
                    }
                    ggmm.setTextColor(Color.GRAY);
                    srmm.setTextColor(Color.GRAY);
                    qrmm.setTextColor(Color.GRAY);
                    mbsj.setTextColor(Color.GRAY);

                    shurumima.setVisibility(View.INVISIBLE);
                    querenmima.setVisibility(View.INVISIBLE);
                    mibaoshouji.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * 更改密码的对话框
     */
    private void initFirstDialog() {
        final EditText et = new EditText(this);
        et.setInputType(InputType.TYPE_CLASS_NUMBER);
        // This dialog is reached only through the listener installed when "mm" was present at
        // startup. A wrong or empty entry shows a toast, and the dialog closes.
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(this)
                .setTitle("请输入原密码")
                .setIcon(R.drawable.logo)
                .setView(et)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String input = et.getText().toString();
                        if (input.equals("")) {
                            Toast.makeText(getApplicationContext(), "输入内容不能为空！", Toast.LENGTH_LONG).show();
                        } else {
                            // The stored password is compared with the typed one as exact strings,
                            // so "0123" and "123" differ.
                            if (sp.getString("mm", null).equals(input)) {
                                // The new-password dialog opens only after the old password
                                // matches.
                                initSecondDialog();
                            } else {
                                Toast.makeText(getApplicationContext(), "输入密码与原密码不一致", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                })
                .setNegativeButton("取消", null);
        normalDialog.show();
    }

    /**
     * 修改密码的第二个对话框
     */
    private void initSecondDialog() {
        LayoutInflater factory = getLayoutInflater();//取得自定义View
        // Inflating with a null parent is enough here because the view is handed to the dialog
        // through setView.
        final View textEntryView = factory.inflate(R.layout.genggaimima_view, null);        //对在xml中预定义好的布局管理器inflate，也就是将genggaimima_view.xml布局文件展示出来。

        final EditText editTextName = textEntryView.findViewById(R.id.editTextName);//获取到文本输入框中的控件，设置为数字键盘
        editTextName.setInputType(InputType.TYPE_CLASS_NUMBER);

        final EditText editTextNumEditText = textEntryView.findViewById(R.id.editTextNum);
        editTextNumEditText.setInputType(InputType.TYPE_CLASS_NUMBER);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);   //点击生成按钮时，对话框
        builder.setTitle("更改密码");                                 // 标题
        builder.setIcon(R.drawable.logo);                                       // 图标
        builder.setView(textEntryView);//设置弹出框
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {   //设置弹出栏的确认键
            @Override
            public void onClick(DialogInterface dialog, int i) {
                String newMima = editTextName.getText().toString();
                String confirmMima = editTextNumEditText.getText().toString();
                // Both entries must be non-empty and equal. For example, "88" and "88" is saved,
                // "88" and "8" gives the mismatch toast, and "" and "88" gives the empty-field
                // toast.
                if (newMima.length() > 0 && confirmMima.length() > 0) {
                    if (newMima.equals(confirmMima)) {
                        // Only "mm" is replaced, so the recovery phone in "sj" keeps its value.
                        // Unlike the other save paths, no widget broadcast is sent here.
                        editor.putString("mm", newMima);
                        editor.commit();
                        finish();
                        Toast.makeText(getApplicationContext(), "更改密码成功", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getApplicationContext(), "两次输入密码不一致", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "存在没有输入的选项", Toast.LENGTH_LONG).show();
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
            }
        });
        builder.show();
    }

    /**
     * 展示不一致的对话框
     */
    private void showBuYiYangDialog() {
        // Uses the framework AlertDialog rather than the support one, and its only button just
        // dismisses the dialog.
        android.app.AlertDialog.Builder normalDialog =
                new android.app.AlertDialog.Builder(this);
        normalDialog.setIcon(R.drawable.logo);
        normalDialog.setTitle("提示");
        normalDialog.setMessage("两次输入密码不一致");
        normalDialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        normalDialog.show();
    }

    /**
     * 展示未空的对话窗口
     */
    private void showWeiKongDialog() {
        // Same shape as the mismatch dialog, shown when any of the three entries is empty.
        android.app.AlertDialog.Builder normalDialog =
                new android.app.AlertDialog.Builder(this);
        normalDialog.setIcon(R.drawable.logo);
        normalDialog.setTitle("提示");
        normalDialog.setMessage("存在没有输入的选项");
        normalDialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        normalDialog.show();
    }

    /**
     * 进行关闭时，只能输入密保手机解决的对话框
     */
    private void initThirdDialog() {
        final EditText et = new EditText(this);
        // The typed phone is compared as exact text against "sj".
        et.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Not cancelable, so back or an outside tap cannot close it. One of the two buttons must
        // run, and each either clears the password or restores the switch.
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(this)
                .setTitle("请输入密保手机")
                .setIcon(R.drawable.logo)
                .setView(et)
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String input = et.getText().toString();
                        if (input.equals("")) {
                            Toast.makeText(getApplicationContext(), "输入内容不能为空！", Toast.LENGTH_LONG).show();
                            // setChecked(true) runs the change listener synchronously, which shows
                            // the fields and turns the labels white. The lines after it then undo
                            // that, back to the look of a stored password.
                            aSwitch.setChecked(true);
                            ggmm.setTextColor(Color.WHITE);
                            srmm.setTextColor(Color.GRAY);
                            qrmm.setTextColor(Color.GRAY);
                            mbsj.setTextColor(Color.GRAY);

                            shurumima.setVisibility(View.INVISIBLE);
                            querenmima.setVisibility(View.INVISIBLE);
                            mibaoshouji.setVisibility(View.INVISIBLE);
                        } else {
                            // If the phone matches, both keys are removed in one commit, so the
                            // password and its recovery phone are cleared together.
                            if (sp.getString("sj", null).equals(input)) {
                                editor.remove("sj");
                                editor.remove("mm");
                                editor.commit();
                                // The switch is already off at this point, so this call changes
                                // nothing and fires no listener.
                                aSwitch.setChecked(false);
                                finish();
                                chajian();
                                Toast.makeText(getApplicationContext(), "密码关闭成功", Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(getApplicationContext(), "密保手机输入错误", Toast.LENGTH_LONG).show();
                                // Same order as the empty case: re-check the switch first, then
                                // undo what its listener changed.
                                aSwitch.setChecked(true);
                                ggmm.setTextColor(Color.WHITE);
                                srmm.setTextColor(Color.GRAY);
                                qrmm.setTextColor(Color.GRAY);
                                mbsj.setTextColor(Color.GRAY);

                                shurumima.setVisibility(View.INVISIBLE);
                                querenmima.setVisibility(View.INVISIBLE);
                                mibaoshouji.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel keeps the password, so the switch goes back on, and the view
                        // reset must come after setChecked for the same reason as above.
                        aSwitch.setChecked(true);
                        ggmm.setTextColor(Color.WHITE);
                        srmm.setTextColor(Color.GRAY);
                        qrmm.setTextColor(Color.GRAY);
                        mbsj.setTextColor(Color.GRAY);

                        shurumima.setVisibility(View.INVISIBLE);
                        querenmima.setVisibility(View.INVISIBLE);
                        mibaoshouji.setVisibility(View.INVISIBLE);
                    }
                });
        normalDialog.show();
    }

    /**
     * ----------------------------------------------
     * 以下是广告模块 start
     * ---------------------------------------------
     */

    @Override
    protected ViewGroup getBannerViewContainer() {
        // The banner container is looked up on the first call and reused on later calls.
        if (bannerViewContainer == null) {
            bannerViewContainer = this.findViewById(R.id.banner);
        }
        return bannerViewContainer;
    }
    /**
     * ----------------------------------------------
     * 以下是广告模块 end
     * ---------------------------------------------
     */

    /**
     * 发出界面更新的广播
     */
    public void chajian() {
        // An explicit intent delivered only to WidgetProvider, with its UPDATE_LIST action. It is
        // sent after saving or clearing the password.
        Intent clickIntent = new Intent(this,WidgetProvider.class);
        clickIntent.setAction(WidgetProvider.UPDATE_LIST);                     //初始化广播
        sendBroadcast(clickIntent);
    }
}
