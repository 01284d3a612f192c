/*
 * Walks the questionnaire from the settings row through sending and marking it done. Settings
 * shows a dot on the row while the questionnaire is not done for the installed version. The row
 * starts WenjuanActivity, which checks that every question has an answer. Submit then starts a
 * mail chooser with the answers and a TiJiaoLaterActivity thanks screen, and records the
 * questionnaire as done. Settings re-reads that state when resumed and hides the dot. An
 * incomplete form shows a toast and starts nothing.
 */
package com.example.renshaoyuan.memorialdayupgrade.questionnaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.renshaoyuan.memorialdayupgrade.R;
import com.example.renshaoyuan.memorialdayupgrade.settings.NewSettingsActivity;
import com.example.renshaoyuan.memorialdayupgrade.settings.TiJiaoLaterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The questionnaire from the settings row: answered and sent, it mails the answers, shows the
 * questionnaire thanks and counts as done for the installed version, so the settings dot goes.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsQuestionnaireTest {

    @Test
    public void sentQuestionnaireIsMailedThankedAndTakesTheSettingsDotAway() {
        ActivityController<NewSettingsActivity> settings = Robolectric.buildActivity(NewSettingsActivity.class).setup();
        // A fresh install has no questionnaire done, so the dot is VISIBLE.
        assertEquals(View.VISIBLE, settings.get().findViewById(R.id.wen_juan_point).getVisibility());
        settings.get().findViewById(R.id.wenjuan_layout).performClick();
        Intent open = shadowOf(settings.get()).getNextStartedActivity();
        // Built from the intent the row started, so the questionnaire sees exactly what settings
        // passed.
        WenjuanActivity activity = Robolectric.buildActivity(WenjuanActivity.class, open).setup().get();
        ((RadioButton) activity.findViewById(R.id.wenjuan_q1_b)).setChecked(true);
        ((RadioButton) activity.findViewById(R.id.wenjuan_q2_a)).setChecked(true);
        ((RadioButton) activity.findViewById(R.id.wenjuan_q3_a)).setChecked(true);
        ((TextView) activity.findViewById(R.id.wenjuan_other)).setText("更多皮肤");

        // Three radio answers plus the free text make a complete form, so submit goes through.
        activity.findViewById(R.id.wenjuan_submit).performClick();

        // Started last, so the mail chooser opens over the thanks screen.
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The thanks screen is the other started intent.
        Intent thanks = shadowOf(activity).getNextStartedActivity();
        assertEquals(TiJiaoLaterActivity.class.getName(), thanks.getComponent().getClassName());
        // ACTION_SENDTO addresses the mail; the body must carry the text of a chosen answer and
        // the typed free text.
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.contains("朋友推荐") && text.contains("更多皮肤"));
        TiJiaoLaterActivity later = Robolectric.buildActivity(TiJiaoLaterActivity.class, thanks).setup().get();
        // Opened with the thanks intent, the screen shows the questionnaire title and a success
        // line.
        assertEquals("问卷调查", ((TextView) later.findViewById(R.id.textView5)).getText().toString());
        assertEquals("提交成功", ((TextView) later.findViewById(R.id.textView20)).getText().toString());

        // Sending marks the questionnaire done for the current version, stored outside the
        // activity, so settings can read it.
        assertTrue(WenjuanActivity.isCurrentVersionQuestionnaire(activity));
        // The dot is only re-evaluated on resume, so settings has to be paused and resumed to pick
        // up the change.
        settings.pause().resume();
        assertEquals(View.GONE, settings.get().findViewById(R.id.wen_juan_point).getVisibility());
    }

    @Test
    public void unansweredQuestionStopsSending() {
        // Only question 1 is answered, so submit must be rejected.
        WenjuanActivity activity = Robolectric.buildActivity(WenjuanActivity.class).setup().get();
        ((RadioButton) activity.findViewById(R.id.wenjuan_q1_a)).setChecked(true);

        activity.findViewById(R.id.wenjuan_submit).performClick();

        assertEquals("请回答所有问题", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A rejected submit leaves the questionnaire not done, so the settings dot would stay.
        assertFalse(WenjuanActivity.isCurrentVersionQuestionnaire(activity));
    }
}
