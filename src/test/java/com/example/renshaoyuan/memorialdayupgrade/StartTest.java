/*
 * Launches the app the way the home-screen launcher does, from the splash activity through to
 * NewMainActivity. It then saves three memorial days relative to now, launches again and reads the
 * visible cards back as text. The two launches share the app's database within the one test, so
 * the days saved between them are what the second home screen lists. The splash wait relies on
 * Robolectric's paused main looper, and native graphics mode lets the final home screen be drawn
 * into a real PNG.
 */
package com.example.renshaoyuan.memorialdayupgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.example.renshaoyuan.memorialdayupgrade.db.CategoryModel;
import com.example.renshaoyuan.memorialdayupgrade.db.DataService;
import com.example.renshaoyuan.memorialdayupgrade.db.MemorydayModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Starts the app as the launcher does, through the splash to the home screen. Also the README's
 * start command: it writes target/home.png and prints the card titles shown.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {
    /**
     * One day in milliseconds (86,400,000), typed long so that an int day offset times DAY is
     * computed in long arithmetic.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    @Test
    public void launcherOpensHomeWithSavedCards() throws Exception {
        NewMainActivity first = launch();
        // The assertions require the first launch alone to leave three categories stored, with 事件
        // third.
        List<CategoryModel> categories = DataService.getCategoryModels(null, false);
        assertEquals(3, categories.size());
        assertEquals("事件", categories.get(2).getCategoryName());
        // The first home is finished so that the second launch builds a new home that loads the
        // days saved below.
        first.finish();

        // The offsets -10, 0 and +5 days test the past, today and future cases, and sort indexes 0
        // to 2 fix the order in which the cards are expected.
        save("毕业", -10, categories.get(0), 0);
        save("生日", 0, categories.get(2), 1);
        save("旅行", 5, categories.get(1), 2);
        NewMainActivity home = launch();
        RecyclerView list = home.findViewById(R.id.mainPage_recyclerView);
        List<String> shown = new ArrayList<>();
        // Only attached child views are read, so this counts cards laid out on the 640dp-high
        // screen rather than the adapter's item count.
        for (int i = 0; i < list.getChildCount(); i++) {
            View card = list.getChildAt(i);
            // Each card becomes "title | type | date | left+count+right"; labels that are not
            // visible add nothing, so the day-count phrase reads straight on.
            shown.add(text(card, R.id.item_mainTitle_textView) + " | " + text(card, R.id.item_memoryType_textView)
                    + " | " + text(card, R.id.item_targetDate_textView) + " | "
                    + text(card, R.id.item_left_textView) + text(card, R.id.item_daysCount_textView)
                    + text(card, R.id.item_right_textView));
        }
        for (String line : shown) {
            System.out.println("card: " + line);
        }
        assertEquals(3, shown.size());
        // 毕业 was saved under categories.get(0), so that category must be named 生活.
        assertEquals(true, shown.get(0).startsWith("毕业 | 生活"));
        // Ten days in the past reads as the days_past label followed by 10.
        assertEquals(true, shown.get(0).contains(home.getString(R.string.days_past) + "10"));
        assertEquals(true, shown.get(1).endsWith("0" + home.getString(R.string.today)));
        assertEquals(true, shown.get(2).endsWith("5" + home.getString(R.string.after_days)));
        writePng(home, new File("target/home.png"));
    }

    /**
     * Returns a set-up home activity only after checking that the splash, started from the
     * package's launch intent, asked to start NewMainActivity.
     */
    private NewMainActivity launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull(launcher);
        Activity splash = Robolectric.buildActivity(SplashAdActivity.class, launcher).setup().get();
        // Runs the main-looper tasks due within two seconds; the splash's start of the next
        // activity has to fall in that window, or next is null below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(NewMainActivity.class.getName(), next.getComponent().getClassName());
        NewMainActivity home = Robolectric.buildActivity(NewMainActivity.class, next).setup().get();
        // Gives work posted while the home was being created a second to run before the list is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return home;
    }

    /**
     * Stores one memorial day with status 1 and a fresh unique id, dated daysFromToday whole days
     * from the current time.
     */
    private void save(String title, int daysFromToday, CategoryModel category, int sortIndex) {
        MemorydayModel model = new MemorydayModel();
        model.setMemorydayId(DataService.getUniqueIdentifier());
        model.setMemorydayMainTitle(title);
        // For daysFromToday = -10 this is now minus 864,000,000 ms, which the home shows as ten
        // days past.
        model.setMemorydayDate(new Date(System.currentTimeMillis() + daysFromToday * DAY));
        model.setMemorydayCategoryId(category.getCategoryId());
        model.setMemorydayStatus(1);
        model.setMemorySortIndex(sortIndex);
        model.setMemorydayCreateDate(new Date());
        model.setMemorydayModifyDate(new Date());
        model.save();
    }

    private static String text(View card, int id) {
        TextView view = card.findViewById(id);
        // Hidden views return "" so an unused left or right label does not add text to the card
        // line.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    private static void writePng(Activity activity, File file) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // The bitmap matches the decor view, which is 720 pixels wide under the 360dp, xhdpi
        // configuration.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Creates the target directory when it is missing, so the stream below can open the file.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("home screen written to " + file.getAbsolutePath());
    }
}
