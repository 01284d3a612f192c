/*
 * Drives the older list-based SettingActivity and its CustomDialog. The rows are found by list
 * position, and each tap goes through the ListView's item click. The tests check the row count and
 * the date format row's text, including its update from an EventBus event, and the first-day
 * switch writing "mima" prefs. They also check the screen each row starts and the rate dialog's
 * two branches. The fixed screen size lets all rows the tests touch be laid out as children of the
 * list.
 */
package com.example.renshaoyuan.memorialdayupgrade.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.example.renshaoyuan.memorialdayupgrade.R;
import com.example.renshaoyuan.memorialdayupgrade.category.CategoryListActivity;
import com.example.renshaoyuan.memorialdayupgrade.dialog.CustomCommonDialog;
import com.example.renshaoyuan.memorialdayupgrade.questionnaire.WenjuanActivity;
import com.example.renshaoyuan.memorialdayupgrade.skin.SkinActivity;
import com.example.renshaoyuan.memorialdayupgrade.utils.DateManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/** The older list settings screen (settings/SettingActivity) and its CustomDialog. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class OldSettingsTest {

    /**
     * setup() runs the activity to resumed, so the list has laid out its rows before a test taps
     * them.
     */
    private static SettingActivity open() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    /** Taps the list row at this position, as the list would on a touch. */
    private static void tapRow(SettingActivity activity, int position) {
        ListView list = activity.findViewById(R.id.list_shezhi);
        // A ListView only has children for visible rows, so the position is shifted by the first
        // visible position to find the child. A row off screen would give null.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(row, position, position);
    }

    private static String nextStarted(SettingActivity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Returns the class name of the most recent started intent, or null when nothing was
        // started.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void opensWithItsRowsAndFollowsDateFormatEvents() {
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity activity = controller.get();
        ListView list = activity.findViewById(R.id.list_shezhi);
        // The adapter has 11 rows; row 3 is not enabled, so it does not react to a tap.
        assertEquals(11, list.getAdapter().getCount());
        assertFalse(list.getAdapter().isEnabled(3));
        View dateRow = list.getChildAt(1 - list.getFirstVisiblePosition());
        assertEquals("日期格式", ((TextView) dateRow.findViewById(R.id.setting_title_textView)).getText().toString());
        // Format 6 is the date format row's detail text with no format event received.
        assertEquals(DateManager.formattedDateString(new Date(), 6, false),
                ((TextView) dateRow.findViewById(R.id.setting_detailTitle_textView)).getText().toString());

        // registered once (by BaseFinishActivity), so a posted date format reaches the row
        Map<String, String> event = new HashMap<>();
        // A map with key "kEventBus" set to "kDateFormat" and "vEventBus" holding the new format
        // number is the event this screen handles.
        event.put("kEventBus", "kDateFormat");
        event.put("vEventBus", "2");
        EventBus.getDefault().post(event);
        // Draining the main looper applies the update. The row is looked up again afterwards
        // rather than reusing the old view.
        shadowOf(activity.getMainLooper()).idle();
        dateRow = list.getChildAt(1 - list.getFirstVisiblePosition());
        assertEquals(DateManager.formattedDateString(new Date(), 2, false),
                ((TextView) dateRow.findViewById(R.id.setting_detailTitle_textView)).getText().toString());

        // Destroying the activity must unregister it, or a later post would reach a dead screen.
        controller.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(activity));
    }

    @Test
    public void firstDaySwitchWritesTheMimaKey() {
        SettingActivity activity = open();
        ListView list = activity.findViewById(R.id.list_shezhi);
        // Row 2 holds the first-day switch; it starts off because no "diyitian" pref exists yet.
        Switch firstDay = list.getChildAt(2 - list.getFirstVisiblePosition()).findViewById(R.id.setting_switch);
        assertFalse(firstDay.isChecked());

        firstDay.performClick();
        // Switching on stores "diyitian" under that same key in "mima". Its presence is what makes
        // a past count include the first day, as DetailTest checks.
        assertEquals("diyitian", activity.getSharedPreferences("mima", Context.MODE_PRIVATE).getString("diyitian", null));
        firstDay.performClick();
        // Switching off removes the key, not just its value.
        assertNull(activity.getSharedPreferences("mima", Context.MODE_PRIVATE).getString("diyitian", null));
    }

    @Test
    public void rowsOpenTheirScreens() {
        // Granted before the screen opens, as the row taps below expect.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SettingActivity activity = open();
        tapRow(activity, 1);
        assertEquals(DateFormatActivity.class.getName(), nextStarted(activity));
        tapRow(activity, 4);
        assertEquals(SkinActivity.class.getName(), nextStarted(activity));
        tapRow(activity, 5);
        Intent category = shadowOf(activity).getNextStartedActivity();
        assertEquals(CategoryListActivity.class.getName(), category.getComponent().getClassName());
        // The category list is opened with "kIsEdit" true, so it opens for editing.
        assertTrue(category.getBooleanExtra("kIsEdit", false));
        tapRow(activity, 6);
        assertEquals(MiMaBaoHuActivity.class.getName(), nextStarted(activity));

        // Rows 7 and 8 are skipped here; row 8 opens the rate dialog, tested below.
        tapRow(activity, 9);
        assertEquals(OptionActivity.class.getName(), nextStarted(activity));
        tapRow(activity, 10);
        assertEquals(WenjuanActivity.class.getName(), nextStarted(activity));
    }

    @Test
    public void rateDialogLeadsToTheStoreQuestionOrToFeedback() {
        SettingActivity activity = open();
        // Row 8 shows a CustomDialog asking whether the app is good to use.
        tapRow(activity, 8);
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate instanceof CustomDialog);
        assertEquals("您觉得app好用吗?", ((TextView) rate.findViewById(R.id.message)).getText().toString());

        // Yes closes this dialog and opens a CustomCommonDialog as the next step.
        rate.findViewById(R.id.positiveButton).performClick();
        assertFalse(rate.isShowing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof CustomCommonDialog);

        tapRow(activity, 8);
        rate = ShadowDialog.getLatestDialog();
        // No closes the dialog and starts OptionActivity instead.
        rate.findViewById(R.id.negativeButton).performClick();
        assertFalse(rate.isShowing());
        assertEquals(OptionActivity.class.getName(), nextStarted(activity));
    }
}
