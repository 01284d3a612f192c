/*
 * Opens the settings screen from home under Robolectric and checks what each setting does to the
 * "mima" keys, to the home cards and to the screens it starts. startHome seeds one record ten days
 * old, so the date and count on the first card are known. open taps a row and builds the screen
 * whose intent nextStarted finds; nextStarted uses up the started-intent queue while it searches.
 * cardText idles the main looper and measures and lays out the card list itself before reading the
 * first card. The lock test types on the keypad through KEYS and type.
 */
package com.example.renshaoyuan.memorialdayupgrade.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.cysano.login.activity.LoginActivity;
import com.example.renshaoyuan.memorialdayupgrade.NewMainActivity;
import com.example.renshaoyuan.memorialdayupgrade.R;
import com.example.renshaoyuan.memorialdayupgrade.category.CategoryListActivity;
import com.example.renshaoyuan.memorialdayupgrade.db.MemorydayModel;
import com.example.renshaoyuan.memorialdayupgrade.shezhi.ChaJianActivity;
import com.example.renshaoyuan.memorialdayupgrade.skin.SkinActivity;
import com.example.renshaoyuan.memorialdayupgrade.utils.DateManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * The settings screen (NewSettingsActivity) opened from home: the date format and the first-day
 * switch change the home cards, a code set here locks the next start, feedback and the rows that
 * open other screens.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static SharedPreferences mima() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("mima", Context.MODE_PRIVATE);
    }

    /** Taps a row of the settings screen and starts the screen it opened. */
    private static <T extends Activity> T open(Activity from, int rowId, Class<T> expected) {
        // Every intent started before the match is taken off the queue by nextStarted, so later
        // checks on from only see what came after it.
        from.findViewById(rowId).performClick();
        Intent intent = nextStarted(from, expected);
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /**
     * Computed once when the class loads as 10 × 86,400,000 ms = 864,000,000 ms before that
     * moment; every test shares it, so the seeded record and the expected texts use the same
     * instant.
     */
    private static final Date TEN_DAYS_AGO = new Date(System.currentTimeMillis() - 10 * 86400000L);

    /**
     * Digit d taps KEYS[d]; for example "2580" taps KEYS[2], KEYS[5], KEYS[8] and KEYS[0].
     */
    private static final int[] KEYS = {R.id.imageView38, R.id.imageView31, R.id.imageView35,
            R.id.imageView39, R.id.imageView32, R.id.imageView36, R.id.imageView40,
            R.id.imageView33, R.id.imageView37, R.id.imageView41};

    /** Home after its first start, with one memorial day ten days ago. */
    private static NewMainActivity startHome() {
        // Seeds only an empty table, so a second call in one test (a restart) reuses the record
        // and does not add a second card.
        if (DataSupport.findAll(MemorydayModel.class).isEmpty()) {
            MemorydayModel model = new MemorydayModel();
            model.setMemorydayId("past");
            model.setMemorydayMainTitle("past");
            model.setMemorydayCategoryId("none");
            model.setMemorydayStatus(1);
            model.setMemorydayDate(TEN_DAYS_AGO);
            model.setMemorydayModifyDate(TEN_DAYS_AGO);
            model.setMemorydayCreateDate(TEN_DAYS_AGO);
            assertTrue(model.save());
        }
        // Written before every build, including restarts, so each start of home reads the same
        // value.
        mima().edit().putString("diyici", "用户第一次进来").commit();
        NewMainActivity home = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        // Runs tasks posted up to 600 ms ahead, so work that home schedules after it starts, such
        // as starting the lock screen, has happened before callers look at the started intents.
        shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS);
        return home;
    }

    /** A text of the first home card, bound again as the list is laid out. */
    private static String cardText(Activity home, int id) {
        // Idling first applies updates posted to the main looper, such as a new format or count,
        // before the list is measured.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView cards = home.findViewById(R.id.mainPage_recyclerView);
        // Lays the list out at a fixed 720 × 2000 px so that adapter position 0 has a holder bound
        // with current data; with no holder the lookup below is null and throws.
        cards.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        cards.layout(0, 0, 720, 2000);
        return ((TextView) cards.findViewHolderForAdapterPosition(0).itemView.findViewById(id)).getText().toString();
    }

    private static Intent nextStarted(Activity activity, Class<?> screen) {
        Intent intent;
        // Skips intents that have no component or name another screen, and those are lost; returns
        // null once the queue is empty.
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName())) {
                return intent;
            }
        }
        return null;
    }

    private static void type(Activity lock, String digits) {
        for (char c : digits.toCharArray()) {
            // Only digit chars are valid, because any other char indexes outside KEYS.
            lock.findViewById(KEYS[c - '0']).performClick();
        }
        // Lets delayed reactions to the last key run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void chosenDateFormatIsTickedAndChangesTheSettingsRowAndHomeCards() {
        NewMainActivity home = startHome();
        NewSettingsActivity settings = open(home, R.id.navigation_left_button, NewSettingsActivity.class);
        Date today = new Date();
        // Before any choice, both the settings row and the card use format 6.
        assertEquals(DateManager.formattedDateString(today, 6, false), text(settings, R.id.date_geshi));
        assertTrue(cardText(home, R.id.item_targetDate_textView).endsWith(DateManager.formattedDateString(TEN_DAYS_AGO, 6, false)));

        DateFormatActivity dateFormat = open(settings, R.id.date_geshi_layout, DateFormatActivity.class);
        ListView list = dateFormat.findViewById(R.id.listView_dateFormat);
        // Position p shows format p + 1: position 0 shows today in format 1, so format 6 is at
        // position 5 and is ticked.
        assertEquals(6, list.getAdapter().getCount());
        assertEquals(DateManager.formattedDateString(today, 1, false), list.getAdapter().getItem(0));
        assertEquals(View.VISIBLE, list.getChildAt(5).findViewById(R.id.imageView_fenlei).getVisibility());

        // Tapping position 1 chooses format 2; the tick moves from row 5 to row 1.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.imageView_fenlei).getVisibility());
        assertEquals(View.INVISIBLE, list.getChildAt(5).findViewById(R.id.imageView_fenlei).getVisibility());
        dateFormat.findViewById(R.id.imageView_dateFormat_save).performClick();

        // Saving stores 2 under kDateFormat, and the open settings row and home card change to
        // format 2 without being rebuilt.
        assertEquals(2, mima().getInt("kDateFormat", 0));
        assertTrue(dateFormat.isFinishing());
        assertEquals(DateManager.formattedDateString(today, 2, false), text(settings, R.id.date_geshi));
        assertTrue(cardText(home, R.id.item_targetDate_textView).endsWith(DateManager.formattedDateString(TEN_DAYS_AGO, 2, false)));

        // Opened again, the list ticks the stored format.
        list = Robolectric.buildActivity(DateFormatActivity.class).setup().get().findViewById(R.id.listView_dateFormat);
        // This instance got no tap, so its tick can only come from the stored kDateFormat.
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.imageView_fenlei).getVisibility());
        assertEquals(View.INVISIBLE, list.getChildAt(5).findViewById(R.id.imageView_fenlei).getVisibility());
    }

    @Test
    @Config(qualifiers = "w320dp-h200dp")
    public void dateFormatTappedInAShortScrolledListIsTicked() {
        // At 200 dp high the list shows fewer than its six rows, so setSelection(5) scrolls it and
        // the first visible position ends up above 0.
        ListView list = Robolectric.buildActivity(DateFormatActivity.class).setup().get().findViewById(R.id.listView_dateFormat);
        list.setSelection(5);
        shadowOf(Looper.getMainLooper()).idle();
        int first = list.getFirstVisiblePosition();
        assertTrue(first > 0);
        // Child 0 holds adapter position first, not 0; the tap passes that position, the tick must
        // appear on that visible row, and the last visible child stays unticked.
        list.performItemClick(list.getChildAt(0), first, first);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.imageView_fenlei).getVisibility());
        View last = list.getChildAt(list.getChildCount() - 1);
        assertEquals(View.INVISIBLE, last.findViewById(R.id.imageView_fenlei).getVisibility());
    }

    @Test
    public void firstDaySwitchCountsTheFirstDayInPastCounts() {
        NewMainActivity home = startHome();
        NewSettingsActivity settings = open(home, R.id.navigation_left_button, NewSettingsActivity.class);
        Switch firstDay = settings.findViewById(R.id.setting_switch);
        // With the switch off, the ten-day-old card counts 10.
        assertEquals("10", cardText(home, R.id.item_daysCount_textView));

        // Switching on stores "diyitian" under the key of the same name and counts the first day
        // too (10 → 11); a settings screen built afterwards shows the switch on.
        firstDay.setChecked(true);
        assertEquals("diyitian", mima().getString("diyitian", null));
        assertEquals("11", cardText(home, R.id.item_daysCount_textView));
        assertTrue(((Switch) Robolectric.buildActivity(NewSettingsActivity.class).setup().get()
                .findViewById(R.id.setting_switch)).isChecked());

        // Switching off removes the key, and the count goes back to 10.
        firstDay.setChecked(false);
        assertNull(mima().getString("diyitian", null));
        assertEquals("10", cardText(home, R.id.item_daysCount_textView));
    }

    @Test
    public void codeSetInSettingsLocksTheNextStartUntilTheRightCode() {
        NewMainActivity home = startHome();
        NewSettingsActivity settings = open(home, R.id.navigation_left_button, NewSettingsActivity.class);
        // The form is filled on a screen opened from settings; the code is stored, but the running
        // home does not start the lock.
        MiMaBaoHuActivity password = open(settings, R.id.code_layout, MiMaBaoHuActivity.class);
        ((Switch) password.findViewById(R.id.switch2)).setChecked(true);
        ((EditText) password.findViewById(R.id.editText4)).setText("2580");
        ((EditText) password.findViewById(R.id.editText5)).setText("2580");
        ((EditText) password.findViewById(R.id.editText6)).setText("13800000000");
        password.findViewById(R.id.imageView22).performClick();
        assertNull(nextStarted(home, AppLockActivity.class));

        // A second start of home reads the stored code and starts AppLockActivity, which is then
        // built from that intent.
        NewMainActivity restarted = startHome();
        Intent lockIntent = nextStarted(restarted, AppLockActivity.class);
        AppLockActivity lock = Robolectric.buildActivity(AppLockActivity.class, lockIntent).setup().get();

        // A wrong code shakes the indicators and clears them; the lock stays.
        type(lock, "2581");
        assertFalse(lock.isFinishing());
        // The public MIMA field is read directly; after the wrong code it holds "a", and the right
        // code then finishes the lock.
        assertEquals("a", lock.MIMA);
        type(lock, "2580");
        assertTrue(lock.isFinishing());
    }

    @Test
    public void feedbackIsMailedAndThanked() {
        NewSettingsActivity settings = Robolectric.buildActivity(NewSettingsActivity.class).setup().get();
        OptionActivity option = open(settings, R.id.feedback_layout, OptionActivity.class);

        // Submitting with empty content shows a toast and starts nothing.
        option.findViewById(R.id.option_submit).performClick();
        assertEquals("输入内容不能为空！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(option).getNextStartedActivity());

        ((EditText) option.findViewById(R.id.option_content)).setText("希望增加提醒");
        ((EditText) option.findViewById(R.id.option_contact)).setText("a@b.c");
        option.findViewById(R.id.option_submit).performClick();

        // The first started intent is a chooser whose EXTRA_INTENT is the SENDTO mail; its body is
        // the content, a blank line, then the label and the contact.
        Intent mail = shadowOf(option).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("希望增加提醒\n\n联系方式：a@b.c", mail.getStringExtra(Intent.EXTRA_TEXT));
        // The thanks screen is started after the chooser, and the feedback screen finishes.
        Intent thanks = shadowOf(option).getNextStartedActivity();
        TiJiaoLaterActivity later = Robolectric.buildActivity(TiJiaoLaterActivity.class, thanks).setup().get();
        assertEquals("反馈成功", text(later, R.id.textView20));
        assertTrue(option.isFinishing());
    }

    @Test
    public void rowsOpenTheirScreens() {
        // Granted before the screen is built, so any row that checks storage write permission
        // finds it granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        NewSettingsActivity settings = Robolectric.buildActivity(NewSettingsActivity.class).setup().get();
        // In a fresh test state the skin dot shows and the login row shows login_info.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.skin_point).getVisibility());
        assertEquals(settings.getString(R.string.login_info), text(settings, R.id.tv_login));

        open(settings, R.id.change_skin_layout, SkinActivity.class);
        // The category row is checked only through its intent, which asks for the list in edit
        // mode through kIsEdit.
        settings.findViewById(R.id.category_layout).performClick();
        Intent category = shadowOf(settings).getNextStartedActivity();
        assertEquals(CategoryListActivity.class.getName(), category.getComponent().getClassName());
        assertTrue(category.getBooleanExtra("kIsEdit", false));
        open(settings, R.id.code_layout, MiMaBaoHuActivity.class);
        // The help screen lists four entries.
        ChaJianActivity help = open(settings, R.id.widget_layout, ChaJianActivity.class);
        assertEquals(4, ((ListView) help.findViewById(R.id.listview_widget)).getAdapter().getCount());
        // The VIP screen is only matched by class name and is not built here.
        settings.findViewById(R.id.vip_layout).performClick();
        assertEquals(ThisVipActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        open(settings, R.id.login_layout, LoginActivity.class);

        // The rating row starts an intent whose data is a store URI for an app id.
        settings.findViewById(R.id.common_layout).performClick();
        assertEquals("market://details?id=com.coolApps.countDays",
                shadowOf(settings).getNextStartedActivity().getData().toString());
        // The chat row starts an intent with an mqqwpa URI.
        settings.findViewById(R.id.qq_layout).performClick();
        assertTrue(shadowOf(settings).getNextStartedActivity().getData().toString().startsWith("mqqwpa://im/chat"));
        // Tapping login_wx stores hasEnter_ as true in the "config" preferences.
        settings.findViewById(R.id.login_wx).performClick();
        assertTrue(settings.getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean("hasEnter_", false));
    }

    @Test
    public void qqRowShowsAToastWithoutQQ() {
        // With checkActivities on, starting an intent that nothing resolves throws, so the chat
        // intent fails and the screen falls back to a toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        NewSettingsActivity settings = Robolectric.buildActivity(NewSettingsActivity.class).setup().get();

        settings.findViewById(R.id.qq_layout).performClick();

        // This toast has a custom view, so its text is read from that view and not through
        // getTextOfLatestToast.
        assertEquals("您手机未安装QQ哦", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
    }
}
