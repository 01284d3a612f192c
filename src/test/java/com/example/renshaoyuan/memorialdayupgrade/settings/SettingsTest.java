package com.example.renshaoyuan.memorialdayupgrade.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import com.cysano.login.activity.LoginActivity;
import com.example.renshaoyuan.memorialdayupgrade.R;
import com.example.renshaoyuan.memorialdayupgrade.category.CategoryListActivity;
import com.example.renshaoyuan.memorialdayupgrade.questionnaire.WenjuanActivity;
import com.example.renshaoyuan.memorialdayupgrade.shezhi.ChaJianActivity;
import com.example.renshaoyuan.memorialdayupgrade.skin.SkinActivity;
import com.example.renshaoyuan.memorialdayupgrade.utils.DateManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

/**
 * The settings screen (NewSettingsActivity): date format, first-day switch, feedback, the
 * questionnaire dot and the rows that open other screens.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static SharedPreferences mima() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("mima", Context.MODE_PRIVATE);
    }

    /** Taps a row of the settings screen and starts the screen it opened. */
    private static <T extends Activity> T open(Activity from, int rowId, Class<T> expected) {
        from.findViewById(rowId).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void chosenDateFormatIsSavedTickedAndShownOnTheSettingsRow() {
        NewSettingsActivity settings = Robolectric.buildActivity(NewSettingsActivity.class).setup().get();
        Date today = new Date();
        assertEquals(DateManager.formattedDateString(today, 6, false), text(settings, R.id.date_geshi));

        DateFormatActivity dateFormat = open(settings, R.id.date_geshi_layout, DateFormatActivity.class);
        ListView list = dateFormat.findViewById(R.id.listView_dateFormat);
        assertEquals(6, list.getAdapter().getCount());
        assertEquals(DateManager.formattedDateString(today, 1, false), list.getAdapter().getItem(0));
        assertEquals(View.VISIBLE, list.getChildAt(5).findViewById(R.id.imageView_fenlei).getVisibility());

        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.imageView_fenlei).getVisibility());
        assertEquals(View.INVISIBLE, list.getChildAt(5).findViewById(R.id.imageView_fenlei).getVisibility());
        dateFormat.findViewById(R.id.imageView_dateFormat_save).performClick();

        assertEquals(2, mima().getInt("kDateFormat", 0));
        assertTrue(dateFormat.isFinishing());
        assertEquals(DateManager.formattedDateString(today, 2, false), text(settings, R.id.date_geshi));

        // Opened again, the list ticks the stored format.
        list = Robolectric.buildActivity(DateFormatActivity.class).setup().get().findViewById(R.id.listView_dateFormat);
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.imageView_fenlei).getVisibility());
        assertEquals(View.INVISIBLE, list.getChildAt(5).findViewById(R.id.imageView_fenlei).getVisibility());
    }

    @Test
    public void firstDaySwitchStoresAndRemovesItsKey() {
        ActivityController<NewSettingsActivity> controller = Robolectric.buildActivity(NewSettingsActivity.class).setup();
        Switch firstDay = controller.get().findViewById(R.id.setting_switch);

        firstDay.setChecked(true);
        assertEquals("diyitian", mima().getString("diyitian", null));

        controller.pause().stop().destroy();
        firstDay = Robolectric.buildActivity(NewSettingsActivity.class).setup().get().findViewById(R.id.setting_switch);
        assertTrue(firstDay.isChecked());
        firstDay.setChecked(false);
        assertNull(mima().getString("diyitian", null));
    }

    @Test
    public void feedbackIsMailedAndThanked() {
        NewSettingsActivity settings = Robolectric.buildActivity(NewSettingsActivity.class).setup().get();
        OptionActivity option = open(settings, R.id.feedback_layout, OptionActivity.class);

        option.findViewById(R.id.option_submit).performClick();
        assertEquals("输入内容不能为空！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(option).getNextStartedActivity());

        ((EditText) option.findViewById(R.id.option_content)).setText("希望增加提醒");
        ((EditText) option.findViewById(R.id.option_contact)).setText("a@b.c");
        option.findViewById(R.id.option_submit).performClick();

        Intent mail = shadowOf(option).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("希望增加提醒\n\n联系方式：a@b.c", mail.getStringExtra(Intent.EXTRA_TEXT));
        Intent thanks = shadowOf(option).getNextStartedActivity();
        TiJiaoLaterActivity later = Robolectric.buildActivity(TiJiaoLaterActivity.class, thanks).setup().get();
        assertEquals("反馈成功", text(later, R.id.textView20));
        assertTrue(option.isFinishing());
    }

    @Test
    public void questionnaireDotGoesOnceItIsSent() {
        ActivityController<NewSettingsActivity> controller = Robolectric.buildActivity(NewSettingsActivity.class).setup();
        NewSettingsActivity settings = controller.get();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.wen_juan_point).getVisibility());

        WenjuanActivity wenjuan = open(settings, R.id.wenjuan_layout, WenjuanActivity.class);
        ((RadioButton) wenjuan.findViewById(R.id.wenjuan_q1_a)).setChecked(true);
        ((RadioButton) wenjuan.findViewById(R.id.wenjuan_q2_a)).setChecked(true);
        ((RadioButton) wenjuan.findViewById(R.id.wenjuan_q3_a)).setChecked(true);
        wenjuan.findViewById(R.id.wenjuan_submit).performClick();
        controller.pause().resume();

        assertEquals(View.GONE, settings.findViewById(R.id.wen_juan_point).getVisibility());
    }

    @Test
    public void rowsOpenTheirScreens() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        NewSettingsActivity settings = Robolectric.buildActivity(NewSettingsActivity.class).setup().get();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.skin_point).getVisibility());
        assertEquals(settings.getString(R.string.login_info), text(settings, R.id.tv_login));

        open(settings, R.id.change_skin_layout, SkinActivity.class);
        settings.findViewById(R.id.category_layout).performClick();
        Intent category = shadowOf(settings).getNextStartedActivity();
        assertEquals(CategoryListActivity.class.getName(), category.getComponent().getClassName());
        assertTrue(category.getBooleanExtra("kIsEdit", false));
        open(settings, R.id.code_layout, MiMaBaoHuActivity.class);
        ChaJianActivity help = open(settings, R.id.widget_layout, ChaJianActivity.class);
        assertEquals(4, ((ListView) help.findViewById(R.id.listview_widget)).getAdapter().getCount());
        settings.findViewById(R.id.vip_layout).performClick();
        assertEquals(ThisVipActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        open(settings, R.id.login_layout, LoginActivity.class);

        settings.findViewById(R.id.common_layout).performClick();
        assertEquals("market://details?id=com.coolApps.countDays",
                shadowOf(settings).getNextStartedActivity().getData().toString());
        settings.findViewById(R.id.qq_layout).performClick();
        assertTrue(shadowOf(settings).getNextStartedActivity().getData().toString().startsWith("mqqwpa://im/chat"));
        settings.findViewById(R.id.login_wx).performClick();
        assertTrue(settings.getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean("hasEnter_", false));
    }

    @Test
    public void qqRowShowsAToastWithoutQQ() {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        NewSettingsActivity settings = Robolectric.buildActivity(NewSettingsActivity.class).setup().get();

        settings.findViewById(R.id.qq_layout).performClick();

        assertEquals("您手机未安装QQ哦", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
    }
}
