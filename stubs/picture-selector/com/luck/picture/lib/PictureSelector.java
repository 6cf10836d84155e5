// Stand-in for PictureSelector 2.0 com.luck.picture.lib.PictureSelector: picks media with this machine's media picker.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {
    /** The last pick started: its type and number shape the result. */
    static PictureSelectionModel sPick;
    private static Context sContext;

    private final Activity mActivity;

    private PictureSelector(Activity activity) {
        mActivity = activity;
    }

    public static PictureSelector create(Activity activity) {
        sContext = activity.getApplicationContext();
        return new PictureSelector(activity);
    }

    /** mimeType: PictureMimeType's gallery type. */
    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(mActivity, mimeType);
    }

    /** The media a picker answered with (its data, or clip data for several), as file paths where the media store has them. */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        // PictureSelector reads the chosen list back from a serializable extra of the result
        // intent. This stub rebuilds the list from the picker's uris instead, with duration always
        // 0 and no crop or compress paths.
        List<LocalMedia> list = new ArrayList<LocalMedia>();
        List<Uri> uris = new ArrayList<Uri>();
        ClipData clip = data == null ? null : data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++)
                uris.add(clip.getItemAt(i).getUri());
        } else if (data != null && data.getData() != null) {
            uris.add(data.getData());
        }
        int type = sPick == null ? 0 : sPick.mimeType();
        int max = sPick == null ? uris.size() : sPick.maxSelectNum();
        for (Uri uri : uris) {
            if (list.size() == max)
                break;
            String mime = sContext == null ? null : sContext.getContentResolver().getType(uri);
            list.add(new LocalMedia(pathOf(uri), 0, type, mime));
        }
        return list;
    }

    /** Plays a video with this machine's player. */
    public void externalPictureVideo(String path) {
        // PictureSelector plays the path in its own video screen; this stub hands a media-store or
        // file uri to the system player.
        Uri uri = path.contains("://") ? Uri.parse(path) : videoUriOf(path);
        mActivity.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "video/*")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
    }

    private static String pathOf(Uri uri) {
        if ("file".equals(uri.getScheme()))
            return uri.getPath();
        if ("content".equals(uri.getScheme()) && sContext != null) {
            try (Cursor c = sContext.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                if (c != null && c.moveToFirst() && c.getString(0) != null)
                    return c.getString(0);
            } catch (RuntimeException e) {
                // a provider without a file path: the media keep their uri
            }
        }
        return uri.toString();
    }

    private Uri videoUriOf(String path) {
        Uri store = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        try (Cursor c = mActivity.getContentResolver().query(store, new String[]{MediaStore.MediaColumns._ID},
                MediaStore.MediaColumns.DATA + "=?", new String[]{path}, null)) {
            if (c != null && c.moveToFirst())
                return ContentUris.withAppendedId(store, c.getLong(0));
        }
        return Uri.fromFile(new File(path));
    }
}
