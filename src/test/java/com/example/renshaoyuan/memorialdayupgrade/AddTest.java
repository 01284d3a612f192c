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
import android.widget.NumberPicker;
import android.widget.TextView;

import com.example.renshaoyuan.memorialdayupgrade.db.CategoryModel;
import com.example.renshaoyuan.memorialdayupgrade.db.MemorydayModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Adding and editing a memorial day, and making one from a share, driven through the screens.
 */
@RunWith(RobolectricTestRunner.class)
public class AddTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Turns a picker to the entry showing the given text, as a swipe would. */
    private static void pick(View popup, int pickerId, String shown) {
        NumberPicker picker = (NumberPicker) popup.findViewById(pickerId);
        int index = Arrays.asList(picker.getDisplayedValues()).indexOf(shown);
        assertTrue(shown, index >= 0);
        int old = picker.getValue();
        picker.setValue(index);
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, index);
    }

    private static void pickDate(Activity activity, boolean lunar, String year, String month, String day) {
        activity.findViewById(R.id.add_memorydayDate_textView).performClick();
        idle();
        View popup = popup();
        (lunar ? popup.findViewById(R.id.calendar_selector_lunar) : popup.findViewById(R.id.calendar_selector_solar)).performClick();
        pick(popup, R.id.calendar_selector_year, year);
        pick(popup, R.id.calendar_selector_month, month);
        pick(popup, R.id.calendar_selector_day, day);
        popup.findViewById(R.id.calendar_selector_confirm).performClick();
        idle();
    }

    /** Taps one item of a horizontal list the way a finger does: down and up on it. */
    private static void tapItem(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        float x = item.getLeft() + item.getWidth() / 2f;
        float y = item.getTop() + item.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private static CategoryModel category(String id, String name) {
        CategoryModel model = new CategoryModel();
        model.setCategoryId(id);
        model.setCategoryName(name);
        model.setCategoryStatus(1);
        model.save();
        return model;
    }

    private static String ymd(java.util.Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH);
    }

    @Test
    public void sharedTextBecomesAMemorialDayAndAnEmptyDateKeepsTheScreen() {
        CategoryModel event = category("c-event", "事件");
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Trip to the sea");
        share.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(PublishAddActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(share, 0).get(0).activityInfo.name);

        PublishAddActivity activity = Robolectric.buildActivity(PublishAddActivity.class, share).setup().get();
        idle();
        assertEquals("Trip to the sea", ((EditText) activity.findViewById(R.id.add_memorydayTitle_editView)).getText().toString());
        assertEquals("Trip to the sea", ((EditText) activity.findViewById(R.id.add_memorydayDesc_editView)).getText().toString());

        // No date yet: the prompt shows and the shared content stays on screen.
        activity.findViewById(R.id.add_save_imageView).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
        ShadowDialog.getLatestDialog().dismiss();

        pickDate(activity, false, "2030年", "6月", "1日");
        activity.findViewById(R.id.add_save_imageView).performClick();
        assertTrue(activity.isFinishing());
        List<MemorydayModel> saved = DataSupport.findAll(MemorydayModel.class);
        assertEquals(1, saved.size());
        assertEquals("Trip to the sea", saved.get(0).getMemorydayMainTitle());
        assertEquals("Trip to the sea", saved.get(0).getMemorydayDescription());
        assertEquals("2030-6-1", ymd(saved.get(0).getMemorydayDate()));
        assertEquals(event.getCategoryId(), saved.get(0).getMemorydayCategoryId());
    }

    @Test
    public void sharedPictureGoesToTheCrop() {
        Uri picture = Uri.parse("content://media/external/images/1");
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, picture);
        PublishAddActivity activity = Robolectric.buildActivity(PublishAddActivity.class, share).setup().get();
        idle();
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(picture, crop.getData());
    }
}
