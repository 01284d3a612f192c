/*
 * Builds the path of a DaysCounter directory ending in a separator. A null context gives null.
 * Otherwise the path is under external storage when that storage is mounted or not removable, and
 * under the app's internal files directory in every other case.
 */
package com.example.renshaoyuan.memorialdayupgrade.constants;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 文件路径配置
 */
public class FileContants {
    /**
     * Only returns the path string; nothing here creates the directory.
     */
    public static String getAppDir(Context context){
        if (context == null)
        {
            return null;
        }
        /**
         * Environment.getExternalStorageState()返回外部存储的状态，已挂载时为Environment.MEDIA_MOUNTED。
         * Environment.isExternalStorageRemovable()，外部存储器是可分离的存储介质 (类似SD卡)返回True。
         * 如果外部存储器是内置的，返回false。
         */
        if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable())
        {
            //当SD卡存在或者SD卡不可被移除的时候,如内置ROM
           return Environment.getExternalStorageDirectory().getPath() + File.separator + "DaysCounter" + File.separator;
        }
        else
        {
            //当SD卡不存在时,获取应用内部的文件目录
           return  context.getApplicationContext().getFilesDir().getAbsolutePath() + File.separator +  "DaysCounter" + File.separator;
        }
    }
}
