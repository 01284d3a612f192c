/*
 * Drives the skin screen end to end under Robolectric and checks what the home screen and the skin
 * previews show afterwards. Each test opens SkinActivity through openSkin, reaches list rows
 * through item, taps a choice and then the skin_setup button, and compares colours by drawing
 * drawables through middle and matching them with assertNear. Home is checked by opening a fresh
 * NewMainActivity, so a test passes only when the choice was persisted, not just held by the
 * closing activity. The fixed qualifiers give every run the same screen size and density, so row
 * layout and drawable scaling stay the same.
 */
package com.example.renshaoyuan.memorialdayupgrade.skin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.cysano.paycommon.old.agent.pay.vip.VipUtilsNew;
import com.example.renshaoyuan.memorialdayupgrade.NewMainActivity;
import com.example.renshaoyuan.memorialdayupgrade.R;
import com.example.renshaoyuan.memorialdayupgrade.db.MemorydayModel;
import com.example.renshaoyuan.memorialdayupgrade.settings.ThisVipActivity;
import com.makeramen.roundedimageview.RoundedImageView;
import com.zhy.changeskin.utils.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Date;
import java.util.function.Function;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SkinTest {

    /**
     * Builds the activity through create, start and resume. With true it first taps
     * skin_bg_add_img, which the tests use to reach the picture list. It then drains the main
     * looper so posted work such as list binding has run before rows are looked up.
     */
    private static SkinActivity openSkin(boolean pictureList) {
        SkinActivity skin = Robolectric.buildActivity(SkinActivity.class).setup().get();
        if (pictureList) {
            skin.findViewById(R.id.skin_bg_add_img).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        return skin;
    }

    /**
     * Scrolls before idling because a RecyclerView only holds view holders for laid-out rows.
     * Without the scroll a far position such as 10 would have no holder, and the lookup would
     * throw a NullPointerException.
     */
    private static View item(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The preview image's drawable is what the tests compare against the background a save should
     * produce.
     */
    private static Drawable preview(Activity skin) {
        return ((ImageView) skin.findViewById(R.id.skin_bg_image_yulan_content)).getDrawable();
    }

    /** The colour in the middle of the drawable drawn at 20x20. */
    private static int middle(Drawable drawable) {
        // Bounds must be set because a resource drawable or a bare ColorDrawable may have empty
        // bounds and would then paint nothing, leaving the pixel transparent zero. Pixel (10,10)
        // is the centre of the 20x20 area.
        Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 20, 20);
        drawable.draw(new Canvas(bitmap));
        return bitmap.getPixel(10, 10);
    }

    /** Home opened now, after its first start (so without the promotions dialog). */
    private static NewMainActivity openHome() {
        // commit is synchronous, so the value is stored before the activity is built and reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("mima", Context.MODE_PRIVATE).edit()
                .putString("diyici", "用户第一次进来").commit();
        NewMainActivity home = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        // Advances the main looper clock by 600 ms so that tasks posted with a delay inside that
        // window run, not only those due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return home;
    }

    /** The middle colour of the window background of home opened now. */
    private static int homeBackground() {
        // The decor view's background is the window background, which is where the tests expect
        // home to show the chosen colour or picture.
        return middle(openHome().getWindow().getDecorView().getBackground());
    }

    private static float firstCardCorner(Activity home) {
        // Measures and lays out by hand at 720x2000 pixels so the RecyclerView creates and binds
        // its first holder. This needs at least one saved day, otherwise position 0 has no holder.
        RecyclerView cards = home.findViewById(R.id.mainPage_recyclerView);
        cards.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        cards.layout(0, 0, 720, 2000);
        View card = cards.findViewHolderForAdapterPosition(0).itemView;
        return ((RoundedImageView) card.findViewById(R.id.item_background_image)).getCornerRadius();
    }

    /**
     * Compares red, green and blue separately with a tolerance of 8 and ignores alpha. For example
     * 0x139e72 against 0x1a9e72 passes, since red differs by 7, while against 0x1c9e72 it fails,
     * since red differs by 9.
     */
    private static void assertNear(int expected, int actual) {
        String message = Integer.toHexString(expected) + " vs " + Integer.toHexString(actual);
        assertTrue(message, Math.abs(Color.red(expected) - Color.red(actual)) <= 8);
        assertTrue(message, Math.abs(Color.green(expected) - Color.green(actual)) <= 8);
        assertTrue(message, Math.abs(Color.blue(expected) - Color.blue(actual)) <= 8);
    }

    @Test
    public void savedColourBecomesBackgroundAndIsPreviewedOnReopen() {
        // Position 3 of the colour list is expected to be #139e72. Saving must finish the skin
        // screen and reach both a newly opened home and a newly opened skin preview.
        SkinActivity skin = openSkin(false);
        item(skin, R.id.skin_bg_color_recycler, 3).performClick();
        skin.findViewById(R.id.skin_setup).performClick();

        assertTrue(skin.isFinishing());
        int green = Color.parseColor("#139e72");
        assertNear(green, homeBackground());
        assertNear(green, middle(preview(openSkin(false))));
    }

    @Test
    public void freePresetIsPreviewedAndBecomesBackground() {
        SkinActivity skin = openSkin(true);
        // In the picture list position 3 is expected to be background_image_02. Tapping it only
        // previews; the suffix "02" reaches PrefUtils once skin_setup is clicked.
        item(skin, R.id.skin_bg_image_recycler, 3).performClick();
        int preset = middle(skin.getResources().getDrawable(R.drawable.background_image_02));
        assertNear(preset, middle(preview(skin)));

        skin.findViewById(R.id.skin_setup).performClick();
        assertEquals("02", new PrefUtils(skin).getSuffix());
        assertNear(preset, homeBackground());
    }

    @Test
    public void presetChosenAfterARotationIsSaved() {
        // Recreates the activity before any choice, as a rotation would, so the picture list and
        // the save button of the new instance must still work together.
        ActivityController<SkinActivity> controller = Robolectric.buildActivity(SkinActivity.class).setup();
        controller.recreate();
        SkinActivity skin = controller.get();
        skin.findViewById(R.id.skin_bg_add_img).performClick();
        item(skin, R.id.skin_bg_image_recycler, 3).performClick();
        skin.findViewById(R.id.skin_setup).performClick();
        assertEquals("02", new PrefUtils(skin).getSuffix());
    }

    /** The fragment shown in a bare screen that the framework then recreates, as on a rotation. */
    private static FragmentActivity recreatedWith(Function<Context, Fragment> fragment) {
        // The fragment is built with the host as context and committed with commitNow so it is
        // attached before recreate. The framework then restores it from saved state through its
        // no-argument constructor, so it must find the saved preset by itself. host.get()
        // afterwards returns the new instance.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment.apply(host.get())).commitNow();
        host.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        return host.get();
    }

    @Test
    public void skinFragmentsRecreatedByTheFrameworkShowTheSavedPreset() {
        // The preset is saved before any fragment exists, so each preview can only show it by
        // reading it when created. For the colour fragment, the expected preview is the
        // ColorDrawable #0d2990 behind skin_bg_color_yulan_content.
        new PrefUtils(RuntimeEnvironment.getApplication()).putSuffix("05");
        int preset = middle(RuntimeEnvironment.getApplication().getResources().getDrawable(R.drawable.background_image_05));
        assertNear(preset, middle(preview(recreatedWith(SkinBGFragment::new))));
        assertNear(preset, middle(preview(recreatedWith(SkinBGImgFragment::new))));
        View colour = recreatedWith(SkinBGColorFragment::new).findViewById(R.id.skin_bg_color_yulan_content);
        assertEquals(Color.parseColor("#0d2990"), ((ColorDrawable) colour.getBackground()).getColor());
    }

    @Test
    public void nonVipTappingLockedPresetOrOwnPictureOpensVipScreen() {
        SkinActivity skin = openSkin(true);
        // Kept to check by identity that a refused tap leaves the preview drawable untouched.
        Drawable before = preview(skin);

        // Position 10 is a locked preset and position 0 the own-picture entry; for a non-VIP user
        // each tap starts ThisVipActivity. getNextStartedActivity removes the intent it returns,
        // so the second check sees only the second start.
        item(skin, R.id.skin_bg_image_recycler, 10).performClick();
        assertEquals(ThisVipActivity.class.getName(), shadowOf(skin).getNextStartedActivity().getComponent().getClassName());
        assertSame(before, preview(skin));

        item(skin, R.id.skin_bg_image_recycler, 0).performClick();
        assertEquals(ThisVipActivity.class.getName(), shadowOf(skin).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void presetsFromNineAreLockedUnlessVip() {
        SkinActivity skin = openSkin(true);
        // Position 9 is the last row without the lock icon and 10 the first with it, as read from
        // the bound rows.
        assertEquals(View.GONE, item(skin, R.id.skin_bg_image_recycler, 9).findViewById(R.id.skin_bg_item_lock).getVisibility());
        assertEquals(View.VISIBLE, item(skin, R.id.skin_bg_image_recycler, 10).findViewById(R.id.skin_bg_item_lock).getVisibility());

        // After setUserVip(2), a new skin screen must bind position 10 without a lock. A tap on it
        // must start no activity and must preview background_image_09, the preset that row holds.
        VipUtilsNew.setUserVip(2);
        SkinActivity vip = openSkin(true);
        View locked = item(vip, R.id.skin_bg_image_recycler, 10);
        assertEquals(View.GONE, locked.findViewById(R.id.skin_bg_item_lock).getVisibility());
        locked.performClick();
        assertNull(shadowOf(vip).getNextStartedActivity());
        assertNear(middle(vip.getResources().getDrawable(R.drawable.background_image_09)), middle(preview(vip)));
    }

    @Test
    public void vipOwnPictureGoesThroughPickerAndBlurToBackground() throws Exception {
        VipUtilsNew.setUserVip(2);
        SkinActivity skin = openSkin(true);
        item(skin, R.id.skin_bg_image_recycler, 0).performClick();
        ShadowActivity shadow = shadowOf(skin);
        // The picker request is answered by the test itself through receiveResult with the chosen
        // file.
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());

        // the user's picture: left half red, right half blue
        Bitmap picture = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        // Unblurred, the middle pixel at x=200 is pure blue with red 0, because the blue clip
        // starts at x=200. The seam check below relies on this.
        picture.eraseColor(Color.RED);
        new Canvas(picture).clipRect(200, 0, 400, 400);
        Canvas right = new Canvas(picture);
        right.clipRect(200, 0, 400, 400);
        right.drawColor(Color.BLUE);
        // The picture is written as a PNG in the cache directory and passed back as a file Uri in
        // the result data.
        File file = new File(skin.getCacheDir(), "mine.png");
        FileOutputStream out = new FileOutputStream(file);
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));

        // After the picture returns, the skin screen starts BlurActivity for a result. Robolectric
        // does not launch it, so the test builds it from the same intent and feeds its result code
        // and intent back by hand.
        ShadowActivity.IntentForResult blurRequest = shadow.getNextStartedActivityForResult();
        BlurActivity blur = Robolectric.buildActivity(BlurActivity.class, blurRequest.intent).setup().get();
        blur.findViewById(R.id.blur_confirm).performClick();
        Intent result = shadowOf(blur).getResultIntent();
        shadow.receiveResult(blurRequest.intent, shadowOf(blur).getResultCode(), result);
        skin.findViewById(R.id.skin_setup).performClick();

        // blurred: the seam in the middle mixes red and blue
        Bitmap blurred = BitmapFactory.decodeFile(result.getStringExtra(SkinActivity.CUSTOM_BLUR_IMAGE_PATH_KEY));
        // A red and a blue channel both above 60 at the seam show that the two halves were mixed;
        // the unblurred picture has red 0 there.
        int seam = blurred.getPixel(blurred.getWidth() / 2, blurred.getHeight() / 2);
        assertTrue(Integer.toHexString(seam), Color.red(seam) > 60 && Color.blue(seam) > 60);
        // The expected colour is the blurred file drawn through middle. The home background and a
        // reopened skin preview must match that file, not the original picture.
        int shown = middle(new BitmapDrawable(skin.getResources(), blurred));
        assertNear(shown, homeBackground());
        assertNear(shown, middle(preview(openSkin(true))));
    }

    @Test
    public void squareCardStyleChangesHomeCards() {
        // Saves one day so that home has a card at position 0 to measure. Before any card style is
        // chosen, that card's corner radius is positive.
        MemorydayModel day = new MemorydayModel();
        day.setMemorydayId("id-a");
        day.setMemorydayMainTitle("a");
        day.setMemorydayCategoryId("live");
        day.setMemorydayStatus(1);
        day.setMemorydayDate(new Date());
        day.setMemorydayModifyDate(new Date());
        day.setMemorydayCreateDate(new Date());
        assertTrue(day.save());
        NewMainActivity home = openHome();
        assertTrue(firstCardCorner(home) > 0);

        SkinActivity skin = openSkin(false);
        ((ViewPager) skin.findViewById(R.id.skin_change_pager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        skin.findViewById(R.id.fang_wenzi).performClick();
        skin.findViewById(R.id.skin_setup).performClick();

        // The choice is stored under kCardViewStyle in the mima preferences. The home opened
        // before the change must drop its corner radius to 0 too, not only a newly opened home.
        assertEquals("CardStyleFang", skin.getSharedPreferences("mima", Context.MODE_PRIVATE).getString("kCardViewStyle", null));
        assertEquals(0f, firstCardCorner(home), 0f);
        assertEquals(0f, firstCardCorner(openHome()), 0f);
    }
}
