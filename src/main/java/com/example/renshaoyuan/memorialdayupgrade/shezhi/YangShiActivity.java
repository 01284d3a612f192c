/*
 * Lets the user choose between a rounded ("yuan") and a square ("fang") display style and applies
 * it on save. The current choice lives in the yangshi field, first read from "item" in the "mima"
 * preferences. Tapping either image changes only that field and the borders: a white border marks
 * the selected shape and a transparent one hides the other. Saving writes the choice back and asks
 * each fragment that exists to switch style.
 */
package com.example.renshaoyuan.memorialdayupgrade.shezhi;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.renshaoyuan.memorialdayupgrade.BaseFinishActivity;
import com.example.renshaoyuan.memorialdayupgrade.FifthFragment;
import com.example.renshaoyuan.memorialdayupgrade.FirstFragment;
import com.example.renshaoyuan.memorialdayupgrade.FourthFragment;
import com.example.renshaoyuan.memorialdayupgrade.R;
import com.example.renshaoyuan.memorialdayupgrade.SecondFragment;
import com.example.renshaoyuan.memorialdayupgrade.ThirdFragment;
import com.makeramen.roundedimageview.RoundedImageView;

//样式设置界面
public class YangShiActivity extends BaseFinishActivity {

    RoundedImageView yuan;
    RoundedImageView fang;
    ImageView guanbi;
    ImageView baocun;
    SharedPreferences sp;
    SharedPreferences.Editor editor;
    /**
     * Holds the unsaved selection, "yuan" or "fang", until the save button is pressed.
     */
    String yangshi;

    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.activity_yangshi);
        sp = getSharedPreferences("mima", MODE_PRIVATE);// 存放各种数据
        editor = sp.edit();
        // Defaults to null when nothing is stored; the equals calls below require a value already
        // saved under "item".
        yangshi = sp.getString("item",null);

        hideActioBar();//隐藏标题栏

        //圆角矩形
        yuan = findViewById(R.id.yuan);
        fang = findViewById(R.id.fang);

        if(yangshi.equals("yuan")){
            // "#00000000" is fully transparent ARGB, while the six-digit "#ffffff" parses as
            // opaque white.
            fang.setBorderColor(Color.parseColor("#00000000"));
            yuan.setBorderColor(Color.parseColor("#ffffff"));
        }
        if(yangshi.equals("fang")){
            yuan.setBorderColor(Color.parseColor("#00000000"));
            fang.setBorderColor(Color.parseColor("#ffffff"));
        }

       yuan.setOnClickListener(new View.OnClickListener() {

           @Override
           public void onClick(View v) {
              // Only the in-memory choice and the borders change; nothing is stored until save.
              yangshi = "yuan";
              fang.setBorderColor(Color.parseColor("#00000000"));
              yuan.setBorderColor(Color.parseColor("#ffffff"));


           }
       });

       fang.setOnClickListener(new View.OnClickListener() {

           @Override
           public void onClick(View v) {
               yangshi = "fang";
               yuan.setBorderColor(Color.parseColor("#00000000"));
               fang.setBorderColor(Color.parseColor("#ffffff"));

           }
       });


        guanbi = findViewById(R.id.imageView7);
        guanbi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        baocun = findViewById(R.id.imageView21);
        baocun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commit writes synchronously, so the new value is stored before the fragments
                // restyle.
                if(yangshi.equals("yuan")){
                    editor.putString("item","yuan");
                    editor.commit();
                    //更换已创建的各个页面的样式
                    if (FirstFragment.instance != null) {
                        FirstFragment.instance.qiehuanyangshi();
                    }
                    if (SecondFragment.instance != null) {
                        SecondFragment.instance.qiehuanyangshi();
                    }
                    if (ThirdFragment.instance != null) {
                        ThirdFragment.instance.qiehuanyangshi();
                    }
                    if (FourthFragment.instance != null) {
                        FourthFragment.instance.qiehuanyangshi();
                    }
                    if (FifthFragment.instance != null) {
                        FifthFragment.instance.qiehuanyangshi();
                    }
                    finish();
                }

                if(yangshi.equals("fang")){
                    editor.putString("item","fang");
                    editor.commit();
                    //更换已创建的各个页面的样式
                    if (FirstFragment.instance != null) {
                        FirstFragment.instance.qiehuanyangshi();
                    }
                    if (SecondFragment.instance != null) {
                        SecondFragment.instance.qiehuanyangshi();
                    }
                    if (ThirdFragment.instance != null) {
                        ThirdFragment.instance.qiehuanyangshi();
                    }
                    if (FourthFragment.instance != null) {
                        FourthFragment.instance.qiehuanyangshi();
                    }
                    if (FifthFragment.instance != null) {
                        FifthFragment.instance.qiehuanyangshi();
                    }
                    finish();
                }

                // Shown after either branch, because finish() only schedules closing and does not
                // leave this method; it is also shown when yangshi is neither value.
                Toast.makeText(getApplicationContext(), "主题样式设置成功", Toast.LENGTH_LONG).show();
            }
        });



    }



    //隐藏标题栏
    public void hideActioBar() {
        // getSupportActionBar returns null when the theme has no action bar, so the check avoids
        // calling hide on null.
        ActionBar actionBar=getSupportActionBar();
        if(actionBar !=null){
            actionBar.hide();
        }
    }
}
