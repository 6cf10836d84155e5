/*
 * Wraps the PictureSelector library for one activity. The constructor binds a selector to the
 * activity, overConfig sets the gallery options and opens the picker, and clear deletes the
 * library's cache files and drops the selector. Picked media comes back to the activity's
 * onActivityResult under PictureConfig.CHOOSE_REQUEST, not through this class. Because overConfig
 * uses the selector, call it before clear on the same instance.
 */
package la.meizhi.app.ui.pick;

import android.app.Activity;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;

import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.gogal.R;

public class PickSelectorManager {

    private Activity mActivity;

    private PictureSelector mPictureSelector;

    /**
     * Holds the manager made by the latest getInstance call; clear resets it only when it still
     * points at the instance being cleared.
     */
    private static PickSelectorManager mSelectorManager = null;


    public PickSelectorManager(Activity act) {
        mActivity = act;
        mPictureSelector = PictureSelector.create(mActivity);
    }

    public static PickSelectorManager getInstance(Activity act) {
        // Every call builds a new manager with a fresh selector for the given activity, and that
        // manager replaces the one stored before.
        mSelectorManager = new PickSelectorManager(act);
        return mSelectorManager;
    }

    /**
     * type picks the media kind, single is passed to selectionMode, and pictureCount caps the
     * selection, with at least one item required. A null selectList becomes an empty list, so
     * nothing starts preselected. forResult launches the picker, and the returned selector is the
     * one this manager holds.
     */
    public PictureSelector overConfig(int type, int single, int pictureCount, List<LocalMedia> selectList){
        mPictureSelector
                .openGallery(type)//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .theme(R.style.picture_default_style)//主题样式(不设置为默认样式)
                .maxSelectNum(pictureCount)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(3)// 每行显示个数
                .selectionMode(single)// 多选 or 单选
                .previewImage(true)// 是否可预览图片
                .previewVideo(true)// 是否可预览视频
                .enablePreviewAudio(true) //是否可播放音频
                .compressGrade(3)
                .isCamera(true)// 是否显示拍照按钮
                .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间 如设置 .glideOverride()无效
                .setOutputCameraPath("/meizhi")// 自定义拍照保存路径,可不填
                .enableCrop(true)// 是否裁剪
                .compress(true)// 是否压缩
                .compressMode(1)//系统自带 or 鲁班压缩
                .glideOverride(514, 720)
                .withAspectRatio(100, 114)
                .hideBottomControls(true)
                .isGif(false)// 是否显示gif图片
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                .circleDimmedLayer(false)// 是否圆形裁剪
                .showCropFrame(false)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                .openClickSound(true)// 是否开启点击声音
                .selectionMedia(selectList == null ? new ArrayList<LocalMedia>() : selectList)// 是否传入已选图片
                .previewEggs(true)// 预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                .cropCompressQuality(90)// 裁剪压缩质量 默认90 int
                .compressMaxKB(4)
                .compressWH(4, 4)
                .cropWH(300, 200)
                .rotateEnabled(true) // 裁剪是否可旋转图片
                .scaleEnabled(true)// 裁剪是否可放大缩小图片
                .videoQuality(1)// 视频录制质量 0 or 1 int
                .videoSecond(30)// 显示多少秒以内的视频or音频也可适用
                .recordVideoSecond(30)// 录制视频秒数 int
                .forResult(PictureConfig.CHOOSE_REQUEST);
        return mPictureSelector;
    }

    public void clear() {
        if (mPictureSelector != null) {
            // Cache files are removed before the selector is dropped, and this branch runs only
            // while the selector is set, so a second clear does nothing.
            PictureFileUtils.deleteCacheDirFile(mActivity);
            mPictureSelector =  null;
            if (mSelectorManager == this) {
                mSelectorManager = null;
            }
        }
    }




}
