package com.example.renshaoyuan.memorialdayupgrade.shezhi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.example.renshaoyuan.memorialdayupgrade.R;
import com.example.renshaoyuan.memorialdayupgrade.wigdet.WidgetProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The older password screen and lock screen on the "mima" keys "mm" and "sj".
 */
@RunWith(RobolectricTestRunner.class)
public class Old2Test {

    private static SharedPreferences mima() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("mima", Context.MODE_PRIVATE);
    }

    private static boolean widgetToldToUpdate() {
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (WidgetProvider.UPDATE_LIST.equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }

    private static List<EditText> edits(View view) {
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
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        List<EditText> fields = edits(dialog.getWindow().getDecorView());
        for (int i = 0; i < texts.length; i++) {
            fields.get(i).setText(texts[i]);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void passwordIsSetOnlyWhenComplete() {
        MiMaBaoHuActivity screen = Robolectric.buildActivity(MiMaBaoHuActivity.class).setup().get();
        EditText code = screen.findViewById(R.id.editText4);
        assertEquals(View.INVISIBLE, code.getVisibility());
        screen.findViewById(R.id.switch2).performClick();
        assertEquals(View.VISIBLE, code.getVisibility());

        code.setText("1234");
        ((EditText) screen.findViewById(R.id.editText5)).setText("4321");
        ((EditText) screen.findViewById(R.id.editText6)).setText("13800000000");
        screen.findViewById(R.id.imageView22).performClick();
        assertEquals("两次输入密码不一致", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(mima().getString("mm", null));

        ((EditText) screen.findViewById(R.id.editText6)).setText("");
        screen.findViewById(R.id.imageView22).performClick();
        assertEquals("存在没有输入的选项", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        ((EditText) screen.findViewById(R.id.editText5)).setText("1234");
        ((EditText) screen.findViewById(R.id.editText6)).setText("13800000000");
        screen.findViewById(R.id.imageView22).performClick();
        assertEquals("1234", mima().getString("mm", null));
        assertEquals("13800000000", mima().getString("sj", null));
        assertEquals("密码设置成功", toast());
        assertTrue(screen.isFinishing());
        assertTrue(widgetToldToUpdate());
    }

    @Test
    public void passwordIsChangedWithTheOldOneAndRemovedWithThePhone() {
        mima().edit().putString("mm", "1234").putString("sj", "13800000000").commit();
        MiMaBaoHuActivity screen = Robolectric.buildActivity(MiMaBaoHuActivity.class).setup().get();
        assertTrue(((android.widget.Switch) screen.findViewById(R.id.switch2)).isChecked());

        screen.findViewById(R.id.textView19).performClick();
        answer("9999");
        assertEquals("输入密码与原密码不一致", toast());
        screen.findViewById(R.id.textView19).performClick();
        answer("1234");
        answer("5678", "5678");
        assertEquals("5678", mima().getString("mm", null));
        assertEquals("更改密码成功", toast());

        screen = Robolectric.buildActivity(MiMaBaoHuActivity.class).setup().get();
        screen.findViewById(R.id.switch2).performClick();
        answer("13900000000");
        assertEquals("密保手机输入错误", toast());
        assertTrue(((android.widget.Switch) screen.findViewById(R.id.switch2)).isChecked());
        screen.findViewById(R.id.switch2).performClick();
        answer("13800000000");
        assertNull(mima().getString("mm", null));
        assertNull(mima().getString("sj", null));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void lockOpensOnTheRightCodeAndResetsWithThePhone() {
        mima().edit().putString("mm", "1234").putString("sj", "13800000000").commit();
        LockActivity lock = Robolectric.buildActivity(LockActivity.class).setup().get();
        int[] wrong = {R.id.imageView31, R.id.imageView35, R.id.imageView39, R.id.imageView36};
        for (int key : wrong) {
            lock.findViewById(key).performClick();
        }
        assertFalse(lock.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(R.mipmap.xian_icon, shadowOf(((ImageView) lock.findViewById(R.id.imageView26)).getDrawable()).getCreatedFromResId());

        int[] right = {R.id.imageView31, R.id.imageView35, R.id.imageView39, R.id.imageView32};
        for (int key : right) {
            lock.findViewById(key).performClick();
        }
        assertTrue(lock.isFinishing());

        lock = Robolectric.buildActivity(LockActivity.class).setup().get();
        lock.findViewById(R.id.textView32).performClick();
        answer("13800000000");
        assertNull(mima().getString("mm", null));
        assertEquals("密码重置成功", toast());
        assertTrue(lock.isFinishing());
    }
}
