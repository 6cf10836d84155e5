/*
 * Collects up to four videos for the user's card, lets each be previewed or removed from a bottom
 * action sheet, then uploads them one at a time and returns the uploaded URLs to the caller. Paths
 * passed in under CODE_RESULT_VIDEO seed selectVideos, the list the grid adapter displays, and the
 * bottom bar opens a picker whose results onActivityResult appends. Tapping 下一步 starts a chain:
 * upload() sends selectVideos[position], onUploadSuccess records the URL, advances position and
 * calls upload() again. Once position reaches the list size, the activity finishes with the URLs.
 * onResume clears the collected URLs and position, so each run starts at the first video.
 */
package la.meizhi.app.gogal.activity.user.redcard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.gogal.R;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.common.ActionSheetWindow;
import la.meizhi.app.ui.pick.PickSelectorManager;
import la.meizhi.app.ui.pick.VideoUploadManager;
import la.meizhi.app.ui.plug.ListItemDecoration;
import la.meizhi.app.ui.utils.ActivityHelper;
import la.meizhi.app.ui.widget.toast.TastyToast;

public class RederVideoActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemLongClickListener, VideoUploadManager.COSClientListener {

    private static final int CMD_VIDEO_TAKE = 0;
    private static final int CMD_VIDEO_PICK = 1;
    /**
     * Action ids for the long-press sheet built in showWindow; its listener switches on these two
     * values.
     */
    private static final int CMD_SCAN_VIDEO = 2;
    private static final int CMD_DELETE_VIDEO = 3;
    /**
     * Message id read by handleMsg to rewrite the loading dialog with per-video progress.
     */
    private static final int MSG_UPLOAD_PROGRESS = 4;

    public static final String CODE_RESULT_LOCAL_VIDEO = "localVideo";
    /**
     * Intent key used both ways: the caller's existing video paths arrive under it in onCreate,
     * and the uploaded URLs go back under it in upload().
     */
    public static final String CODE_RESULT_VIDEO = "userVideo";

    private RecyclerView mVideoRecycle;
    private LinearLayout mVideoEmptyLayout;
    private LinearLayout mVideoLayout;
    private LinearLayout mBottomLayout;

    private RederVideoAdapter videoAdapter;
    private PickSelectorManager mPickSelectorManager;

    /**
     * Same list object the adapter renders, so every add or remove here is followed by
     * notifyDataSetChanged and visibilityView.
     */
    private List<LocalMedia> selectVideos = new ArrayList<>();
    /**
     * URLs from successful uploads, in the same order as selectVideos; it is an ArrayList, which
     * the cast in upload() depends on.
     */
    private List<String> videos = new ArrayList<>();

    private VideoUploadManager mVideoUploadManager;
    /**
     * Index into selectVideos of the video being uploaded next; also used to number videos in
     * progress and error text.
     */
    private int position = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reder_video);
        setTitleText("视频");
        setRightTextBtn("下一步", mRightClick);

        // This local list shadows the field of the same name; it only holds incoming paths, while
        // the field stays empty until uploads succeed.
        List<String> videos =  getIntent().getStringArrayListExtra(CODE_RESULT_VIDEO);
        if (videos != null) {
            for(int i=0;i<videos.size();i++) {
                String path = videos.get(i);
                LocalMedia localMedia = new LocalMedia(path, 0, -1, path);
                selectVideos.add(localMedia);
            }
        }
        // The activity is both context and listener, so upload results arrive in onUploadSuccess
        // and onUploadError.
        mVideoUploadManager = new VideoUploadManager(this, this);
        initView();
        bindData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        videos.clear();
        position = 0;
        visibilityView();
    }

    /**
     * Shows the empty placeholder when no video is selected and the grid otherwise; called again
     * after each change to selectVideos.
     */
    private void visibilityView(){
        if(selectVideos.isEmpty()){
            mVideoEmptyLayout.setVisibility(View.VISIBLE);
            mVideoLayout.setVisibility(View.GONE);
        }else{
            mVideoEmptyLayout.setVisibility(View.GONE);
            mVideoLayout.setVisibility(View.VISIBLE);
        }
    }

    private void initView(){
        mVideoEmptyLayout = (LinearLayout) findViewById(R.id.reder_case_empty);
        mBottomLayout = (LinearLayout) findViewById(R.id.reder_case_bottom_layout);
        // The whole bottom bar triggers onClick, the activity's own click handler, which opens the
        // picker.
        mBottomLayout.setOnClickListener(this);

        mVideoLayout = (LinearLayout) findViewById(R.id.reder_video_layout);
        mVideoRecycle = (RecyclerView) findViewById(R.id.reder_video_recycle);
        mVideoRecycle.setLayoutManager(new GridLayoutManager(this, 3));
        mVideoRecycle.setItemAnimator(new DefaultItemAnimator());
        mVideoRecycle.addItemDecoration(new ListItemDecoration(this, 1));
        mVideoRecycle.addItemDecoration(new ListItemDecoration(this, 0));
    }

    private void bindData(){
        videoAdapter = new RederVideoAdapter(this, selectVideos, mLongClickListener);
        mVideoRecycle.setAdapter(videoAdapter);
    }

    @Override
    public void onClick(View v) {
        // Caps the selection at four: with one video already chosen the picker is asked for at
        // most 4 - 1 = 3 more; at four a toast is shown instead.
        if(selectVideos.size()<4) {
            mPickSelectorManager = PickSelectorManager.getInstance(this);
            mPickSelectorManager.overConfig(PictureMimeType.ofVideo(), 2, 4 - selectVideos.size(), null);
        } else {
            TastyToast.makeText(this, "最多只能上传4个视频哦",0,2).show();
        }
    }

    View.OnClickListener mRightClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (selectVideos.isEmpty()) {
                getToastTip().showToast("请选择视频");
            } else {
                // The loading dialog stays up for the whole chain and is dismissed only when the
                // last upload finishes or one fails.
                getProgressTip().showLoadingDialog("上传视频中···");
                upload();
            }
        }
    };

    private void upload() {
        // Recursion through the callbacks: each success re-enters here with position one higher,
        // e.g. with three videos positions 0, 1 and 2 are uploaded and the call at position 3
        // returns the result.
        if(position<selectVideos.size()) {
            LocalMedia localMedia = selectVideos.get(position);
            mVideoUploadManager.startUpload(localMedia);
        } else {
            getProgressTip().dismissLoadingDialog();
            Intent intent = new Intent();
            intent.putStringArrayListExtra(CODE_RESULT_VIDEO, (ArrayList<String>)videos);
            // Finishes with result code 106 and the collected URLs; nothing is returned while any
            // upload has failed.
            setResult(106, intent);
            finish();
        }
    }

    @Override
    public void onUploadProgress(int progress) {
    }

    @Override
    public void onUploadSuccess(String source_url, String url) {
        // Only source_url is kept; the second URL the uploader reports is not stored.
        videos.add(source_url);
        position++;
        upload();
    }

    @Override
    public void onUploadError(String message) {
        // The chain stops here: position and videos keep their values, so another tap on 下一步
        // resumes at the failed video unless onResume has reset them. The toast numbers videos
        // from 1, so a failure at position 1 reads as video 2.
        getProgressTip().dismissLoadingDialog();
        getToastTip().showToast("视频"+(position+1)+"上传失败，" + message);
    }

    RederVideoAdapter.OnVideoLongClickListener mLongClickListener = new RederVideoAdapter.OnVideoLongClickListener() {

        @Override
        public void onVideoLongClick(View v, int position) {
            showWindow(position);
        }
    };

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        showWindow(position);
        // Returns false so the long click is not reported as consumed.
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks are ignored.
        if(resultCode == Activity.RESULT_OK){
            switch (requestCode){

                case PictureConfig.CHOOSE_REQUEST://相册视频
                    List<LocalMedia> localMedias = PictureSelector.obtainMultipleResult(data);
                    // Picked items are appended after the current ones without any duplicate
                    // check.
                    selectVideos.addAll(localMedias);
                    videoAdapter.notifyDataSetChanged();
                    visibilityView();
                    mPickSelectorManager.clear();
                    break;

            }
        }
    }

    @Override
    protected void handleMsg(Message msg) {
        super.handleMsg(msg);
        switch (msg.what) {
            case MSG_UPLOAD_PROGRESS:
                int progress = (Integer) msg.obj;
                // Rewrites the loading dialog text, e.g. position 0 at 40% shows 上传视频1,进度40%.
                getProgressTip().showLoadingDialog("上传视频"+(position+1)+",进度"+progress+"%");
                break;
        }
    }

    /**
     * The index is captured when the sheet opens and read when an action is chosen, so it
     * addresses whatever selectVideos holds at that index at that moment.
     */
    public void showWindow(final int position){

        final List<ActionSheetWindow.SheetAction> actions = new ArrayList<>();
        actions.add(new ActionSheetWindow.SheetAction(CMD_SCAN_VIDEO, getString(R.string.reder_video_scan)));
        actions.add(new ActionSheetWindow.SheetAction(CMD_DELETE_VIDEO, getString(R.string.reder_video_delete)));

        ActionSheetWindow window = new ActionSheetWindow(this, actions, new ActionSheetWindow.ActionSheetListener() {
            @Override
            public void onCancel() { }

            @Override
            public void onClick(int action) {

                switch (action){

                    case CMD_SCAN_VIDEO:// 查看视频
                        LocalMedia localMedia =  selectVideos.get(position);
                        if(localMedia.getPath()!=null) {
                            if(!localMedia.getPath().contains("http://") && localMedia.getMimeType()!=-1) {
                                PictureSelector.create(RederVideoActivity.this).externalPictureVideo(localMedia.getPath());
                            } else {
                                ActivityHelper.previewDubsmash(RederVideoActivity.this, localMedia.getPath());
                            }
                        } else {
                            getToastTip().showToast("无效视频链接");
                        }
                        break;

                    case CMD_DELETE_VIDEO:// 删除视频
                        // Removes by index, then refreshes the grid and switches to the empty
                        // layout if this was the last video.
                        selectVideos.remove(position);
                        videoAdapter.notifyDataSetChanged();
                        visibilityView();
                        break;
                }
            }

        });

        window.setContentViewEnterAnimation(R.anim.push_up_bottom);
        window.setContentViewExitAnimation(R.anim.push_down_bottom);
        window.showAtLocation(Gravity.BOTTOM, 0, 0);
    }
}
