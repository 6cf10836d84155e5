/*
 * Queries the device's external image store through the ContentResolver to build album (bucket)
 * summaries and per-image entries for the picker. The album loaders group rows by bucket with a
 * selection that closes the provider's own parenthesis. They drop buckets whose cover file and
 * folder are both gone, then move Camera and Screenshots buckets to the front through sort.
 * loadAlbumSlowly instead lists buckets first and runs one extra query per bucket in
 * addGalleryEntityInfo to find a cover and a count of existing files. Every loader runs on the
 * calling thread and reports through callback interfaces.
 */
package la.meizhi.app.ui.pick;

import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import la.meizhi.app.gogal.AppImp;
import la.meizhi.app.utils.FileUtils;
import la.meizhi.app.utils.Log;

public class MediaStoreHelper {

    private static final String TAG = "MediaStoreHelper";

    public final static String DIR_CAMERA = "Camera";

    public static final String DIR_SCREEN_SHOOT = "Screenshots";

    /**
     * isCancelled is polled before the query and before each row; onLoadBegin and onLoadFinish are
     * both skipped when the query returns a null cursor.
     */
    public interface AlbumEntityLoaderCallback {
        boolean isCancelled();

        void onLoadBegin();

        void onLoadFinish(List<AlbumEntity> datas);
    }

    /**
     * Callback for loadPhotos: onLoadItem fires once per kept image on the loading thread, then
     * onLoadFinish receives the same items in order; loadPhotos never consults isCancelled.
     */
    public interface ImageEntityLoaderCallback {
        boolean isCancelled();

        void onLoadBegin();

        void onLoadFinish(List<ImageEntity> resultList);

        void onLoadItem(ImageEntity resultList);
    }

    public static List<AlbumEntity> loadAlbums(){
        List<AlbumEntity> tempList = new ArrayList<AlbumEntity>();

        // COUNT(*) together with the GROUP BY placed in the selection yields one row per bucket
        // with its image total; DATA and _ID then come from one row of that group and serve as the
        // cover.
        String []columns={
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATA,//关键
                "COUNT(*) AS _COUNT",
                MediaStore.Images.Media._ID
        };
        // The resolver wraps the selection in parentheses, so this string becomes WHERE (0==0)
        // GROUP BY (bucket_id): the always-true condition closes the opening parenthesis and the
        // wrapper's closing one ends the group clause.
        String selection="0==0) GROUP BY ("+MediaStore.Images.Media.BUCKET_ID;
        // Orders buckets by the _COUNT alias, largest first; sort later lifts only the camera
        // buckets, so the rest keep this order.
        String order="_COUNT DESC";
        Cursor cursor = AppImp.getApp().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, selection, null,
                order);

        if (cursor == null) {
            Log.i(TAG, "load gallery return null");
        } else {
            try {
                while (cursor.moveToNext()) {
                    AlbumEntity entity=new AlbumEntity();
                    entity.bucketId=cursor.getString(0);
                    entity.bucketName=cursor.getString(1);
                    entity.imagePath=cursor.getString(2);
                    entity.imageCount=cursor.getInt(3);
                    entity.imageId=cursor.getLong(4);
                    // A missing cover file alone does not drop the bucket; the bucket is kept as
                    // long as the cover's parent folder still exists, and skipped otherwise.
                    File file = new File(entity.imagePath);
                    if (!file.exists()) {
                        Log.d(TAG, "this gallery not exist:" + entity.imagePath);
                        File parent = file.getParentFile();
                        if(parent == null || !parent.exists()){
                            continue ;
                        }
                    }
                    tempList.add(entity);
                }
                // Runs once every row has been read, so the Camera and Screenshots buckets end up
                // first in the returned list.
                sort(tempList);
            } finally {
                cursor.close();
            }
        }

        return tempList;
    }

    public static void loadAlbums(AlbumEntityLoaderCallback callback){
        List<AlbumEntity> tempList = new ArrayList<>();

        String []columns={
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATA,//关键
                "COUNT(*) AS _COUNT",
                MediaStore.Images.Media._ID
        };
        String selection="0==0) GROUP BY ("+MediaStore.Images.Media.BUCKET_ID;
        String order="_COUNT DESC";

        // Checked before the query, so a load that is already cancelled does no database work and
        // triggers no callbacks.
        if (callback.isCancelled()) {
            return ;
        }

        Cursor cursor = AppImp.getApp().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, selection, null,
                order);

        if (cursor == null) {
            Log.i(TAG, "load gallery return null");
        } else {
            callback.onLoadBegin();
            try {
                while (cursor.moveToNext()) {
                    // Returning here still runs finally, so the cursor is closed and onLoadFinish
                    // receives the rows collected so far, unsorted.
                    if(callback.isCancelled()){
                        return;
                    }

                    AlbumEntity entity=new AlbumEntity();
                    entity.bucketId=cursor.getString(0);
                    entity.bucketName=cursor.getString(1);
                    entity.imagePath=cursor.getString(2);
                    entity.imageCount=cursor.getInt(3);
                    entity.imageId=cursor.getLong(4);
                    File file = new File(entity.imagePath);
                    if (!file.exists()) {
                        Log.d(TAG, "this gallery not exist:" + entity.imagePath);
                        File parent = file.getParentFile();
                        if(parent == null || !parent.exists()){
                            continue ;
                        }
                    }

                    tempList.add(entity);
                }
                sort(tempList);
            } finally {
                cursor.close();
                // Delivered from finally, so it fires on normal completion, on cancellation and
                // even when reading a row throws.
                callback.onLoadFinish(tempList);
            }
        }

    }

    /**
     * Two-phase album load: first lists bucket ids and names only, then queries each bucket
     * separately for its newest existing image and a count of files actually on disk.
     */
    public static void loadAlbumSlowly(AlbumEntityLoaderCallback callback) {

        if (callback.isCancelled()) {
            return ;
        }

        List<AlbumEntity> tempList = new ArrayList<>();

        String []columns={
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
        };
        String selection="0==0) GROUP BY ("+MediaStore.Images.Media.BUCKET_ID;
        String order=null;
        Cursor cursor = AppImp.getApp().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, selection, null,
                order);

        if (cursor == null) {
            Log.i(TAG, "load gallery return null");
        } else {

            callback.onLoadBegin();

            try {
                while (cursor.moveToNext()) {
                    // Cancelling during this first pass closes the cursor through finally but
                    // returns before the second try, so onLoadFinish is never called in this case.
                    if(callback.isCancelled()){
                        return ;
                    }

                    AlbumEntity entity=new AlbumEntity();
                    entity.bucketId=cursor.getString(0);
                    entity.bucketName=cursor.getString(1);
                    tempList.add(entity);
                }
            } finally {
                cursor.close();
            }

            List<AlbumEntity> keptList = new ArrayList<AlbumEntity>();
            try {
                for (AlbumEntity item : tempList) {
                    // Cancelling during the second pass returns through the finally below, which
                    // hands onLoadFinish the buckets verified so far, unsorted.
                    if(callback.isCancelled()){
                        return ;
                    }

                    // Buckets with no existing image are dropped here.
                    if (addGalleryEntityInfo(item)) {
                        keptList.add(item);
                    }
                }

                sort(keptList);

            } finally {
                callback.onLoadFinish(keptList);
            }
        }
    }

    /**
     * Fills a bucket's cover and count from its own query and reports whether the bucket has at
     * least one image whose file exists.
     */
    private static boolean addGalleryEntityInfo(AlbumEntity item) {
        String []columns={
                MediaStore.Images.Media.DATA,//关键
                MediaStore.Images.Media._ID
        };
        // Rows with no path or a zero size are excluded, and the bucket id is bound as an argument
        // rather than concatenated.
        String selection=MediaStore.Images.Media.DATA + " IS NOT NULL "
                + " AND " + MediaStore.Images.Media.SIZE + " > " + 0
                + " AND " + MediaStore.Images.Media.BUCKET_ID + " = ? ";
        String []args = {item.bucketId};
        // Newest first, with _ID as the tie-breaker, so the first existing file found is the
        // bucket's most recently added image.
        String order= MediaStore.Images.Media.DATE_ADDED + " DESC,"
                + MediaStore.Images.Media._ID + " DESC";
        Cursor cursor = AppImp.getApp().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, selection, args, order);

        if (cursor == null) {
            Log.i(TAG, "cursor is null.");
            return false;
        } else {
            int count  = 0;
            boolean isFirst = true;
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null && FileUtils.checkFileExist(path)) {
                    // Only rows whose file exists are counted, so imageCount can be lower than the
                    // store's row count: 12 rows with 2 deleted files gives 10.
                    count ++;
                    if (isFirst) {
                        isFirst = false;
                        item.imageId=cursor.getLong(1);
                        item.imagePath = path;
                    }
                }
            }
            cursor.close();

            item.imageCount = count;

            // isFirst still being true means no row had an existing file; imageCount has already
            // been set to 0 in that case.
            if (isFirst) {
                Log.d(TAG, "group has no pic. group name " + item.bucketName);
                return false;
            }
        }

        return true;
    }

    /**
     * Moves every bucket named Camera or Screenshots to the front and keeps the remaining buckets
     * in their existing relative order; several buckets can share these names.
     */
    private static void sort(List<AlbumEntity> items){
        List<AlbumEntity> cameraEntityArray = new ArrayList<>();
        //多个相机目录
        final Iterator<AlbumEntity> it = items.iterator();
        while(it.hasNext()){
            AlbumEntity entity = it.next();
            if(DIR_CAMERA.equals(entity.bucketName) || DIR_SCREEN_SHOOT.equals(entity.bucketName)){
                cameraEntityArray.add(entity);
                it.remove();
            }
        }

        if(!cameraEntityArray.isEmpty()){
            sortByCountDesc(cameraEntityArray);

        }

        //始终显示在列表的前列
        for (AlbumEntity entity: cameraEntityArray){
            items.add(0, entity);
        }
    }

    /**
     * The comparator orders by imageCount ascending; the descending result comes from sort's front
     * insertion, and equal counts keep their order because Collections.sort is stable.
     */
    private static void sortByCountDesc(List<AlbumEntity> cameraEntityArray) {
        Collections.sort(cameraEntityArray, new Comparator<AlbumEntity>() {
            @Override
            public int compare(AlbumEntity lhs, AlbumEntity rhs) {
                return (lhs.imageCount > rhs.imageCount) ? 1 : (lhs.imageCount < rhs.imageCount) ? -1 : 0;
            }
        });
    }

    /**
     * 加载指定相册的图片(如果参数为空则加载全部图片.)
     * 图片按照创建的时间倒序
     * @param albumsIdList
     * @param needFilter 是否进行图片过滤
     * @param fileSizeFilter 图片过滤的大小
     * @param callback
     */
    public static void loadPhotos(ArrayList<String> albumsIdList,
                                  Boolean needFilter, long fileSizeFilter,
                                  ImageEntityLoaderCallback callback){
        List<ImageEntity> tempList = new ArrayList<ImageEntity>();

        String []columns={
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA,//关键
                MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Images.Media.SIZE,
        };
        // Images with no path or a zero size are excluded whatever albums are requested.
        String selection=MediaStore.Images.Media.DATA + " IS NOT NULL"
                + " AND " + MediaStore.Images.Media.SIZE + " > " + 0;
        // Newest capture time first.
        String order="datetaken DESC";
        String[] args = null;

        // With a null or empty list no bucket condition is added and every image is loaded;
        // otherwise each id becomes a bound placeholder, so ids [a, b] give " AND bucket_id in
        // (?,?)" with args {a, b}.
        if(albumsIdList != null && albumsIdList.size() > 0){
            StringBuilder albumIds = new StringBuilder("(");
            // 相册ID作为参数绑定,不直接拼接到查询语句中
            args = new String[albumsIdList.size()];
            int argIndex = 0;
            for(String id : albumsIdList){
                albumIds.append("?").append(",");
                args[argIndex++] = String.valueOf(id);
            }
            if(albumIds.length() == 1){
                return ;
            }
            // Drops the trailing comma left by the loop.
            albumIds.deleteCharAt(albumIds.length() -1);
            albumIds.append(")");
            selection += " AND bucket_id in " + albumIds.toString();
        }

        // needFilter is unboxed here, so it must not be null; the limit is inclusive, so a file of
        // exactly fileSizeFilter bytes is kept.
        if(needFilter){
            selection += " AND " + MediaStore.Images.Media.SIZE + " <= " + fileSizeFilter;
            Log.i(TAG, "filter work.");
        }

        Cursor cursor = AppImp.getApp().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, selection, args,
                order);

        // A null cursor leads to no callbacks at all, so a caller waiting on onLoadFinish hears
        // nothing.
        if (cursor == null) {
            Log.i(TAG, "cursor is null.");
        } else {
            callback.onLoadBegin();

            // A fresh formatter per call, so concurrent loads never share one; it uses the default
            // time zone, so date is the local calendar day.
            final SimpleDateFormat mLocalTimeFormat = new SimpleDateFormat("yyyy-MM-dd");

            int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);

            int pathColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);

            int createTimeColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED);

            int sizeColumn = cursor.getColumnIndex(MediaStore.Images.Media.SIZE);

            while (cursor.moveToNext()) {
                String path = cursor.getString(pathColumn);
                // Rows whose file no longer exists are skipped before any callback.
                if (path != null && FileUtils.checkFileExist(path)) {
                    ImageEntity item = new ImageEntity();
                    item.id = cursor.getInt(idColumn);
                    item.picPath = path;
                    // DATE_ADDED is in seconds since the epoch; multiplying by 1000 gives the
                    // milliseconds Date expects, so 1,500,000,000 becomes 1,500,000,000,000.
                    item.createTime = cursor.getLong(createTimeColumn) * 1000 ;
                    item.date = mLocalTimeFormat.format(new Date(item.createTime));
                    item.size = cursor.getLong(sizeColumn);
                    if(item.size <= 0){
                        item.size = FileUtils.getFileSize(path);
                    }

                    tempList.add(item);
                    // Each item is reported as soon as it is read and also kept for the final
                    // list.
                    callback.onLoadItem(item);
                }
            }
            cursor.close();

            // Called after the cursor is closed, with all kept items in query order.
            callback.onLoadFinish(tempList);
        }
    }
}
