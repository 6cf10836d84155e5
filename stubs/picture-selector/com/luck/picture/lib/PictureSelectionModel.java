// Stand-in for PictureSelector 2.0 com.luck.picture.lib.PictureSelectionModel: the options of one pick (see PictureSelector).
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

/** Only the type, the number and single or multiple choice shape the pick here; the rest is the picker's look. */
public class PictureSelectionModel {
    private final Activity mActivity;
    private final int mMimeType;
    private int mMaxSelectNum = 9;
    private int mSelectionMode = 2;

    PictureSelectionModel(Activity activity, int mimeType) {
        mActivity = activity;
        mMimeType = mimeType;
    }

    /** Starts the media picker of this machine; the chosen media come back to onActivityResult(requestCode). */
    public void forResult(int requestCode) {
        Uri store = mMimeType == 1 ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                : mMimeType == 2 ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                : mMimeType == 3 ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Files.getContentUri("external");
        // PictureSelector opens its own picker screen, which enforces the maximum and applies
        // these options; this stub opens the system ACTION_PICK for the media store of the type.
        // The system picker may return more items than the maximum, and only obtainMultipleResult
        // trims the list.
        Intent intent = new Intent(Intent.ACTION_PICK, store);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, mSelectionMode == 2 && mMaxSelectNum > 1);
        PictureSelector.sPick = this;
        mActivity.startActivityForResult(intent, requestCode);
    }

    int mimeType() {
        return mMimeType;
    }

    int maxSelectNum() {
        return mSelectionMode == 2 ? mMaxSelectNum : 1;
    }

    /**
     * The library applies theme and every other option here that only returns this, such as crop,
     * compress, camera, gif and video limits; this stub ignores them.
     */
    public PictureSelectionModel theme(int style) { return this; }

    public PictureSelectionModel maxSelectNum(int n) {
        mMaxSelectNum = n;
        return this;
    }

    public PictureSelectionModel minSelectNum(int n) { return this; }

    public PictureSelectionModel imageSpanCount(int n) { return this; }

    /** 1 single, 2 multiple. */
    public PictureSelectionModel selectionMode(int mode) {
        mSelectionMode = mode;
        return this;
    }

    public PictureSelectionModel previewImage(boolean b) { return this; }

    public PictureSelectionModel previewVideo(boolean b) { return this; }

    public PictureSelectionModel enablePreviewAudio(boolean b) { return this; }

    public PictureSelectionModel compressGrade(int grade) { return this; }

    public PictureSelectionModel isCamera(boolean b) { return this; }

    public PictureSelectionModel isZoomAnim(boolean b) { return this; }

    public PictureSelectionModel sizeMultiplier(float f) { return this; }

    public PictureSelectionModel setOutputCameraPath(String path) { return this; }

    public PictureSelectionModel enableCrop(boolean b) { return this; }

    public PictureSelectionModel compress(boolean b) { return this; }

    public PictureSelectionModel compressMode(int mode) { return this; }

    public PictureSelectionModel glideOverride(int w, int h) { return this; }

    public PictureSelectionModel withAspectRatio(int x, int y) { return this; }

    public PictureSelectionModel hideBottomControls(boolean b) { return this; }

    public PictureSelectionModel isGif(boolean b) { return this; }

    public PictureSelectionModel freeStyleCropEnabled(boolean b) { return this; }

    public PictureSelectionModel circleDimmedLayer(boolean b) { return this; }

    public PictureSelectionModel showCropFrame(boolean b) { return this; }

    public PictureSelectionModel showCropGrid(boolean b) { return this; }

    public PictureSelectionModel openClickSound(boolean b) { return this; }

    public PictureSelectionModel selectionMedia(List<LocalMedia> selected) { return this; }

    public PictureSelectionModel previewEggs(boolean b) { return this; }

    public PictureSelectionModel cropCompressQuality(int q) { return this; }

    public PictureSelectionModel compressMaxKB(int kb) { return this; }

    public PictureSelectionModel compressWH(int w, int h) { return this; }

    public PictureSelectionModel cropWH(int w, int h) { return this; }

    public PictureSelectionModel rotateEnabled(boolean b) { return this; }

    public PictureSelectionModel scaleEnabled(boolean b) { return this; }

    public PictureSelectionModel videoQuality(int q) { return this; }

    public PictureSelectionModel videoSecond(int s) { return this; }

    public PictureSelectionModel recordVideoSecond(int s) { return this; }
}
