/*
 * Screen where a live broadcast cover is chosen. The user takes a photo or picks one from the
 * album, the photo is cropped, and then cover, category and origin-specific extras go to the next
 * screen. The "from" extra and two boolean flags decide which extras are read at creation and
 * which activity jump opens. mCoverPath is the shared state: camera, album and crop each replace
 * it. mPrevCoverPath holds the value to restore when a step is cancelled. Results come back
 * through onActivityResult, keyed by the private request codes.
 */
package la.meizhi.app.gogal.activity.lvb;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.MZAppBase;
import la.meizhi.app.gogal.DisplayImageUtils;
import la.meizhi.app.gogal.QiNiuConfig;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.user.CreateLVBNotifyActivity;
import la.meizhi.app.gogal.activity.user.mission.AcceptDetailsActivity;
import la.meizhi.app.gogal.entity.ProductInfo;
import la.meizhi.app.gogal.entity.ProgramInfo;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.common.ActionSheetWindow;
import la.meizhi.app.ui.common.ActionSheetWindow.ActionSheetListener;
import la.meizhi.app.ui.common.ActionSheetWindow.SheetAction;
import la.meizhi.app.ui.common.TwoButtonAlertWindow;
import la.meizhi.app.ui.pick.ImageAlbumActivity;
import la.meizhi.app.utils.ImageUtils;
import la.meizhi.app.utils.Log;
import la.meizhi.app.utils.StoragePathUtils;
import la.meizhi.app.utils.SystemCameraUtils;
import la.meizhi.app.utils.ValidateHelper;

public class CLVBCoverTitleActivity extends BaseActivity implements View.OnClickListener {
    public static final int REQUEST_TAG = 0x04;
    public static final int REQUES_PICK_PRODUCT = 0x06;
    private static final String TAG = "CLVBCoverTitleActivity";
    /**
     * These three request codes route results in onActivityResult; the crop step uses
     * RESULT_CROP_IMAGE as its request code.
     */
    private static final int REQUEST_CAPTURE_IMAGE = 0x01;
    private static final int REQUEST_CAPTURE_CHOOSE = 0x02;
    private static final int RESULT_CROP_IMAGE = 0x03;
    private ImageView ivCover;
    private String mCoverName = "";
    private boolean mHasCover;
    /**
     * Current cover, either a local file path or a remote URL. When empty, next asks for
     * confirmation and initCover falls back to a category drawable.
     */
    private String mCoverPath;
    /**
     * Cover before the current pick started; restored when the camera or crop returns without
     * RESULT_OK.
     */
    private String mPrevCoverPath;
    private TextView mToast1;
    private TextView mToast2;
    private TextView mToast3;
    private String category;
    private MZAppBase mAppBase;
    private boolean isCreateNotice;
    private boolean isEditer = false;
    private ProgramInfo mProgramInfo;
    /**
     * Origin code from the intent. Only 0, 1 and 4 change which extras are read and forwarded.
     */
    private int from;
    private ArrayList<ProductInfo> productInfos;
    private long programId;
    private String pushUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_lvb_cover_title);
        setTitleText(R.string.lab_cover_title);

        setRightTextBtn(R.string.btn_next, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });
        this.mAppBase = ((MZAppBase) this.getApplication());
        // Registers this screen with the application's list of CLVB activities.
        this.mAppBase.addActivity2CLVBActivities(this);
        // The bundle is read only in the from == 1 branch, for the product list.
        Bundle bundle = getIntent().getBundleExtra(AcceptDetailsActivity.INTENT_BUNDLE);
        from = getIntent().getIntExtra("from", 0);
        // from 0 supplies category, cover and the create-notice flag. from 1 supplies a product
        // list. from 4 supplies a program id and push URL.
        if (from == 0) {
            category = getIntent().getStringExtra("intent.extra.category");
            mCoverPath = getIntent().getStringExtra("intent.extra.cover");
            isCreateNotice = getIntent().getBooleanExtra("intent.extra.is.create.notice", false);
        } else if (from == 1) {
            productInfos = bundle.getParcelableArrayList("productlist");
        } else if (from == 4) {
            programId = getIntent().getLongExtra("programId", 0);
            pushUrl = getIntent().getStringExtra("pushUrl");
        }

        // The edit flag and program are read whatever the origin.
        isEditer = getIntent().getBooleanExtra("intent.extra.is.edit.notice", false);
        mProgramInfo = getIntent().getParcelableExtra("intent.extra.program");
        ivCover = (ImageView) findViewById(R.id.live_cover);
        // In edit mode the program's cover replaces any cover from the intent. It is shown from
        // its URL with the screen-width parameter appended.
        if (isEditer) {
            mCoverPath = mProgramInfo.coverPic;
            ImageLoader.getInstance().displayImage(mProgramInfo.coverPic + QiNiuConfig.PIC_PARAM_SCREEN_WIDTH, ivCover, DisplayImageUtils.getOptionsForBanner());
        }
        mToast1 = (TextView) findViewById(R.id.tv_toast1);
        mToast2 = (TextView) findViewById(R.id.tv_toast2);
        mToast3 = (TextView) findViewById(R.id.tv_toast3);

        findViewById(R.id.live_cover_root).setOnClickListener(this);
        // Runs after the toast TextViews are found, because initCover sets their text.
        initCover();

    }

    /**
     * With no cover, a dialog asks first. Confirm continues without one, and cancel leaves the
     * user here.
     */
    private void next() {
        if (ValidateHelper.isEmptyString(mCoverPath)) {
            new TwoButtonAlertWindow(this).setMessage(R.string.lab_start_alert)
                    .setLeftBtn(R.string.confirm, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            jump();
                        }
                    }).setRightBtnText(R.string.cancel, null).show();
        } else {
            jump();
        }

    }

    /**
     * Edit mode is checked first and wins over the create-notice flag. Only the plain start path
     * forwards "from" and its matching extras.
     */
    private void jump() {
        if (isEditer) {
            Intent intent = new Intent(this, CLVBStartActivity.class);
            intent.putExtra("intent.extra.cover", mCoverPath);
            intent.putExtra("intent.extra.category", category);
            intent.putExtra("intent.extra.is.edit.notice", true);
            intent.putExtra("intent.extra.program", mProgramInfo);

            this.startActivity(intent);
        } else {
            if (isCreateNotice) {
                Intent intent = new Intent(this, CreateLVBNotifyActivity.class);
                intent.putExtra("intent.extra.cover", mCoverPath);
                intent.putExtra("intent.extra.category", category);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, CLVBStartActivity.class);
                intent.putExtra("intent.extra.cover", mCoverPath);
                intent.putExtra("intent.extra.category", category);
                // "from" is forwarded so the start screen knows which of the extras below to
                // expect.
                intent.putExtra("from", from);
                if (from == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("productlist", productInfos);
                    intent.putExtra(AcceptDetailsActivity.INTENT_BUNDLE, bundle);
                } else if (from == 4) {
                    intent.putExtra("programId", programId);
                    intent.putExtra("pushUrl", pushUrl);
                }
                this.startActivity(intent);
            }
        }
        // Finishing drops this screen from the back stack, so going back from the next screen
        // skips it.
        finish();
    }

    /**
     * With no cover, each of four known category names maps to its own drawable. Any other
     * category keeps the layout's default image.
     */
    private void initCover() {
        if (ValidateHelper.isEmptyString(mCoverPath)) {
            if (ValidateHelper.isNotEmptyString(category)) {
                if (category.equals("搭配")) {
                    ivCover.setImageResource(R.drawable.lvb_cover_match);
                } else if (category.equals("美妆")) {
                    ivCover.setImageResource(R.drawable.lvb_cover_dress);
                } else if (category.equals("旅游")) {
                    ivCover.setImageResource(R.drawable.lvb_cover_travel);
                } else if (category.equals("生活")) {
                    ivCover.setImageResource(R.drawable.lvb_cover_life);
                }
            }
        } else {
            ImageLoader.getInstance().displayImage(mCoverPath, ivCover, DisplayImageUtils.getOptionForCategoryBgSmall());
        }

        // The toast strings are parsed as HTML so any markup in them renders.
        mToast1.setText(Html.fromHtml(getString(R.string.lab_start_toast1)));
        mToast2.setText(Html.fromHtml(getString(R.string.lab_start_toast2)));
        mToast3.setText(Html.fromHtml(getString(R.string.lab_start_toast3)));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.live_cover_root:
                showSelectPhoneForm();
                break;
        }
    }

    private void showSelectPhoneForm() {
        List<SheetAction> actions = new ArrayList<SheetAction>();

        // Action id 1 starts the camera and id 2 opens the album; onCancel does nothing.
        actions.add(new SheetAction(1, getString(R.string.take_photo)));
        actions.add(new SheetAction(2, getString(R.string.select_photo)));

        ActionSheetListener listener = new ActionSheetListener() {

            @Override
            public void onClick(int action) {

                switch (action) {
                    case 1:
                        takePhoto(mCoverPath);
                        break;
                    case 2:
                        getPhotoFromGallery();
                        break;
                }
            }

            @Override
            public void onCancel() {

            }
        };

        ActionSheetWindow sheet = new ActionSheetWindow(this, actions, listener);
        sheet.setContentViewEnterAnimation(R.anim.push_up_bottom);
        sheet.setContentViewExitAnimation(R.anim.push_down_bottom);
        sheet.showAtLocation(Gravity.BOTTOM, 0, 0);
    }

    /**
     * 拍照获取
     */
    public void takePhoto(String name) {
        // The previous cover is saved before mCoverPath is pointed at a new file, so a cancelled
        // capture can restore it.
        mPrevCoverPath = mCoverPath;
        mCoverPath = StoragePathUtils.getImgPath();
        // A null path means no image location is available, so no camera is launched.
        if (mCoverPath != null) {

            File picFile = new File(mCoverPath);

            // The camera is asked to write the full image to this file URI, rather than return it
            // in the result.
            Intent intent = SystemCameraUtils.getStarCamerIntent(this, Uri.fromFile(picFile));

            // A null intent means no camera is available, and the user is told so.
            if (intent != null) {
                try {
                    startActivityForResult(intent, REQUEST_CAPTURE_IMAGE);
                } catch (ActivityNotFoundException e) {
                    Log.e(TAG, "", e);
                }
            } else {
                getToastTip().showToast(R.string.error_no_camera);
            }
        } else {
            Log.e(TAG, "take picure:imgPath is null.maybe sdcard not exist.");
        }
    }

    /**
     * 从本地相册获取
     */
    private void getPhotoFromGallery() {

        try {
            // The album screen returns the chosen file path in the "pick_result" extra.
            startActivityForResult(new Intent(this, ImageAlbumActivity.class), REQUEST_CAPTURE_CHOOSE);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "", e);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String path = null;
        switch (requestCode) {

            case REQUEST_CAPTURE_IMAGE:
                if (resultCode == RESULT_OK) {
                    // The file path was set before the camera launched, so it is checked here
                    // rather than read from data.
                    if (mCoverPath == null || mCoverPath.length() == 0) {
                        Log.i(TAG, "usericonPath is null.");
                        return;
                    }
                    // Scanning the new photo makes it visible to the media store before cropping.
                    SystemCameraUtils.scanPicture(this, new String[]{mCoverPath});
                    Log.i(TAG, "拍摄的照片： " + mCoverPath);
                    File out = new File(mCoverPath);
                    Uri uri = Uri.fromFile(out);

                    cropImg(uri);

                } else {
                    // On cancel, the cover chosen before the capture comes back.
                    mCoverPath = mPrevCoverPath;
                    Log.i(TAG, "拍照出错了");
                }

                break;

            case REQUEST_CAPTURE_CHOOSE:
                if (resultCode == RESULT_OK) {
                    path = data.getStringExtra("pick_result");

                    if (path == null) {
                        Log.i(TAG, "选择照片出错了, path is null");
                        return;
                    }
                    // mPrevCoverPath is saved only once a path is returned, so a failed pick
                    // leaves both fields untouched.
                    mPrevCoverPath = mCoverPath;
                    mCoverPath = path;
                    // The album returns a plain path, so the file scheme is added to make a URI
                    // for the crop app.
                    cropImg(Uri.parse("file://" + path));
                } else {
                    Log.i(TAG, "选择照片出错了");
                }
                break;
            case RESULT_CROP_IMAGE:
                // By now cropImg has moved mCoverPath to the crop output file. Restoring
                // mPrevCoverPath therefore drops both that file and the uncropped photo, back to
                // the cover before the pick.
                if (resultCode != RESULT_OK) {
                    mCoverPath = mPrevCoverPath;
                    break;
                }
                // If the crop app returns a URI, its media path replaces the EXTRA_OUTPUT path set
                // in cropImg.
                if (data != null && data.getData() != null) {
                    path = SystemCameraUtils.getMediaPathFromUri(this, data.getData());
                }
                if (path != null) {
                    mCoverPath = path;
                }
                // mHasCover is set even when decoding fails; the image view changes only for a
                // non-null bitmap.
                Bitmap photo = decodeUriAsBitmap(Uri.parse("file://" + mCoverPath));
                mHasCover = true;
                if (photo != null) {
                    ivCover.setImageBitmap(photo);
                }
                break;
        }
    }

    /**
     * Crops to a 720:514 aspect. With return-data false, the result is written to EXTRA_OUTPUT,
     * and mCoverPath is moved to that new file before launch. If no crop app exists, the uncropped
     * photo is kept as the cover and no result arrives.
     */
    private void cropImg(Uri uri) {
        // Kept so the cover can fall back to the uncropped source if no crop app can be started.
        final String sourcePath = mCoverPath;
        try {
            final Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 720);
            intent.putExtra("aspectY", 514);
            intent.putExtra("return-data", false);
            intent.putExtra("scale", false);
            intent.putExtra("noFaceDetection", false);
            // The output path is assigned before launch, because onActivityResult reads the
            // cropped file from mCoverPath.
            mCoverPath = StoragePathUtils.getImgPath();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCoverPath)));
            startActivityForResult(intent, RESULT_CROP_IMAGE);
        } catch (ActivityNotFoundException anf) {
            Log.e(TAG, "", anf);
            mCoverPath = sourcePath;
            // The source URI is decoded here, since no cropped file was written.
            Bitmap photo = decodeUriAsBitmap(uri);
            if (photo != null) {
                ivCover.setImageBitmap(photo);
            }
        }
    }

    private Bitmap decodeUriAsBitmap(Uri uri) {
        // The result can be null, and every caller checks for that before setting the image.
        return ImageUtils.decodeUri(this, uri);
    }
}
