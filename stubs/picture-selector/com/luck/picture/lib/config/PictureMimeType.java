// Stand-in for PictureSelector 2.0 com.luck.picture.lib.config.PictureMimeType (see PictureSelector).
package com.luck.picture.lib.config;

public final class PictureMimeType {
    /** Gallery types: 0 all, 1 image, 2 video, 3 audio. */
    public static int ofVideo() {
        return 2;
    }
}
