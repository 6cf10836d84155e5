/*
 * Covers the profile settings reached from the Me page's header: nickname and intro editing, the
 * avatar from camera or album with cropping and upload, about and feedback, and binding or
 * changing the phone of an account logged in through a third-party login. Each test starts the
 * server and reports external storage as mounted, opens settings with the settings helper, and
 * then checks both toasts and the user records held by Shop. Third-party tests first register user
 * 10004 with an open id and install a package record for the login app, then log in through the
 * login screen before settings are opened.
 */
package la.meizhi.app.gogal.activity.user;

import static android.os.Looper.getMainLooper;
import static la.meizhi.app.gogal.StartSupport.*;
import static la.meizhi.app.gogal.activity.user.UserCentreSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.UUID;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.StartSupport;
import la.meizhi.app.gogal.activity.MainActivity;
import la.meizhi.app.gogal.activity.account.LoginActivity;
import shopserver.Shop;

/** Profile and settings, binding and changing the phone, feedback. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Before
    public void setUp() {
        // Fresh server data for each test, so the user records checked below start from the seed.
        StartSupport.startServer();
        // Storage is reported as mounted for every test in this class, including those that never
        // touch files.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private static SettingsUserInfoActivity settings(MainActivity main) {
        // Tapping the header on the Me page opens the user's settings screen.
        main.findViewById(R.id.personal_host_head).performClick();
        return next(main, SettingsUserInfoActivity.class);
    }

    @Test
    public void nicknameIsRefusedEmptyTooLongOrTakenAndIntroKeepsTwentyCharacters() {
        MainActivity main = meTabAs("13800000001");
        SettingsUserInfoActivity settings = settings(main);

        click(settings, R.id.user_nickname_set);
        SettingsUserInputActivity name = next(settings, SettingsUserInputActivity.class);
        // A single space counts as empty, so the nickname length rule rejects it as it rejects the
        // 21-letter name below.
        type(name, R.id.user_info_input, " ");
        click(name, R.id.title_btn_right);
        assertEquals("昵称为1-20个字符", toast());
        type(name, R.id.user_info_input, "abcdefghijklmnopqrstu");
        click(name, R.id.title_btn_right);
        assertEquals("昵称为1-20个字符", toast());
        type(name, R.id.user_info_input, "Tom");
        click(name, R.id.title_btn_right);
        // The name is inside the length limit but already belongs to another user, so the server
        // turns it down.
        assertEquals("该昵称已被使用", toast());
        type(name, R.id.user_info_input, "Lily Rose");
        click(name, R.id.title_btn_right);
        assertEquals("修改成功", toast());
        // A successful save closes the input screen.
        assertTrue(name.isFinishing());
        assertEquals("Lily Rose", Shop.str(user(10001), "userName"));

        click(settings, R.id.user_intro_set);
        SettingsUserInputActivity intro = next(settings, SettingsUserInputActivity.class);
        // The input is 26 characters; only the first 20 are stored as the intro and the rest are
        // dropped without an error.
        type(intro, R.id.user_info_input, "一二三四五六七八九十一二三四五六七八九十多出来的字");
        click(intro, R.id.title_btn_right);
        assertEquals("一二三四五六七八九十一二三四五六七八九十", Shop.str(user(10001), "intro"));
        // back on the Me page: the new name
        back(main, settings);
        // The Me page shows the saved name after settings is closed.
        assertEquals("Lily Rose", text(main, R.id.personal_nromal_nice_name));
    }

    @Test
    public void avatarIsCroppedUploadedAndSetWithoutACameraToo() throws Exception {
        SettingsUserInfoActivity settings = settings(meTabAs("13800000003"));

        click(settings, R.id.set_user_info_picture);
        // With no camera app available the camera choice ends in a toast, and the album route is
        // tried next.
        pickAction("拍照");
        assertEquals("无法打开相机", toast());

        click(settings, R.id.set_user_info_picture);
        pickAction("从相册选择");
        // Answers the album request with a file URI to a written picture, which makes the screen
        // ask for a crop.
        answer(settings, shadowOf(settings).getNextStartedActivityForResult(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(picture("album.png")))));
        ShadowActivity.IntentForResult crop = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop intent carries the output file; the test writes a 30×30 PNG there itself before
        // reporting success.
        Uri out = crop.intent.getParcelableExtra("output");
        try (FileOutputStream f = new FileOutputStream(out.getPath())) {
            Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, f);
        }
        answer(settings, crop, Activity.RESULT_OK, null);

        // The upload runs in the background, so the test waits for the success toast instead of
        // asserting at once.
        waitUntil(() -> "修改成功".equals(toast()));
        String head = Shop.str(user(10003), "headPic");
        assertTrue(head, head.startsWith("http://test-shop.example/Fq"));
        // Exactly one upload is recorded, so the avatar was sent once.
        assertEquals(1, Shop.list("uploads").size());
    }

    @Test
    public void feedbackNeedsTextAndSendsItsPicturesUploaded() throws Exception {
        SettingsUserInfoActivity settings = settings(meTabAs("13800000001"));
        click(settings, R.id.settings_about_us);
        // The about screen's version text begins with V.
        assertTrue(text(next(settings, SettingsAboutUsActivity.class), R.id.tv_appVersion).startsWith("V"));
        click(settings, R.id.settings_feedback);
        FeedBackActivity feedback = next(settings, FeedBackActivity.class);

        // Sending with no text is refused before anything is uploaded.
        click(feedback, R.id.title_btn_right);
        assertEquals("请输入反馈内容", toast());

        GridView pictures = (GridView) feedback.findViewById(R.id.feedback_list_view);
        // Tapping the first cell of the picture grid asks for pictures, and the result below
        // returns two paths.
        pictures.performItemClick(child(pictures, 0), 0, 0);
        ArrayList<String> picked = new ArrayList<String>();
        picked.add(picture("a.png"));
        picked.add(picture("bb.png"));
        answer(feedback, shadowOf(feedback).getNextStartedActivityForResult(), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("pick_result", picked));
        type(feedback, R.id.report_input_view, "直播间偶尔卡顿");
        type(feedback, R.id.report_input_contact_info, "13800000001");
        click(feedback, R.id.title_btn_right);

        waitUntil(() -> "反馈已提交，感谢你的建议".equals(toast()));
        com.google.gson.JsonObject sent = Shop.list("feedbacks").get(0).getAsJsonObject();
        assertEquals("直播间偶尔卡顿", Shop.str(sent, "message"));
        // Both picked pictures are uploaded and listed on the stored feedback.
        assertEquals(2, sent.getAsJsonArray("feedbackPictures").size());
    }

    /** The QQ stand-in's account on this machine, registered as user 10004 (third-party users bind a phone). */
    private static MainActivity meTabAsQQUser(String phone) {
        // The open id is a name-based UUID of a fixed prefix and the app's package name, without
        // dashes and upper-cased, so the same value comes out on every run.
        String openId = UUID.nameUUIDFromBytes(("YOUR_QQ_APP_ID:" + org.robolectric.RuntimeEnvironment.getApplication()
                .getPackageName()).getBytes()).toString().replace("-", "").toUpperCase();
        // Registers user 10004 with that open id under key "2"; an empty phone leaves the account
        // without a bound phone.
        Shop.list("users").add(json("{\"userId\":10004,\"userName\":\"QQ friend\",\"phoneNum\":\"" + phone + "\",\"role\":0,"
                + "\"headPic\":\"\",\"intro\":\"\",\"openIds\":{\"2\":\"" + openId + "\"}}"));
        // Records the login app's package as installed, so the QQ login button does not stop at a
        // not-installed check.
        android.content.pm.PackageInfo qq = new android.content.pm.PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        MainActivity main = main();
        ((ViewGroup) main.findViewById(R.id.main_bottom_bar)).getChildAt(MainActivity.TAB_ME).performClick();
        LoginActivity login = next(main, LoginActivity.class);
        click(login, R.id.login_with_QQ);
        // After the login screen closes, the Me page belongs to the new account.
        back(main, login);
        return main;
    }

    @Test
    public void aThirdPartyUserBindsAPhoneWithItsCodeAndMatchingPasswords() {
        SettingsUserInfoActivity settings = settings(meTabAsQQUser(""));
        // With no bound phone the phone row opens the binding screen rather than the verification
        // screen.
        click(settings, R.id.user_phone_add);
        BindingPhoneActivity bind = next(settings, BindingPhoneActivity.class);

        // A seven-digit number is refused before any code is sent.
        type(bind, R.id.et_binding_phone, "1390000");
        click(bind, R.id.btn_get_code);
        assertEquals("手机号码格式不正确", toast());
        type(bind, R.id.et_binding_phone, "13900000009");
        click(bind, R.id.btn_get_code);
        // The real code is read back from the server so the later steps reach the password check.
        type(bind, R.id.et_binding_code, Shop.lastCode("13900000009"));
        type(bind, R.id.et_binding_pwd1, "abc12345");
        type(bind, R.id.et_binding_pwd2, "abc12346");
        // The two passwords differ in their last character, so submitting stops there.
        click(bind, R.id.btn_submit);
        assertEquals("两次输入的密码不一致", toast());
        type(bind, R.id.et_binding_pwd2, "abc12345");
        click(bind, R.id.btn_submit);

        // A successful bind closes the screen and stores the new phone.
        assertTrue(bind.isFinishing());
        assertEquals("13900000009", Shop.str(user(10004), "phoneNum"));
    }

    @Test
    public void theBoundPhoneChangesAfterTheOldOneIsProved() {
        SettingsUserInfoActivity settings = settings(meTabAsQQUser("13900000008"));
        click(settings, R.id.user_phone_add);
        // A bound phone makes the same row open verification of the old number first.
        BindingVerifyActivity verify = next(settings, BindingVerifyActivity.class);
        type(verify, R.id.et_binding_phone, "13900000008");
        click(verify, R.id.btn_get_code);
        // Chooses a code that cannot be the one sent: if the sent code is 000000 it types 111111,
        // otherwise 000000.
        type(verify, R.id.et_binding_code, "000000".equals(Shop.lastCode("13900000008")) ? "111111" : "000000");
        click(verify, R.id.btn_change);
        // The change is confirmed in a dialog before the request goes out.
        dialog().findViewById(R.id.confirm).performClick();
        StartSupport.waitForServer();
        assertEquals("验证码无效或已过期", toast());

        // Typing the real code over the wrong one lets the next attempt move on to entering the
        // new phone.
        type(verify, R.id.et_binding_code, Shop.lastCode("13900000008"));
        click(verify, R.id.btn_change);
        dialog().findViewById(R.id.confirm).performClick();
        StartSupport.waitForServer();
        BindingResetActivity reset = next(verify, BindingResetActivity.class);
        type(reset, R.id.et_binding_phone, "13900000007");
        click(reset, R.id.btn_get_code);
        type(reset, R.id.et_binding_code, Shop.lastCode("13900000007"));
        click(reset, R.id.btn_change);

        // The new number is sent its own code, which has to be typed before the change is stored.
        assertEquals("更换成功", toast());
        assertEquals("13900000007", Shop.str(user(10004), "phoneNum"));
    }
}
