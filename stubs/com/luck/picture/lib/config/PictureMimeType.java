// Stand-in for PictureSelector (com.luck.picture.lib): the kinds of media the picker can open.
package com.luck.picture.lib.config;

public final class PictureMimeType {

    public static int ofImage() {
        return PictureConfig.TYPE_IMAGE;
    }
}
