/*
 * Blurs a picture in three steps. present starts the screen for a result with the image path;
 * onCreate decodes the file at a capped size and blurs a one-eighth copy; the confirm button
 * scales that copy back to the decoded size and writes it as a JPEG under the app's files
 * directory. The blurred bitmap and the decoded size stay in fields from onCreate until the tap,
 * and the saved path goes back to the caller as the result.
 */
package com.example.renshaoyuan.memorialdayupgrade.skin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.renshaoyuan.memorialdayupgrade.BaseFinishActivity;
import com.example.renshaoyuan.memorialdayupgrade.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows the cropped picture blurred. Confirm writes the blurred picture to a file and returns its
 * path under SkinActivity.CUSTOM_BLUR_IMAGE_PATH_KEY; back returns nothing.
 */
public class BlurActivity extends BaseFinishActivity implements View.OnClickListener {

    static final String IMAGE_PATH_KEY = "IMAGE_PATH_KEY";
    /**
     * Appended to getFilesDir, so the files land in app-private storage and need no storage
     * permission.
     */
    private static final String BLUR_DIR = "/MemorialDay/Skin/";

    // 模糊前缩小的倍数与模糊半径
    private static final int SCALE = 8;
    private static final int RADIUS = 3;
    // 解码时最长边
    private static final int MAX_SIDE = 2048;

    ImageView blurImageV;
    Bitmap blurBitmap;
    /**
     * Size of the decoded, possibly subsampled picture, not of the file on disk; the saved blur is
     * scaled back to this size.
     */
    int imageWidth, imageHeight;

    /**
     * Starts the blur screen for a result on the given activity, which gets the blurred file back
     * in onActivityResult under requestCode.
     */
    public static void present(Context context, String imagePath, int requestCode) {
        // context must be an Activity, since it is cast to one to start this screen for a result.
        Intent intent = new Intent(context, BlurActivity.class);
        intent.putExtra(IMAGE_PATH_KEY, imagePath);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blur);

        blurImageV = findViewById(R.id.blur_image);
        findViewById(R.id.blur_back).setOnClickListener(this);
        findViewById(R.id.blur_confirm).setOnClickListener(this);

        String path = getIntent().getStringExtra(IMAGE_PATH_KEY);
        Bitmap source = path == null ? null : decode(path);
        // decode returns null when the file can't be read as an image, e.g. a bad path; the screen
        // then closes without setting a result.
        if (source == null) {
            Toast.makeText(this, "读取图片失败", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        imageWidth = source.getWidth();
        imageHeight = source.getHeight();
        blurBitmap = blur(source);
        blurImageV.setImageBitmap(blurBitmap);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.blur_back) {
            finish();
        } else if (id == R.id.blur_confirm) {
            File file = saveBlurImage();
            if (file == null) {
                Toast.makeText(this, "保存模糊图片失败", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent data = new Intent();
            data.putExtra(SkinActivity.CUSTOM_BLUR_IMAGE_PATH_KEY, file.getAbsolutePath());
            setResult(RESULT_OK, data);
            finish();
        }
    }

    private Bitmap decode(String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Doubles the sample size until the longest side fits MAX_SIDE. E.g. for 5000 x 3000: 5000
        // > 2048, then 2500 > 2048, then 1250 fits, so inSampleSize 4 decodes 1250 x 750. If the
        // bounds pass failed, outWidth is -1 and the loop never runs.
        while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Scales the picture down, box-blurs it twice across and down, and leaves the small result;
     * it is scaled back up with filtering when shown and saved.
     */
    static Bitmap blur(Bitmap source) {
        // max(1, …) keeps a tiny picture at least one pixel wide; e.g. 1250 x 750 shrinks to 156 x
        // 93 and 5 x 5 to 1 x 1.
        int w = Math.max(1, source.getWidth() / SCALE);
        int h = Math.max(1, source.getHeight() / SCALE);
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true);
        int[] pixels = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] temp = new int[w * h];
        for (int pass = 0; pass < 2; pass++) {
            // The first call blurs along rows into temp. The second swaps length and lines and
            // uses step w, so it blurs down columns back into pixels. Running the pair twice
            // smooths more than once.
            boxBlur(pixels, temp, w, h, 1, w);
            boxBlur(temp, pixels, h, w, w, 1);
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    /**
     * Averages each pixel with its RADIUS neighbours on either side along lines of length
     * {@code length}; {@code step} moves along a line, {@code lineStep} to the next line.
     */
    private static void boxBlur(int[] in, int[] out, int length, int lines, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the ends of a line, so with RADIUS 3 the first pixel
                // averages 4 values (k = 0..3) while a middle pixel averages 7.
                for (int k = Math.max(0, i - RADIUS); k <= Math.min(length - 1, i + RADIUS); k++) {
                    int c = in[start + k * step];
                    // The unsigned shift keeps alpha in 0..255; a signed shift would make it
                    // negative for opaque pixels.
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                out[start + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }

    private File saveBlurImage() {
        File dir = new File(getFilesDir().getAbsolutePath() + BLUR_DIR);
        dir.mkdirs();
        // A millisecond time stamp names each file, so every confirm writes a new file rather than
        // overwriting an earlier blur.
        File file = new File(dir, "blur_" + System.currentTimeMillis() + ".jpg");
        Bitmap full = Bitmap.createScaledBitmap(blurBitmap, imageWidth, imageHeight, true);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            full.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
            return file;
        } catch (IOException e) {
            // null makes onClick show a toast and keep the screen open.
            return null;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
