// Stand-in for PictureSelector 2.0 com.luck.picture.lib.config.PictureConfig (see PictureSelector).
package com.luck.picture.lib.config;

public final class PictureConfig {
    public static final int CHOOSE_REQUEST = 188;
}
