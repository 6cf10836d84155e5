/*
 * Reports on external storage: whether it is mounted, its root path, free bytes at the root or at
 * a given path, and a low-space check against a fixed 50 MB limit. It also finds mounted storage
 * paths. It asks StorageManager by reflection first and falls back to parsing vold fstab files. It
 * then keeps only readable, writable paths whose names look like storage. The root path is cached
 * statically after the first lookup, and getSDCardFreeSpace and isSDCardStorageLow build on
 * hasExternalStorage and that cached root.
 */
package la.meizhi.app.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：SD卡工具类，获取SD卡信息
 */
public class StorageUtil {

    private static final String TAG = "StorageUtil";

    /**
     * 50 * 1024 * 1024 = 52,428,800 bytes; the product fits in int before it is widened to long.
     */
    private static final long STARAGE_LOW_THRESHOLD = 50 * 1024 * 1024; //50MB

    private static String sExternalRoot = null;

    public static boolean hasExternalStorage() {
        String sDCardStatus = Environment.getExternalStorageState();
        boolean status = false;
        // A read-only mount also counts as present, so free space is still measured for it.
        if (Environment.MEDIA_MOUNTED.equals(sDCardStatus)
                || Environment.MEDIA_MOUNTED_READ_ONLY.equals(sDCardStatus)) {
            status = true;
        }
        return status;
    }

    /**
     * get the root path of SDCard
     */
    public static String getExternalRoot() {
        String path;
        // The root is looked up once and then reused for the life of the process.
        if (sExternalRoot != null) {
            path = sExternalRoot;
        } else {
            sExternalRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
            path = sExternalRoot;
        }

        return path;
    }

    /**
     * get the internal app storage root path.
     */
    @Deprecated
    public static String getAppStorageRoot(Context ctx) {
        return ctx.getApplicationContext().getFilesDir().getAbsolutePath();
    }

    /**
     * get the rest of the SD card space
     *
     * @return free bytes, -1 if there is no external storage
     */
    public static long getSDCardFreeSpace() {
        long nSDFreeSize;
        // -1 marks missing storage. Otherwise available blocks times block size is computed in
        // long, e.g. 1,000,000 × 4096 = 4,096,000,000, which would not fit in int.
        if (!hasExternalStorage()) {
            nSDFreeSize = -1;
        } else {
            //取得sdcard文件路径
            StatFs statfs = new StatFs(getExternalRoot());
            //获取block的SIZE
            long nBlocSize = statfs.getBlockSize();
            //空闲的Block的数量
            long nAvailaBlock = statfs.getAvailableBlocks();
            //计算空闲空间大小
            nSDFreeSize = nAvailaBlock * nBlocSize;
        }
        return nSDFreeSize;
    }

    /**
     * Retrieves the free space available at the given storage path.
     * The directory is created if it does not exist.
     *
     * @param storagePath
     * @return free space available at the storage path.
     *          -1 if the storagePath not exist.
     */
    public static long getFreeSpaceByStoragePath(String storagePath) {
        // The directory is created if it is missing. -1 is returned only when that check fails; a
        // StatFs IllegalArgumentException below leaves 0 instead, so callers can tell the two
        // cases apart.
        if (!FileUtils.checkDirAndCreate(storagePath)) {
            Log.w(TAG, "path " + storagePath + " is not exist!");
            return -1L;
        }

        long freeSpace = 0;
        try {
            StatFs statfs = new StatFs(storagePath);
            //获取block的SIZE
            long nBlocSize = statfs.getBlockSize();
            //空闲的Block的数量
            long nAvailaBlock = statfs.getAvailableBlocks();
            //计算空闲空间大小
            freeSpace = nAvailaBlock * nBlocSize;
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "unable to calculate the free space", e);
        }

        return freeSpace;

    }


    /**
     * 判断SD卡空间是否不足
     */
    public static boolean isSDCardStorageLow() {
        long free = StorageUtil.getSDCardFreeSpace();
        Log.d(TAG, "free spac:" + free / 1024 / 1024 + "MB--" + free);
        // Example: 40 MB free is 41,943,040, which is below 52,428,800, so this returns true. The
        // -1 for missing storage also returns true.
        return free < STARAGE_LOW_THRESHOLD;
    }

    private static final String VOLD_FSTAB = "/etc/vold.fstab";
    private static final String INTERNAL_FSTAB = "/etc/internal_sd.fstab";
    private static final String EXTERNAL_FSTAB = "/etc/external_sd.fstab";
    private static final String DEVMOUNT_PREFIX = "dev_";
    private static final int DEVMOUNT_LABEL = 1;
    private static final int DEVMOUNT_POINT = 2;
    private static final int DEVMOUNT_SPLIT = 3;

    /**
     * 分析VOLD配置文件，获取存储路径
     * 从/etc/vold.fstab文件中提取类似“dev_mount sdcard /mnt/sdcard 0”形式的存储路径信息
     *
     * @param confFile
     */
    private static List<String> parseVoldConf(String confFile) {
        List<String> storList = new ArrayList<String>();
        File file = new File(confFile);
        // A missing or unreadable file gives an empty list rather than an error, so results from
        // all three files can be merged.
        if (!file.exists() || !file.canRead()) {
            return storList;
        }
        try {
            BufferedReader br = new BufferedReader(new FileReader(file));
            String line;
            while ((line = br.readLine()) != null) {
                // Example: "dev_mount sdcard /mnt/sdcard 0" splits on single spaces into four
                // fields. Index 2, "/mnt/sdcard", is kept because there are at least three fields,
                // and only if that path exists.
                if (line.startsWith(DEVMOUNT_PREFIX)) {
                    String[] fields = line.split(" ");
                    if (fields.length >= DEVMOUNT_SPLIT) {
                        File mountPoint = new File(fields[DEVMOUNT_POINT]);
                        if (mountPoint.exists()) {
                            storList.add(fields[DEVMOUNT_POINT]);
                        }
                    }
                }
            }
            br.close();
        } catch (FileNotFoundException e) {
            Log.d(TAG, e.getMessage());
        } catch (IOException e) {
            Log.d(TAG, e.getMessage());
        }
        return storList;
    }

    /**
     * 从配置文件中获取存储路径
     */
    private static String[] getMountedDevPathsFromConfig() {
        // The three files are appended in order and duplicates are not removed; the array is empty
        // if no file yields a path.
        List<String> storList = new ArrayList<String>();
        storList.addAll(parseVoldConf(VOLD_FSTAB));
        storList.addAll(parseVoldConf(INTERNAL_FSTAB));
        storList.addAll(parseVoldConf(EXTERNAL_FSTAB));

        String[] devList = new String[storList.size()];
        storList.toArray(devList);
        return devList;
    }

    /**
     * 从系统服务获取存储路径（API level 9之后引入），仅用于Android 2.3及以上版本
     *
     * @param context
     */
    private static String[] getMountedDevPathsFromService(Context context) {
        String[] paths = null;
        // Below API 9 the service is not queried and null is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            try {
                // getVolumePaths is found by reflection. Any lookup or invocation failure is
                // logged and leaves paths null, which sends the caller to the config files.
                Method m = sm.getClass().getMethod("getVolumePaths");
                paths = (String[]) m.invoke(sm);
            } catch (NoSuchMethodException e) {
                Log.i(TAG, e.getMessage());
            } catch (IllegalArgumentException e) {
                Log.w(TAG, e);
            } catch (IllegalAccessException e) {
                Log.w(TAG, e);
            } catch (InvocationTargetException e) {
                Log.w(TAG, e);
            }
        }
        return paths;
    }

    private static boolean isStorageDevice(String devPath) {
        boolean ret = false;
        if (devPath != null) {
            File path = new File(devPath);
            String pathName = devPath.toLowerCase();
            // A path qualifies only if it is readable and writable and its lowercase form contains
            // "sdcard", "ext" or "storage". For example, "/storage/emulated/0" passes via
            // "storage". Null entries are rejected.
            if (path.canRead() && path.canWrite() && (pathName.contains("sdcard")
                    || pathName.contains("ext") || pathName.contains("storage"))) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * 获取系统挂载的SD卡路径
     *
     * @param context
     * @return 可读写的存储路径，未找到任何挂载路径时返回null
     */
    public static String[] getMountedStoragePaths(Context context) {
        String[] tmpPaths = null;
        // 从系统服务获取路径
        tmpPaths = getMountedDevPathsFromService(context);
        // The config files are read only when the service gives null or an empty array.
        if (tmpPaths == null || tmpPaths.length == 0) {
            // 从配置文件中获取路径
            tmpPaths = getMountedDevPathsFromConfig();
            if (tmpPaths == null || tmpPaths.length == 0) {
                // Null is returned only when both sources give nothing.
                return null;
            }
        }
        // When there are candidates but none passes isStorageDevice, an empty array is returned
        // rather than null.
        List<String> paths = new ArrayList<String>(2);
        for (String path : tmpPaths) {
            if (isStorageDevice(path)) {
                paths.add(path);
            }
        }

        String[] devPaths = new String[paths.size()];
        paths.toArray(devPaths);
        return devPaths;
    }
}
