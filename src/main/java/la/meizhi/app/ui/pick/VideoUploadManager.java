/*
 * Uploads one local media file to Tencent COS and reports progress, success and failure to a
 * COSClientListener. startUpload either short-circuits items that are not local files or asks the
 * server for an upload signature. The reply is posted to mHandler, and handleMessage starts a
 * worker thread that runs uploadToTX. The COS SDK then calls onProgress, onSuccess or onFailed on
 * this object. The listener and context are fixed at construction, while each startUpload call
 * replaces localMedia.
 */
package la.meizhi.app.ui.pick;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.cos.COSClient;
import com.tencent.cos.COSClientConfig;
import com.tencent.cos.common.COSEndPoint;
import com.tencent.cos.model.COSRequest;
import com.tencent.cos.model.COSResult;
import com.tencent.cos.model.PutObjectRequest;
import com.tencent.cos.model.PutObjectResult;
import com.tencent.cos.task.listener.IUploadTaskListener;

import la.meizhi.app.gogal.entity.CosSignInfo;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.video.PeriodEffectiveSignReq;
import la.meizhi.app.gogal.proto.video.PeriodEffectiveSignRsp;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.utils.Log;

public class VideoUploadManager implements Handler.Callback, IUploadTaskListener {

    public static final int FILE_TYPE_VIDEO = 0;
    public static final int FILE_TYPE_IMAGE = 1;

    public static final int MSG_PERIOD_EFFECTIVE_SIGN_SUC = 1;
    public static final int MSG_PERIOD_EFFECTIVE_SIGN_ERR = 2;
    /**
     * Receives upload outcomes: progress as a whole percentage, success as the source path plus
     * the URL from the result, and error as the SDK message.
     */
    public interface COSClientListener{
        void onUploadProgress(int progress);

        void onUploadSuccess(String localUrl, String cdnUrl);

        void onUploadError(String msg);
    }

    private COSClientListener mCOSClientListener;
    private Context context;
    private LocalMedia localMedia;

    /**
     * Created during construction, so it binds to the constructing thread's Looper; that thread
     * must have one, and handleMessage runs on it.
     */
    private Handler mHandler = new Handler(this);

    public VideoUploadManager(Context context, COSClientListener listener){
        this.context = context;
        this.mCOSClientListener = listener;
    }

    public void startUpload(LocalMedia localMedia){
        this.localMedia = localMedia;
        if(localMedia.getMimeType() == -1 || localMedia.getPath().contains("http://")){
            PutObjectResult putObjectResult = new PutObjectResult();
            putObjectResult.code = -10;
            putObjectResult.access_url = localMedia.getPath();
            putObjectResult.source_url = localMedia.getPath();
            putObjectResult.url = localMedia.getPath();
            this.onSuccess(null, putObjectResult);
        }
        else {
            // Every other item requests a signature with FILE_TYPE_VIDEO as the file type,
            // whatever its mime type.
            getPeriodEffectiveSign(localMedia.getPath(), FILE_TYPE_VIDEO);
        }
    }

    /**
     * Builds the client from the signed appid and the request from the signed bucket, path, source
     * path and signature. The file is sent in slices of 1024 * 1024 = 1,048,576 bytes, and this
     * object receives the SDK callbacks.
     */
    private void uploadToTX(CosSignInfo cosSignInfo){
        COSClientConfig config = new COSClientConfig();
        config.setEndPoint(COSEndPoint.COS_TJ);

        COSClient cosClient = new COSClient(context, cosSignInfo.appid, config, "1000");
        PutObjectRequest putObjectRequest = new PutObjectRequest();

        putObjectRequest.setBucket(cosSignInfo.bucket);
        putObjectRequest.setCosPath(cosSignInfo.path);
        putObjectRequest.setSrcPath(cosSignInfo.srcPath);
        putObjectRequest.setSign(cosSignInfo.sign);
        putObjectRequest.setInsertOnly("1");
        putObjectRequest.setSliceFlag(true);
        putObjectRequest.setSlice_size(1024 * 1024);

        // 设置COSListener回调以通知用户状态
        putObjectRequest.setListener(this);
        cosClient.putObject(putObjectRequest);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what){
            case MSG_PERIOD_EFFECTIVE_SIGN_SUC:
                CosSignInfo cosSignInfo = (CosSignInfo) msg.obj;
                // A new thread runs uploadToTX for each signature received, keeping the upload off
                // the handler's thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        uploadToTX(cosSignInfo);
                    }
                }).start();
                break;
            case MSG_PERIOD_EFFECTIVE_SIGN_ERR:
                ((BaseActivity)context).getToastTip().showToast((String)msg.obj);
                break;
        }
        return false;
    }

    @Override
    public void onProgress(COSRequest request, long uploadedSize, long totalSize) {
        // Example: 512 KB of 2 MB gives 0.25 * 100 = 25, and the cast truncates, so 99.9 reports
        // 99. With totalSize 0 the float division gives NaN or Infinity, which the cast turns into
        // 0 or Integer.MAX_VALUE.
        float p = uploadedSize / (float)totalSize * 100;
        int progress = (int) p;
        if(mCOSClientListener != null){
            mCOSClientListener.onUploadProgress(progress);
        }
    }

    @Override
    public void onCancel(COSRequest request, COSResult result) {
    }

    @Override
    public void onSuccess(COSRequest request, COSResult result) {
        PutObjectResult putObjectResult = (PutObjectResult) result;
        // localUrl comes from source_url; for the synthetic result built in startUpload, that is
        // the item's own path.
        String localUrl = ((PutObjectResult) result).source_url;
        if(putObjectResult != null){
            if(mCOSClientListener != null){
                mCOSClientListener.onUploadSuccess(localUrl, putObjectResult.url);
            }
        }
    }

    @Override
    public void onFailed(COSRequest request, COSResult result) {
        Log.e("sos", "上传出错： ret =" + result.code + "; msg =" + result.msg);
        if(mCOSClientListener != null){
            mCOSClientListener.onUploadError(result.msg);
        }
    }

    private void getPeriodEffectiveSign(final String fileName, int fileType){
        PeriodEffectiveSignReq req = new PeriodEffectiveSignReq();
        req.fileName = fileName;
        req.fileType = fileType;
        CmdConnector.sendRequest(CmdCommand.CMD_PERIOD_EFFECTIVE_SIGN, req, PeriodEffectiveSignRsp.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                PeriodEffectiveSignRsp data = (PeriodEffectiveSignRsp)baseResponse;
                // The requested file name is stored as srcPath, which uploadToTX hands to the
                // request as the file to send.
                data.cosSignInfo.srcPath = fileName;
                // Both outcomes go through mHandler, so the follow-up work runs on the handler's
                // thread rather than inside the network callback.
                mHandler.obtainMessage(MSG_PERIOD_EFFECTIVE_SIGN_SUC, 0, 0, data.cosSignInfo).sendToTarget();
            }

            @Override
            public void onError(int i, String s) {
                mHandler.obtainMessage(MSG_PERIOD_EFFECTIVE_SIGN_ERR, s).sendToTarget();
            }
        });
    }

}
