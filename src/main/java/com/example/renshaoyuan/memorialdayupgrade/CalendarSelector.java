/*
 * Shows a bottom popup with three NumberPickers for year, month and day between 1901 and 2100,
 * switchable between solar and lunar dates. The selection lives in year, monthIndex and day plus
 * the lunar flag. Picker listeners update these fields, and refreshMonthAndDay rebuilds the month
 * and day columns from them, capping day at the month's length. Switching modes converts the
 * current date through LunarSolarConverter and then redraws every column through refreshAll. The
 * selection starts at today's solar date and is converted at construction when TYPE_LUNAR is
 * passed.
 */
package com.example.renshaoyuan.memorialdayupgrade;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.renshaoyuan.memorialdayupgrade.utils.Lunar;
import com.example.renshaoyuan.memorialdayupgrade.utils.LunarSolarConverter;
import com.example.renshaoyuan.memorialdayupgrade.utils.Solar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * 日期选择弹窗：年、月、日三列，可在公历与农历之间切换。
 * 确定后回调 year、month、day：公历各带年/月/日单位（ayear、amonth、aday），
 * 农历为带单位的年份和农历月名（如 闰四月）、日名（如 初一）。
 */
public class CalendarSelector {

    /**
     * transmitPeriod is called at most once per confirm, after the popup has been dismissed.
     */
    public interface ICalendarSelectorCallBack {
        void transmitPeriod(HashMap<String, String> result);
    }

    /**
     * type is read only in initView to pick the starting mode. After that, the lunar field tracks
     * the mode.
     */
    public static final int TYPE_SOLAR = 0;
    public static final int TYPE_LUNAR = 1;

    /**
     * Year column value i stands for year MIN_YEAR + i, which gives 200 entries.
     */
    private static final int MIN_YEAR = 1901;
    private static final int MAX_YEAR = 2100;

    /**
     * The index is the lunar month number minus one, so 11 maps to 冬月 and 12 to 腊月.
     */
    static final String[] LUNAR_MONTH_NAMES = {"正月", "二月", "三月", "四月", "五月", "六月",
            "七月", "八月", "九月", "十月", "冬月", "腊月"};

    /**
     * There are 30 names, enough for the longest lunar month. The day column shows only the first
     * daysInMonth of them.
     */
    static final String[] LUNAR_DAY_NAMES = {"初一", "初二", "初三", "初四", "初五", "初六", "初七",
            "初八", "初九", "初十", "十一", "十二", "十三", "十四", "十五", "十六", "十七", "十八", "十九",
            "二十", "廿一", "廿二", "廿三", "廿四", "廿五", "廿六", "廿七", "廿八", "廿九", "三十"};

    protected Activity mContext;
    protected int type;
    protected ICalendarSelectorCallBack iCalendarSelectorCallBack;
    protected PopupWindow popupWindow;
    protected View contentView;
    protected View typeLayout;
    protected TextView solarTextView;
    protected TextView lunarTextView;
    protected NumberPicker yearPicker;
    protected NumberPicker monthPicker;
    protected NumberPicker dayPicker;

    /**
     * lunar changes only in switchType, and it is set before the columns are rebuilt, so refreshes
     * draw the new mode.
     */
    private boolean lunar;
    private int year;
    /** 公历为 1-12；农历为本年月份列表（含闰月）中的下标。 */
    private int monthIndex;
    /**
     * day is 1-based. refreshMonthAndDay keeps it within the days of the current month.
     */
    private int day;
    /** 农历本年的月份列表：{月份, 是否闰月(1/0)}。 */
    private List<int[]> lunarMonths = new ArrayList<>();

    public CalendarSelector(Activity mContext, int type, ICalendarSelectorCallBack iCalendarSelectorCallBack) {
        this.mContext = mContext;
        this.type = type;
        this.iCalendarSelectorCallBack = iCalendarSelectorCallBack;
        initView();
    }

    protected void initView() {
        contentView = LayoutInflater.from(mContext).inflate(R.layout.calendar_selector_popup, null);
        // The popup is created focusable and outside-touchable with a background drawable, so
        // touches outside it dismiss it.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));

        typeLayout = contentView.findViewById(R.id.calendar_selector_type_layout);
        solarTextView = contentView.findViewById(R.id.calendar_selector_solar);
        lunarTextView = contentView.findViewById(R.id.calendar_selector_lunar);
        yearPicker = contentView.findViewById(R.id.calendar_selector_year);
        monthPicker = contentView.findViewById(R.id.calendar_selector_month);
        dayPicker = contentView.findViewById(R.id.calendar_selector_day);
        // This blocks the editable text inside each picker from taking focus, so values are
        // scrolled rather than typed.
        yearPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        monthPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        dayPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        contentView.findViewById(R.id.calendar_selector_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        contentView.findViewById(R.id.calendar_selector_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        solarTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchType(false);
            }
        });
        lunarTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchType(true);
            }
        });
        yearPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Picker values 0..199 map to years, so 119 becomes 2020.
                year = MIN_YEAR + newVal;
                if (lunar) {
                    // 换年后保留同一月份（闰月在新的一年没有时取同名月）
                    int[] old = lunarMonths.get(monthIndex);
                    lunarMonths = lunarMonthsOf(year);
                    monthIndex = lunarMonthIndex(old[0], old[1] == 1);
                }
                refreshMonthAndDay();
            }
        });
        monthPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // In lunar mode the picker value is the list index itself. In solar mode the
                // 0-based value becomes month 1-12.
                monthIndex = lunar ? newVal : newVal + 1;
                refreshMonthAndDay();
            }
        });
        dayPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // The 0-based picker value becomes a 1-based day.
                day = newVal + 1;
            }
        });

        // This makes 2100 - 1901 + 1 = 200 labels, each a year number followed by the year unit.
        String[] years = new String[MAX_YEAR - MIN_YEAR + 1];
        String yearUnit = mContext.getString(R.string.ayear);
        for (int i = 0; i < years.length; i++) {
            years[i] = (MIN_YEAR + i) + yearUnit;
        }
        setPickerValues(yearPicker, years);

        Calendar today = Calendar.getInstance();
        // Calendar.MONTH is 0-based, hence the + 1.
        setSolar(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH));
        if (type == TYPE_LUNAR) {
            // switchType converts today to a lunar date and calls refreshAll itself.
            switchType(true);
        } else {
            refreshAll();
        }
    }

    public void show(View view) {
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    private void confirm() {
        HashMap<String, String> result = new HashMap<>();
        result.put("year", year + mContext.getString(R.string.ayear));
        if (lunar) {
            int[] m = lunarMonths.get(monthIndex);
            // m[0] is 1-12, so m[0] - 1 indexes the month names, with 闰 in front of a leap month.
            result.put("month", (m[1] == 1 ? "闰" : "") + LUNAR_MONTH_NAMES[m[0] - 1]);
            // day is at most 30 here, so day - 1 stays inside LUNAR_DAY_NAMES.
            result.put("day", LUNAR_DAY_NAMES[day - 1]);
        } else {
            // In solar mode, monthIndex holds the month number 1-12 itself.
            result.put("month", monthIndex + mContext.getString(R.string.amonth));
            result.put("day", day + mContext.getString(R.string.aday));
        }
        popupWindow.dismiss();
        if (iCalendarSelectorCallBack != null) {
            iCalendarSelectorCallBack.transmitPeriod(result);
        }
    }

    /** 切换公历/农历，把当前所选日期换算到另一种历法。 */
    private void switchType(boolean toLunar) {
        // When the mode is already the requested one, only the colours and columns are redrawn.
        if (toLunar != lunar) {
            if (toLunar) {
                // In solar mode, monthIndex is the calendar month 1-12, which is the form Solar
                // takes.
                Lunar lunarDate = LunarSolarConverter.SolarToLunar(new Solar(year, monthIndex, day));
                lunar = true;
                setLunar(lunarDate.getLunarYear(), lunarDate.getLunarMonth(), lunarDate.isIsleap(), lunarDate.getLunarDay());
            } else {
                // lunarMonths still belongs to the current lunar year, so the index resolves to
                // its month number and leap flag.
                int[] m = lunarMonths.get(monthIndex);
                Solar solarDate = LunarSolarConverter.LunarToSolar(new Lunar(year, m[0], day, m[1] == 1));
                lunar = false;
                setSolar(solarDate.getSolarYear(), solarDate.getSolarMonth(), solarDate.getSolarDay());
            }
        }
        refreshAll();
    }

    private void setSolar(int y, int m, int d) {
        year = clampYear(y);
        // y is compared with the clamped year. Dates before 1901 become 1901-01-01, and dates
        // after 2100 become December 31 of 2100.
        monthIndex = y == year ? m : (y < year ? 1 : 12);
        day = y == year ? d : (y < year ? 1 : 31);
    }

    private void setLunar(int y, int m, boolean leap, int d) {
        year = clampYear(y);
        lunarMonths = lunarMonthsOf(year);
        // A lunar year out of range goes to the first month of 1901 or the last list entry of
        // 2100. Day 30 is then capped by refreshMonthAndDay if that month is shorter.
        monthIndex = y == year ? lunarMonthIndex(m, leap) : (y < year ? 0 : lunarMonths.size() - 1);
        day = y == year ? d : (y < year ? 1 : 30);
    }

    private int clampYear(int y) {
        return Math.max(MIN_YEAR, Math.min(MAX_YEAR, y));
    }

    private void refreshAll() {
        yearPicker.setValue(year - MIN_YEAR);
        refreshMonthAndDay();
        // The active mode's label is drawn in #FF4081 and the other in #666666.
        int selected = Color.parseColor("#FF4081");
        int normal = Color.parseColor("#666666");
        solarTextView.setTextColor(lunar ? normal : selected);
        lunarTextView.setTextColor(lunar ? selected : normal);
    }

    /** 按当前年、月重建月份和日期两列，日期超出本月天数时取本月最后一天。 */
    private void refreshMonthAndDay() {
        int daysInMonth;
        if (lunar) {
            String[] months = new String[lunarMonths.size()];
            for (int i = 0; i < months.length; i++) {
                int[] m = lunarMonths.get(i);
                months[i] = (m[1] == 1 ? "闰" : "") + LUNAR_MONTH_NAMES[m[0] - 1];
            }
            // This keeps the index inside the list when a new year has fewer months, for example
            // 13 entries shrinking to 12.
            monthIndex = Math.min(monthIndex, months.length - 1);
            setPickerValues(monthPicker, months);
            monthPicker.setValue(monthIndex);
            int[] m = lunarMonths.get(monthIndex);
            // A leap month's length comes from leapDays. An ordinary month's length comes from
            // monthDays for its number.
            daysInMonth = m[1] == 1 ? LunarSolarConverter.leapDays(year) : LunarSolarConverter.monthDays(year, m[0]);
            String[] days = new String[daysInMonth];
            // A 29-day month ends the column at 廿九.
            System.arraycopy(LUNAR_DAY_NAMES, 0, days, 0, daysInMonth);
            setPickerValues(dayPicker, days);
        } else {
            String[] months = new String[12];
            for (int i = 0; i < 12; i++) {
                months[i] = (i + 1) + mContext.getString(R.string.amonth);
            }
            setPickerValues(monthPicker, months);
            monthPicker.setValue(monthIndex - 1);
            Calendar calendar = Calendar.getInstance();
            // clear() removes the time fields so the date is exactly the first of the month. For
            // February 2024, getActualMaximum then gives 29.
            calendar.clear();
            calendar.set(year, monthIndex - 1, 1);
            daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            String[] days = new String[daysInMonth];
            for (int i = 0; i < daysInMonth; i++) {
                days[i] = (i + 1) + "日";
            }
            setPickerValues(dayPicker, days);
        }
        // A day of 31 carried into April becomes 30, and the picker is set to the capped value.
        day = Math.min(day, daysInMonth);
        dayPicker.setValue(day - 1);
    }

    private static void setPickerValues(NumberPicker picker, String[] values) {
        // 先清掉旧的显示值，否则最大值大于旧数组长度时会越界
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(values.length - 1);
        picker.setDisplayedValues(values);
        // Wrapping is turned off so each column stops at its first and last entry.
        picker.setWrapSelectorWheel(false);
    }

    private static List<int[]> lunarMonthsOf(int lunarYear) {
        List<int[]> months = new ArrayList<>();
        // The list holds months 1-12 in order, with a leap entry right after the month it follows.
        // For example, leap month 4 gives 13 entries: …{4,0},{4,1},{5,0}…. A value outside 1-12
        // adds no leap entry, leaving 12.
        int leap = LunarSolarConverter.leapMonth(lunarYear);
        for (int m = 1; m <= 12; m++) {
            months.add(new int[]{m, 0});
            if (m == leap) {
                months.add(new int[]{m, 1});
            }
        }
        return months;
    }

    private int lunarMonthIndex(int month, boolean leap) {
        for (int i = 0; i < lunarMonths.size(); i++) {
            int[] m = lunarMonths.get(i);
            // An entry matches only when both the month number and the leap flag agree.
            if (m[0] == month && (m[1] == 1) == leap) {
                return i;
            }
        }
        // 这一年没有该闰月时取同名的普通月
        return lunarMonthIndex(month, false);
    }
}
