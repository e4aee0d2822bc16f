// Stand-in for PictureSelector 2.x PictureMimeType: the media kind the gallery lists.
package com.luck.picture.lib.config;

public final class PictureMimeType {

    private PictureMimeType() {
    }

    public static int ofVideo() {
        return 2;
    }
}
