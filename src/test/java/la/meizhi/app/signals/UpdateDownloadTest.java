package la.meizhi.app.signals;

import static la.meizhi.app.gogal.StartSupport.dialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.StrictMode;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.StartSupport;
import la.meizhi.app.gogal.activity.SplashActivity;
import la.meizhi.app.gogal.activity.user.ChangeNetworkActivity;
import la.meizhi.app.ui.utils.DownloadCompleteReceiver;
import la.meizhi.app.utils.StoragePathUtils;
import shopserver.Shop;

/** The update download: offered at the start, fetched by the device, installed when it completes whole. */
@RunWith(RobolectricTestRunner.class)
public class UpdateDownloadTest {
    /**
     * The bytes a whole update file must hold; the server's md5 entry is computed from them, so
     * only a file with exactly these bytes counts as complete.
     */
    private static final byte[] APK = "the new version".getBytes();

    @Before
    public void setUp() throws Exception {
        StartSupport.startServer();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The first stored version is copied and raised to 999, so the offered update is newer.
        // deepCopy leaves the original entry as it was.
        JsonObject v = Shop.list("versions").get(0).getAsJsonObject().deepCopy();
        v.addProperty("versionCode", 999);
        v.addProperty("versionName", "9.9");
        // BigInteger drops leading zero digits, so %032x pads the hex back to 32 characters; a
        // digest starting with byte 0x0a still gives a 32-character string beginning "0a".
        v.addProperty("md5", String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(APK))));
        Shop.list("versions").add(v);
    }

    /** The device's download manager says the download finished; the install screen asked for then, or null. */
    private static Intent downloadDone(long id) {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // The receiver runs only once the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = null;
        // Every recorded start is drained and the last ACTION_VIEW kept, so screens started
        // earlier in the flow are never taken for the install.
        for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
            if (Intent.ACTION_VIEW.equals(i.getAction())) install = i;
        }
        return install;
    }

    @Test
    public void anOfferedUpdateIsDownloadedAndInstalledOnlyWhole() throws Exception {
        StartSupport.saveHost("dev-api.example", 1);
        ChangeNetworkActivity launcher = StartSupport.launch();
        // The launcher forwards to the splash screen. Building the splash from that intent runs it
        // as the app would, and waitForServer lets its version check get an answer.
        Intent splash = shadowOf(launcher).getNextStartedActivity();
        Robolectric.buildActivity(SplashActivity.class, splash).setup();
        StartSupport.waitForServer();
        // The dialog shows the version name with the size taken from the copied server entry.
        assertTrue(StartSupport.texts(dialog().getWindow().getDecorView()).contains("最新版本：9.9（10MB）"));
        dialog().findViewById(R.id.btn_right).performClick();
        long id = DownloadCompleteReceiver.sDownLoadId;
        // A non-negative id shows the request reached the download manager.
        assertTrue(id >= 0);

        try (FileOutputStream out = new FileOutputStream(StoragePathUtils.getAPK())) {
            out.write("half of it".getBytes());
        }
        // A file that does not hash to the advertised md5 leads to no install.
        assertNull(downloadDone(id));

        try (FileOutputStream out = new FileOutputStream(StoragePathUtils.getAPK())) {
            out.write(APK);
        }
        // Even with a whole file, a completion for any other download id is ignored.
        assertNull(downloadDone(id + 1));
        Intent install = downloadDone(id);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().getPath().endsWith("update.apk"));
        // the device's part for an app that targets 24 or more: a file:// address leaving it throws
        if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.N) {
            ReflectionHelpers.callStaticMethod(StrictMode.class, "enableDeathOnFileUriExposure");
        }
        try {
            ReflectionHelpers.callInstanceMethod(install, "prepareToLeaveProcess", ClassParameter.from(Context.class, RuntimeEnvironment.getApplication()));
        } finally {
            // VM policy is process-wide, so it is reset whatever happens, to keep later tests from
            // inheriting the death penalty.
            StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
        }
    }
}
