// Stand-in for PictureSelector (com.luck.picture.lib): one picked item, with the file of its cropped copy.
package com.luck.picture.lib.entity;

public class LocalMedia {
    private String path;
    private String cutPath;

    public LocalMedia(String path, String cutPath) {
        this.path = path;
        this.cutPath = cutPath;
    }

    public String getPath() {
        return path;
    }

    public String getCutPath() {
        return cutPath;
    }
}
