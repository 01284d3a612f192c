/*
 * Checks the category picker's part in adding a memorial day, with the picked name passing through
 * the static Singleton fields. The first test saves four categories, taps the third row and checks
 * that its tick shows while others stay hidden. It then saves and checks that the name appears on
 * the add screen that was opened before the picker. The second test seeds Singleton.fenlei and
 * checks that the matching row is ticked when the picker opens.
 */
package com.example.renshaoyuan.memorialdayupgrade.fenlei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.example.renshaoyuan.memorialdayupgrade.AddActivity;
import com.example.renshaoyuan.memorialdayupgrade.R;
import com.example.renshaoyuan.memorialdayupgrade.db.CategoryModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The older category picker: a tap picks the category, save hands it to the add screen.
 */
@RunWith(RobolectricTestRunner.class)
public class FenleiTest {

    @Test
    public void pickingACategoryAndSavingShowsItOnTheAddScreen() {
        // Indices 0 to 3 set the row order, so "工作" at index 2 lands on list row 2.
        String[] names = {"事件", "生活", "工作", "节日"};
        for (int i = 0; i < names.length; i++) {
            CategoryModel category = new CategoryModel();
            category.setCategoryId("c" + i);
            category.setCategoryName(names[i]);
            category.setCategoryIndex(i);
            category.setCategoryStatus(1);
            category.save();
        }
        // Built before the picker, because saving in the picker must update this open add screen,
        // whose text view is read at the end.
        AddActivity add = Robolectric.buildActivity(AddActivity.class).setup().get();
        // Both tests set this static before building the picker, and the picker's list depends on
        // it.
        Singleton.gsorfl = "分类";
        FenleiActivity fenlei = Robolectric.buildActivity(FenleiActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) fenlei.findViewById(R.id.listview_fenlei);
        assertEquals(4, list.getCount());
        // Position 2 stores "工作" in Singleton.fenlei, moves the tick to row 2 and hides it on row
        // 0.
        list.performItemClick(list.getChildAt(2), 2, 2);
        assertEquals("工作", Singleton.fenlei);
        assertEquals(android.view.View.VISIBLE, list.getChildAt(2).findViewById(R.id.imageView_fenlei).getVisibility());
        assertEquals(android.view.View.INVISIBLE, list.getChildAt(0).findViewById(R.id.imageView_fenlei).getVisibility());

        // Saving finishes the picker and pushes the picked name to the add screen's category
        // field.
        fenlei.findViewById(R.id.baocun_btn_fenlei).performClick();
        assertTrue(fenlei.isFinishing());
        assertEquals("工作", ((TextView) add.findViewById(R.id.add_memorydayCategory_textView)).getText().toString());
    }

    @Test
    public void reopeningTicksTheCategoryChosenBefore() {
        Singleton.gsorfl = "分类";
        // The picker reads the earlier choice from this static when it builds its rows, so row 2
        // opens ticked.
        Singleton.fenlei = "工作";
        FenleiActivity fenlei = Robolectric.buildActivity(FenleiActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) fenlei.findViewById(R.id.listview_fenlei);
        assertEquals(android.view.View.VISIBLE, list.getChildAt(2).findViewById(R.id.imageView_fenlei).getVisibility());
        assertEquals(android.view.View.INVISIBLE, list.getChildAt(0).findViewById(R.id.imageView_fenlei).getVisibility());
    }
}
