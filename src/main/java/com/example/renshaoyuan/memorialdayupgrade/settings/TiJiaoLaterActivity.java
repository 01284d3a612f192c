/*
 * Shows a confirmation screen after a submission. The boolean intent extra "wenjuanSuceess"
 * chooses between questionnaire-submitted text and feedback-received text for the title, status
 * and description views. Both close controls simply finish the screen. The screen is registered
 * with SkinManager in onCreate and unregistered in onDestroy, so the skin applies only while it is
 * alive.
 */
package com.example.renshaoyuan.memorialdayupgrade.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.renshaoyuan.memorialdayupgrade.BaseFinishActivity;
import com.example.renshaoyuan.memorialdayupgrade.R;
import com.zhy.changeskin.SkinManager;

public class TiJiaoLaterActivity extends BaseFinishActivity {
    ImageView closeImageView;
    TextView closeTextView;
    TextView biaoti,tishi,miaoshu;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tijiaolater);
        SkinManager.getInstance().register(this);

        biaoti=findViewById(R.id.textView5);
        tishi=findViewById(R.id.textView20);
        miaoshu=findViewById(R.id.textView45);


        Intent intent=getIntent();
        // If the extra is absent it defaults to false, so any caller that does not set it gets the
        // feedback wording.
        boolean isWenjuan=intent.getBooleanExtra("wenjuanSuceess",false);
        if (isWenjuan){
            biaoti.setText("问卷调查");
            tishi.setText("提交成功");
            miaoshu.setText("非常感谢您参与我们的问卷调查，我们将会不断改进产品，提升产品品质和用户体验！");
        }else{
            biaoti.setText("意见反馈");
            tishi.setText("反馈成功");
            miaoshu.setText("您的反馈已经收到啦，我们会认真查看，并尽快修复和完善。感谢您对纪念日一如既往的支持");
        }

        closeImageView=findViewById(R.id.imageView14_later);
        closeTextView=findViewById(R.id.imageView22_later);
        // The text view and the image view each close the screen in the same way.
        closeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TiJiaoLaterActivity.this.finish();
            }
        });
        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TiJiaoLaterActivity.this.finish();
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with the register call in onCreate, so the manager does not keep a destroyed
        // screen.
        SkinManager.getInstance().unregister(this);
    }
}
