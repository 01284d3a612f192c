/*
 * Tests the older settings screens against the "mima" preferences and the old card page.
 * cardsWithOneDay saves one DEST record ten days back and hosts FirstFragment in MainActivity, so
 * firstCard can read how a setting changes the card's count, date or shape. Rows of
 * SettingActivity are reached by adapter position through row and tapRow. Dialogs are answered by
 * finding the EditTexts in their view tree, and widgetToldToUpdate scans the broadcasts the app
 * sent for the widget refresh action. The class-level 360 × 800 dp screen keeps the lists on
 * screen; one test shrinks the height so its list is longer than the screen.
 */
package com.example.renshaoyuan.memorialdayupgrade.shezhi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.renshaoyuan.memorialdayupgrade.FirstFragment;
import com.example.renshaoyuan.memorialdayupgrade.MainActivity;
import com.example.renshaoyuan.memorialdayupgrade.R;
import com.example.renshaoyuan.memorialdayupgrade.db.DEST;
import com.example.renshaoyuan.memorialdayupgrade.fenlei.Singleton;
import com.example.renshaoyuan.memorialdayupgrade.wigdet.WidgetProvider;
import com.makeramen.roundedimageview.RoundedImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * The older settings screens: the settings list with its switches, the date format, card shape
 * and password screens, the lock screen and the reminder receiver, on the "mima" keys.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class OldSettingsTest {

    private static SharedPreferences mima() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("mima", Context.MODE_PRIVATE);
    }

    /** The display keys the old main screen writes on its first run. */
    private static void oldDefaults() {
        // commit() writes at once, so screens built afterwards read these keys.
        mima().edit().putString("gs", "dyiz").putString("nongliorgongli", "公历").putString("item", "yuan").commit();
    }

    /** The old first card page (FirstFragment) over one memorial day ten days ago (lunar date 腊月初八). */
    private static MainActivity cardsWithOneDay() {
        // Counts back from the current local date.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -10);
        DEST dest = new DEST();
        dest.setMingchengStr("相识");
        dest.setFenleiStr("事件");
        dest.setYear(String.valueOf(c.get(Calendar.YEAR)));
        // Calendar.MONTH starts at 0, hence the + 1; year, month and day are stored as unpadded
        // strings.
        dest.setMoth(String.valueOf(c.get(Calendar.MONTH) + 1));
        dest.setDay(String.valueOf(c.get(Calendar.DAY_OF_MONTH)));
        // The lunar month and day are fixed strings, not worked out from the date; the lunar
        // display shows exactly these.
        dest.setNonglimoth("腊月");
        dest.setNongliday("初八");
        dest.save();
        // the page calls back into the old main screen when its list scrolls
        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        // commitNow attaches the fragment before returning, so its views exist for the first read.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FirstFragment()).commitNow();
        return host;
    }

    /** A text of the first card on that page. */
    private static String firstCard(Activity main, int id) {
        // Idling applies posted updates first; getChildAt(0) needs a child that has already been
        // laid out.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = main.findViewById(R.id.first_recycle);
        return ((TextView) list.getChildAt(0).findViewById(id)).getText().toString();
    }

    private static View row(Activity activity, int position) {
        ListView list = activity.findViewById(R.id.list_shezhi);
        // Turns an adapter position into a child index, for example position 7 with first visible
        // 2 gives child 5; rows scrolled off screen give null.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static void tapRow(Activity activity, int position) {
        ListView list = activity.findViewById(R.id.list_shezhi);
        // The same number is passed as position and id.
        list.performItemClick(row(activity, position), position, position);
    }

    private static String nextStarted(Activity activity) {
        // Takes the started intent off the queue; if nothing was started this throws.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** Today in the old screens' "yi" and "si" formats (GMT+8, day padded, month not). */
    private static String today(String type) {
        // Uses a fixed GMT+8 zone, whatever the host's zone is.
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00"));
        // Pads only the day: 5 becomes "05" and 12 stays "12".
        String day = (c.get(Calendar.DAY_OF_MONTH) < 10 ? "0" : "") + c.get(Calendar.DAY_OF_MONTH);
        String month = String.valueOf(c.get(Calendar.MONTH) + 1);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, which maps to index 0 to 6 of the string.
        String week = "(周" + "天一二三四五六".charAt(c.get(Calendar.DAY_OF_WEEK) - 1) + ")";
        // For year Y, month 3 and day 5, "yi" gives "Y-3-05(周…)", and any other type gives
        // "05/3/Y(周…)".
        return type.equals("yi") ? c.get(Calendar.YEAR) + "-" + month + "-" + day + week
                : day + "/" + month + "/" + c.get(Calendar.YEAR) + week;
    }

    private static boolean widgetToldToUpdate() {
        // Scans every broadcast the app has sent so far in this test, so a refresh sent earlier
        // still counts.
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (WidgetProvider.UPDATE_LIST.equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }

    private static List<EditText> edits(View view) {
        // Depth-first in child order, so fields come back in layout order.
        List<EditText> found = new ArrayList<>();
        if (view instanceof EditText) {
            found.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(edits(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    /** Types into the latest support AlertDialog's fields and presses its positive button. */
    private static void answer(String... texts) {
        // The cast means only support AlertDialogs can be answered; a framework AlertDialog throws
        // ClassCastException.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        List<EditText> fields = edits(dialog.getWindow().getDecorView());
        // Fills the first texts.length fields and leaves the rest as they are; more texts than
        // fields throws.
        for (int i = 0; i < texts.length; i++) {
            fields.get(i).setText(texts[i]);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the toast or the next dialog that the button posts appear before the next
        // step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void settingsSwitchesChangeTheKeysTheOldCardsAndTheWidget() {
        MainActivity main = cardsWithOneDay();
        // Before any setting is changed, ten days counts as 10.
        assertEquals("10", firstCard(main, R.id.recycle_item_count));
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Fourteen rows; row 1 shows today in the "yi" format, read from the keys MainActivity
        // wrote on its first run.
        assertEquals(14, ((ListView) settings.findViewById(R.id.list_shezhi)).getCount());
        assertEquals(today("yi"), ((TextView) row(settings, 1).findViewById(R.id.textView15)).getText().toString());

        // The row 2 switch stores "diyitian", lowers the count to 9 and sends the widget refresh;
        // a second tap removes the key and the count is 10 again.
        row(settings, 2).findViewById(R.id.switch1).performClick();
        assertEquals("diyitian", mima().getString("diyitian", null));
        assertEquals("9", firstCard(main, R.id.recycle_item_count));
        assertTrue(widgetToldToUpdate());
        row(settings, 2).findViewById(R.id.switch1).performClick();
        assertNull(mima().getString("diyitian", null));
        assertEquals("10", firstCard(main, R.id.recycle_item_count));

        // The row 4 switch stores "农历", and the card shows the fixed lunar strings joined by a
        // dash; a second tap brings back "公历".
        row(settings, 4).findViewById(R.id.switch1).performClick();
        assertEquals("农历", mima().getString("nongliorgongli", null));
        assertTrue(firstCard(main, R.id.recycle_item_date).contains("腊月-初八"));
        row(settings, 4).findViewById(R.id.switch1).performClick();
        assertEquals("公历", mima().getString("nongliorgongli", null));
    }

    @Test
    public void settingsRowsOpenTheirScreensRatingAndFeedback() {
        oldDefaults();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Row 1 opens the date format screen and sets Singleton.gsorfl.
        tapRow(settings, 1);
        assertEquals(RiQiGeShiActivity.class.getName(), nextStarted(settings));
        assertEquals("日期格式", Singleton.gsorfl);
        // Rows 7, 8 and 10 open the card shape, password and help screens.
        tapRow(settings, 7);
        assertEquals(YangShiActivity.class.getName(), nextStarted(settings));
        tapRow(settings, 8);
        assertEquals(MiMaBaoHuActivity.class.getName(), nextStarted(settings));
        tapRow(settings, 10);
        assertEquals(ChaJianActivity.class.getName(), nextStarted(settings));

        // Row 12 asks first in a dialog; its positive button starts an intent whose data is a
        // store URI.
        tapRow(settings, 12);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.example.anniversary",
                shadowOf(settings).getNextStartedActivity().getDataString());

        tapRow(settings, 13);
        // This is a framework AlertDialog, so answer(), which casts to the support one, cannot be
        // used; the mail body is just the typed text.
        android.app.AlertDialog feedback = ShadowAlertDialog.getLatestAlertDialog();
        edits(feedback.getWindow().getDecorView()).get(0).setText("很好用");
        feedback.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent mail = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("很好用", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void reminderBroadcastPostsTheNotification() {
        oldDefaults();
        // SettingActivity is set up with the old defaults in place before the receiver runs; the
        // receiver then posts notification id 513.
        Robolectric.buildActivity(SettingActivity.class).setup();
        new MyReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent("naozhong"));
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("您有新的纪念日提醒",
                shadowOf(shadowOf(nm).getNotification(513)).getContentText().toString());
    }

    @Test
    public void chosenDateFormatIsSavedShownAndAppliedToTheOldCards() {
        MainActivity main = cardsWithOneDay();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        tapRow(settings, 1);
        RiQiGeShiActivity format = Robolectric.buildActivity(RiQiGeShiActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        ListView list = format.findViewById(R.id.listview_riqigeshi);
        // Seven formats; row 0 is ticked because "gs" holds "dyiz".
        assertEquals(7, list.getCount());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.imageView_fenlei).getVisibility());

        // Tapping position 3 moves the tick there; saving stores "dsiz", shows a toast and
        // finishes the screen.
        list.performItemClick(list.getChildAt(3), 3, 3);
        assertEquals(View.VISIBLE, list.getChildAt(3).findViewById(R.id.imageView_fenlei).getVisibility());
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.imageView_fenlei).getVisibility());
        format.findViewById(R.id.baocun_btn_riqigeshi).performClick();
        assertEquals("dsiz", mima().getString("gs", null));
        assertEquals("日期格式设置成功", toast());
        assertTrue(format.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        // After idling, settings row 1 shows today in the "si" format, and the card date uses a
        // slash with a two-digit day and month.
        assertEquals(today("si"), ((TextView) row(settings, 1).findViewById(R.id.textView15)).getText().toString());
        assertTrue(firstCard(main, R.id.recycle_item_date).matches("目标日:\\d\\d/\\d\\d/\\d{4}"));
    }

    @Test
    public void cardShapeIsSavedAndTheOldCardsRedrawn() {
        MainActivity main = cardsWithOneDay();
        YangShiActivity shape = Robolectric.buildActivity(YangShiActivity.class).setup().get();
        RoundedImageView yuan = shape.findViewById(R.id.yuan);
        RoundedImageView fang = shape.findViewById(R.id.fang);
        // The current shape "yuan" has a white border and "fang" has border color 0.
        assertEquals(0xFFFFFFFF, yuan.getBorderColor());
        assertEquals(0, fang.getBorderColor());

        // Tapping fang moves the highlight but stores nothing; only the save view imageView21
        // writes "fang".
        fang.performClick();
        assertEquals(0xFFFFFFFF, fang.getBorderColor());
        assertEquals("yuan", mima().getString("item", null));
        shape.findViewById(R.id.imageView21).performClick();
        assertEquals("fang", mima().getString("item", null));
        assertTrue(shape.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView cards = main.findViewById(R.id.first_recycle);
        // After idling, the redrawn first card has a corner radius of 0.
        assertEquals(0f, ((RoundedImageView) cards.getChildAt(0).findViewById(R.id.recycle_item_bg)).getCornerRadius(), 0f);
    }

    @Test
    public void passwordIsSetOnlyWhenComplete() {
        MiMaBaoHuActivity screen = Robolectric.buildActivity(MiMaBaoHuActivity.class).setup().get();
        EditText code = screen.findViewById(R.id.editText4);
        // The code field stays hidden until the switch is turned on.
        assertEquals(View.INVISIBLE, code.getVisibility());
        screen.findViewById(R.id.switch2).performClick();
        assertEquals(View.VISIBLE, code.getVisibility());

        code.setText("1234");
        ((EditText) screen.findViewById(R.id.editText5)).setText("4321");
        ((EditText) screen.findViewById(R.id.editText6)).setText("13800000000");
        screen.findViewById(R.id.imageView22).performClick();
        // Mismatched codes give a dialog, and no code is stored.
        assertEquals("两次输入密码不一致", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(mima().getString("mm", null));

        ((EditText) screen.findViewById(R.id.editText6)).setText("");
        // The codes still differ and the phone is now empty, yet the dialog reports the empty
        // field, so the empty check runs before the mismatch check.
        screen.findViewById(R.id.imageView22).performClick();
        assertEquals("存在没有输入的选项", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        ((EditText) screen.findViewById(R.id.editText5)).setText("1234");
        ((EditText) screen.findViewById(R.id.editText6)).setText("13800000000");
        // Complete and matching input stores both keys, shows a toast, finishes the screen and
        // sends the widget refresh.
        screen.findViewById(R.id.imageView22).performClick();
        assertEquals("1234", mima().getString("mm", null));
        assertEquals("13800000000", mima().getString("sj", null));
        assertEquals("密码设置成功", toast());
        assertTrue(screen.isFinishing());
        assertTrue(widgetToldToUpdate());
    }

    @Test
    public void passwordIsChangedWithTheOldOneAndRemovedWithThePhone() {
        // Seeded before the screen is built, so its switch starts on.
        mima().edit().putString("mm", "1234").putString("sj", "13800000000").commit();
        MiMaBaoHuActivity screen = Robolectric.buildActivity(MiMaBaoHuActivity.class).setup().get();
        assertTrue(((android.widget.Switch) screen.findViewById(R.id.switch2)).isChecked());

        screen.findViewById(R.id.textView19).performClick();
        // answer fills only the first field, with a wrong old code.
        answer("9999");
        assertEquals("输入密码与原密码不一致", toast());
        screen.findViewById(R.id.textView19).performClick();
        // The right old code opens a second dialog, whose two fields take the new code twice.
        answer("1234");
        answer("5678", "5678");
        assertEquals("5678", mima().getString("mm", null));
        assertEquals("更改密码成功", toast());

        // On a fresh screen, switching off asks for the phone; a wrong number gives a toast and
        // the switch stays on.
        screen = Robolectric.buildActivity(MiMaBaoHuActivity.class).setup().get();
        screen.findViewById(R.id.switch2).performClick();
        answer("13900000000");
        assertEquals("密保手机输入错误", toast());
        assertTrue(((android.widget.Switch) screen.findViewById(R.id.switch2)).isChecked());
        screen.findViewById(R.id.switch2).performClick();
        // The right number clears both keys and finishes the screen.
        answer("13800000000");
        assertNull(mima().getString("mm", null));
        assertNull(mima().getString("sj", null));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void lockOpensOnTheRightCodeAndResetsWithThePhone() {
        mima().edit().putString("mm", "1234").putString("sj", "13800000000").commit();
        LockActivity lock = Robolectric.buildActivity(LockActivity.class).setup().get();
        // The wrong sequence ends on imageView36 and the right one on imageView32; in the KEYS
        // order of the other tests these are the digits 1,2,3,5 and 1,2,3,4.
        int[] wrong = {R.id.imageView31, R.id.imageView35, R.id.imageView39, R.id.imageView36};
        for (int key : wrong) {
            lock.findViewById(key).performClick();
        }
        assertFalse(lock.isFinishing());
        // Waits two seconds so the delayed reset has run; the first indicator shows xian_icon
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(R.mipmap.xian_icon, shadowOf(((ImageView) lock.findViewById(R.id.imageView26)).getDrawable()).getCreatedFromResId());

        int[] right = {R.id.imageView31, R.id.imageView35, R.id.imageView39, R.id.imageView32};
        for (int key : right) {
            lock.findViewById(key).performClick();
        }
        assertTrue(lock.isFinishing());

        // On a new lock, textView32 and the right phone clear the code, show a toast and finish
        // the lock.
        lock = Robolectric.buildActivity(LockActivity.class).setup().get();
        lock.findViewById(R.id.textView32).performClick();
        answer("13800000000");
        assertNull(mima().getString("mm", null));
        assertEquals("密码重置成功", toast());
        assertTrue(lock.isFinishing());
    }

    @Test
    public void backDoesNotDismissThePhoneCheckWhenSwitchingThePasswordOff() {
        mima().edit().putString("mm", "1234").putString("sj", "13800000000").commit();
        MiMaBaoHuActivity screen = Robolectric.buildActivity(MiMaBaoHuActivity.class).setup().get();
        screen.findViewById(R.id.switch2).performClick();
        // Switching off opened the phone check; back must leave it showing.
        AlertDialog check = (AlertDialog) ShadowDialog.getLatestDialog();
        check.onBackPressed();
        assertTrue(check.isShowing());
    }

    @Test
    @Config(qualifiers = "w360dp-h200dp")
    public void aTapInADateFormatListTooLongForTheScreenTicksThatRow() {
        oldDefaults();
        RiQiGeShiActivity format = Robolectric.buildActivity(RiQiGeShiActivity.class).setup().get();
        ListView list = format.findViewById(R.id.listview_riqigeshi);
        // At 200 dp high there are fewer children than items, so the list does not fit on screen.
        assertTrue(list.getChildCount() < list.getCount());
        // The list is not scrolled, so child 1 is position 1; the tap sets Singleton.geshi to
        // "derz" before any save and moves the tick from row 0 to row 1.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("derz", Singleton.geshi);
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.imageView_fenlei).getVisibility());
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.imageView_fenlei).getVisibility());
    }
}
