/*
 * Tests the days-in-a-row page and the month calendar it opens, feeding both through the
 * SharedPreferences files they read. storeUse writes the run length as a string under IntervalTime
 * and the use dates as an indexed list with a size under SearchArrayList. A password value under
 * mima switches the page to a three-day milestone. Preferences are committed before each activity
 * is built so that its first layout already reflects them.
 */
package com.example.renshaoyuan.memorialdayupgrade.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.renshaoyuan.memorialdayupgrade.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** The days-in-a-row page (QianDaoActivity) and the month view it opens (CalendarActivity). */
@RunWith(RobolectricTestRunner.class)
public class QianDaoTest {

    /**
     * Formats the local date n days before today as yyyy-MM-dd; Calendar.add rolls over month and
     * year, so day(2) on the 1st of a month gives a date in the previous month.
     */
    private static String day(int daysAgo) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -daysAgo);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /** Stores the run of days and the use days, newest first. */
    private static void storeUse(int run, String... days) {
        Context app = RuntimeEnvironment.getApplication();
        // The run is stored as a string, not an int, under Interval.
        app.getSharedPreferences("IntervalTime", Context.MODE_PRIVATE).edit()
                .putString("Interval", String.valueOf(run)).commit();
        SharedPreferences.Editor editor = app.getSharedPreferences("SearchArrayList", Context.MODE_PRIVATE).edit();
        // Status_size records how many Status_i entries follow, so the reader knows where the list
        // ends.
        editor.putInt("Status_size", days.length);
        for (int i = 0; i < days.length; i++) {
            editor.putString("Status_" + i, days[i]);
        }
        // commit writes synchronously, so the values are in place before the activity reads them.
        editor.commit();
    }

    private static String text(QianDaoActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheStoredDaysAndOpensThemInTheMonthView() {
        // A five-day run with use today, yesterday and two days ago, against the seven-day
        // milestone.
        storeUse(5, day(0), day(1), day(2));
        QianDaoActivity activity = Robolectric.buildActivity(QianDaoActivity.class).setup().get();
        assertEquals("您已经连续使用 5  天", text(activity, R.id.haveuseText));
        // Seven minus the run of five leaves two days to go.
        assertEquals("还需要累计2天即可解锁全部皮肤", text(activity, R.id.needToUseText));
        assertEquals("累计使用7天：解锁全部皮肤", text(activity, R.id.jiesuobeijin));
        // The progress bar carries the run itself, 5.
        assertEquals(5, ((ProgressBar) activity.findViewById(R.id.progressBar05_id)).getProgress());
        // day(1) is among the stored dates, so yesterday counts as used and shows the used icon.
        assertEquals("昨天已使用", text(activity, R.id.zuotianText));
        assertEquals(R.drawable.yishiyong_icon_qd,
                shadowOf(((ImageView) activity.findViewById(R.id.zuotianImg)).getDrawable()).getCreatedFromResId());

        activity.findViewById(R.id.jiliuBtn).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CalendarActivity.class.getName(), intent.getComponent().getClassName());

        // The calendar is built from the very intent the page started, so it sees whatever that
        // intent carries.
        CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class, intent).setup().get();
        Calendar today = Calendar.getInstance();
        // Calendar.MONTH counts from 0, hence the +1 in the expected title, e.g. 2024年3月 for
        // March.
        assertEquals(today.get(Calendar.YEAR) + "年" + (today.get(Calendar.MONTH) + 1) + "月",
                ((TextView) calendar.findViewById(R.id.calendar_month_text)).getText().toString());
        GridView grid = calendar.findViewById(R.id.calendar_day_grid);
        CalendarActivity.DayAdapter days = (CalendarActivity.DayAdapter) grid.getAdapter();
        int marked = 0;
        for (int i = 0; i < days.getCount(); i++) {
            if (days.isMarked(i)) {
                marked++;
                // A null convertView makes the adapter build a new cell, whose background must be
                // the green colour for each marked day.
                View cell = days.getView(i, null, grid);
                assertEquals(calendar.getResources().getColor(R.color.greenColor),
                        ((ColorDrawable) cell.getBackground()).getColor());
            }
        }
        // the three days fall in this month unless the month began within the last two days
        assertEquals(Math.min(3, today.get(Calendar.DAY_OF_MONTH)), marked);

        // Moving the test's calendar back one month with Calendar.add also handles January, which
        // becomes December of the previous year.
        calendar.findViewById(R.id.calendar_prev).performClick();
        today.add(Calendar.MONTH, -1);
        assertEquals(today.get(Calendar.YEAR) + "年" + (today.get(Calendar.MONTH) + 1) + "月",
                ((TextView) calendar.findViewById(R.id.calendar_month_text)).getText().toString());
    }

    @Test
    public void aCodeLowersTheMilestoneAndAGapLeavesYesterdayUnused() {
        // A stored code changes the milestone from seven days to three, as the assertions below
        // show.
        RuntimeEnvironment.getApplication().getSharedPreferences("mima", Context.MODE_PRIVATE)
                .edit().putString("code", "abc").commit();
        // A three-day run whose dates skip yesterday: today and three days ago.
        storeUse(3, day(0), day(3));
        // The controller is kept so the activity can be destroyed after it finishes.
        ActivityController<QianDaoActivity> page = Robolectric.buildActivity(QianDaoActivity.class).setup();
        QianDaoActivity activity = page.get();
        assertEquals("累计使用3天：解锁全部皮肤", text(activity, R.id.jiesuobeijin));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.threeText).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.sevenText).getVisibility());
        // With the run already at the three-day milestone, the remaining-days line gives way to
        // this message.
        assertEquals("更多功能敬请期待！", text(activity, R.id.needToUseText));
        assertEquals("昨天未使用", text(activity, R.id.zuotianText));

        activity.findViewById(R.id.guabbiBtn).performClick();
        assertTrue(activity.isFinishing());
        // the closed page is no longer held
        page.destroy();
        assertNull(QianDaoActivity.instance);
    }
}
