package la.meizhi.app.ui.common;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

import la.meizhi.app.gogal.DisplayImageUtils;
import la.meizhi.app.gogal.QiNiuConfig;
import la.meizhi.app.gogal.R;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.UIHelper;
import la.meizhi.app.ui.bitmap.BitmapSlicerListAdapter;
import la.meizhi.app.ui.bitmap.LongBitmapLoader;
import la.meizhi.app.ui.widget.RegionImageView;
import la.meizhi.app.ui.widget.imagetouchview.ImageViewTouch;
import la.meizhi.app.ui.widget.imagetouchview.ImageViewTouchBase;
import la.meizhi.app.utils.ImageUtils;
import la.meizhi.app.utils.StringUtils;

import pl.droidsonroids.gif.GifViewUtils;

/**
 * 照片预览界面，适用于单一大图预览
 * 
 */
public class PreviewPicActivity extends BaseActivity implements ImageViewTouch.OnImageViewTouchSingleTapListener,
        ImageLoadingListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        View.OnLongClickListener, View.OnClickListener {

    /**
     * Extras: the picture URL and the title flag, also used as saved-state keys, plus the boolean
     * result extra set on delete.
     */
    public static final String INTENT_EXTRA_DATA_PIC_URL = "preview_pic_url";
    public static final String INTENT_EXTRA_DATA_PIC_OPT = "preview_pic_opt";
    public static final String INTENT_EXTRA_DATA_PIC_DEL = "preview_pic_del";
    private RegionImageView mImageView;
    private String mPicUrl;
    private DisplayImageOptions mImageOptions;
    private boolean mIsCloudFile = false;
    private ListView mListView;

    /**
     * Created only for long pictures and recycled in onDestroy.
     */
    private BitmapSlicerListAdapter mBitmapSlicerListAdapter;

    private boolean mHasTitle = false;
    private View mTitleBar;
    private View mRightBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a restart, the saved values take precedence over the Intent.
        if (savedInstanceState != null) {
            mPicUrl = savedInstanceState.getString(INTENT_EXTRA_DATA_PIC_URL);
            mHasTitle = savedInstanceState.getBoolean(INTENT_EXTRA_DATA_PIC_OPT, false);
        } else {
            mPicUrl = getIntent().getStringExtra(INTENT_EXTRA_DATA_PIC_URL);
            mHasTitle = getIntent().getBooleanExtra(INTENT_EXTRA_DATA_PIC_OPT, false);
        }
        setContentView(R.layout.activity_preview_pic, mHasTitle);
        mImageView = (RegionImageView) findViewById(R.id.img_pic);
        mImageView.setOnLongClickListener(this);
        mImageView.setSingleTapListener(this);
        mImageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        mListView = (ListView) findViewById(R.id.listview);
        mListView.setOnItemClickListener(this);
        mListView.setOnItemLongClickListener(this);
        
        if (mPicUrl != null && mPicUrl.startsWith("file://")) {
            // Local files use default options and get no size parameter.
            mImageOptions = new DisplayImageOptions.Builder().build();
            mIsCloudFile = false;
        } else {
            mImageOptions = DisplayImageUtils.getOptionsForBigImage();
            // Appended only on first creation, because a restored URL was saved with the parameter
            // already. Example: first launch turns U into U + PIC_PARAM_SCREEN_WIDTH, and after
            // rotation that value is reused unchanged.
            if (savedInstanceState == null) {
                mPicUrl += QiNiuConfig.PIC_PARAM_SCREEN_WIDTH;
            }
            mIsCloudFile = true;
        }

        // title
        mTitleBar = findViewById(R.id.titlebar);
        mRightBtn = findViewById(R.id.title_btn_right);
        mRightBtn.setOnClickListener(this);
        // The right button starts hidden.
        mRightBtn.setVisibility(View.GONE);
        if (mHasTitle) {
            mTitleBar.setVisibility(View.VISIBLE);
        } else {
            mTitleBar.setVisibility(View.GONE);
        }

        if (!StringUtils.isNull(mPicUrl)) {
            ImageLoader.getInstance().displayImage(mPicUrl, mImageView, mImageOptions, this);
        }
    }

    @Override
    protected void onDestroy() {
        if (mBitmapSlicerListAdapter != null) {
            // Recycled and cleared before super.onDestroy().
            mBitmapSlicerListAdapter.recycle();
            mBitmapSlicerListAdapter = null;
        }
        super.onDestroy();
    }

    @Override
    public void onSingleTapConfirmed() {
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // A blank URL is not saved, so a restored activity gets null and loads nothing.
        if (mPicUrl != null && !mPicUrl.trim().isEmpty()) {
            // 保存url，用于activity重启
            outState.putString(INTENT_EXTRA_DATA_PIC_URL, mPicUrl);
        }
        outState.putBoolean(INTENT_EXTRA_DATA_PIC_OPT, mHasTitle);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.activity_alpha_out);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }

    /**
     * 异步加载完成
     */
    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap result) {
        if (result != null) {
            mImageView.setBackgroundResource(0);
        }
        String filePath = null;
        if (mPicUrl != null && mPicUrl.startsWith("file://")) {
            filePath = mPicUrl.replace("file://", "");
            if (filePath != null && ImageUtils.isGif(filePath)) {
                GifViewUtils.setGifImageUri(mImageView, Uri.parse(mPicUrl));
                return;
            }
        } else if (imageUri != null && !imageUri.trim().isEmpty()) {
            // For remote images, the copy in the disk cache supplies the file path.
            File file = ImageLoader.getInstance().getDiskCache().get(imageUri);
            if (file != null && file.exists()) {
                filePath = file.getPath();
                
                if (filePath != null && ImageUtils.isGif(filePath)){
                    GifViewUtils.setGifImageUri(mImageView,Uri.fromFile(file));
                    return;
                }
            }
        }
        // For a long picture with a valid loader, the image view is emptied and hidden and the
        // list shows slices; otherwise the path is loaded into the region view. Other pictures
        // keep the bitmap already displayed.
        if (filePath != null && ImageUtils.isLongPic(filePath)) { // 长图优化
            LongBitmapLoader longBitmapLoader = new LongBitmapLoader(this, filePath);
            if (longBitmapLoader.isValid()) {
                mImageView.setImageBitmap(null);
                mImageView.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                mBitmapSlicerListAdapter = new BitmapSlicerListAdapter(this, longBitmapLoader);
                mListView.setAdapter(mBitmapSlicerListAdapter);
            } else {
                mImageView.setImagePath(filePath);
            }
        }
    }

    /**
     * 异步加载失败
     */
    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // Only decode and out-of-memory errors with a non-blank URI try the cached file; every
        // other failure shows the logo as background.
        if ((failReason.getType() == FailReason.FailType.DECODING_ERROR
                || failReason.getType() == FailReason.FailType.OUT_OF_MEMORY)
                && imageUri != null && !imageUri.trim().isEmpty()) { // 长图处理
            File file = ImageLoader.getInstance().getDiskCache().get(imageUri);
            if (file != null && file.exists()) {
                LongBitmapLoader longBitmapLoader = new LongBitmapLoader(this, file.getAbsolutePath());
                if (longBitmapLoader.isValid()) {
                    mImageView.setImageBitmap(null);
                    mImageView.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    mBitmapSlicerListAdapter = new BitmapSlicerListAdapter(this, longBitmapLoader);
                    mListView.setAdapter(mBitmapSlicerListAdapter);
                } else {
                    mImageView.setImagePath(file.getAbsolutePath());
                    // Clears the placeholder background now that the path is loaded.
                    mImageView.setBackgroundResource(0);
                }
            } else {
                UIHelper.setBackgroundResourceSafely(mImageView, R.drawable.logo);
            }
        } else {
            UIHelper.setBackgroundResourceSafely(mImageView, R.drawable.logo);
        }
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    /**
     * 长图点击之后直接finish
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap on the slice list closes the screen, like a single tap on the image.
        finish();
    }

    /**
     * 图片长按处理
     */
    @Override
    public boolean onLongClick(View v) {
        boolean ret = false;
        // The long press is consumed (true) only for remote pictures; for local files, false lets
        // it pass on.
        if (mIsCloudFile) {
            showActionSheet();
            ret = true;
        }
        return ret;
    }

    /**
     * 长图长按处理
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        boolean ret = false;
        if (mIsCloudFile) {
            showActionSheet();
            ret = true;
        }
        return ret;
    }

    /**
     * 点击menu键唤出底部项
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean ret = false;
        // The menu key is handled here only for remote pictures; other keys, and the menu key for
        // local files, go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_MENU && mIsCloudFile) {
            showActionSheet();
            ret = true;
        } else {
            ret = super.onKeyUp(keyCode, event);
        }
        return ret;
    }

    private void showActionSheet() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_btn_right:
                deleteOpt();
                break;

            default:
                break;
        }
    }

    private void deleteOpt() {
        // Returns to the caller RESULT_OK with INTENT_EXTRA_DATA_PIC_DEL set to true, then closes.
        Intent data = new Intent();
        data.putExtra(INTENT_EXTRA_DATA_PIC_DEL, true);
        setResult(RESULT_OK, data);
        finish();
    }

}
