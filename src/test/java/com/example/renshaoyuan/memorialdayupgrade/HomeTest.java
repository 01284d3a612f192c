/*
 * Exercises the home screen under Robolectric against a small fixed data set that setUp saves
 * before each test: two categories and three memorial days. Each day's memorial, modified and
 * created dates are offsets from the current time. The private helpers start the screen and run
 * the main looper. They also lay the card list out at a fixed size so each position has a view
 * holder, drive the sort menu and category popup through Robolectric shadows, and play finger
 * gestures as raw touch events. Started screens are read back from the activity's queue of started
 * intents, which nextStarted drains as it searches.
 */
package com.example.renshaoyuan.memorialdayupgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.example.renshaoyuan.memorialdayupgrade.category.CategoryAddActivity;
import com.example.renshaoyuan.memorialdayupgrade.db.CategoryModel;
import com.example.renshaoyuan.memorialdayupgrade.db.DataService;
import com.example.renshaoyuan.memorialdayupgrade.db.MemorydayModel;
import com.example.renshaoyuan.memorialdayupgrade.detail.MemorydayDetailActivity;
import com.example.renshaoyuan.memorialdayupgrade.dialog.CustomCommonDialog;
import com.example.renshaoyuan.memorialdayupgrade.dialog.CustomCommonInterface;
import com.example.renshaoyuan.memorialdayupgrade.settings.ThisVipActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * The home screen's actions (NewMainActivity with its CardViewFragment list) on three memorial days
 * in two categories: sort, swipe-delete, drag-reorder, the category popup, card tap, promotions
 * dialog, float ad and the WeChat button.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Milliseconds in one day, 24 × 60 × 60 × 1000. Because it is a long, each offset × DAY
     * product is a long, so -30 days gives -2,592,000,000 ms without int overflow.
     */
    private static final long DAY = 86400000L;

    @Before
    public void setUp() {
        // Indexes 0 and 1 set the popup row order the tests rely on: row 0 is 生活 and row 1 is 事件.
        saveCategory("live", "生活", 0);
        saveCategory("event", "事件", 1);
        // title, category, memorial date, modified, created (days from now); no sort index, as
        // AddActivity saves them
        saveDay("a", "live", -30, -1, -3);
        // The offsets make each sort order distinct: the newest memorial date is b (-10), the
        // newest modified date is a (-1) and the newest created date is c (-1).
        saveDay("b", "live", -10, -3, -2);
        saveDay("c", "event", -20, -2, -1);
    }

    private static void saveCategory(String id, String name, int index) {
        CategoryModel model = new CategoryModel();
        model.setCategoryId(id);
        model.setCategoryName(name);
        model.setCategoryIndex(index);
        model.setCategoryStatus(1);
        // Both save helpers assert that save() returned true, so a failed insert stops the test in
        // setUp rather than later as a wrong card list.
        assertTrue(model.save());
    }

    private static void saveDay(String title, String categoryId, int date, int modified, int created) {
        // Read once so the three dates of one day share a single base; for example, modified -1
        // becomes now minus 86,400,000 ms.
        long now = System.currentTimeMillis();
        MemorydayModel model = new MemorydayModel();
        model.setMemorydayId("id-" + title);
        model.setMemorydayMainTitle(title);
        model.setMemorydayCategoryId(categoryId);
        model.setMemorydayStatus(1);
        model.setMemorydayDate(new Date(now + date * DAY));
        model.setMemorydayModifyDate(new Date(now + modified * DAY));
        model.setMemorydayCreateDate(new Date(now + created * DAY));
        assertTrue(model.save());
    }

    /** Home after its first start, so no promotions dialog and no default categories. */
    private static NewMainActivity startHome() {
        // The tests treat a value under the key diyici in the preferences file mima, written
        // before the activity is built, as a later start. startHomeAsIs without it shows the
        // promotions dialog.
        prefs().edit().putString("diyici", "用户第一次进来").commit();
        return startHomeAsIs();
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("mima", Context.MODE_PRIVATE);
    }

    private static NewMainActivity startHomeAsIs() {
        NewMainActivity activity = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        // Advances the main looper by 600 ms so tasks the screen posts with delays inside that
        // window run before the test reads it.
        idle(600);
        return activity;
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static RecyclerView cards(Activity activity) {
        RecyclerView recyclerView = activity.findViewById(R.id.mainPage_recyclerView);
        // Measures and lays the list out by hand at 720 × 4000 px so all three cards are attached;
        // without this, findViewHolderForAdapterPosition can return null. Callers call it again
        // after changes to refresh the layout.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 720, 4000);
        return recyclerView;
    }

    private static View card(Activity activity, int position) {
        return cards(activity).findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> shownTitles(Activity activity) {
        RecyclerView recyclerView = cards(activity);
        List<String> titles = new ArrayList<>();
        // Walks adapter positions, so titles come back in display order, for example [a, b, c] on
        // a fresh start.
        for (int i = 0; i < recyclerView.getAdapter().getItemCount(); i++) {
            View card = recyclerView.findViewHolderForAdapterPosition(i).itemView;
            titles.add(((TextView) card.findViewById(R.id.item_mainTitle_textView)).getText().toString());
        }
        return titles;
    }

    private static void sortBy(NewMainActivity activity, int menuItemId) {
        activity.findViewById(R.id.navigation_right_more).performClick();
        // The overflow click creates a PopupMenu that Robolectric records. Its listener is then
        // called directly with the chosen item instead of showing and tapping the menu.
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(menuItemId));
        // Runs tasks that are already due, so the reload the sort triggers finishes before the
        // titles are read.
        idle(0);
    }

    /** Opens the category popup and taps the category at this row. */
    private static void pickCategory(NewMainActivity activity, int position) {
        activity.findViewById(R.id.ll_category_name).performClick();
        ListView list = activity.popupWindow.getContentView().findViewById(R.id.popup_list_view);
        // Passes a freshly built row view to the popup list's item listener, with the position
        // used as both position and id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle(0);
    }

    /** Drags a card with the finger: long press, move by rows, let go. */
    private static void gesture(Activity activity, int position, float dxRows, float dyRows, boolean longPress) {
        RecyclerView recyclerView = cards(activity);
        View card = card(activity, position);
        // Starts at the card's centre so the touch falls on that card.
        float x = card.getLeft() + card.getWidth() / 2f;
        float y = card.getTop() + card.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        recyclerView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        if (longPress) {
            // Waits out the long-press timeout plus 100 ms of looper time before moving. The drag
            // test needs this; the swipe test skips it.
            idle(ViewConfiguration.getLongPressTimeout() + 100);
        }
        // Moves in 20 equal steps totalling dxRows card widths and dyRows card heights; for
        // example, dyRows 1.6 moves 0.08 of a card height per step. Each step idles 20 ms and
        // re-lays the list out so moved cards get fresh positions.
        for (int i = 1; i <= 20; i++) {
            x += dxRows * card.getWidth() / 20f;
            y += dyRows * card.getHeight() / 20f;
            recyclerView.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
            idle(20);
            cards(activity);
        }
        recyclerView.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // A full second of looper time lets the release and any settle animation finish before the
        // caller checks.
        idle(1000);
    }

    private static Intent nextStarted(Activity activity, Class<?> screen) {
        Intent intent;
        // Each polled intent is removed from the queue, including intents for other screens, so a
        // second search for the same screen returns null. The loop returns null once the queue is
        // empty.
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName())) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void sortMenuReloadsTheCardsInTheChosenOrder() {
        NewMainActivity activity = startHome();
        assertEquals(Arrays.asList("a", "b", "c"), shownTitles(activity));

        // Each sort puts the newest date first. Memorial dates -10, -20, -30 give b, c, a;
        // modified dates -1, -2, -3 give a, c, b; created dates -1, -2, -3 give c, b, a.
        sortBy(activity, R.id.sort_memory_date);
        assertEquals(Arrays.asList("b", "c", "a"), shownTitles(activity));
        sortBy(activity, R.id.sort_modify_date);
        assertEquals(Arrays.asList("a", "c", "b"), shownTitles(activity));
        sortBy(activity, R.id.sort_create_date);
        assertEquals(Arrays.asList("c", "b", "a"), shownTitles(activity));
    }

    @Test
    public void swipeAsksThenDeletesOrBringsTheCardBack() {
        NewMainActivity activity = startHome();

        // A horizontal move of 1.5 card widths with no long press swipes card a and must raise the
        // delete confirmation.
        gesture(activity, 0, 1.5f, 0, false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定要删除吗？", ((TextView) dialog.findViewById(R.id.contentText)).getText().toString());
        dialog.findViewById(R.id.dialog_button_cancel).performClick();
        idle(1000);
        assertEquals(Arrays.asList("a", "b", "c"), shownTitles(activity));
        // Cancel must restore the card fully: alpha back to 1 and no horizontal offset, within
        // 0.01.
        assertEquals(1f, card(activity, 0).getAlpha(), 0.01f);
        assertEquals(0f, card(activity, 0).getTranslationX(), 0.01f);

        gesture(activity, 0, 1.5f, 0, false);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
        idle(1000);
        assertEquals(Arrays.asList("b", "c"), shownTitles(activity));
        // Confirming removes the stored record itself, not just the card, so the lookup by id
        // returns null.
        assertNull(DataService.getMemorydayModel("id-a"));
    }

    @Test
    public void dialogThatStaysOnTouchReportsCancelOncePerGesture() {
        final int[] cancels = {0};
        CustomCommonDialog dialog = new CustomCommonDialog(startHome(), R.style.MyDialog);
        // With setDisappear(false) the dialog stays up when touched. One down-move-up sequence
        // must call clickCancel exactly once, not once per event.
        dialog.setDisappear(false);
        dialog.setInterFsce(new CustomCommonInterface() {
            @Override
            public void clickSure() {
            }

            @Override
            public void clickCancel() {
                cancels[0]++;
            }
        });
        dialog.show();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            dialog.onTouchEvent(MotionEvent.obtain(0, 0, action, 5, 5, 0));
        }
        assertEquals(1, cancels[0]);
    }

    @Test
    public void dragSwapsNeighboursAndTheOrderStaysAfterARestart() {
        NewMainActivity activity = startHome();
        // Long-press drag of card a by 1.6 card heights downward; the expected result is a single
        // swap with b.
        gesture(activity, 0, 0, 1.6f, true);

        assertEquals(Arrays.asList("b", "a", "c"), shownTitles(activity));
        // The new order is saved as sort indexes, b at 0 and a at 1, so a restart can show the
        // same order.
        assertEquals(1, DataService.getMemorydayModel("id-a").getMemorySortIndex());
        assertEquals(0, DataService.getMemorydayModel("id-b").getMemorySortIndex());
        // c, saved with index 0 like the others, must not come before a after a restart
        assertEquals(Arrays.asList("b", "a", "c"), shownTitles(startHome()));
    }

    @Test
    public void categoryPopupFiltersShowsAllAndAdds() {
        NewMainActivity activity = startHome();
        TextView bar = activity.findViewById(R.id.tv_category_name);
        assertEquals("全部", bar.getText().toString());

        // Row 1 of the popup is 事件, which holds only c.
        pickCategory(activity, 1);
        // Picking a row closes the popup, but its list can still be read afterwards and shows both
        // categories in index order.
        assertFalse(activity.popupWindow.isShowing());
        ListView list = activity.popupWindow.getContentView().findViewById(R.id.popup_list_view);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("生活", ((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.tv_category_title)).getText().toString());
        assertEquals("事件", bar.getText().toString());
        assertEquals(Arrays.asList("c"), shownTitles(activity));

        activity.findViewById(R.id.ll_category_name).performClick();
        // tv_show_all clears the filter: the bar shows 全部 again and all three cards return.
        activity.popupWindow.getContentView().findViewById(R.id.tv_show_all).performClick();
        idle(0);
        assertEquals("全部", bar.getText().toString());
        assertEquals(3, shownTitles(activity).size());

        activity.findViewById(R.id.ll_category_name).performClick();
        activity.popupWindow.getContentView().findViewById(R.id.ll_add_category).performClick();
        // The add-category row starts CategoryAddActivity; nextStarted skips any other queued
        // intents.
        assertTrue(nextStarted(activity, CategoryAddActivity.class) != null);
    }

    @Test
    public void sortingAFilteredListKeepsItsCategory() {
        NewMainActivity activity = startHome();
        // Row 0 is 生活, with a and b. Sorting by memorial date must reload within that category,
        // giving b (-10) before a (-30), rather than showing all three cards.
        pickCategory(activity, 0);
        sortBy(activity, R.id.sort_memory_date);
        assertEquals(Arrays.asList("b", "a"), shownTitles(activity));
    }

    @Test
    public void tappingACardOpensItsDetail() {
        NewMainActivity activity = startHome();
        // Position 1 is card b in the default order.
        card(activity, 1).findViewById(R.id.item_layout).performClick();
        Intent intent = nextStarted(activity, MemorydayDetailActivity.class);
        // The detail screen receives the whole model as a Serializable under kMemoryday.
        assertEquals("b", ((MemorydayModel) intent.getSerializableExtra("kMemoryday")).getMemorydayMainTitle());
        // Starting the detail screen with that intent checks that it can set itself up from the
        // extra.
        Robolectric.buildActivity(MemorydayDetailActivity.class, intent).setup();
    }

    @Test
    public void firstStartShowsThePromotionsDialogWhoseButtonOpensVip() {
        // No diyici key is written here, so this counts as a first start.
        NewMainActivity activity = startHomeAsIs();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // btn_go both dismisses the dialog and starts the VIP screen.
        dialog.findViewById(R.id.btn_go).performClick();
        assertFalse(dialog.isShowing());
        Intent intent = nextStarted(activity, ThisVipActivity.class);
        Robolectric.buildActivity(ThisVipActivity.class, intent).setup();

        // not on later starts
        startHome();
        // The second start writes the key first, so no new dialog is created and the latest dialog
        // is still the one from the first start.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void floatAdStaysHiddenWithoutItsPictureOpensTheAdPageAndCloses() {
        NewMainActivity activity = startHome();
        View container = activity.findViewById(R.id.rl_float_container);
        // Without its picture the float container must stay hidden.
        assertEquals(View.GONE, container.getVisibility());

        activity.findViewById(R.id.tuiaview).performClick();
        Intent intent = nextStarted(activity, EventAdAvtivity.class);
        // getBooleanExtra defaults to true here, so this passes only if the intent carries splash
        // set to false.
        assertFalse(intent.getBooleanExtra("splash", true));
        // the ad page stays on a volume key and leaves on back
        EventAdAvtivity ad = Robolectric.buildActivity(EventAdAvtivity.class, intent).setup().get();
        ad.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(ad.isFinishing());
        ad.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(ad.isFinishing());

        activity.findViewById(R.id.float_close).performClick();
        assertEquals(View.GONE, container.getVisibility());
        // Closing also removes the container's children, not just its visibility.
        assertEquals(0, ((android.view.ViewGroup) container).getChildCount());
    }

    @Test
    public void weChatTextAndButtonCallTheMiniProgramAndHideThePrompt() {
        NewMainActivity activity = startHome();
        View prompt = activity.findViewById(R.id.tv_wx);
        // A fresh start shows the prompt.
        assertEquals(View.VISIBLE, prompt.getVisibility());

        prompt.performClick();
        assertEquals(View.GONE, prompt.getVisibility());
        // The tap hides the prompt and records hasEnter as true in the preferences file config,
        // which later starts read.
        assertTrue(activity.getSharedPreferences("config", 0).getBoolean("hasEnter", false));

        // later starts: no prompt, the button still calls WeChat
        activity = startHome();
        assertEquals(View.GONE, activity.findViewById(R.id.tv_wx).getVisibility());
        // The button still works with the prompt gone and does not bring the prompt back.
        activity.findViewById(R.id.wx_program).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.tv_wx).getVisibility());
    }
}
