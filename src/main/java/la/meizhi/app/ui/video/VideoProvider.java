/*
 * Queries MediaStore's external video table for each file's path and duration, orders the rows by
 * date added, newest first, and wraps each row as a TYPE_VIDEO AlbumResInfo that carries a
 * LocalVideoInfo.
 */
package la.meizhi.app.ui.video;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * The videos of the device's media store, newest first, as album cells.
 */
public class VideoProvider implements AbstructProvider {
    private Context context;

    public VideoProvider(Context context) {
        this.context = context;
    }

    @Override
    public List<AlbumResInfo> getList() {
        List<AlbumResInfo> list = new ArrayList<AlbumResInfo>();
        // The indexes 0 and 1 read below follow this projection's order: path first, then
        // duration.
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION},
                null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
        // A null cursor from the resolver gives an empty list instead of an error.
        if (cursor == null) {
            return list;
        }
        while (cursor.moveToNext()) {
            LocalVideoInfo video = new LocalVideoInfo(cursor.getString(0), cursor.getLong(1));
            list.add(new AlbumResInfo(AlbumResInfo.TYPE_VIDEO, null, video, false));
        }
        cursor.close();
        return list;
    }
}
