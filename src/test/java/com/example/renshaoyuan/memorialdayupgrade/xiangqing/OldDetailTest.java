/*
 * Drives the detail pager and its count page under Robolectric. setUp saves two DEST rows, one
 * dated today and one ten days back, and fills Singleton's static fields as the list page would:
 * the category filter, the loaded rows and the tapped index. Tests override those fields before
 * building an activity. They then check the current page's texts, started Intents, broadcasts,
 * toasts or the database, calling idle() first so posted main-looper work has run.
 */
package com.example.renshaoyuan.memorialdayupgrade.xiangqing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.example.renshaoyuan.memorialdayupgrade.AddActivity;
import com.example.renshaoyuan.memorialdayupgrade.R;
import com.example.renshaoyuan.memorialdayupgrade.db.DEST;
import com.example.renshaoyuan.memorialdayupgrade.fenlei.Singleton;
import com.example.renshaoyuan.memorialdayupgrade.shezhi.LockActivity;
import com.example.renshaoyuan.memorialdayupgrade.wigdet.WidgetProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The older detail pager (XiangQingActivity) and its count page (XiangQing1Activity).
 */
@RunWith(RobolectricTestRunner.class)
public class OldDetailTest {

    /**
     * Taken in setUp and used both for the second saved row and for the expected date and count
     * strings, so the two agree.
     */
    private Calendar tenDaysAgo;

    /**
     * Fills every field the pages display. The description is the name plus "的描述" and the key is
     * the name plus "wybs", which tests compare with Singleton.weiyibiaoshi. The month is stored
     * 1-based and the weekday as a fixed label.
     */
    private static DEST saveDest(String name, Calendar date) {
        DEST dest = new DEST();
        dest.setMingchengStr(name);
        dest.setMiaoshuStr(name + "的描述");
        dest.setFenleiStr("事件");
        dest.setYear(String.valueOf(date.get(Calendar.YEAR)));
        dest.setMoth(String.valueOf(date.get(Calendar.MONTH) + 1));
        dest.setDay(String.valueOf(date.get(Calendar.DAY_OF_MONTH)));
        dest.setWday("(周一)");
        dest.setBackImgUritoStr("android.resource://com.coolApps.countDays/mipmap/b2");
        dest.setWeiyibiaoshiStr(name + "wybs");
        dest.save();
        return dest;
    }

    @Before
    public void setUp() {
        RuntimeEnvironment.getApplication().getSharedPreferences("mima", Context.MODE_PRIVATE).edit()
                .putString("gs", "dyiz").putString("nongliorgongli", "公历").commit();
        tenDaysAgo = Calendar.getInstance();
        tenDaysAgo.add(Calendar.DAY_OF_MONTH, -10);
        saveDest("相识", Calendar.getInstance());
        saveDest("毕业", tenDaysAgo);
        // as the list page leaves it after a tap on its second card
        Singleton.whosefragment = "全部";
        // Tests rely on this list holding 相识 at 0 and 毕业 at 1, the order they were saved in, so
        // CurrentItem 1 opens the pager on 毕业.
        Singleton.mDestList = DataSupport.findAll(DEST.class);
        Singleton.CurrentItem = 1;
    }

    /**
     * Runs what is queued on the main looper, such as work posted while the pager lays out its
     * pages, before a test reads views.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page view the pager shows at its current position. */
    private static View currentPage(ViewPager pager) {
        // With no page margin, ViewPager places page p at left padding plus p page widths and
        // scrolls by the same amount. The current page is therefore the child whose offset equals
        // scrollX: with 320-pixel pages and item 1 current, scrollX is 320. Child order need not
        // follow page order, hence the search.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child.getLeft() - pager.getPaddingLeft() == pager.getScrollX()) {
                return child;
            }
        }
        throw new AssertionError("no current page");
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void opensOnTheTappedRecordAndATapShowsItsCount() {
        XiangQingActivity detail = Robolectric.buildActivity(XiangQingActivity.class).setup().get();
        idle();
        ViewPager pager = (ViewPager) detail.findViewById(R.id.xiangqing_viewpager);
        assertEquals(1, pager.getCurrentItem());
        View page = currentPage(pager);
        assertEquals("毕业", text(page, R.id.textView26));
        assertEquals("10", text(page, R.id.textView24));
        assertEquals(String.format("目标日:%1$tY-%1$tm-%1$td(周一)", tenDaysAgo), text(page, R.id.textView27));
        assertEquals("毕业的描述", text(page, R.id.textView30));

        // Tapping a page is expected to start the count page and leave the tapped record's key in
        // Singleton.weiyibiaoshi.
        page.performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(XiangQing1Activity.class.getName(), next.getComponent().getClassName());
        assertEquals("毕业wybs", Singleton.weiyibiaoshi);

        // Built from the captured Intent. The solar-date test below picks the record for this page
        // only by setting Singleton.weiyibiaoshi.
        XiangQing1Activity count = Robolectric.buildActivity(XiangQing1Activity.class, next).setup().get();
        idle();
        ViewPager countPager = (ViewPager) count.findViewById(R.id.xiangqing1_viewpager);
        View first = currentPage(countPager);
        assertEquals("毕业", text(first, R.id.textView34));
        assertEquals("第10", text(first, R.id.textView38) + text(first, R.id.textView36));
        countPager.setCurrentItem(1, false);
        idle();
        View second = currentPage(countPager);
        // The second page counts to the first anniversary: 365 days minus the 10 already passed
        // gives 355.
        assertEquals("距一周年355天", text(second, R.id.textView38) + text(second, R.id.textView36) + text(second, R.id.textView39));
    }

    @Test
    public void shareSendsTheRecordAsTextAndEditOpensAddOnIt() {
        XiangQingActivity detail = Robolectric.buildActivity(XiangQingActivity.class).setup().get();
        detail.findViewById(R.id.fenxiang_xq_btn).performClick();
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        // The share button starts a chooser; the ACTION_SEND Intent sits inside it under
        // EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(String.format("纪念日:毕业\n目标日:%1$tY-%1$tm-%1$td(周一)\n距离纪念日:已经过了10天\n详情:毕业的描述\n", tenDaysAgo),
                send.getStringExtra(Intent.EXTRA_TEXT));

        detail.findViewById(R.id.xiugai_xq_btn).performClick();
        assertEquals(AddActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        // Edit is handed over through Singleton: the isXiuGai flag and the shown record's key.
        assertTrue(Singleton.isXiuGai);
        assertEquals("毕业wybs", Singleton.weiyibiaoshi);
    }

    @Test
    public void deleteRemovesTheRowAndTellsTheListsAndTheWidget() {
        // Index 0 makes the delete act on 相识, so 毕业 is the row expected to remain.
        Singleton.CurrentItem = 0;
        XiangQingActivity detail = Robolectric.buildActivity(XiangQingActivity.class).setup().get();
        detail.findViewById(R.id.shanchu_xq_btn).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        List<DEST> left = DataSupport.findAll(DEST.class);
        assertEquals(1, left.size());
        assertEquals("毕业", left.get(0).getMingchengStr());
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        List<String> actions = new ArrayList<>();
        // ShadowApplication records broadcasts sent from the app. The action list doubles as the
        // failure message, so a miss shows what was sent.
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            actions.add(intent.getAction());
        }
        assertTrue(actions.toString(), actions.contains("guangbo") && actions.contains(WidgetProvider.UPDATE_LIST));
        // the pager now holds the one row left
        ViewPager pager = (ViewPager) detail.findViewById(R.id.xiangqing_viewpager);
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals("毕业", text(currentPage(pager), R.id.textView26));
    }

    @Test
    public void widgetEntryLoadsAllRowsAndLocksWhenAPasswordIsSet() {
        RuntimeEnvironment.getApplication().getSharedPreferences("mima", Context.MODE_PRIVATE).edit()
                .putString("mm", "1234").commit();
        // Emptied so the rows the pager shows must come from the database, not from what the list
        // page left.
        Singleton.mDestList = new ArrayList<>();
        Intent fromWidget = new Intent(RuntimeEnvironment.getApplication(), XiangQingActivity.class)
                .putExtra(WidgetProvider.EXTRA_WORD, "0");
        XiangQingActivity detail = Robolectric.buildActivity(XiangQingActivity.class, fromWidget).setup().get();
        idle();
        ViewPager pager = (ViewPager) detail.findViewById(R.id.xiangqing_viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        // The pager opens on 相识, row 0, matching the "0" given under EXTRA_WORD.
        assertEquals("相识", text(currentPage(pager), R.id.textView26));
        // With "mm" holding a password, the detail screen is expected to start LockActivity as
        // well.
        assertEquals(LockActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withNoDisplaySettingsSavedTheDetailPagesShowTheSolarDate() {
        // Clearing removes both "gs" and "nongliorgongli", so both pages use their fallback
        // format: month 月 day, year, then the weekday label.
        RuntimeEnvironment.getApplication().getSharedPreferences("mima", Context.MODE_PRIVATE).edit().clear().commit();
        String solar = String.format("目标日:%1$tm月%1$td,%1$tY(周一)", tenDaysAgo);
        // Selects 毕业 for the count page. The detail pager still opens on index 1 from setUp, so
        // both pages expect the same string.
        Singleton.weiyibiaoshi = "毕业wybs";
        XiangQing1Activity count = Robolectric.buildActivity(XiangQing1Activity.class).setup().get();
        idle();
        assertEquals(solar, text(currentPage((ViewPager) count.findViewById(R.id.xiangqing1_viewpager)), R.id.textView37));
        XiangQingActivity detail = Robolectric.buildActivity(XiangQingActivity.class).setup().get();
        idle();
        assertEquals(solar, text(currentPage((ViewPager) detail.findViewById(R.id.xiangqing_viewpager)), R.id.textView27));
    }

    @Test
    public void movingTheLastShownRecordToAnotherCategoryLeavesThePageBefore() {
        // Both rows were saved under 事件, so with this filter the pager starts with both, on index
        // 1.
        Singleton.whosefragment = "事件";
        XiangQingActivity detail = Robolectric.buildActivity(XiangQingActivity.class).setup().get();
        idle();
        // One of the rows setUp loaded, so save() changes the stored category of 毕业.
        DEST last = Singleton.mDestList.get(1);
        last.setFenleiStr("生活");
        last.save();
        // "guangbo" is also seen broadcast after a delete. Here the pager is expected to reload
        // its 事件 rows, now only 相识, and step back from index 1 to 0 because the shown page is
        // gone.
        detail.sendBroadcast(new Intent("guangbo"));
        idle();
        ViewPager pager = (ViewPager) detail.findViewById(R.id.xiangqing_viewpager);
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals("相识", text(currentPage(pager), R.id.textView26));
    }
}
