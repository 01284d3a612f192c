package com.example.renshaoyuan.memorialdayupgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The background grid (CardBGSelectActivity with CardSelectAdapter). */
@RunWith(RobolectricTestRunner.class)
public class Old2Test {

    @Test
    public void gridShowsFreeAndVipTitlesAndItsPictures() throws Exception {
        CardBGSelectActivity activity = Robolectric.buildActivity(CardBGSelectActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        assertEquals(48, grid.getAdapter().getItemCount());
        assertEquals("免费", ((TextView) grid.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.tv_title)).getText().toString());

        // pictures are decoded by Glide off the main thread (slow at first under Robolectric)
        ImageView first = grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_bg_card);
        for (int i = 0; i < 1500 && first.getDrawable() == null; i++) {
            SystemClock.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        final Object[] err = new Object[1];
        com.bumptech.glide.Glide.with(activity).load(R.mipmap.b2_bg).listener(new com.bumptech.glide.request.RequestListener<android.graphics.drawable.Drawable>() {
            public boolean onLoadFailed(com.bumptech.glide.load.engine.GlideException e, Object m, com.bumptech.glide.request.target.Target<android.graphics.drawable.Drawable> t, boolean f) { err[0] = e; if (e != null) e.logRootCauses("DBG"); return false; }
            public boolean onResourceReady(android.graphics.drawable.Drawable r, Object m, com.bumptech.glide.request.target.Target<android.graphics.drawable.Drawable> t, com.bumptech.glide.load.DataSource d, boolean f) { err[0] = "ok " + r; return false; }
        }).submit(100, 100);
        for (int i = 0; i < 1000 && err[0] == null; i++) { SystemClock.sleep(20); shadowOf(Looper.getMainLooper()).idle(); }
        System.out.println("DBG result " + err[0] + " first=" + first.getDrawable() + " w=" + first.getWidth());
        for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) { if (e.getKey().getName().contains("glide-source")) { System.out.println("DBG thread " + e.getKey().getName() + " " + e.getKey().getState()); int k=0; for (StackTraceElement st : e.getValue()) if (k++<25) System.out.println("DBG   " + st); } }
        assertNotNull(first.getDrawable());

        grid.scrollToPosition(15);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("会员", ((TextView) grid.findViewHolderForAdapterPosition(15).itemView
                .findViewById(R.id.tv_title)).getText().toString());

        activity.findViewById(R.id.iv_card_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
