/*
 * Drives the memorial day detail screen and the category cards pager through Robolectric, from
 * saved records to what the pages show and start. Each test saves days dated relative to today,
 * then opens the screen with the record as the "kMemoryday" extra. It reads page 0, which holds
 * the count since or until the date, and page 1, which holds the next anniversary. The tests also
 * run share through the AsyncTask and FileProvider, edit through AddActivity, and delete through
 * the confirm dialog. They check the database, the finishing state and the home list afterwards.
 * Main-looper idling after each action lets posted UI updates land before the assertions.
 */
package com.example.renshaoyuan.memorialdayupgrade.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.renshaoyuan.memorialdayupgrade.AddActivity;
import com.example.renshaoyuan.memorialdayupgrade.NewMainActivity;
import com.example.renshaoyuan.memorialdayupgrade.R;
import com.example.renshaoyuan.memorialdayupgrade.constants.FileContants;
import com.example.renshaoyuan.memorialdayupgrade.db.CategoryModel;
import com.example.renshaoyuan.memorialdayupgrade.db.DataService;
import com.example.renshaoyuan.memorialdayupgrade.db.MemorydayModel;
import com.example.renshaoyuan.memorialdayupgrade.dialog.CustomProgressDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Date;

/**
 * The memorial day detail screen (count, next anniversary, share, edit, delete) and the older
 * detail pager of one category.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailTest {

    @Before
    public void setUp() {
        // Every saved day uses category "live", so it must exist before the screens load their
        // lists.
        CategoryModel category = new CategoryModel();
        category.setCategoryId("live");
        category.setCategoryName("生活");
        category.setCategoryStatus(1);
        assertTrue(category.save());
        // FileProvider keeps the roots it read first for good; each test has its own storage dir.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /**
     * Runs the tasks queued on the main looper, so posted page updates and AsyncTask completions
     * have happened before a test reads views.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The date is set at noon local time, away from midnight, so its calendar day is today plus
     * the offset. The modify date grows with the offset: an offset of -3 gives -3000 ms and 4
     * gives 4000 ms, which decides the modification order the cards pager lists.
     */
    private static MemorydayModel saveDay(String id, int daysFromToday) {
        MemorydayModel model = new MemorydayModel();
        model.setMemorydayId(id);
        model.setMemorydayMainTitle("title " + id);
        model.setMemorydayDescription("desc " + id);
        model.setMemorydayCategoryId("live");
        model.setMemorydayStatus(1);
        model.setMemoryTextColor("#FFFFFF");
        model.setMemorydayModifyDate(new Date(1000L * daysFromToday));
        LocalDate date = LocalDate.now().plusDays(daysFromToday);
        model.setMemorydayDate(Date.from(date.atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant()));
        assertTrue(model.save());
        return model;
    }

    /**
     * Passes the model as the "kMemoryday" extra; null is allowed and gives the screen no record.
     * setup() runs create, start and resume before the looper is drained.
     */
    private static MemorydayDetailActivity open(MemorydayModel model) {
        Intent intent = new Intent().putExtra("kMemoryday", model);
        MemorydayDetailActivity activity = Robolectric.buildActivity(MemorydayDetailActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /** Left title, count and right title of a page; an invisible title reads as "". */
    private static String read(View page) {
        // An empty left or right part means that title is not VISIBLE, so a hidden title is told
        // apart from one showing text.
        return shown(page, R.id.textView_memoryday_leftTitle) + "|"
                + ((TextView) page.findViewById(R.id.textView_memoryday_dayCount)).getText() + "|"
                + shown(page, R.id.textView_memoryday_RightTitle);
    }

    private static String shown(View page, int id) {
        TextView view = (TextView) page.findViewById(id);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    /**
     * Resolves expected wording from the app's own resources, so the assertions do not hardcode
     * display text.
     */
    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** What page 1 reads: years to the next anniversary, then the days left. */
    private static String next(int years, long days) {
        // Builds the expected page 1 text. next(1, 355) gives the xx_distance string with "%"
        // replaced by 1, then "|355|", then the aday string.
        return text(R.string.xx_distance).replace("%", String.valueOf(years)) + "|" + days + "|" + text(R.string.aday);
    }

    /**
     * Counts days from today to the anniversary `years` after the saved date. daysTo(-10, 1) spans
     * today to 10 days ago plus one year, giving 355, or 356 when a leap day falls between.
     */
    private static long daysTo(int daysFromToday, int years) {
        LocalDate today = LocalDate.now();
        return ChronoUnit.DAYS.between(today, today.plusDays(daysFromToday).plusYears(years));
    }

    @Test
    public void countAndNextAnniversaryForPastTodayAndFuture() {
        MemorydayDetailActivity past = open(saveDay("past", -10));
        // For a past date, the left title reads days_past and the count is the day difference, 10.
        // The right title is hidden.
        assertEquals(text(R.string.days_past) + "|10|", read(past.mViewList.get(0)));
        assertEquals(next(1, daysTo(-10, 1)), read(past.mViewList.get(1)));
        TextView title = (TextView) past.mViewList.get(0).findViewById(R.id.textView_memoryday_mainTitle);
        assertEquals("title past", title.getText().toString());
        // The detail pager always has exactly these two pages, count and next anniversary.
        assertEquals(2, ((ViewPager) past.findViewById(R.id.detail_viewPager)).getAdapter().getCount());

        MemorydayDetailActivity today = open(saveDay("today", 0));
        // On the date itself the left title is hidden, the count is 0 and the right title reads
        // "today". The next anniversary is a full year away.
        assertEquals("|0|" + text(R.string.today), read(today.mViewList.get(0)));
        assertEquals(next(1, daysTo(0, 1)), read(today.mViewList.get(1)));

        MemorydayDetailActivity future = open(saveDay("future", 5));
        // For a future date the count is the days still to come. The next anniversary is the date
        // itself, so page 1 shows 0 years and 5 days.
        assertEquals("|5|" + text(R.string.after_days), read(future.mViewList.get(0)));
        assertEquals(next(0, 5), read(future.mViewList.get(1)));
    }

    @Test
    public void pastCountIncludesFirstDayWhenSet() {
        // Any value under "diyitian" in the "mima" prefs makes the past count include the first
        // day: 10 days ago then reads 11.
        RuntimeEnvironment.getApplication().getSharedPreferences("mima", 0).edit().putString("diyitian", "1").commit();
        assertEquals(text(R.string.days_past) + "|11|", read(open(saveDay("past", -10)).mViewList.get(0)));
    }

    @Test
    public void nextAnniversaryCountsWholeYearsSinceTheDate() {
        // 400 days back the first anniversary has passed: the next one is the second.
        assertEquals(next(2, daysTo(-400, 2)), read(open(saveDay("old", -400)).mViewList.get(1)));
        // 800 days back two anniversaries, about 730 days, have passed, so the next one is the
        // third.
        assertEquals(next(3, daysTo(-800, 3)), read(open(saveDay("older", -800)).mViewList.get(1)));
    }

    /** Taps share and returns the file whose uri the chooser offers. */
    private static File share(android.app.Activity activity) {
        // Makes AsyncTask work run on the calling thread, so the image is written before idle()
        // delivers the result to the main thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity.findViewById(R.id.imageView_share).performClick();
        // The progress dialog shows on the tap and must be dismissed once the task's result has
        // been handled.
        assertTrue(ShadowDialog.getLatestDialog() instanceof CustomProgressDialog);
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The chooser wraps an ACTION_SEND intent whose stream uri comes from the app's
        // FileProvider authority.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.coolApps.countDays.fileProvider", uri.getAuthority());
        // The uri's last segment is resolved as a file name in the app dir. The file must be
        // non-empty, so the image really was written.
        File file = new File(FileContants.getAppDir(activity), uri.getLastPathSegment());
        assertTrue(file.length() > 0);
        return file;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shareWritesPageWithMiniProgramPictureAndOffersIt() throws Exception {
        MemorydayDetailActivity activity = open(saveDay("past", -10));
        // Native graphics mode gives real bitmap drawing and decoding, so the saved image has real
        // pixel sizes.
        byte[] bytes = Files.readAllBytes(share(activity).toPath());
        Bitmap saved = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        View page = activity.mViewList.get(0);
        View program = activity.findViewById(R.id.iv_wx_program);
        assertEquals(page.getWidth(), saved.getWidth());
        // The mini-program picture is scaled to the page width and stacked under the page. A
        // 360-wide page with a 180x90 picture gives 90*360/180 = 180 extra rows. Multiplying
        // before dividing keeps integer rounding the same as the expected value.
        assertEquals(page.getHeight() + program.getHeight() * page.getWidth() / program.getWidth(), saved.getHeight());
    }

    @Test
    public void editOpensAddAndSavedChangeReloads() {
        MemorydayDetailActivity detail = open(saveDay("past", -10));
        // Edit starts AddActivity with the same record under "kMemoryday".
        detail.findViewById(R.id.imageView_edit).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(AddActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("past", ((MemorydayModel) intent.getSerializableExtra("kMemoryday")).getMemorydayId());

        // The detail activity stays alive while AddActivity saves, so its page must refresh in
        // place without being recreated.
        AddActivity add = Robolectric.buildActivity(AddActivity.class, intent).setup().get();
        idle();
        ((EditText) add.findViewById(R.id.add_memorydayTitle_editView)).setText("renamed");
        add.findViewById(R.id.add_save_imageView).performClick();
        idle();
        TextView title = (TextView) detail.mViewList.get(0).findViewById(R.id.textView_memoryday_mainTitle);
        assertEquals("renamed", title.getText().toString());
    }

    @Test
    public void cardOpenedFromHomeIsDeletedAndGoneFromHome() {
        saveDay("past", -10);
        // The home list is built from the stored record, and tapping its card starts the detail
        // screen with the intent checked below.
        NewMainActivity home = Robolectric.buildActivity(NewMainActivity.class, new Intent()).setup().get();
        idle();
        RecyclerView list = (RecyclerView) home.findViewById(R.id.mainPage_recyclerView);
        assertEquals(1, list.getAdapter().getItemCount());
        list.getChildAt(0).findViewById(R.id.item_layout).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        MemorydayDetailActivity activity = Robolectric.buildActivity(MemorydayDetailActivity.class, intent).setup().get();
        idle();
        assertEquals(text(R.string.days_past) + "|10|", read(activity.mViewList.get(0)));

        activity.findViewById(R.id.imageView_delete).performClick();
        // Confirming the dialog removes the row from the store at once and finishes the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
        assertNull(DataService.getMemorydayModel("past"));
        assertTrue(activity.isFinishing());
        idle();
        // The home list updates after idle without being rebuilt, so the delete must reach the
        // already open list.
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void deleteWithoutAMemorydayDeletesNothing() {
        saveDay("past", -10);
        // With no record in the intent, confirming delete still closes the dialog but removes
        // nothing, so "past" stays stored.
        MemorydayDetailActivity activity = open(null);
        activity.findViewById(R.id.imageView_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(DataService.getMemorydayModel("past"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cardsPagerOpensOnChosenDaySharesEditsAndDeletesIt() {
        // Listed newest modification first: b, then a.
        MemorydayModel a = saveDay("a", -3);
        saveDay("b", 4);
        // The intent carries the chosen day plus its category; the pager lists that category's
        // days.
        Intent intent = new Intent().putExtra("kMemoryday", a).putExtra("kCategoryId", "live");
        MemorydayCardsActivity activity = Robolectric.buildActivity(MemorydayCardsActivity.class, intent).setup().get();
        idle();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.detail_viewPager);
        assertEquals(2, pager.getAdapter().getCount());
        // xiangqing_linear holds one dot per page.
        assertEquals(2, ((LinearLayout) activity.findViewById(R.id.xiangqing_linear)).getChildCount());
        // The pager opens on page 1 because a is listed after b.
        assertEquals(1, pager.getCurrentItem());

        share(activity);
        // Edit and delete act on the day on the current page, a, not on the first page.
        activity.findViewById(R.id.imageView_edit).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("a", ((MemorydayModel) edit.getSerializableExtra("kMemoryday")).getMemorydayId());

        activity.findViewById(R.id.imageView_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
        assertNull(DataService.getMemorydayModel("a"));
        assertNotNull(DataService.getMemorydayModel("b"));
        assertTrue(activity.isFinishing());
        // the reload before closing shows b alone, its dot on
        LinearLayout dots = (LinearLayout) activity.findViewById(R.id.xiangqing_linear);
        assertEquals(1, dots.getChildCount());
        // The single dot left is enabled, the state that marks the page shown.
        assertTrue(dots.getChildAt(0).isEnabled());
    }
}
