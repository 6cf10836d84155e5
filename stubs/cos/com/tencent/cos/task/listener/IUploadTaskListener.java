// Stand-in for Tencent COS v4 com.tencent.cos.task.listener.IUploadTaskListener.
package com.tencent.cos.task.listener;

import com.tencent.cos.model.COSRequest;
import com.tencent.cos.model.COSResult;

public interface IUploadTaskListener {
    void onProgress(COSRequest request, long uploaded, long total);

    void onCancel(COSRequest request, COSResult result);

    void onSuccess(COSRequest request, COSResult result);

    void onFailed(COSRequest request, COSResult result);
}
