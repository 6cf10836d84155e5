package la.meizhi.app.utils;

import java.io.File;
import java.text.DecimalFormat;

public class FileUtils {

    /**
     * True when the directory exists or could be made.
     */
    public static boolean checkDirAndCreate(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean checkFileExist(String path) {
        return new File(path).exists();
    }

    /**
     * Size in bytes of a file, or of everything under a directory.
     */
    public static long getFileSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileSize(child);
            }
        }
        return size;
    }

    public static long getFileSize(String path) {
        return getFileSize(new File(path));
    }

    /**
     * Deletes everything under a directory (the directory itself stays), or the file itself.
     *
     * @return the bytes freed
     */
    public static long deleteFiles(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            long size = file.length();
            return file.delete() ? size : 0;
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += deleteFiles(child);
                if (child.isDirectory()) {
                    child.delete();
                }
            }
        }
        return size;
    }

    /**
     * 1536 gives "1.5KB", 5242880 gives "5MB".
     */
    public static String getFileSizeString(long size) {
        DecimalFormat df = new DecimalFormat("0.##");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }
}
