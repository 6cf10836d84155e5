/*
 * Uploads one image to Qiniu cloud storage in two asynchronous steps. First it asks the app server
 * for an upload token with CMD_GET_UPLOAD_TOKEN, and then, in the token callback, it hands the
 * bytes and token to the Qiniu UploadManager. Progress, the stored key on success, and error codes
 * from FileUpLoadUtils go to the IUpLoadListener. A file path is first compressed into bitmap
 * bytes, while a byte array is sent as given. The volatile cancel flag is shared between cancel()
 * and the SDK's cancellation signal.
 */
package la.meizhi.app.utils.upload;

import android.graphics.Bitmap;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.comm.GetUploadTokenReq;
import la.meizhi.app.gogal.proto.comm.GetUploadTokenRsp;
import la.meizhi.app.utils.ImageUtils;
import la.meizhi.app.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class FileUpLoadImp {
    private static final String TAG = "FileUpLoadImp";

    /**
     * Sent as the type field of the token request.
     */
    private int mImageType;
    private UpLoadConstant.FileType mType;
    private IUpLoadListener mListener;
    /**
     * Volatile so that a cancel() from one thread is seen when the upload's cancellation signal
     * reads the flag on another.
     */
    private volatile boolean isCancelled = false;

    public FileUpLoadImp(UpLoadConstant.FileType type,
                         int imagetype, IUpLoadListener listener) {
        mType = type;
        mImageType = imagetype;
        mListener = listener;
    }

    /**
     * Leaves mType null; only the upload category in imagetype matters for the request.
     */
    public FileUpLoadImp(int imagetype, IUpLoadListener listener) {
        mImageType = imagetype;
        mListener = listener;
    }

    /**
     * Returns at once; a failed token request reaches the listener as ERR_NO_TOKEN with the
     * server's reason appended.
     */
    public void upLoad(final String filename) {
        IGetSignCallBack callBack = new IGetSignCallBack() {

            @Override
            public void onGetSign(String sign) {
                doUpLoad(filename, sign);
            }

            @Override
            public void onError(int errCode, String reason) {
                if (mListener != null) {
                    mListener.onUploadFailed(FileUpLoadUtils.ERR_NO_TOKEN, "no sign: " + reason);
                }
            }
        };
        getUpLoadSign(callBack);
    }

    private void doUpLoad(String filename, String sign) {

        // A new UploadManager is made for each upload, so no SDK state is shared between uploads.
        UploadManager uploadManager = new UploadManager();

        // The file is decoded and compressed to a bitmap, then turned into bytes; only those bytes
        // are sent, not the original file.
        Bitmap bitmap = ImageUtils.compressImageByDime(filename);

        byte[] data = ImageUtils.bitmap2Byte(bitmap);

        // With a null key the stored name comes from the upload service, so it is read back from
        // the response's "key" field.
        uploadManager.put(data, null, sign, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                Log.v(TAG, key + ",\r\n " + info + ",\r\n " + response);
                try {
                    // A null response leaves path null and ends as ERR_ON_UPLOADING; a response
                    // without a "key" field makes getString throw, which ends as ERR_JSON_PARSE.
                    if (response != null) {
                        Log.d(TAG, "upload picture to 7niu server: " + response.getString("key"));
                    }
                    String path = null;
                    if(response != null) {
                        path = response.getString("key");
                    }
                    if (mListener != null) {
                        if(path != null){
                            mListener.onUpLoadSuccess(path);
                        }else {
                            mListener.onUploadFailed(FileUpLoadUtils.ERR_ON_UPLOADING, "no file name");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.i(TAG, "upload picture exception");
                    if (mListener != null) {
                        mListener.onUploadFailed(FileUpLoadUtils.ERR_JSON_PARSE, "upload success but JSONException");
                    }
                }
            }
        }, new UploadOptions(null, null, false,
                new UpProgressHandler() {
                    public void progress(String key, double percent) {
                        Log.v(TAG, key + ": " + percent);
                        if (mListener != null) {
                            mListener.onUploadProgress(percent);
                        }
                    }
                }, new UpCancellationSignal() {
            public boolean isCancelled() {
                return isCancelled;
            }
        }));
    }

    /**
     * Same flow as the file-path upload, but the bytes skip compression.
     */
    public void upLoad(final byte[] data) {
        IGetSignCallBack callBack = new IGetSignCallBack() {

            @Override
            public void onGetSign(String sign) {
                doUpLoad(data, sign);
            }

            @Override
            public void onError(int errCode, String reason) {
                if (mListener != null) {
                    mListener.onUploadFailed(FileUpLoadUtils.ERR_NO_TOKEN, "no sign: " + reason);
                }
            }
        };
        getUpLoadSign(callBack);
    }

    /**
     * Completion handling matches the file-path version: the key becomes success, a null response
     * becomes ERR_ON_UPLOADING, and a missing key becomes ERR_JSON_PARSE.
     */
    private void doUpLoad(byte[] data, String sign) {

        UploadManager uploadManager = new UploadManager();

        uploadManager.put(data, null, sign, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                Log.v(TAG, key + ",\r\n " + info + ",\r\n " + response);
                try {
                    if (response != null) {
                        Log.d(TAG, "upload picture to 7niu server: " + response.getString("key"));
                    }
                    String path = null;
                    if(response != null) {
                        path = response.getString("key");
                    }
                    if (mListener != null) {
                        if(path != null){
                            mListener.onUpLoadSuccess(path);
                        }else {
                            mListener.onUploadFailed(FileUpLoadUtils.ERR_ON_UPLOADING, "no file name");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.i(TAG, "upload picture exception");
                    if (mListener != null) {
                        mListener.onUploadFailed(FileUpLoadUtils.ERR_JSON_PARSE, "upload success but JSONException");
                    }
                }
            }
        }, new UploadOptions(null, null, false,
                new UpProgressHandler() {
                    public void progress(String key, double percent) {
                        Log.v(TAG, key + ": " + percent);
                        if (mListener != null) {
                            mListener.onUploadProgress(percent);
                        }
                    }
                }, new UpCancellationSignal() {
            public boolean isCancelled() {
                return isCancelled;
            }
        }));
    }

    /**
     * The flag is never reset, so once cancelled this instance cancels any later upload it starts.
     */
    public void cancel() {
        this.isCancelled = true;
    }

    /**
     * The token comes from the app server, tagged with mImageType, and is passed on as the sign
     * for the storage upload.
     */
    private void getUpLoadSign(final IGetSignCallBack callback) {
        GetUploadTokenReq req = new GetUploadTokenReq();
        req.type = mImageType;

        CmdConnector.sendRequest(CmdCommand.CMD_GET_UPLOAD_TOKEN, req, GetUploadTokenRsp.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                Log.i(TAG, "get upload token success");
                if (callback != null) {
                    // The cast holds because GetUploadTokenRsp.class is the response class given
                    // with the request.
                    callback.onGetSign(((GetUploadTokenRsp) data).token);
                }
            }

            @Override
            public void onError(int error, String msg) {
                Log.i(TAG, "get upload token error: " + error + "; " + msg);
                if (callback != null) {
                    callback.onError(error, msg);
                }
            }
        });
    }

    /**
     * Joins the token step to the upload step, so doUpLoad runs only after a token has arrived.
     */
    private interface IGetSignCallBack {
        void onGetSign(String sign);

        void onError(int errCode, String reason);
    }
}
