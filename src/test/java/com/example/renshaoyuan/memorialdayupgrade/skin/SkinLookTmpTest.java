package com.example.renshaoyuan.memorialdayupgrade.skin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.example.renshaoyuan.memorialdayupgrade.NewMainActivity;
import com.zhy.changeskin.SkinManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SkinLookTmpTest {
    @Test
    public void look() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("mima", Context.MODE_PRIVATE).edit().putString("diyici", "x").commit();
        NewMainActivity a = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        SkinManager.getInstance().changeSkin("05");
        shadowOf(Looper.getMainLooper()).idle();
        View v = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        FileOutputStream out = new FileOutputStream("/tmp/build-skin/home.png");
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
