package com.example.renshaoyuan.memorialdayupgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.example.renshaoyuan.memorialdayupgrade.db.CategoryModel;
import com.example.renshaoyuan.memorialdayupgrade.db.DEST;
import com.example.renshaoyuan.memorialdayupgrade.db.DataService;
import com.example.renshaoyuan.memorialdayupgrade.db.DaysModle;
import com.example.renshaoyuan.memorialdayupgrade.db.MemorydayModel;
import com.example.renshaoyuan.memorialdayupgrade.settings.AppLockActivity;
import com.example.renshaoyuan.memorialdayupgrade.settings.NewSettingsActivity;
import com.example.renshaoyuan.memorialdayupgrade.skin.SkinActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The older tabbed home (MainActivity) with its one-time migration.
 */
@RunWith(RobolectricTestRunner.class)
public class Old1HomeTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MainActivity startMain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    private static void saveDays(String title, String dateStr) {
        DaysModle days = new DaysModle();
        days.setMainTitle(title);
        days.setSubTitle(title + "的描述");
        days.setDateStr(dateStr);
        days.save();
    }

    @Test
    public void firstStartMigratesOldDaysWithLunarDatesIntoMemorialDaysOnce() {
        saveDays("相识", "2016-3-8");
        saveDays("毕业", "2017-8-1");
        MainActivity activity = startMain();

        List<DEST> dests = DataSupport.findAll(DEST.class);
        assertEquals(2, dests.size());
        DEST solar = dests.get(0);
        assertEquals("相识", solar.getMingchengStr());
        assertEquals("相识的描述", solar.getMiaoshuStr());
        assertEquals("2016-3-8", solar.getYear() + "-" + solar.getMoth() + "-" + solar.getDay());
        assertEquals("正月三十(周二)", solar.getNonglimoth() + solar.getNongliday() + solar.getWday());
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
        for (MemorydayModel model : DataService.getMemorydays(true)) {
            stored.add(model.getMemorydayMainTitle() + " " + format.format(model.getMemorydayDate()));
            assertEquals(DataService.getCategoryModelByCategoryName("事件").getCategoryId(), model.getMemorydayCategoryId());
        }
        assertTrue(stored.toString(), stored.contains("相识 2016-03-08") && stored.contains("毕业 2017-08-01"));
        RecyclerView home = (RecyclerView) activity.findViewById(R.id.mainPage_recyclerView);
        List<String> shown = new ArrayList<>();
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
        assertEquals(6, DataSupport.findAll(CategoryModel.class).size());
    }

    @Test
    public void buttonsOpenAddSettingsAndSkinAndBackTwiceQuits() {
        MainActivity activity = startMain();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.memoryday_add_imageView).performClick();
        assertEquals(AddActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.navigation_left_button).performClick();
        assertEquals(NewSettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.navigation_right_button).performClick();
        assertEquals(SkinActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.onBackPressed();
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertTrue(!activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aStoredPasswordOpensTheLock() {
        RuntimeEnvironment.getApplication().getSharedPreferences("mima", Context.MODE_PRIVATE)
                .edit().putString("mm", "1234").commit();
        MainActivity activity = startMain();
        assertEquals(AppLockActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
