/*
 * An activity that shows one month of the calendar at a time, with days from a given list
 * highlighted. The dates passed to show() are parsed once with the given pattern and normalized to
 * yyyy-MM-dd keys in markedDays. month holds the first day of the shown month; the previous and
 * next buttons move it and showMonth refreshes the title and grid. DayAdapter draws the grid from
 * month: a weekday header row, blank cells, then the days, and it looks each day up in markedDays.
 */
package com.example.renshaoyuan.memorialdayupgrade.calendar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.renshaoyuan.memorialdayupgrade.BaseFinishActivity;
import com.example.renshaoyuan.memorialdayupgrade.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * Description:使用记录月历，标出传入的日期
 * Shows one month at a time, starting at the current month; the days given to show() are drawn
 * green. Dates that do not parse with the given pattern are skipped.
 */
public class CalendarActivity extends BaseFinishActivity {

    private static final String EXTRA_DATES = "dates";
    private static final String EXTRA_PATTERN = "pattern";

    /** Marked days as "yyyy-MM-dd". */
    Set<String> markedDays = new HashSet<>();
    /** First day of the month shown. */
    Calendar month;
    TextView monthText;
    GridView dayGrid;
    DayAdapter dayAdapter;

    /**
     * The dates must all use the same SimpleDateFormat pattern, which is passed along with them.
     */
    public static void show(Activity activity, ArrayList<String> dates, String pattern) {
        Intent intent = new Intent(activity, CalendarActivity.class);
        intent.putStringArrayListExtra(EXTRA_DATES, dates);
        intent.putExtra(EXTRA_PATTERN, pattern);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);
        initMarkedDays();

        month = Calendar.getInstance();
        // Pinning the first day of the month lets DAY_OF_WEEK give the grid's offset. It also
        // makes adding months keep day 1 rather than clamping, for example from January 31.
        month.set(Calendar.DAY_OF_MONTH, 1);

        monthText = findViewById(R.id.calendar_month_text);
        dayGrid = findViewById(R.id.calendar_day_grid);
        dayAdapter = new DayAdapter();
        dayGrid.setAdapter(dayAdapter);

        ImageView close = findViewById(R.id.calendar_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.calendar_prev).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calendar.add rolls the year over, so going back from January shows December of
                // the previous year.
                month.add(Calendar.MONTH, -1);
                showMonth();
            }
        });
        findViewById(R.id.calendar_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                month.add(Calendar.MONTH, 1);
                showMonth();
            }
        });
        showMonth();
    }

    private void initMarkedDays() {
        ArrayList<String> dates = getIntent().getStringArrayListExtra(EXTRA_DATES);
        String pattern = getIntent().getStringExtra(EXTRA_PATTERN);
        // Without both extras, nothing is marked and the calendar is still shown.
        if (dates == null || pattern == null) {
            return;
        }
        // Both formats use the default locale.
        SimpleDateFormat in = new SimpleDateFormat(pattern);
        // Parsing and then formatting normalizes the dates. For example, pattern yyyy/M/d turns
        // "2024/3/5" into 2024-03-05.
        SimpleDateFormat key = new SimpleDateFormat("yyyy-MM-dd");
        for (String date : dates) {
            try {
                Date d = in.parse(date);
                markedDays.add(key.format(d));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    private void showMonth() {
        monthText.setText(month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月");
        dayAdapter.notifyDataSetChanged();
    }

    /** Week header row, then blank cells up to the first weekday, then the days of the month. */
    class DayAdapter extends BaseAdapter {
        final String[] weekNames = {"日", "一", "二", "三", "四", "五", "六"};

        int leadingBlanks() {
            // Calendar.SUNDAY is 1, so this gives 0 to 6 blanks. A month starting on Wednesday (4)
            // gets 3.
            return month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        }

        @Override
        public int getCount() {
            // With 3 blanks and 31 days, this is 7 + 3 + 31 = 41 cells.
            return 7 + leadingBlanks() + month.getActualMaximum(Calendar.DAY_OF_MONTH);
        }

        /** The day of the month at this cell, or 0 for a header or blank cell. */
        @Override
        public Object getItem(int position) {
            // With 3 blanks, position 10 gives 10 - 7 - 3 + 1 = 1, the first of the month. Header
            // and blank positions give 0 or less and are returned as 0.
            int day = position - 7 - leadingBlanks() + 1;
            return day > 0 ? day : 0;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /** Whether the day at this cell is one of the marked days. */
        boolean isMarked(int position) {
            int day = (Integer) getItem(position);
            if (day == 0) {
                return false;
            }
            // The key uses the same yyyy-MM-dd form as markedDays, for example 2024-03-05.
            String dayKey = String.format("%04d-%02d-%02d", month.get(Calendar.YEAR),
                    month.get(Calendar.MONTH) + 1, day);
            return markedDays.contains(dayKey);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled TextView is reused, so every property set below must be set on each call.
            TextView cell = convertView instanceof TextView ? (TextView) convertView
                    : new TextView(CalendarActivity.this);
            cell.setGravity(Gravity.CENTER);
            // The minimum height is 40dp, converted to pixels with the screen density.
            cell.setMinHeight((int) (40 * getResources().getDisplayMetrics().density));
            int day = (Integer) getItem(position);
            if (position < 7) {
                cell.setText(weekNames[position]);
                cell.setTextColor(Color.GRAY);
            } else {
                cell.setText(day > 0 ? String.valueOf(day) : "");
                cell.setTextColor(Color.parseColor("#333333"));
            }
            // This runs after the text colour is set, so a marked day's white text replaces the
            // default colour.
            if (isMarked(position)) {
                cell.setBackgroundColor(getResources().getColor(R.color.greenColor));
                cell.setTextColor(Color.WHITE);
            } else {
                // A reused cell may have been marked before, so its background is reset.
                cell.setBackgroundColor(Color.TRANSPARENT);
            }
            return cell;
        }
    }
}
