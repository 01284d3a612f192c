/*
 * Runs a one-page questionnaire and records that it was sent. onCreate binds three RadioGroups,
 * their title views in the same order and a free-text field; submit walks the groups by index,
 * builds the mail body, stores the installed version name, then opens the thanks screen and the
 * mail chooser. isCurrentVersionQuestionnaire compares the stored name with the installed one, so
 * it turns false again as soon as the installed version name differs.
 */
package com.example.renshaoyuan.memorialdayupgrade.questionnaire;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.example.renshaoyuan.memorialdayupgrade.BaseFinishActivity;
import com.example.renshaoyuan.memorialdayupgrade.R;
import com.example.renshaoyuan.memorialdayupgrade.settings.OptionActivity;
import com.example.renshaoyuan.memorialdayupgrade.settings.TiJiaoLaterActivity;
import com.zhy.changeskin.SkinManager;

/**
 * Questionnaire of the installed version: a few choice questions and a free text. Sending mails the
 * answers like the feedback screen, remembers the version it was sent for (which takes the red dots
 * away) and shows the thanks screen with "wenjuanSuceess".
 */
public class WenjuanActivity extends BaseFinishActivity {

    /**
     * Preference file and key holding the version name the answers were last sent from.
     */
    private static final String PREFS = "wenjuan";
    private static final String KEY_VERSION = "wenjuan_version";

    RadioGroup[] questionGroups;
    TextView[] questionTitles;
    EditText otherEditText;

    /**
     * True once the questionnaire was sent from the installed version of the app.
     */
    public static boolean isCurrentVersionQuestionnaire(Context context) {
        String sentVersion = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getString(KEY_VERSION, null);
        // With nothing stored yet the result is false, even if the version lookup fails.
        return sentVersion != null && sentVersion.equals(getVersionName(context));
    }

    private static String getVersionName(Context context) {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // A missing versionName becomes an empty string, so the equals in
            // isCurrentVersionQuestionnaire never compares against null.
            return pi.versionName == null ? "" : pi.versionName;
        } catch (Exception e) {
            // Any lookup failure also gives an empty name; a stored empty name then matches it and
            // counts as sent.
            return "";
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wenjuan);
        SkinManager.getInstance().register(this);

        // Groups and titles are paired by array index, so a new question needs a group and a title
        // at the same position in both arrays.
        questionGroups = new RadioGroup[]{
                findViewById(R.id.wenjuan_q1),
                findViewById(R.id.wenjuan_q2),
                findViewById(R.id.wenjuan_q3)};
        questionTitles = new TextView[]{
                findViewById(R.id.wenjuan_q1_title),
                findViewById(R.id.wenjuan_q2_title),
                findViewById(R.id.wenjuan_q3_title)};
        otherEditText = findViewById(R.id.wenjuan_other);

        ImageView closeImageView = findViewById(R.id.wenjuan_close);
        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.wenjuan_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        StringBuilder answers = new StringBuilder();
        for (int i = 0; i < questionGroups.length; i++) {
            // getCheckedRadioButtonId gives -1 while no button in the group is checked.
            int checkedId = questionGroups[i].getCheckedRadioButtonId();
            // Every choice question must be answered; the free text may stay empty.
            if (checkedId == -1) {
                Toast.makeText(this, "请回答所有问题", Toast.LENGTH_SHORT).show();
                return;
            }
            RadioButton checked = findViewById(checkedId);
            // Each question adds one line, title then chosen label; e.g. title "Q1" and choice "A"
            // give "Q1 A". The free text follows after a blank line.
            answers.append(questionTitles[i].getText()).append(' ').append(checked.getText()).append('\n');
        }
        String other = otherEditText.getText().toString().trim();
        if (!other.equals("")) {
            answers.append('\n').append(other);
        }

        // commit writes synchronously, so the stored version is in place before this screen
        // finishes and any check that runs next already sees it.
        getSharedPreferences(PREFS, MODE_PRIVATE).edit()
                .putString(KEY_VERSION, getVersionName(this)).commit();

        // Thanks first, then the mail chooser on top of it, as on the feedback screen.
        Intent intent = new Intent(this, TiJiaoLaterActivity.class);
        intent.putExtra("wenjuanSuceess", true);
        startActivity(intent);

        OptionActivity.sendEmail(this, "countDays 问卷调查", answers.toString());
        // finish closes only this screen; the thanks screen and the chooser started above stay
        // open.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SkinManager.getInstance().unregister(this);
    }
}
