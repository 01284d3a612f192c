/*
 * Drives, under Robolectric, the screen that sets, changes and removes the code and the lock
 * screen that asks for it, both working on the "mima" preferences. Each test seeds "mm" and "sj"
 * or fills the form, then clicks views and types text. It then checks the stored values, the text
 * of the latest dialog and whether the activity finishes. The helpers share only those preferences
 * and the latest shown dialog, and Robolectric resets both between tests.
 */
package com.example.renshaoyuan.memorialdayupgrade.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.example.renshaoyuan.memorialdayupgrade.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

/**
 * Password protection (MiMaBaoHuActivity) and the app lock (AppLockActivity) on the "mima" keys
 * "mm" (code) and "sj" (recovery phone).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsLockTest {

    /**
     * Maps a digit to its key view, with the digit as the index: typing "27" taps KEYS[2]
     * (imageView35) and then KEYS[7] (imageView33).
     */
    private static final int[] KEYS = {R.id.imageView38, R.id.imageView31, R.id.imageView35,
            R.id.imageView39, R.id.imageView32, R.id.imageView36, R.id.imageView40,
            R.id.imageView33, R.id.imageView37, R.id.imageView41};

    private static SharedPreferences mima() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("mima", Context.MODE_PRIVATE);
    }

    /**
     * commit() writes at once, so an activity built right after this already reads the seeded code
     * and phone.
     */
    private static void setCode(String code, String phone) {
        mima().edit().putString("mm", code).putString("sj", phone).commit();
    }

    private static void type(Activity lock, String digits) {
        // Only the chars '0' to '9' are valid; any other char gives an index outside 0..9 and
        // throws.
        for (char c : digits.toCharArray()) {
            lock.findViewById(KEYS[c - '0']).performClick();
        }
        // Runs main-looper tasks posted up to one second ahead, so delayed reactions to the last
        // key have run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }

    private static MiMaBaoHuActivity fillPasswordForm(String code, String confirm, String phone) {
        MiMaBaoHuActivity activity = Robolectric.buildActivity(MiMaBaoHuActivity.class).setup().get();
        ((Switch) activity.findViewById(R.id.switch2)).setChecked(true);
        ((EditText) activity.findViewById(R.id.editText4)).setText(code);
        ((EditText) activity.findViewById(R.id.editText5)).setText(confirm);
        ((EditText) activity.findViewById(R.id.editText6)).setText(phone);
        // The switch is turned on first and the save view is tapped last, so all three fields are
        // checked together; the caller gets the activity back to see whether it finished.
        activity.findViewById(R.id.imageView22).performClick();
        return activity;
    }

    /** Types into the second (visible) field of the latest edit dialog and confirms. */
    private static void answerEditDialog(String one, String two) {
        // Needs an edit dialog to have just been shown; with none, the latest dialog is null and
        // this throws.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_EditText1)).setText(one);
        ((EditText) dialog.findViewById(R.id.edit_EditText2)).setText(two);
        dialog.findViewById(R.id.edit_dialog_button_ok).performClick();
    }

    private static String latestDialogContent() {
        // Reads the contentText view, so it only works for dialogs whose layout has that view.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.contentText)).getText().toString();
    }

    @Test
    public void savingCodeTwiceAndPhoneStoresThem() {
        MiMaBaoHuActivity activity = fillPasswordForm("1234", "1234", "13800000000");

        // A matching pair and a phone store both keys, and the screen closes.
        assertEquals("1234", mima().getString("mm", null));
        assertEquals("13800000000", mima().getString("sj", null));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void mismatchedCodesAndMissingPhoneAreRefused() {
        // Different codes are refused in a dialog.
        fillPasswordForm("1234", "4321", "13800000000");
        assertEquals("两次密码输入不一致", latestDialogContent());

        // A fresh screen with matching codes but an empty phone is refused and stays open.
        MiMaBaoHuActivity activity = fillPasswordForm("1234", "1234", "");
        assertEquals("存在没有输入的选项!", latestDialogContent());
        assertFalse(activity.isFinishing());
        // Neither refused attempt wrote a code.
        assertNull(mima().getString("mm", null));
    }

    @Test
    public void changingTheCodeNeedsTheOldOne() {
        // Seeded before the screen is built, so its switch starts on.
        setCode("1234", "138");
        MiMaBaoHuActivity activity = Robolectric.buildActivity(MiMaBaoHuActivity.class).setup().get();

        activity.findViewById(R.id.textView19).performClick();
        // A wrong old code leaves the stored code as it was.
        answerEditDialog("", "9999");
        assertEquals("1234", mima().getString("mm", null));

        activity.findViewById(R.id.textView19).performClick();
        // The right old code opens a second dialog, where the new code is typed twice.
        answerEditDialog("", "1234");
        answerEditDialog("5678", "5678");
        assertEquals("5678", mima().getString("mm", null));
    }

    @Test
    public void switchingOffNeedsThePhone() {
        setCode("1234", "138");
        MiMaBaoHuActivity activity = Robolectric.buildActivity(MiMaBaoHuActivity.class).setup().get();
        Switch codeSwitch = activity.findViewById(R.id.switch2);
        assertTrue(codeSwitch.isChecked());

        // Turning the switch off asks for the phone; the wrong number "139" turns the switch back
        // on and keeps the code.
        codeSwitch.setChecked(false);
        answerEditDialog("", "139");
        assertTrue(codeSwitch.isChecked());
        assertEquals("1234", mima().getString("mm", null));

        codeSwitch.setChecked(false);
        // The right phone clears both keys.
        answerEditDialog("", "138");
        assertNull(mima().getString("mm", null));
        assertNull(mima().getString("sj", null));
    }

    @Test
    public void codeOfFewerThanFourDigitsUnlocksAtItsLength() {
        // The stored code has two digits, so the lock compares after two taps instead of waiting
        // for four.
        setCode("27", "138");
        AppLockActivity lock = Robolectric.buildActivity(AppLockActivity.class).setup().get();

        type(lock, "2");
        assertFalse(lock.isFinishing());
        type(lock, "7");
        assertTrue(lock.isFinishing());
    }

    @Test
    public void forgotWithTheRightPhoneClearsTheCode() {
        setCode("1234", "138");
        AppLockActivity lock = Robolectric.buildActivity(AppLockActivity.class).setup().get();

        // textView32 asks for the phone; a wrong number keeps the lock open and the code stored.
        lock.findViewById(R.id.textView32).performClick();
        answerEditDialog("", "139");
        assertFalse(lock.isFinishing());
        assertEquals("1234", mima().getString("mm", null));

        // The right phone clears both keys and closes the lock.
        lock.findViewById(R.id.textView32).performClick();
        answerEditDialog("", "138");
        assertTrue(lock.isFinishing());
        assertNull(mima().getString("mm", null));
        assertNull(mima().getString("sj", null));
    }

    @Test
    public void closeAsksThenQuitsTheApp() {
        setCode("1234", "138");
        // A screen built before the lock stands below it; confirming the quit dialog finishes that
        // screen as well as the lock.
        Activity below = Robolectric.buildActivity(MiMaBaoHuActivity.class).setup().get();
        AppLockActivity lock = Robolectric.buildActivity(AppLockActivity.class).setup().get();

        lock.findViewById(R.id.imageView24).performClick();
        assertEquals("是否退出纪念日", latestDialogContent());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();

        assertTrue(lock.isFinishing());
        assertTrue(below.isFinishing());
    }
}
