/*
 * Writes a bitmap as a PNG into the directory FileContants.getAppDir gives, adds it to the media
 * store and returns a Uri for it. It returns null when there is no directory or bitmap, or when
 * writing throws an IOException.
 */
package com.example.renshaoyuan.memorialdayupgrade.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.example.renshaoyuan.memorialdayupgrade.constants.FileContants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具
 */
public class BitmapUtil {

    /**
     * 把图片保存到 app 目录并加入相册
     *
     * @return 保存后图片的 uri，保存失败时为 null
     */
    public static Uri saveImageToGallery(Context context, Bitmap bitmap) {
        String path = FileContants.getAppDir(context);
        if (path == null || bitmap == null) return null;
        try {
            // A time-stamped name gives each save its own file.
            File file = new File(path, System.currentTimeMillis() + ".png");
            file.getParentFile().mkdirs();
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            //通知相册更新
            MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(),
                    file.getName(), "countDays");
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(context, "com.coolApps.countDays.fileProvider", file);
            } else {
                uri = Uri.fromFile(file);
            }
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            return uri;
        } catch (IOException e) {
            // An IOException from creating or writing the file yields null; the file may already
            // exist on disk at that point.
            return null;
        }
    }
}
