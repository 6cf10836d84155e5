package la.meizhi.app.utils;

import android.os.Build;

import java.util.Arrays;

/**
 * System facts for crash reports.
 */
public class SystemInfoUtils {
    /**
     * The supported CPU ABIs and the hardware name, e.g. "[arm64-v8a, armeabi-v7a] qcom".
     */
    public static String getCpuString() {
        return Arrays.toString(Build.SUPPORTED_ABIS) + " " + Build.HARDWARE;
    }
}
