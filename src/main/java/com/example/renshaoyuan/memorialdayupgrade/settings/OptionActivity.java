package com.example.renshaoyuan.memorialdayupgrade.settings;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.renshaoyuan.memorialdayupgrade.BaseFinishActivity;
import com.example.renshaoyuan.memorialdayupgrade.R;
import com.zhy.changeskin.SkinManager;

/**
 * Feedback form: what the user writes (and an optional contact) goes out as an e-mail, the way the
 * older settings screen sends feedback, and the thanks screen follows.
 */
public class OptionActivity extends BaseFinishActivity {

    EditText contentEditText;
    EditText contactEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_option);
        SkinManager.getInstance().register(this);

        contentEditText = findViewById(R.id.option_content);
        contactEditText = findViewById(R.id.option_contact);
        ImageView closeImageView = findViewById(R.id.option_close);
        TextView submitTextView = findViewById(R.id.option_submit);

        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        submitTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        String content = contentEditText.getText().toString().trim();
        // Empty feedback sends nothing.
        if (content.equals("")) {
            Toast.makeText(this, "输入内容不能为空！", Toast.LENGTH_SHORT).show();
            return;
        }
        String contact = contactEditText.getText().toString().trim();
        if (!contact.equals("")) {
            content = content + "\n\n联系方式：" + contact;
        }

        // The thanks screen goes first, so the mail chooser opens on top of it and the user comes
        // back to the thanks once the mail is sent.
        startActivity(new Intent(this, TiJiaoLaterActivity.class));
        sendEmail(this, "countDays", content);
        finish();
    }

    /**
     * Opens a mail app with the text, as the older settings screen's feedback dialog does: the
     * mailto address as recipient, the feedback address as CC.
     */
    public static void sendEmail(Activity activity, String subject, String text) {
        Uri uri = Uri.parse("mailto:test@test.com");
        String[] email = {"support@feedback.example"};
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra(Intent.EXTRA_CC, email);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, "请选择邮件类应用"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SkinManager.getInstance().unregister(this);
    }
}
