/*
 * Robolectric tests that drive the add and edit screens the way a user would. They open the date
 * popup and turn its pickers, tap list items with touch events, and return a category through a
 * faked activity result. They then read the saved MemorydayModel rows back through LitePal and
 * DataService and compare dates, lunar flags, category ids, picture URIs and text colours. The
 * home screen is also kept running to check that its cards refresh after saves. The share entry
 * point is tested for both text and pictures.
 */
package com.example.renshaoyuan.memorialdayupgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.example.renshaoyuan.memorialdayupgrade.category.CategoryListActivity;
import com.example.renshaoyuan.memorialdayupgrade.db.CategoryModel;
import com.example.renshaoyuan.memorialdayupgrade.db.DataService;
import com.example.renshaoyuan.memorialdayupgrade.db.MemorydayModel;
import com.example.renshaoyuan.memorialdayupgrade.fenlei.FenleiActivity;
import com.example.renshaoyuan.memorialdayupgrade.settings.ThisVipActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Adding and editing a memorial day, and making one from a share, driven through the screens.
 */
@RunWith(RobolectricTestRunner.class)
public class AddTest {

    /**
     * Runs the tasks queued on the main looper, so popups, list layouts and posted refreshes have
     * happened before the next lookup or assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the most recently shown PopupWindow, so each helper must open its popup right before
     * calling this.
     */
    private static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Turns a picker to the entry showing the given text, as a swipe would. */
    private static void pick(View popup, int pickerId, String shown) {
        NumberPicker picker = (NumberPicker) popup.findViewById(pickerId);
        int index = Arrays.asList(picker.getDisplayedValues()).indexOf(shown);
        // indexOf gives -1 for a label that is not shown, and the failure message is then that
        // label.
        assertTrue(shown, index >= 0);
        int old = picker.getValue();
        // setValue alone does not call the change listener. The listener the screen registered is
        // therefore fetched from the shadow and called with the old and new index.
        picker.setValue(index);
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, index);
    }

    /**
     * Chooses the calendar tab first, then the year, month and day in that order, so each lookup
     * runs against the labels the earlier choices leave in the pickers. It then confirms.
     */
    private static void pickDate(Activity activity, boolean lunar, String year, String month, String day) {
        activity.findViewById(R.id.add_memorydayDate_textView).performClick();
        idle();
        View popup = popup();
        popup.findViewById(lunar ? R.id.calendar_selector_lunar : R.id.calendar_selector_solar).performClick();
        pick(popup, R.id.calendar_selector_year, year);
        pick(popup, R.id.calendar_selector_month, month);
        pick(popup, R.id.calendar_selector_day, day);
        popup.findViewById(R.id.calendar_selector_confirm).performClick();
        idle();
    }

    /** Taps one item of a list the way a finger does: down and up on it. */
    private static void tapItem(int listId, int position) {
        RecyclerView list = (RecyclerView) popup().findViewById(listId);
        // Scrolling and then idling lays out the item's holder; otherwise
        // findViewHolderForAdapterPosition would return null.
        list.scrollToPosition(position);
        idle();
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        float x = item.getLeft() + item.getWidth() / 2f;
        float y = item.getTop() + item.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        // The down and up events land at the item's centre, in the list's coordinates and 50 ms
        // apart. They go through the list's own touch handling rather than performClick, so item
        // taps that are detected from touches fire.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private static void chooseCategory(Activity activity, CategoryModel category) {
        activity.findViewById(R.id.add_memorydayCategory_textView).performClick();
        // Checks that the tap started CategoryListActivity, then feeds back the result that screen
        // would give, with the chosen model under the CategoryModel extra.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CategoryListActivity.class.getName(), started.getComponent().getClassName());
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("CategoryModel", category));
    }

    /**
     * Saves a category row with status 1 and returns it, so tests can compare against its id.
     */
    private static CategoryModel category(String id, String name) {
        CategoryModel model = new CategoryModel();
        model.setCategoryId(id);
        model.setCategoryName(name);
        model.setCategoryStatus(1);
        model.save();
        return model;
    }

    private static AddActivity openAdd(Intent intent) {
        AddActivity activity = Robolectric.buildActivity(AddActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static MemorydayModel onlySaved(String title) {
        // Exactly one row with this title must exist, so a save that duplicates the record fails
        // the test.
        List<MemorydayModel> saved = DataSupport.where("memorydayMainTitle = ?", title).find(MemorydayModel.class);
        assertEquals(1, saved.size());
        return saved.get(0);
    }

    private static String ymd(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Calendar months count from 0, so one is added. The parts are not zero-padded.
        return c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH);
    }

    private static long daysSince(int y, int m, int d) {
        Calendar then = Calendar.getInstance();
        then.clear();
        then.set(y, m - 1, d);
        Calendar today = Calendar.getInstance();
        Calendar midnight = Calendar.getInstance();
        midnight.clear();
        midnight.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        // Both ends sit at local midnight. Dividing by one day in milliseconds and rounding
        // absorbs a daylight-saving hour, so two midnights a day apart give 1, not 0.
        return Math.round((midnight.getTimeInMillis() - then.getTimeInMillis()) / (double) TimeUnit.DAYS.toMillis(1));
    }

    /** The count the home card shows for the card with this title. */
    private static String homeCount(NewMainActivity home, String title) {
        RecyclerView list = (RecyclerView) home.findViewById(R.id.mainPage_recyclerView);
        // Only cards currently attached to the list are searched, so the card must be on screen.
        // An absent card returns a marker string that shows up in the failed assertion.
        for (int i = 0; i < list.getChildCount(); i++) {
            View card = list.getChildAt(i);
            if (title.equals(((TextView) card.findViewById(R.id.item_mainTitle_textView)).getText().toString())) {
                return ((TextView) card.findViewById(R.id.item_daysCount_textView)).getText().toString();
            }
        }
        return "no card " + title;
    }

    private static AddActivity addFromHome(NewMainActivity home) {
        // Clears earlier started intents, so the next one read is the one the add button starts.
        shadowOf(home).clearNextStartedActivities();
        home.findViewById(R.id.fab_add).performClick();
        Intent add = shadowOf(home).getNextStartedActivity();
        assertEquals(AddActivity.class.getName(), add.getComponent().getClassName());
        return openAdd(add);
    }

    /**
     * Adds two records from the home screen. The first is solar, with a colour swatch and the
     * default text colour. The second is a lunar leap-month record, with a picture and a chosen
     * text colour. Both are checked on the refreshed home cards and in the database.
     */
    @Test
    public void addsASolarDayWithASwatchAndALunarDayWithAPictureAndTextColour() {
        NewMainActivity home = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        idle();
        // By this point the home screen has started, and these categories must already exist for
        // the lookups by name to return them.
        CategoryModel life = DataService.getCategoryModelByCategoryName("生活");
        CategoryModel work = DataService.getCategoryModelByCategoryName("工作");

        AddActivity solar = addFromHome(home);
        ((EditText) solar.findViewById(R.id.add_memorydayTitle_editView)).setText("Wedding");
        // The form shows a live card preview that updates from the title field.
        assertEquals("Wedding", text(solar, R.id.item_mainTitle_textView));
        pickDate(solar, false, "2000年", "1月", "1日");
        assertEquals(String.valueOf(daysSince(2000, 1, 1)), text(solar, R.id.item_daysCount_textView));
        chooseCategory(solar, life);
        assertEquals("生活", text(solar, R.id.add_memorydayCategory_textView));
        solar.findViewById(R.id.add_bg_imageView).performClick();
        idle();
        // This is the third entry of the swatch list; the saved picture URI below must end with
        // mipmap/b3.
        tapItem(R.id.beijinse_recycle, 2);
        solar.findViewById(R.id.add_save_imageView).performClick();
        assertTrue(solar.isFinishing());

        AddActivity lunar = addFromHome(home);
        ((EditText) lunar.findViewById(R.id.add_memorydayTitle_editView)).setText("Grandma");
        pickDate(lunar, true, "2020年", "闰四月", "初一");
        // The preview card shows the lunar label for the chosen lunar date.
        assertEquals("2020年闰四月初一", text(lunar, R.id.item_targetDate_textView));
        chooseCategory(lunar, work);
        lunar.findViewById(R.id.add_bg_imageView).performClick();
        idle();
        tapItem(R.id.beijinimg_recycle, 1);
        lunar.findViewById(R.id.add_text_color_imageView).performClick();
        idle();
        RecyclerView colours = (RecyclerView) popup().findViewById(R.id.skin_bg_color_recycler);
        // Colour items are clicked directly here; position 2 leads to the #000000 checked below.
        colours.findViewHolderForAdapterPosition(2).itemView.performClick();
        lunar.findViewById(R.id.add_save_imageView).performClick();
        assertTrue(lunar.isFinishing());

        // Home refreshed on the change events and counts the days since each date.
        idle();
        assertEquals(String.valueOf(daysSince(2000, 1, 1)), homeCount(home, "Wedding"));
        // The lunar record counts from the solar date its lunar choice converts to, which is the
        // same date stored below.
        assertEquals(String.valueOf(daysSince(2020, 5, 23)), homeCount(home, "Grandma"));

        MemorydayModel wedding = onlySaved("Wedding");
        assertEquals("2000-1-1", ymd(wedding.getMemorydayDate()));
        assertFalse(wedding.isMemorydayLunar());
        assertEquals(life.getCategoryId(), wedding.getMemorydayCategoryId());
        assertTrue(wedding.getMemorydayBgImageURI(), wedding.getMemorydayBgImageURI().endsWith("mipmap/b3"));
        // No text colour was picked for this record, so this is the form's default.
        assertEquals("#FFFFFF", wedding.getMemoryTextColor());

        MemorydayModel grandma = onlySaved("Grandma");
        assertEquals("2020-5-23", ymd(grandma.getMemorydayDate()));
        assertTrue(grandma.isMemorydayLunar());
        assertEquals(work.getCategoryId(), grandma.getMemorydayCategoryId());
        assertTrue(grandma.getMemorydayBgImageURI(), grandma.getMemorydayBgImageURI().endsWith("mipmap/b1_bg"));
        assertEquals("#000000", grandma.getMemoryTextColor());
    }

    /**
     * Opening the form with a saved record under kMemoryday fills every field. Saving after a
     * title change must update that row by id, leaving a single row, and must keep the lunar flag
     * and the stored date.
     */
    @Test
    public void editFillsTheFormAndSavesToTheSameRowKeepingItLunar() {
        CategoryModel work = category("c-work", "工作");
        MemorydayModel model = new MemorydayModel();
        model.setMemorydayId("m1");
        model.setMemorydayMainTitle("Grandma");
        model.setMemorydayCategoryId(work.getCategoryId());
        model.setMemorydayDate(com.example.renshaoyuan.memorialdayupgrade.utils.DateManager.generateTime("yyyyMMdd", 2020, 5, 23));
        model.setMemorydayLunar(true);
        model.setMemorydayStatus(1);
        model.save();

        AddActivity activity = openAdd(new Intent().putExtra("kMemoryday", model));
        assertEquals("Grandma", text(activity, R.id.add_memorydayTitle_editView));
        // The stored solar date is shown as its lunar label because the record is flagged lunar.
        assertEquals("2020年闰四月初一", text(activity, R.id.add_memorydayDate_textView));
        assertEquals("工作", text(activity, R.id.add_memorydayCategory_textView));
        ((EditText) activity.findViewById(R.id.add_memorydayTitle_editView)).setText("Grandma's birthday");
        activity.findViewById(R.id.add_save_imageView).performClick();
        assertTrue(activity.isFinishing());

        // A single row means the edit updated m1 rather than inserting a copy.
        assertEquals(1, DataSupport.findAll(MemorydayModel.class).size());
        MemorydayModel saved = DataService.getMemorydayModel("m1");
        assertEquals("Grandma's birthday", saved.getMemorydayMainTitle());
        assertTrue(saved.isMemorydayLunar());
        assertEquals("2020-5-23", ymd(saved.getMemorydayDate()));
    }

    /**
     * This record has no lunar flag and an odd text colour value. Saving the untouched form must
     * still keep its category id and its date.
     */
    @Test
    public void editOfARecordWhoseFormFailsToFillKeepsItsDateAndCategory() {
        category("c-live", "生活");
        MemorydayModel model = new MemorydayModel();
        model.setMemorydayId("m1");
        model.setMemorydayMainTitle("Grandma");
        model.setMemorydayCategoryId(category("c-work", "工作").getCategoryId());
        model.setMemorydayDate(com.example.renshaoyuan.memorialdayupgrade.utils.DateManager.generateTime("yyyyMMdd", 2020, 5, 23));
        model.setMemoryTextColor("#12");
        model.setMemorydayStatus(1);
        model.save();

        AddActivity activity = openAdd(new Intent().putExtra("kMemoryday", model));
        activity.findViewById(R.id.add_save_imageView).performClick();
        MemorydayModel saved = DataService.getMemorydayModel("m1");
        assertEquals("c-work", saved.getMemorydayCategoryId());
        assertEquals("2020-5-23", ymd(saved.getMemorydayDate()));
    }

    @Test
    public void lockedPictureOpensTheVipScreenForANonVip() {
        AddActivity activity = openAdd(new Intent());
        activity.findViewById(R.id.add_bg_imageView).performClick();
        idle();
        // Position 15 of the picture list is a locked entry. With no VIP state set in this test,
        // tapping it starts ThisVipActivity.
        tapItem(R.id.beijinimg_recycle, 15);
        assertEquals(ThisVipActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyTitleIsRefusedAndLeavingAsksFirst() {
        AddActivity activity = openAdd(new Intent());
        // A date is picked so that only the empty title can be what stops the save.
        pickDate(activity, false, "2030年", "6月", "1日");
        activity.findViewById(R.id.add_save_imageView).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
        assertEquals(0, DataSupport.findAll(MemorydayModel.class).size());
        ShadowDialog.getLatestDialog().dismiss();

        // Closing also shows a confirmation dialog before leaving.
        activity.findViewById(R.id.add_close_imageView).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void olderCategoryScreenSetsTheFormCategoryByName() {
        CategoryModel life = category("c-life", "生活");
        AddActivity activity = openAdd(new Intent());
        // Both activities stay alive. The test passes nothing from FenleiActivity to the form, so
        // FenleiActivity's save must reach the open AddActivity on its own.
        FenleiActivity older = Robolectric.buildActivity(FenleiActivity.class).setup().get();
        idle();
        ListView rows = (ListView) older.findViewById(R.id.listview_fenlei);
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        older.findViewById(R.id.baocun_btn_fenlei).performClick();
        assertEquals("生活", text(activity, R.id.add_memorydayCategory_textView));
        ((EditText) activity.findViewById(R.id.add_memorydayTitle_editView)).setText("Move");
        pickDate(activity, false, "2030年", "6月", "1日");
        activity.findViewById(R.id.add_save_imageView).performClick();
        // The saved record carries the id of the category that was chosen by name on the other
        // screen.
        assertEquals(life.getCategoryId(), onlySaved("Move").getMemorydayCategoryId());
    }

    @Test
    public void sharedTextBecomesAMemorialDayAndAnEmptyDateKeepsTheScreen() {
        CategoryModel event = category("c-event", "事件");
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Trip to the sea");
        share.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Confirms that the manifest routes a plain-text share aimed at this package to
        // PublishAddActivity.
        assertEquals(PublishAddActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(share, 0).get(0).activityInfo.name);

        PublishAddActivity activity = Robolectric.buildActivity(PublishAddActivity.class, share).setup().get();
        idle();
        assertEquals("Trip to the sea", text(activity, R.id.add_memorydayTitle_editView));
        assertEquals("Trip to the sea", text(activity, R.id.add_memorydayDesc_editView));

        // No date yet: the prompt shows and the shared content stays on screen.
        activity.findViewById(R.id.add_save_imageView).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
        ShadowDialog.getLatestDialog().dismiss();

        pickDate(activity, false, "2030年", "6月", "1日");
        activity.findViewById(R.id.add_save_imageView).performClick();
        assertTrue(activity.isFinishing());
        MemorydayModel saved = onlySaved("Trip to the sea");
        assertEquals("Trip to the sea", saved.getMemorydayDescription());
        assertEquals("2030-6-1", ymd(saved.getMemorydayDate()));
        // No category was chosen, so the share is filed under the 事件 category created at the start
        // of this test.
        assertEquals(event.getCategoryId(), saved.getMemorydayCategoryId());
    }

    @Test
    public void sharedPictureGoesToTheCrop() {
        Uri picture = Uri.parse("content://media/external/images/1");
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, picture);
        PublishAddActivity activity = Robolectric.buildActivity(PublishAddActivity.class, share).setup().get();
        idle();
        // A picture share starts the crop action with the shared picture as its data.
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(picture, crop.getData());
    }
}
