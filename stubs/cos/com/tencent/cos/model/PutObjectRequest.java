// Stand-in for Tencent COS v4 com.tencent.cos.model.PutObjectRequest (see COSClient).
package com.tencent.cos.model;

import com.tencent.cos.task.listener.IUploadTaskListener;

public class PutObjectRequest extends COSRequest {
    private String mBucket;
    private String mCosPath;
    private String mSrcPath;
    private int mSliceSize = 1024 * 1024;
    private IUploadTaskListener mListener;

    public void setBucket(String bucket) {
        mBucket = bucket;
    }

    public String getBucket() {
        return mBucket;
    }

    public void setCosPath(String cosPath) {
        mCosPath = cosPath;
    }

    public String getCosPath() {
        return mCosPath;
    }

    public void setSrcPath(String srcPath) {
        mSrcPath = srcPath;
    }

    public String getSrcPath() {
        return mSrcPath;
    }

    /** The store on this machine checks no signature. */
    public void setSign(String sign) {
    }

    /** Each upload writes its own path here, so nothing is overwritten either way. */
    public void setInsertOnly(String insertOnly) {
    }

    /** The file is always copied in slices of slice_size bytes. */
    public void setSliceFlag(boolean sliceFlag) {
    }

    public void setSlice_size(int size) {
        mSliceSize = size;
    }

    public int getSlice_size() {
        return mSliceSize;
    }

    public void setListener(IUploadTaskListener listener) {
        mListener = listener;
    }

    public IUploadTaskListener getListener() {
        return mListener;
    }
}
