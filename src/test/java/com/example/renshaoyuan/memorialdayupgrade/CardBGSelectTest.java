/*
 * Builds the background-picker screen under Robolectric and checks it in one test: the grid holds
 * 48 items, the titles at positions 0 and 15 differ, the picture at position 1 is eventually
 * drawn, and the back arrow finishes the screen.
 */
package com.example.renshaoyuan.memorialdayupgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The background grid (CardBGSelectActivity with CardSelectAdapter). */
@RunWith(RobolectricTestRunner.class)
public class CardBGSelectTest {

    @Test
    public void gridShowsFreeAndVipTitlesAndItsPictures() throws Exception {
        CardBGSelectActivity activity = Robolectric.buildActivity(CardBGSelectActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        assertEquals(48, grid.getAdapter().getItemCount());
        assertEquals("免费", ((TextView) grid.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.tv_title)).getText().toString());

        // pictures are decoded by Glide off the main thread (slow at first under Robolectric)
        ImageView first = grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_bg_card);
        // Polls up to 1000 rounds of 20 ms, about 20 seconds in all. Each round idles the main
        // looper so Glide's posted result can reach the view, and the loop stops as soon as a
        // drawable is set.
        for (int i = 0; i < 1000 && first.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(first.getDrawable());

        // Scrolling and then idling lets the grid bind position 15, so
        // findViewHolderForAdapterPosition returns a holder there rather than null.
        grid.scrollToPosition(15);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("会员", ((TextView) grid.findViewHolderForAdapterPosition(15).itemView
                .findViewById(R.id.tv_title)).getText().toString());

        activity.findViewById(R.id.iv_card_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
