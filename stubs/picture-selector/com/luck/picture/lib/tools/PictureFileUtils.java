// Stand-in for PictureSelector 2.0 com.luck.picture.lib.tools.PictureFileUtils (see PictureSelector).
package com.luck.picture.lib.tools;

import android.content.Context;

public class PictureFileUtils {
    /** This picker neither crops nor compresses, so it leaves no cache files to delete. */
    public static void deleteCacheDirFile(Context context) {
    }
}
