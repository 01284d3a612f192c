/*
 * Tests the category list in pick mode, where a preselected category is checked and save returns
 * the tapped one, and in manage mode, where rows can be swiped to delete or rename and dragged to
 * reorder. Tests also cover the add screen's save, validation and close. Each test starts from
 * three categories with indexes 1 to 3 (生活, 事件, 工作) and three days, two in 生活 and one in 事件. The
 * helpers force a fixed 720 by 1200 layout before each read so that row views exist, and they
 * drive dialogs through the latest shown dialog. Drag simulates a long press followed by a slow
 * move so the list's reorder gesture runs as on a device.
 */
package com.example.renshaoyuan.memorialdayupgrade.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.example.renshaoyuan.memorialdayupgrade.R;
import com.example.renshaoyuan.memorialdayupgrade.db.CategoryModel;
import com.example.renshaoyuan.memorialdayupgrade.db.DataService;
import com.example.renshaoyuan.memorialdayupgrade.db.MemorydayModel;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Picking and managing categories (CategoryListActivity) and adding or renaming one
 * (CategoryAddActivity), on three memorial days in two of three categories.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoriesTest {

    @Before
    public void setUp() {
        // The indexes set the list order, so row 0 is 生活, row 1 is 事件 and row 2 is 工作 in every
        // test.
        saveCategory("live", "生活", 1);
        saveCategory("event", "事件", 2);
        saveCategory("job", "工作", 3);
        // Two days in 生活 and one in 事件, so moving 生活's days to 事件 leaves it with three.
        saveDay("d1", "live");
        saveDay("d2", "live");
        saveDay("d3", "event");
    }

    private static void saveCategory(String id, String name, int index) {
        CategoryModel model = new CategoryModel();
        model.setCategoryId(id);
        model.setCategoryName(name);
        model.setCategoryIndex(index);
        model.setCategoryStatus(1);
        // save reports success as a boolean; a failed seed stops the test here instead of later.
        assertTrue(model.save());
    }

    private static void saveDay(String id, String categoryId) {
        MemorydayModel model = new MemorydayModel();
        model.setMemorydayId(id);
        model.setMemorydayMainTitle("day " + id);
        model.setMemorydayCategoryId(categoryId);
        model.setMemorydayStatus(1);
        model.setMemorydayDate(new Date());
        assertTrue(model.save());
    }

    /**
     * kCategoryId names the row checked at start (null for none) and kIsEdit chooses manage mode
     * over pick mode.
     */
    private static CategoryListActivity startList(String categoryId, boolean edit) {
        Intent intent = new Intent();
        intent.putExtra("kCategoryId", categoryId);
        intent.putExtra("kIsEdit", edit);
        return Robolectric.buildActivity(CategoryListActivity.class, intent).setup().get();
    }

    private static SwipeMenuRecyclerView list(Activity activity) {
        SwipeMenuRecyclerView recyclerView = activity.findViewById(R.id.category_list_recyclerview);
        // Measuring and laying out at a fixed size makes the list bind view holders; without a
        // layout pass findViewHolderForAdapterPosition returns null.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 720, 1200);
        return recyclerView;
    }

    private static View row(Activity activity, int position) {
        // The list is laid out again first, so rows reflect any change to the adapter since the
        // last read.
        return list(activity).findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> shownNames(Activity activity) {
        SwipeMenuRecyclerView recyclerView = list(activity);
        List<String> names = new ArrayList<>();
        // Reads every adapter row, which works because all rows fit in the 1200-pixel layout.
        for (int i = 0; i < recyclerView.getAdapter().getItemCount(); i++) {
            View row = recyclerView.findViewHolderForAdapterPosition(i).itemView;
            names.add(((TextView) row.findViewById(R.id.textView_fenlei)).getText().toString());
        }
        return names;
    }

    /** Swipes a row open and taps its menu item: 0 delete, 1 rename. */
    private static void tapSwipeMenu(Activity activity, int position, int menuItem) {
        SwipeMenuRecyclerView recyclerView = list(activity);
        // A duration of 0 asks the row to open its right-hand menu without animation.
        recyclerView.smoothOpenRightMenu(position, 0);
        // the row's view is the library's SwipeMenuLayout; one scroll step shows the opened menu
        View row = row(activity, position);
        row.computeScroll();
        ViewGroup menu = row.findViewById(R.id.swipe_right);
        menu.getChildAt(menuItem).performClick();
    }

    private static String dialogContent() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(R.id.contentText)).getText().toString();
    }

    private static void confirmDialog() {
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
    }

    /**
     * Taps save and requires RESULT_OK, then returns the category carried in the result intent
     * under CategoryModel.
     */
    private static CategoryModel savedResult(Activity activity) {
        activity.findViewById(R.id.category_save_button).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return (CategoryModel) shadowOf(activity).getResultIntent().getSerializableExtra("CategoryModel");
    }

    private static List<String> storedNames() {
        List<String> names = new ArrayList<>();
        // Names in the order DataService returns them, which the tests compare against the
        // expected index order.
        for (CategoryModel model : DataService.getCategoryModels(null, false)) {
            names.add(model.getCategoryName());
        }
        return names;
    }

    @Test
    public void pickModeChecksTheGivenCategoryAndSaveReturnsTheTappedOne() {
        // In pick mode with 事件 preselected, row 1 shows the check and the others do not.
        CategoryListActivity activity = startList("event", false);
        assertEquals("请选择分类", ((TextView) activity.findViewById(R.id.category_List_nav_title)).getText().toString());
        assertEquals(View.VISIBLE, row(activity, 1).findViewById(R.id.imageView_fenlei).getVisibility());
        assertEquals(View.INVISIBLE, row(activity, 2).findViewById(R.id.imageView_fenlei).getVisibility());

        // Tapping 工作 moves the check, so save returns it rather than the preselected 事件.
        row(activity, 2).findViewById(R.id.list_item).performClick();

        assertEquals("工作", savedResult(activity).getCategoryName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closeReturnsNothing() {
        CategoryListActivity activity = startList("event", false);
        activity.findViewById(R.id.category_close_button).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertNull(shadowOf(activity).getResultIntent());
    }

    @Test
    public void deleteAsksThenRemovesTheCategoryAndMovesItsDaysToEvent() {
        CategoryListActivity activity = startList(null, true);
        assertEquals("分类管理", ((TextView) activity.findViewById(R.id.category_List_nav_title)).getText().toString());

        // The first delete is cancelled, which must leave all three categories stored.
        tapSwipeMenu(activity, 0, 0);
        assertEquals("确定要删除吗？", dialogContent());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_cancel).performClick();
        assertEquals(3, storedNames().size());

        tapSwipeMenu(activity, 0, 0);
        confirmDialog();

        assertEquals(Arrays.asList("事件", "工作"), storedNames());
        assertEquals(Arrays.asList("事件", "工作"), shownNames(activity));
        // 生活's two days join 事件's one, giving three.
        assertEquals(3, DataService.getMemorydays("event").size());
    }

    @Test
    public void eventCategoryCanBeNeitherDeletedNorRenamed() {
        // Row 1 is 事件; both of its swipe actions must end at the same refusal dialog.
        CategoryListActivity activity = startList(null, true);

        tapSwipeMenu(activity, 1, 0);
        assertEquals("该分类不能删除或修改", dialogContent());
        // Dismissing the first refusal leaves the latest dialog free to be the one the rename
        // attempt opens.
        confirmDialog();
        tapSwipeMenu(activity, 1, 1);
        assertEquals("该分类不能删除或修改", dialogContent());

        assertEquals(3, storedNames().size());
        // The refused rename opens no add screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(1, DataService.getMemorydays("event").size());
    }

    @Test
    public void renameOpensTheAddScreenWhoseSaveRenamesAndReloadsTheList() {
        CategoryListActivity activity = startList(null, true);
        tapSwipeMenu(activity, 0, 1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CategoryAddActivity.class.getName(), next.getComponent().getClassName());

        CategoryAddActivity add = Robolectric.buildActivity(CategoryAddActivity.class, next).setup().get();
        EditText name = add.findViewById(R.id.category_add_editText);
        // The add screen opens already filled with the swiped category's current name.
        assertEquals("生活", name.getText().toString());
        name.setText("家庭");
        add.findViewById(R.id.category_save_button).performClick();

        assertTrue(add.isFinishing());
        assertEquals("家庭", DataService.getCategoryModel("live").getCategoryName());
        assertEquals(3, storedNames().size());
        // The still-open list shows the new name, so the add screen's save reaches it.
        assertEquals("家庭", shownNames(activity).get(0));
    }

    @Test
    public void addButtonOpensTheAddScreenWhoseSaveAddsAtTheEndAndReloadsTheList() {
        CategoryListActivity activity = startList(null, true);
        activity.findViewById(R.id.category_add_imageView).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CategoryAddActivity.class.getName(), next.getComponent().getClassName());

        CategoryAddActivity add = Robolectric.buildActivity(CategoryAddActivity.class, next).setup().get();
        ((EditText) add.findViewById(R.id.category_add_editText)).setText("旅行");
        add.findViewById(R.id.category_save_button).performClick();

        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isFinishing());
        List<CategoryModel> stored = DataService.getCategoryModels(null, false);
        // The new category is stored fourth with index 4, one above the highest seeded index 3.
        assertEquals("旅行", stored.get(3).getCategoryName());
        assertEquals(4, stored.get(3).getCategoryIndex());
        assertEquals(4, shownNames(activity).size());
    }

    @Test
    public void addRefusesAnEmptyOrTooLongNameWithItsDialog() {
        CategoryAddActivity add = Robolectric.buildActivity(CategoryAddActivity.class).setup().get();
        EditText name = add.findViewById(R.id.category_add_editText);

        // Saving with the field empty shows the empty-input dialog.
        add.findViewById(R.id.category_save_button).performClick();
        assertEquals("输入内容不能为空", dialogContent());

        // Five Chinese characters exceed the limit of four that the dialog states.
        name.setText("五个汉字呀");
        add.findViewById(R.id.category_save_button).performClick();
        assertEquals("名称最多4个汉字或8个字母", dialogContent());

        // Neither refusal closes the screen or stores anything.
        assertFalse(add.isFinishing());
        assertEquals(3, storedNames().size());
    }

    @Test
    public void closeOnTheAddScreenAsksBeforeLeaving() {
        CategoryAddActivity add = Robolectric.buildActivity(CategoryAddActivity.class).setup().get();
        add.findViewById(R.id.category_close_button).performClick();
        // Close first asks for confirmation and keeps the screen open until OK.
        assertEquals("确定放弃编辑并退出吗？", dialogContent());
        assertFalse(add.isFinishing());
        confirmDialog();
        assertTrue(add.isFinishing());
    }

    /** Long-presses a row and drags it down over the next rows, then lets go. */
    private static void drag(CategoryListActivity activity, int from, int to) {
        SwipeMenuRecyclerView recyclerView = list(activity);
        View row = row(activity, from);
        // The touch starts a quarter of the way across the row and halfway down it, away from its
        // right edge.
        float x = row.getWidth() / 4f;
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        recyclerView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding past the long-press timeout by 100 ms starts the drag before any movement.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        // Each step moves a tenth of a row, so (to - from) * 10 + 5 steps travels (to - from) rows
        // and a half; 0 to 2 gives 25 steps, 2.5 rows.
        int steps = (to - from) * 10 + 5;
        for (int i = 1; i <= steps; i++) {
            y += row.getHeight() / 10f;
            recyclerView.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
            // Each step lets 20 ms of main-looper work run, and laying the list out again places
            // the rows that moved.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            list(activity);
        }
        recyclerView.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // Runs what the release posts, including storing the new order.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void dragReordersAndSavesTheIndexesOnRelease() {
        CategoryListActivity activity = startList(null, true);
        // Dragging 生活 from the top past two rows turns [生活, 事件, 工作] into [事件, 工作, 生活].
        drag(activity, 0, 2);
        assertEquals(Arrays.asList("事件", "工作", "生活"), storedNames());
        // A freshly started list shows the same order, so the indexes were stored, not just
        // reordered on screen.
        assertEquals(Arrays.asList("事件", "工作", "生活"), shownNames(startList(null, true)));
    }

    @Test
    public void theCheckFollowsItsRowThroughDragsAndDeletes() {
        // 工作 checked at row 2; 事件 dragged below it, then 生活 above it deleted: 工作 is still the one saved
        CategoryListActivity activity = startList("job", false);
        // Moving 事件 from row 1 to row 2 gives [生活, 工作, 事件], then deleting row 0 removes 生活 and
        // leaves [工作, 事件].
        drag(activity, 1, 2);
        tapSwipeMenu(activity, 0, 0);
        confirmDialog();
        assertEquals("工作", savedResult(activity).getCategoryName());

        // a tap after a drag checks the row now under the finger: [工作, 事件] became [事件, 工作]
        activity = startList(null, false);
        drag(activity, 0, 1);
        row(activity, 0).findViewById(R.id.list_item).performClick();
        assertEquals("事件", savedResult(activity).getCategoryName());

        // deleting the checked row checks the first row
        activity = startList("job", false);
        // The stored order is now [事件, 工作], so row 1 is the checked 工作; deleting it leaves only
        // 事件.
        tapSwipeMenu(activity, 1, 0);
        confirmDialog();
        assertEquals("事件", savedResult(activity).getCategoryName());
    }
}
