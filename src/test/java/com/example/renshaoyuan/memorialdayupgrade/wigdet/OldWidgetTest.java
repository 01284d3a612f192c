/*
 * Renders the list widget under Robolectric and checks each row's name, date and day count. Rows
 * dated relative to today and the display preferences are stored before createWidget, so the
 * widget's first update reads them. The adapter of the widget's ListView then supplies one row
 * view per saved DEST. The second test swaps in a time zone with a daylight-saving shift between
 * the saved date and now, and restores the old zone in finally.
 */
package com.example.renshaoyuan.memorialdayupgrade.wigdet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.renshaoyuan.memorialdayupgrade.R;
import com.example.renshaoyuan.memorialdayupgrade.db.DEST;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * The older widget: its list shows every DEST row with its date and day count.
 */
@RunWith(RobolectricTestRunner.class)
public class OldWidgetTest {

    /**
     * Adding days through Calendar rolls month and year over as needed. The month is stored
     * 1-based because Calendar.MONTH counts from 0, so January is saved as "1". The weekday is a
     * fixed label, not derived from the date, so assertions can expect "(周一)" literally.
     */
    private static void saveDest(String name, int daysFromToday) {
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DAY_OF_MONTH, daysFromToday);
        DEST dest = new DEST();
        dest.setMingchengStr(name);
        dest.setYear(String.valueOf(date.get(Calendar.YEAR)));
        dest.setMoth(String.valueOf(date.get(Calendar.MONTH) + 1));
        dest.setDay(String.valueOf(date.get(Calendar.DAY_OF_MONTH)));
        dest.setWday("(周一)");
        dest.save();
    }

    /**
     * A view that is GONE or INVISIBLE yields "", so joining several label views gives only the
     * shown parts: a past row reads "已" + "10" + "" = "已10", an upcoming one "" + "5" + "天后".
     */
    private static String text(View row, int id) {
        TextView view = (TextView) row.findViewById(id);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    @Test
    public void listShowsEachRowWithItsCount() {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("mima", Context.MODE_PRIVATE).edit()
                .putString("gs", "dliuz").putString("nongliorgongli", "公历").commit();
        saveDest("毕业", -10);
        saveDest("旅行", 5);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
        int id = widgets.createWidget(WidgetProvider.class, R.layout.wigdet_list);
        ListView list = (ListView) widgets.getViewFor(id).findViewById(R.id.widget_listview);
        assertEquals(2, list.getAdapter().getCount());

        View past = list.getAdapter().getView(0, null, list);
        assertEquals("毕业", text(past, R.id.textView40));
        Calendar tenDaysAgo = Calendar.getInstance();
        tenDaysAgo.add(Calendar.DAY_OF_MONTH, -10);
        // %1$tm and %1$td are zero-padded, so the expected date is padded even though saveDest
        // stores month and day unpadded.
        assertEquals(String.format("目标日:%1$tY/%1$tm/%1$td(周一)", tenDaysAgo), text(past, R.id.textView41));
        assertEquals("已10", text(past, R.id.textView44) + text(past, R.id.textView42) + text(past, R.id.textView43));
        View coming = list.getAdapter().getView(1, null, list);
        assertEquals("5天后", text(coming, R.id.textView44) + text(coming, R.id.textView42) + text(coming, R.id.textView43));
    }

    @Test
    public void countIsWholeDaysAcrossADaylightSavingChange() {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("mima", Context.MODE_PRIVATE).edit().putString("nongliorgongli", "公历").commit();
        TimeZone zone = TimeZone.getDefault();
        try {
            // clocks went forward five days ago and go back in a hundred days
            Calendar start = Calendar.getInstance();
            start.add(Calendar.DAY_OF_MONTH, -5);
            Calendar end = Calendar.getInstance();
            end.add(Calendar.DAY_OF_MONTH, 100);
            // Raw offset 0, with a one-hour shift starting at 01:00 on the day five days back and
            // ending at 01:00 on the day a hundred days ahead; both days are read before the
            // default zone changes.
            TimeZone.setDefault(new SimpleTimeZone(0, "DST", start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH), 0,
                    3600000, end.get(Calendar.MONTH), end.get(Calendar.DAY_OF_MONTH), 0, 3600000));
            // The row's date lies before the shift and now lies after it, so the span is one hour
            // short of ten 24-hour days. Truncating the milliseconds by 86400000 would give 9,
            // while the widget is expected to show 10.
            saveDest("毕业", -10);
            ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
            widgets.setAlwaysRecreateViewsDuringUpdate(true);
            int id = widgets.createWidget(WidgetProvider.class, R.layout.wigdet_list);
            ListView list = (ListView) widgets.getViewFor(id).findViewById(R.id.widget_listview);
            assertEquals("10", text(list.getAdapter().getView(0, null, list), R.id.textView42));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
