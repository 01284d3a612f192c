/*
 * Tests the memorial-day widget against the LitePal database, which setUp fills with three days,
 * one of them in a category that has no record. Robolectric's AppWidgetManager shadow acts as the
 * host: createWidget runs the provider's update, and widgetList reads the ListView of the view the
 * shadow built. The tests then change the data through AddActivity, a saved model, a broadcast or
 * a direct delete, and check that the rows follow.
 */
package com.example.renshaoyuan.memorialdayupgrade.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.example.renshaoyuan.memorialdayupgrade.AddActivity;
import com.example.renshaoyuan.memorialdayupgrade.R;
import com.example.renshaoyuan.memorialdayupgrade.db.CategoryModel;
import com.example.renshaoyuan.memorialdayupgrade.db.MemorydayModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.Arrays;
import java.util.Date;

/**
 * The home-screen widget: the provider binds the list to WidgetService, the factory's rows, the
 * refresh on the app's bare update broadcast, and a row tap opening the app.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    /**
     * Set anew before each test in setUp.
     */
    private Application app;
    private ShadowAppWidgetManager widgets;

    /**
     * 86400000L is one day in milliseconds, and the L keeps the product a long. The title doubles
     * as the id, so titles differ within a test.
     */
    private static void saveDay(String title, int daysFromToday, String categoryId) {
        MemorydayModel model = new MemorydayModel();
        model.setMemorydayId(title);
        model.setMemorydayMainTitle(title);
        model.setMemorydayDate(new Date(System.currentTimeMillis() + daysFromToday * 86400000L));
        model.setMemorydayCategoryId(categoryId);
        model.setMemorydayBgImageURI("android.resource://com.coolApps.countDays/mipmap/b1");
        model.setMemorydayStatus(1);
        model.save();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        // Robolectric's host binds a list's adapter only on a view it builds anew (the real host
        // also hears notifyAppWidgetViewDataChanged, which Robolectric does not pass on).
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
        // Category c1 exists and "gone" does not, so the third day's row shows an empty type.
        CategoryModel category = new CategoryModel();
        category.setCategoryId("c1");
        category.setCategoryName("生活");
        category.save();
        saveDay("生日", 0, "c1");
        saveDay("旅行", 10, "c1");
        saveDay("相识", -3, "gone");
    }

    private ListView widgetList(int widgetId) {
        return (ListView) widgets.getViewFor(widgetId).findViewById(R.id.lv_widget);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void updateBindsListAndRowsShowTitlesAndCountsNewestFirst() {
        // Expected order is the day 3 days past, then the day 10 days ahead, then today's. A past
        // day shows its count with days_past, a future one with after_days, and today shows the
        // today string in place of a number.
        ListView list = widgetList(widgets.createWidget(WidgetProvider.class, R.layout.widget_memoryday_list));
        ListAdapter adapter = list.getAdapter();
        assertEquals(3, adapter.getCount());

        View past = adapter.getView(0, null, list);
        assertEquals("相识", text(past, R.id.tv_main_title));
        assertEquals("3", text(past, R.id.tv_day_count));
        assertEquals(app.getString(R.string.days_past), text(past, R.id.tv_day_pass));
        assertEquals("", text(past, R.id.tv_type));

        View ahead = adapter.getView(1, null, list);
        assertEquals("旅行", text(ahead, R.id.tv_main_title));
        assertEquals("10", text(ahead, R.id.tv_day_count));
        assertEquals(app.getString(R.string.after_days), text(ahead, R.id.tv_day_after));
        assertEquals("生活", text(ahead, R.id.tv_type));

        View today = adapter.getView(2, null, list);
        assertEquals("生日", text(today, R.id.tv_main_title));
        assertEquals(app.getString(R.string.today), text(today, R.id.tv_day_count));
    }

    /** Turns a picker of the date popup to the entry showing the given text, as a swipe would. */
    private static void pick(View popup, int pickerId, String shown) {
        // indexOf finds the shown text among the displayed values. setValue alone does not call
        // the change listener, so the listener is invoked by hand with the old and new value.
        NumberPicker picker = (NumberPicker) popup.findViewById(pickerId);
        int old = picker.getValue();
        picker.setValue(Arrays.asList(picker.getDisplayedValues()).indexOf(shown));
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, picker.getValue());
    }

    @Test
    public void addingADayThroughAddActivityRefreshesRowsToFour() {
        int id = widgets.createWidget(WidgetProvider.class, R.layout.widget_memoryday_list);
        assertEquals(3, widgetList(id).getAdapter().getCount());
        // A factory the home screen holds reloads on notifyAppWidgetViewDataChanged.
        AppWidgetViewsFactory held = new AppWidgetViewsFactory(app, new Intent());
        held.onCreate();

        // Fills the title, then picks 1 January 2000 in the solar calendar through the date popup,
        // which is the app's latest popup window.
        AddActivity add = Robolectric.buildActivity(AddActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) add.findViewById(R.id.add_memorydayTitle_editView)).setText("纪念");
        add.findViewById(R.id.add_memorydayDate_textView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.calendar_selector_solar).performClick();
        pick(popup, R.id.calendar_selector_year, "2000年");
        pick(popup, R.id.calendar_selector_month, "1月");
        pick(popup, R.id.calendar_selector_day, "1日");
        popup.findViewById(R.id.calendar_selector_confirm).performClick();
        add.findViewById(R.id.add_save_imageView).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The new day, dated 2000-01-01, is expected in row 0 of the rebuilt list.
        ListView list = widgetList(id);
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("纪念", text(list.getAdapter().getView(0, null, list), R.id.tv_main_title));
        held.onDataSetChanged();
        assertEquals(4, held.getCount());

        // After every model is deleted, a reload must give zero rows rather than keep the old
        // ones.
        DataSupport.deleteAll(MemorydayModel.class);
        held.onDataSetChanged();
        assertEquals(0, held.getCount());
    }

    @Test
    public void screenOnGoesThroughAutoUpdateReceiverToTheWidget() {
        int id = widgets.createWidget(WidgetProvider.class, R.layout.widget_memoryday_list);
        saveDay("纪念", 5, "c1");
        // Only the screen-on broadcast is sent. The widget shows the fourth day only if a receiver
        // turns it into a widget update, and idling lets that receiver run.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(4, widgetList(id).getAdapter().getCount());
    }

    @Test
    public void rowClickOpensTheAppWithTheRowIndex() {
        ListView list = widgetList(widgets.createWidget(WidgetProvider.class, R.layout.widget_memoryday_list));
        // Lay the widget out so that its rows are children of the list, as on a home screen.
        View root = list.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 960);
        // The home screen's adapter marks every factory row as a collection item, which lets its
        // fill-in intent apply; Robolectric's adapter leaves that out.
        RemoteViews row = (RemoteViews) list.getAdapter().getItem(0);
        row.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
        // Reapplying onto the laid-out child sets its fill-in intent, so the click merges the
        // row's extras into the provider's template.
        row.reapply(app, list.getChildAt(0));
        list.performItemClick(list.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();

        // For row 0 the started intent must name SplashAdActivity and carry EXTRA_WORD 2.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.example.renshaoyuan.memorialdayupgrade.SplashAdActivity",
                started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra(WidgetProvider.EXTRA_WORD, -1));
    }
}
