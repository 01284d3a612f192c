/*
 * Checks the older tabbed home under Robolectric. It covers the one-time copy of old day records
 * into the newer memorial-day tables, the buttons and back handling, and the lock screen when a
 * password is stored. It also covers the five older category pages with their cards, taps and drag
 * reordering, and the older splash. Records are saved through the helpers before the activity
 * starts, and pages are added straight into the activity's content view and read through their
 * first child, a RecyclerView. Taps on a card are checked through Singleton's static fields.
 */
package com.example.renshaoyuan.memorialdayupgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.example.renshaoyuan.memorialdayupgrade.db.CategoryModel;
import com.example.renshaoyuan.memorialdayupgrade.db.DEST;
import com.example.renshaoyuan.memorialdayupgrade.db.DataService;
import com.example.renshaoyuan.memorialdayupgrade.db.DaysModle;
import com.example.renshaoyuan.memorialdayupgrade.db.MemorydayModel;
import com.example.renshaoyuan.memorialdayupgrade.fenlei.Singleton;
import com.example.renshaoyuan.memorialdayupgrade.settings.AppLockActivity;
import com.example.renshaoyuan.memorialdayupgrade.settings.NewSettingsActivity;
import com.example.renshaoyuan.memorialdayupgrade.skin.SkinActivity;
import com.example.renshaoyuan.memorialdayupgrade.xiangqing.XiangQingActivity;
import com.makeramen.roundedimageview.RoundedImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The older tabbed home (MainActivity) with its one-time migration, the older category pages
 * First..FifthFragment with their cards, and the older splash (FastActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class OldHomeTest {

    /**
     * Runs only the tasks already due on the main looper, unlike an idle with a duration.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MainActivity startMain() {
        // setup() runs create, start and resume; idling afterwards lets anything posted during
        // startup run before the test reads the screen.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /**
     * Saves a record in the old DaysModle table that the first start copies. The date string uses
     * an unpadded month and day, for example 2016-3-8.
     */
    private static void saveDays(String title, String dateStr) {
        DaysModle days = new DaysModle();
        days.setMainTitle(title);
        days.setSubTitle(title + "的描述");
        days.setDateStr(dateStr);
        days.save();
    }

    /**
     * Saves one older-style card with a fixed weekday, lunar date and background URI, plus a
     * unique tag of name + wybs. Only the name, the category and the date's year, 1-based month
     * and day vary.
     */
    static DEST saveDest(String name, String fenlei, Calendar date) {
        DEST dest = new DEST();
        dest.setMingchengStr(name);
        dest.setMiaoshuStr(name + "的描述");
        dest.setFenleiStr(fenlei);
        dest.setYear(String.valueOf(date.get(Calendar.YEAR)));
        // Calendar months count from 0, so the +1 stores March as 3, for example.
        dest.setMoth(String.valueOf(date.get(Calendar.MONTH) + 1));
        dest.setDay(String.valueOf(date.get(Calendar.DAY_OF_MONTH)));
        dest.setWday("(周一)");
        dest.setNonglimoth("正月");
        dest.setNongliday("初一");
        dest.setBackImgUritoStr("android.resource://com.coolApps.countDays/mipmap/b2");
        dest.setWeiyibiaoshiStr(name + "wybs");
        dest.save();
        return dest;
    }

    /**
     * Offsets today by whole days in the default time zone, keeping the current time of day; for
     * example, -10 gives the date ten days ago.
     */
    static Calendar daysFromToday(int days) {
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DAY_OF_MONTH, days);
        return date;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void firstStartMigratesOldDaysWithLunarDatesIntoMemorialDaysOnce() {
        saveDays("相识", "2016-3-8");
        saveDays("毕业", "2017-8-1");
        MainActivity activity = startMain();

        // The checks below expect the copies back in save order: 相识 first and 毕业 second.
        List<DEST> dests = DataSupport.findAll(DEST.class);
        assertEquals(2, dests.size());
        DEST solar = dests.get(0);
        assertEquals("相识", solar.getMingchengStr());
        assertEquals("相识的描述", solar.getMiaoshuStr());
        assertEquals("2016-3-8", solar.getYear() + "-" + solar.getMoth() + "-" + solar.getDay());
        // The migration fills the lunar month, lunar day and weekday from the solar date; for
        // 2016-3-8 the expected text is 正月三十 and (周二).
        assertEquals("正月三十(周二)", solar.getNonglimoth() + solar.getNongliday() + solar.getWday());
        // Copied days go to the category 事件.
        assertEquals("事件", solar.getFenleiStr());
        // 2017-8-1 falls in the leap sixth lunar month
        assertEquals("闰六月初十", dests.get(1).getNonglimoth() + dests.get(1).getNongliday());

        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabLayout);
        assertEquals(7, tabs.getTabCount());
        assertEquals("全部", tabs.getTabAt(0).getText().toString());
        assertEquals("闺蜜", tabs.getTabAt(6).getText().toString());

        // the "全部" page lists the migrated memorial days with their dates
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        List<String> stored = new ArrayList<>();
        // Each copied day must also exist as a MemorydayModel with the 事件 category id, and its
        // date formats with zero padding, for example 2016-03-08.
        for (MemorydayModel model : DataService.getMemorydays(true)) {
            stored.add(model.getMemorydayMainTitle() + " " + format.format(model.getMemorydayDate()));
            assertEquals(DataService.getCategoryModelByCategoryName("事件").getCategoryId(), model.getMemorydayCategoryId());
        }
        assertTrue(stored.toString(), stored.contains("相识 2016-03-08") && stored.contains("毕业 2017-08-01"));
        RecyclerView home = (RecyclerView) activity.findViewById(R.id.mainPage_recyclerView);
        List<String> shown = new ArrayList<>();
        // Reads attached child views rather than adapter positions and skips any child without a
        // title view, so only cards on screen count.
        for (int i = 0; i < home.getChildCount(); i++) {
            View title = home.getChildAt(i).findViewById(R.id.item_mainTitle_textView);
            if (title != null) {
                shown.add(((TextView) title).getText().toString());
            }
        }
        assertTrue(shown.toString(), shown.contains("相识") && shown.contains("毕业"));

        // a second start copies nothing again
        startMain();
        assertEquals(2, DataSupport.findAll(DEST.class).size());
        assertEquals(2, DataService.getMemorydays(true).size());
        // Six categories exist after both starts; a second round of default categories would raise
        // this count.
        assertEquals(6, DataSupport.findAll(CategoryModel.class).size());
    }

    @Test
    public void buttonsOpenAddSettingsAndSkinAndBackTwiceQuits() {
        MainActivity activity = startMain();
        // Storage permission is granted before the add button is pressed, and the expected next
        // screen is AddActivity itself.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.memoryday_add_imageView).performClick();
        // Each getNextStartedActivity call removes the intent it returns, so the three checks read
        // add, settings and skin in click order.
        assertEquals(AddActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.navigation_left_button).performClick();
        assertEquals(NewSettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.navigation_right_button).performClick();
        assertEquals(SkinActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The first back press shows 再按一次退出 and keeps the screen; the second press finishes it.
        activity.onBackPressed();
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertTrue(!activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aStoredPasswordOpensTheLock() {
        // A password stored under mm in the preferences file mima before start makes the home open
        // AppLockActivity.
        RuntimeEnvironment.getApplication().getSharedPreferences("mima", Context.MODE_PRIVATE)
                .edit().putString("mm", "1234").commit();
        MainActivity activity = startMain();
        assertEquals(AppLockActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private static RecyclerView showFragment(MainActivity activity, Fragment fragment) {
        // commitNow adds the page synchronously on top of android.R.id.content, so its view exists
        // when the next line reads it.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();
        // Expects the page's root view to hold its RecyclerView as child 0.
        return (RecyclerView) ((android.view.ViewGroup) fragment.getView()).getChildAt(0);
    }

    /**
     * A down and an up at the item's centre, 50 ms apart, form a plain tap delivered through the
     * list's touch handling rather than through performClick.
     */
    private static void tap(RecyclerView list, int position) {
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        float x = item.getLeft() + item.getWidth() / 2f;
        float y = item.getTop() + item.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    @Test
    public void eachPageListsItsCategoryAndATapOpensTheOldDetailOnThatRecord() {
        // One card ten days ago in each of four categories, plus 卡片4 in 生活 five days ahead, so 生活
        // holds two cards.
        String[] fenlei = {"事件", "生活", "工作", "节日"};
        for (int i = 0; i < 4; i++) {
            saveDest("卡片" + i, fenlei[i], daysFromToday(-10));
        }
        saveDest("卡片4", "生活", daysFromToday(5));
        MainActivity activity = startMain();

        Fragment[] pages = {new FirstFragment(), new SecondFragment(), new ThirdFragment(), new FourthFragment(), new FifthFragment()};
        // Expected names for each page in display order; page p is the p-th fragment above, paired
        // with whose[p].
        String[][] names = {{"卡片0", "卡片1", "卡片2", "卡片3", "卡片4"}, {"卡片0"}, {"卡片1", "卡片4"}, {"卡片2"}, {"卡片3"}};
        String[] whose = {"全部", "事件", "生活", "工作", "节日"};
        for (int p = 0; p < pages.length; p++) {
            RecyclerView list = showFragment(activity, pages[p]);
            assertEquals(whose[p], names[p].length, list.getAdapter().getItemCount());
            for (int i = 0; i < names[p].length; i++) {
                assertEquals(names[p][i], text(list.findViewHolderForAdapterPosition(i).itemView, R.id.recycle_item_name));
            }
            int last = names[p].length - 1;
            // Tapping the last card checks that the page passes the right record:
            // Singleton.whosefragment names the page, and mDestList at CurrentItem is the tapped
            // card.
            tap(list, last);
            assertEquals(XiangQingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            assertEquals(whose[p], Singleton.whosefragment);
            assertEquals(names[p][last], Singleton.mDestList.get(Singleton.CurrentItem).getMingchengStr());
        }

        // the card of a coming day in the 生活 page, in the first-run "dyiz" format
        View card = ((RecyclerView) pages[2].getView().findViewById(R.id.third_recycle)).findViewHolderForAdapterPosition(1).itemView;
        // Computed fresh, so the expected date matches today + 5 when the test runs. The weekday
        // stays (周一) because saveDest stores it as a fixed value.
        Calendar in5 = daysFromToday(5);
        assertEquals(String.format("目标日:%1$tY-%1$tm-%1$td(周一)", in5), text(card, R.id.recycle_item_date));
        // The count and suffix views together read 5天后 for a day five days ahead.
        assertEquals("5天后", text(card, R.id.recycle_item_count) + text(card, R.id.recycle_item_tianhou));
        assertEquals("生活", text(card, R.id.recycle_item_classify));
        // first-run card shape "yuan": rounded corners
        assertTrue(((RoundedImageView) card.findViewById(R.id.recycle_item_bg)).getCornerRadius() > 0);
        View past = ((RecyclerView) pages[2].getView().findViewById(R.id.third_recycle)).findViewHolderForAdapterPosition(0).itemView;
        // A day ten days past shows 已, 10 and 天 across three views.
        assertEquals("已10天", text(past, R.id.recycle_item_yi) + text(past, R.id.recycle_item_count) + text(past, R.id.recycle_item_tianhou));
    }

    @Test
    public void scrollingAPageHidesTheAddButtonAndDragReorders() {
        // Nine 事件 cards dated 0 to 8 days ago, so the list can scroll by 50 px.
        for (int i = 0; i < 9; i++) {
            saveDest("卡片" + i, "事件", daysFromToday(-i));
        }
        MainActivity activity = startMain();
        FirstFragment page = new FirstFragment();
        RecyclerView list = showFragment(activity, page);
        View add = activity.findViewById(R.id.memoryday_add_imageView);
        assertEquals(View.VISIBLE, add.getVisibility());
        // Scrolling down 50 px makes the add button INVISIBLE, and scrolling back shows it again.
        list.scrollBy(0, 50);
        assertEquals(View.INVISIBLE, add.getVisibility());
        list.scrollBy(0, -50);
        assertEquals(View.VISIBLE, add.getVisibility());

        dragFirstDown(list);
        // the dragged card left the top; the others moved up
        List<String> order = new ArrayList<>();
        // Reads the order from the page's own list field rather than from views, so it checks the
        // data behind the list.
        for (RecycleItemMessage item : page.list) {
            order.add(item.getMainName());
        }
        assertEquals("卡片1", order.get(0));
        assertTrue(order.toString(), order.indexOf("卡片0") > 0);
    }

    /** Long-presses the first card, drags it down by one and a half cards and scrolls back to the top. */
    private static void dragFirstDown(RecyclerView list) {
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        // x stays fixed for the whole gesture, so the drag is purely vertical.
        float x = row.getWidth() / 4f;
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Waiting the long-press timeout plus 100 ms starts the drag before any move.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        // 15 steps of a tenth of a card height move the finger 1.5 card heights down.
        for (int i = 1; i <= 15; i++) {
            y += row.getHeight() / 10f;
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Scrolling back to the top and idling makes sure position 0 is bound again before callers
        // read it.
        list.scrollToPosition(0);
        idle();
    }

    @Test
    public void aTapAfterADragOpensTheCardTappedOnEachPage() {
        String[] fenlei = {"事件", "生活", "工作", "节日"};
        // Two cards per category, 甲 one day ago and 乙 two days ago, so each page has a neighbour
        // to swap with.
        for (String name : fenlei) {
            saveDest(name + "甲", name, daysFromToday(-1));
            saveDest(name + "乙", name, daysFromToday(-2));
        }
        MainActivity activity = startMain();
        Fragment[] pages = {new FirstFragment(), new SecondFragment(), new ThirdFragment(), new FourthFragment(), new FifthFragment()};
        for (Fragment page : pages) {
            RecyclerView list = showFragment(activity, page);
            String top = text(list.findViewHolderForAdapterPosition(0).itemView, R.id.recycle_item_name);
            dragFirstDown(list);
            String shown = text(list.findViewHolderForAdapterPosition(0).itemView, R.id.recycle_item_name);
            // The drag must have changed the first card, and the following tap must open the card
            // now shown first, not the one that was first before the drag.
            assertTrue(top + " still first", !top.equals(shown));
            tap(list, 0);
            assertEquals(shown, Singleton.mDestList.get(Singleton.CurrentItem).getMingchengStr());
        }
    }

    @Test
    public void oldSplashOpensTheHomeOnceAfterAnotherStart() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        org.robolectric.android.controller.ActivityController<FastActivity> splash =
                Robolectric.buildActivity(FastActivity.class).setup();
        // A full pause, stop, restart, start and resume cycle mimics leaving and returning before
        // the skip is pressed.
        splash.pause().stop().restart().start().resume();
        // ll_tiaoguo must start NewMainActivity at once.
        splash.get().findViewById(R.id.ll_tiaoguo).performClick();
        assertEquals(NewMainActivity.class.getName(), shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
        // After destroy, six seconds of looper time pass, and no further start may follow; a timed
        // jump to the home must not fire after the skip.
        splash.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(null, shadowOf(splash.get()).getNextStartedActivity());
    }
}
