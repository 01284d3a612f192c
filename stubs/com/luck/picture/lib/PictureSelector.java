// Stand-in for PictureSelector (com.luck.picture.lib): opens the system image picker for a result and
// turns the picked image into a LocalMedia whose cut path is a file cropped to the asked aspect ratio.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {
    private static final String TAG = "PictureSelector";
    /** The longest side a picked image is decoded at. */
    private static final int MAX_SIDE = 2048;

    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(activity);
    }

    /**
     * Reads the picker's answer: the picked image, cropped (when asked) to the aspect ratio of the last
     * request and written to a file in the cache directory. Empty when nothing was picked or the image
     * cannot be read.
     */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        PictureSelectionModel config = PictureSelectionModel.lastRequest;
        if (data == null || data.getData() == null || config == null) {
            return result;
        }
        Uri uri = data.getData();
        Context context = config.context;
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            InputStream in = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, bounds);
            in.close();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            in = context.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            if (bitmap == null) {
                return result;
            }
            if (config.enableCrop && config.aspectRatioX > 0 && config.aspectRatioY > 0) {
                bitmap = cropToRatio(bitmap, config.aspectRatioX, config.aspectRatioY);
            }
            boolean png = ".PNG".equalsIgnoreCase(config.imageFormat);
            File dir = new File(context.getCacheDir(), "picture_cut");
            dir.mkdirs();
            File out = new File(dir, "CUT_" + System.currentTimeMillis() + (png ? ".png" : ".jpg"));
            FileOutputStream fos = new FileOutputStream(out);
            bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, fos);
            fos.close();
            result.add(new LocalMedia(uri.toString(), out.getAbsolutePath()));
        } catch (Exception e) {
            Log.e(TAG, "cannot read picked image " + uri, e);
        }
        return result;
    }

    /** The largest centred part of the bitmap with the ratio x:y. */
    private static Bitmap cropToRatio(Bitmap bitmap, int x, int y) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int cropWidth = width;
        int cropHeight = (int) ((long) width * y / x);
        if (cropHeight > height) {
            cropHeight = height;
            cropWidth = (int) ((long) height * x / y);
        }
        cropWidth = Math.max(1, cropWidth);
        cropHeight = Math.max(1, cropHeight);
        return Bitmap.createBitmap(bitmap, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight);
    }
}
