/*
 * Walks one identity certification from the form to the stored review record. The ID card photo
 * arrives as a camera-app result. The self photo and the live check are fed synthetic NV21 preview
 * frames straight into each screen's camera view callback, and the main looper is idled so the
 * screens react. setUp starts the server, logs in, grants the camera permission and empties the
 * queue of started activities, so that the queue holds only what the test itself starts.
 */
package la.meizhi.app.gogal.activity.lvb.auth;

import static android.os.Looper.getMainLooper;
import static la.meizhi.app.gogal.StartSupport.main;
import static la.meizhi.app.gogal.StartSupport.next;
import static la.meizhi.app.gogal.StartSupport.text;
import static la.meizhi.app.gogal.StartSupport.toast;
import static la.meizhi.app.gogal.StartSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.drabetec.activity.AuthActivity;
import com.drabetec.activity.PictureActivity;
import com.drabetec.activity.PictureUploadActivity;
import com.drabetec.view.CameraView;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.StartSupport;
import la.meizhi.app.gogal.activity.account.AccountSupport;
import shopserver.Shop;

/** The certification form, the ID card photo, the self photo, the live check and the server's answer. */
@RunWith(RobolectricTestRunner.class)
public class ApplyAuthTest {

    @Before
    public void setUp() {
        StartSupport.startServer();
        main();
        AccountSupport.logIn(AccountSupport.PHONE, AccountSupport.PASSWORD);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** An NV21 frame of the given brightness. */
    private static byte[] frame(Camera.Size size, int luma) {
        // NV21 holds width×height luma bytes followed by half as many chroma bytes, so a 640×480
        // frame is 307200 + 153600 = 460800 bytes. Luma takes the given value and chroma is 128,
        // its neutral midpoint, so frames differ only in brightness.
        byte[] f = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(f, 0, size.width * size.height, (byte) luma);
        Arrays.fill(f, size.width * size.height, f.length, (byte) 128);
        return f;
    }

    /** The surface of the screen's camera view comes up; the view's frame callback. */
    private static Camera.PreviewCallback surfaceUp(Activity screen, int viewId) {
        // The fake holder does not call its callbacks itself, so each registered callback is told
        // by hand that a surface exists. The view must be a CameraView for the cast, and its
        // preview callback is returned so the test can push frames directly.
        SurfaceView view = (SurfaceView) screen.findViewById(viewId);
        for (SurfaceHolder.Callback cb : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(view.getHolder());
        }
        return ((CameraView) view).getPreviewCallback();
    }

    @Test
    public void certificationGoesFromTheFormToTheServersReview() throws Exception {
        ApplyAuthActivity apply = Robolectric.buildActivity(ApplyAuthActivity.class).setup().get();
        ((TextView) apply.findViewById(R.id.auth_et_name)).setText("李雷");
        ((TextView) apply.findViewById(R.id.auth_et_phone)).setText(AccountSupport.PHONE);
        ((TextView) apply.findViewById(R.id.auth_et_code)).setText("110105199003074561");
        // This number is refused with a toast and opens no next screen. The number typed next
        // differs only in its last digit, and it passes.
        apply.findViewById(R.id.auth_start).performClick();
        assertEquals("请填写正确的身份证号码", toast());
        assertNull(shadowOf(apply).peekNextStartedActivity());

        ((TextView) apply.findViewById(R.id.auth_et_code)).setText("110105199003074560");
        apply.findViewById(R.id.auth_start).performClick();
        StartSupport.waitForServer();
        PictureUploadActivity upload = next(apply, PictureUploadActivity.class);

        // the ID card photo, from the camera app
        upload.findViewById(R.id.idcard_take).performClick();
        Bitmap idcard = Bitmap.createBitmap(160, 100, Bitmap.Config.ARGB_8888);
        // The camera app's answer is a RESULT_OK intent carrying the bitmap under the "data"
        // extra, the way an image capture returns its thumbnail.
        shadowOf(upload).receiveResult(shadowOf(upload).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().putExtra("data", idcard));
        upload.findViewById(R.id.idcard_next).performClick();
        PictureActivity picture = next(upload, PictureActivity.class);

        // the self photo: a dark frame is refused with a hint, a lit one is taken
        Camera camera = Camera.open(0);
        // Frames are sized from the shadow camera's preview size so that they match what the
        // callback reads.
        Camera.Size size = camera.getParameters().getPreviewSize();
        Camera.PreviewCallback selfFrames = surfaceUp(picture, R.id.SurfaceView1);
        selfFrames.onPreviewFrame(frame(size, 10), camera);
        // Idling runs the work the callback posted to the main thread before the hint is read.
        shadowOf(getMainLooper()).idle();
        assertEquals(apply.getString(R.string.picture_too_dark), text(picture, R.id.hint_msg));
        // A luma of 120 is bright enough, so this frame is taken and the live check opens.
        selfFrames.onPreviewFrame(frame(size, 120), camera);
        shadowOf(getMainLooper()).idle();
        AuthActivity live = next(picture, AuthActivity.class);

        // the live check: three poses (a repeated one does not count)
        Camera.PreviewCallback liveFrames = surfaceUp(live, R.id.auth_camera);
        // Once the repeated 100 is dropped, the lumas 100, 140 and 180 make the three poses.
        for (int luma : new int[] {100, 100, 140, 180}) {
            liveFrames.onPreviewFrame(frame(size, luma), camera);
        }
        shadowOf(getMainLooper()).idle();
        AuthResultActivity result = next(live, AuthResultActivity.class);

        // photos uploaded, then the certification sent
        waitUntil(() -> !text(result, R.id.auth_result_txt).isEmpty());
        // The result text is set only after the photo uploads and the certification request
        // complete, which is why the line above polls for it.
        assertEquals(result.getString(R.string.auth_suc), text(result, R.id.auth_result_txt));
        JsonObject auth = Shop.find("anchorAuths", "identity", "110105199003074560");
        assertEquals("0", Shop.str(auth, "state"));
        assertEquals(AccountSupport.PHONE, Shop.str(auth, "phone"));
    }
}
