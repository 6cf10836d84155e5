/*
 * Edits a product's picture list and, in banner mode, one video, then uploads them and returns the
 * remote URLs to the caller. Intent extras pick the mode: FROM_PRODUCT allows 20 images and hides
 * the video section, while any other value allows 7 and shows it. They also preload image and
 * video URLs. On save, a video in selectVideos at index 1 is uploaded first, and its success
 * callback starts the image uploads. Images are uploaded one index at a time: each success posts
 * MSG_UPLOAD_IMAGE with its index, the handler stores the URL and asks for the next index, and
 * after the last one skipNext returns the results.
 */
package la.meizhi.app.gogal.activity.putaway;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.sina.weibo.sdk.tools.LogTool;

import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.comm.GridPlusOpListener;
import la.meizhi.app.gogal.activity.product.GetImageHelper;
import la.meizhi.app.gogal.activity.product.GetImageListener;
import la.meizhi.app.gogal.activity.product.ImageGridPlusAdapter;
import la.meizhi.app.gogal.activity.product.ProductVideoAdapter;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.common.ActionSheetWindow;
import la.meizhi.app.ui.pick.PickSelectorManager;
import la.meizhi.app.ui.pick.VideoUploadManager;
import la.meizhi.app.ui.plug.ListItemDecoration;
import la.meizhi.app.ui.utils.ActivityHelper;
import la.meizhi.app.utils.upload.FileUpLoadUtils;
import la.meizhi.app.utils.upload.IUpLoadListener;
import la.meizhi.app.utils.upload.UpLoadConstant;

public class ProductPickPhotpActivity extends BaseActivity implements
        View.OnClickListener, GetImageListener, GridPlusOpListener<String>, IUpLoadListener, VideoUploadManager.COSClientListener {

    /**
     * Intent extra keys shared with the calling activity for both input and result.
     */
    public static final String EXTRA_FROM = "from";
    public static final String EXTRA_IMAGE = "image";
    public static final String EXTRA_LOCAL_IMAGE = "local_image";
    public static final String EXTRA_VIDEO = "video";

    public static final int FROM_BANNER = 0;
    public static final int FROM_PRODUCT = 1;

    private static final int CMD_SHOW_PIC = 0x01;
    private static final int CMD_DELETE_PIC = 0x02;

    private static final int MSG_UPLOAD_PIC_ERROR = 0x03;
    private static final int MSG_UPLOAD_IMAGE = 0x04;

    /**
     * Action ids given to ActionSheetWindow and matched in the sheet listeners.
     */
    public static final int ACTION_VIDEO_PREVIEW = 300;//预览
    public static final int ACTION_VIDEO_DETELE = 400;//删除
    public static final int ACITON_OP_VIEW = 100;//预览
    public static final int ACTION_OP_DELETE = 200;//删除

    private int from;

    /**
     * Backing list of the video adapter; setEmptyData puts a placeholder at index 0, so a real
     * video sits at index 1.
     */
    private List<LocalMedia> selectVideos = new ArrayList<>();

    private LinearLayout mProductVideoLayout;
    private RecyclerView mProductVideoRecycler;
    private GetImageHelper mGetImageHelper;

    private TextView mProductImageTitle;
    private GridView mProductImageList;
    private ImageGridPlusAdapter mImageAdapter;
    private ProductVideoAdapter mVideoAdapter;
    private TextView mProductImageSave;

    /**
     * Image limit for this mode, 20 or 7; it caps the grid adapter and the save check.
     */
    private int picCount;

    /**
     * 多张图片URL列表
     */
    private List<String> images;
    /**
     * 上传至七牛的图片
     */
    private List<String> updataImages = new ArrayList<>();
    /**
     * Video URLs in and out; after a video upload it holds only the returned source URL.
     */
    private List<String> videos;

    /**
     * Index of the image being uploaded, echoed back through the message's arg1 so the handler
     * knows where to continue.
     */
    private int mUploadIndex = 0;

    private VideoUploadManager mVideoUploadManager;
    private PickSelectorManager mPickSelectorManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_product_pick_image);

        // The screen falls back to banner mode when the extra is missing.
        from = getIntent().getIntExtra(EXTRA_FROM, FROM_BANNER);
        images = getIntent().getStringArrayListExtra(EXTRA_IMAGE);
        videos = getIntent().getStringArrayListExtra(EXTRA_VIDEO);

        if (from == FROM_PRODUCT) {

            setTitleText("商品详情图");
            picCount = 20;
        } else {
            setTitleText("商品主图");
            picCount = 7;
        }

        // Missing extras become empty lists so that the later size, clear and addAll calls work.
        if (images == null)
            images = new ArrayList<>();
        if (videos == null)
            videos = new ArrayList<>();

        // The placeholder goes first so that a preloaded video lands at index 1.
        setEmptyData();

        // Only the first preloaded URL is used; mime -1 marks it as not a local pick, so it is
        // left out when the picker reopens and is previewed through previewDubsmash.
        if (videos != null && !videos.isEmpty()) {
            LocalMedia select = new LocalMedia();
            select.setPath(videos.get(0));
            select.setMimeType(-1);
            selectVideos.add(select);
        }

        mVideoUploadManager = new VideoUploadManager(this, this);

        initView();
        bindData();
    }

    private void setEmptyData() {
        LocalMedia mOutVideo = new LocalMedia();
        mOutVideo.setPath("empty");
        mOutVideo.setMimeType(-1);
        selectVideos.add(mOutVideo);
    }

    private void initView() {
        mProductVideoLayout = (LinearLayout) findViewById(R.id.product_video_layout);
        mProductVideoRecycler = (RecyclerView) findViewById(R.id.product_video_recycler);
        // Videos are laid out three per row.
        mProductVideoRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        mProductVideoRecycler.setItemAnimator(new DefaultItemAnimator());
        mProductVideoRecycler.addItemDecoration(new ListItemDecoration(this, 0));

        mProductImageSave = (TextView) findViewById(R.id.product_image_save);
        mProductImageTitle = (TextView) findViewById(R.id.product_image_title);
        mProductImageList = (GridView) findViewById(R.id.product_image_list);

        mGetImageHelper = new GetImageHelper(this, this, false);
        mProductImageSave.setOnClickListener(this);
    }

    private void bindData() {
        if (from == FROM_PRODUCT) {

            mProductImageTitle.setText("商品详情图(最多上传20张图片)");
            mProductVideoLayout.setVisibility(View.GONE);
        } else {
            mProductImageTitle.setText("商品详情banner(最多上传7张图片)");
            mProductVideoLayout.setVisibility(View.VISIBLE);
        }

        mVideoAdapter = new ProductVideoAdapter(this, selectVideos, mOnVideoItemListener);
        mProductVideoRecycler.setAdapter(mVideoAdapter);

        // The grid adapter is capped at picCount images.
        mImageAdapter = new ImageGridPlusAdapter(this, this, picCount);
        if (images != null && images.size() > 0) {
            mImageAdapter.addObjs(images);
        }
        mProductImageList.setAdapter(mImageAdapter);
    }

    @Override
    protected void handleMsg(Message msg) {
        super.handleMsg(msg);

        switch (msg.what) {
            case MSG_UPLOAD_PIC_ERROR:

                getProgressTip().dismissLoadingDialog();
                getToastTip().showToast(R.string.error_picture_upload_error);
                break;
            case MSG_UPLOAD_IMAGE:
                // Example with three images: the message for index 0 leads to uploadImgs(1), then
                // 2, then 3, where the chain ends.
                updataImages.add(msg.obj.toString());
                int index = msg.arg1;
                uploadImgs(++index);
                break;
        }
    }

    private void uploadImgs(int index) {
        int imgCount = images.size();
        // An index equal to the list size means every image is done; with three images, index 3
        // gives 4 > 3.
        if (index + 1 > imgCount) {
            getProgressTip().dismissLoadingDialog();
            skipNext();
        } else {
            // The progress text shows the 1-based position and the total.
            getProgressTip().showLoadingDialog(getString(R.string.more_imgs_upload, index + 1, imgCount));
            mUploadIndex = index;
            String tUrl = images.get(index);
            // URLs that are already remote skip the upload and go through the same success path,
            // so they keep their place in updataImages.
            if (tUrl.startsWith("http://") || tUrl.startsWith("https://")) {
                onUpLoadSuccess(tUrl);
            } else {
                FileUpLoadUtils.upLoadFile(tUrl, UpLoadConstant.IMAGE_TYPE_PRODUCT, this);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the video picker's result is handled here; every other result, and every non-OK
        // result, goes to the image helper.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:

                    List<LocalMedia> mVideos = PictureSelector.obtainMultipleResult(data);
                    // Rebuilds the list as the placeholder followed by the new picks, dropping the
                    // earlier video.
                    selectVideos.clear();
                    setEmptyData();
                    selectVideos.addAll(mVideos);
                    mVideoAdapter.notifyDataSetChanged();

                    // mPickSelectorManager was set when a video item was tapped, which is what
                    // opened this picker.
                    mPickSelectorManager.clear();
                    break;
                default:
                    if (mGetImageHelper != null) {
                        mGetImageHelper.onActivityResult(requestCode, resultCode, data);
                    }
                    break;
            }
        } else {
            if (mGetImageHelper != null) {
                mGetImageHelper.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.product_image_save:
                // Two or more entries mean a video exists beyond the placeholder; image uploads
                // wait for onUploadSuccess.
                if (selectVideos.size() >= 2) {
                    getProgressTip().showLoadingDialog("上传视频中···");
                    mVideoUploadManager.startUpload(selectVideos.get(1));
                } else {
                    // The images are reloaded from the grid so that additions and deletions made
                    // on screen are uploaded.
                    images.clear();
                    images.addAll(mImageAdapter.getObjList());
                    updataToQiniu();
                }

                break;
        }
    }

    private void skipNext() {
        Intent intent = new Intent();
        // EXTRA_IMAGE holds the uploaded URLs and EXTRA_LOCAL_IMAGE holds the grid's own list; the
        // casts rely on both being ArrayLists.
        intent.putStringArrayListExtra(EXTRA_IMAGE, (ArrayList<String>) updataImages);
        intent.putStringArrayListExtra(EXTRA_LOCAL_IMAGE, (ArrayList<String>) mImageAdapter.getObjList());
        if (from == FROM_PRODUCT) {
            setResult(PutawayProductActivity.RESULT_FOR_IMAGE_PRODUCT, intent);
        } else {
            // Only banner mode also returns the video list.
            LogTool.logK("videos:" + videos.size());
            intent.putStringArrayListExtra(EXTRA_VIDEO, (ArrayList<String>) videos);
            setResult(PutawayProductActivity.RESULT_FOR_IMAGE_BANNER, intent);
        }
        finish();
    }

    /**
     * 更新图片到七牛.
     */
    private void updataToQiniu() {
        // An empty list or one over the limit shows a toast and keeps the screen open; otherwise
        // the upload chain starts at mUploadIndex.
        if (images.size() > 0) {
            if (images.size() <= picCount) {
                uploadImgs(mUploadIndex);
            } else {
                getToastTip().showToast("最多选择8张照片");
            }
        } else {
            getToastTip().showToast("请选择照片");
        }
    }

    /**
     * 图片操作列表
     *
     * @param pic
     */
    private void showImageOpList(final String pic) {
        List<ActionSheetWindow.SheetAction> actions = new ArrayList<>();
        actions.add(new ActionSheetWindow.SheetAction(ACITON_OP_VIEW, getString(R.string.op_preview_product_img)));
        actions.add(new ActionSheetWindow.SheetAction(ACTION_OP_DELETE, getString(R.string.op_delete_img)));

        ActionSheetWindow window = new ActionSheetWindow(this, actions, new ActionSheetWindow.ActionSheetListener() {
            @Override
            public void onClick(int action) {
                switch (action) {
                    case ACITON_OP_VIEW:

                        String tUrl = pic;

                        if (!pic.startsWith("http")) {
                            //本地
                            tUrl = "file://" + pic;
                        }
                        ActivityHelper.previewPic(ProductPickPhotpActivity.this, tUrl);
                        overridePendingTransition(R.anim.fade_in, 0);
                        break;
                    case ACTION_OP_DELETE:
                        // Removes the picture from the grid only; images is refreshed from the
                        // grid at save time.
                        mImageAdapter.removeObj(pic);
                        break;

                }
            }

            @Override
            public void onCancel() {

            }
        });

        window.showFromBottom();
    }

    /**
     * 视频操作列表
     */
    private void showVideoOpList(final int position) {
        List<ActionSheetWindow.SheetAction> actions = new ArrayList<>();
        actions.add(new ActionSheetWindow.SheetAction(ACTION_VIDEO_PREVIEW, getString(R.string.reder_video_scan)));
        actions.add(new ActionSheetWindow.SheetAction(ACTION_OP_DELETE, getString(R.string.reder_video_delete)));

        ActionSheetWindow window = new ActionSheetWindow(this, actions, new ActionSheetWindow.ActionSheetListener() {
            @Override
            public void onClick(int action) {
                switch (action) {
                    case ACTION_VIDEO_PREVIEW:

                        // position is the adapter position and maps directly onto selectVideos.
                        LocalMedia localMedia = selectVideos.get(position);
                        // Remote or mime -1 entries open previewDubsmash; local picks play through
                        // the picture selector's video player.
                        if (localMedia.getPath().contains("http://") || localMedia.getMimeType() == -1) {
                            ActivityHelper.previewDubsmash(ProductPickPhotpActivity.this, localMedia.getPath());
                            return;
                        }

                        PictureSelector.create(ProductPickPhotpActivity.this)
                                .externalPictureVideo(localMedia.getPath());
                        break;
                    case ACTION_OP_DELETE:

                        // Deletes the entry at that position and redraws the adapter.
                        selectVideos.remove(position);
                        mVideoAdapter.notifyDataSetChanged();
                        break;
                }
            }

            @Override
            public void onCancel() {

            }
        });

        window.showFromBottom();
    }

    /**
     * A tap reopens the video picker; a long press opens the preview and delete sheet.
     */
    ProductVideoAdapter.OnVideoItemListener mOnVideoItemListener = new ProductVideoAdapter.OnVideoItemListener() {
        @Override
        public void onClick(View view, int position) {

            // Copies the list without any mime -1 entry, both the placeholder and a caller-supplied
            // URL, before opening the picker. Only local picks are handed over as the current
            // selection. i-- re-checks the slot that shifted down.
            List<LocalMedia> localPicks = new ArrayList<>(selectVideos);
            for (int i = 0; i < localPicks.size(); i++) {
                LocalMedia localMedia = localPicks.get(i);
                // Drops every mime -1 entry, both the placeholder and any preloaded URL, so only
                // local picks count as the current selection.
                if (localMedia.getMimeType() == -1) {
                    localPicks.remove(i);
                    i--;
                }
            }

            mPickSelectorManager = PickSelectorManager.getInstance(ProductPickPhotpActivity.this);
            // The picker's result returns through onActivityResult under CHOOSE_REQUEST.
            mPickSelectorManager.overConfig(PictureMimeType.ofVideo(), 1, 1, localPicks);
        }

        @Override
        public void onLongClick(View view, int position) {
            showVideoOpList(position);
        }
    };

    @Override
    public void onGetImage(String pic) {
        if (mImageAdapter != null)
            mImageAdapter.addObj(pic);
    }

    @Override
    public void onGetImages(List<String> pics) {
        if (mImageAdapter != null)
            mImageAdapter.addObjs(pics);
    }

    @Override
    public void onAddObj() {
        // The image sheet opens only while the grid is below the limit and is told the current
        // count and the limit.
        if (mImageAdapter.getObjCount() < picCount)
            mGetImageHelper.showImageSheet(mImageAdapter.getObjCount(), picCount);
    }

    @Override
    public void onRemoveObj(String pic) {

    }

    @Override
    public void onClickObj(String pic) {
        showImageOpList(pic);
    }

    @Override
    public void onUpLoadSuccess(String fileName) {
        LogTool.logK("fileName:" + fileName);
        // Carries the current index so the handler knows which image just finished; it is also
        // called directly for URLs that are already remote.
        Message msg = new Message();
        msg.what = MSG_UPLOAD_IMAGE;
        msg.arg1 = mUploadIndex;
        msg.obj = fileName;
        getHandler().sendMessage(msg);
    }

    @Override
    public void onUploadProgress(double percent) {

    }

    @Override
    public void onUploadFailed(int errorCode, String errorMsg) {
        // A failure ends the chain: the handler closes the dialog and shows an error, and no later
        // image is uploaded.
        getHandler().sendEmptyMessage(MSG_UPLOAD_PIC_ERROR);
    }

    @Override
    public void onUploadSuccess(String source_url, String url) {
        // After the video upload, the returned source URL replaces the video list and the image
        // upload chain begins.
        getProgressTip().dismissLoadingDialog();
        videos.clear();
        videos.add(source_url);
        getProgressTip().showLoadingDialog("上传图片");

        images.clear();
        images.addAll(mImageAdapter.getObjList());
        updataToQiniu();
    }

    @Override
    public void onUploadError(String message) {
        // On a video error the dialog closes and no image upload starts.
        getProgressTip().dismissLoadingDialog();
    }

    @Override
    public void onUploadProgress(int progress) {

    }
}
