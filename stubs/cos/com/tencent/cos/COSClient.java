// Stand-in for Tencent COS v4 com.tencent.cos.COSClient: uploads are stored on this machine, under the app's files.
package com.tencent.cos;

import android.content.Context;
import android.net.Uri;

import com.tencent.cos.model.PutObjectRequest;
import com.tencent.cos.model.PutObjectResult;
import com.tencent.cos.task.listener.IUploadTaskListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** putObject runs on the caller's thread and reports to the request's listener there. */
public class COSClient {
    private final File mRoot;

    /**
     * config and persistenceId go unread here, whereas the COS client takes its region from
     * config.
     */
    public COSClient(Context context, String appid, COSClientConfig config, String persistenceId) {
        mRoot = new File(context.getFilesDir(), "cos/" + appid);
    }

    /** Copies srcPath to bucket/cosPath in the store; the addresses are the stored file's URI. */
    public PutObjectResult putObject(PutObjectRequest request) {
        PutObjectResult result = new PutObjectResult();
        IUploadTaskListener listener = request.getListener();
        File src = request.getSrcPath() == null ? null : new File(request.getSrcPath());
        File dest = new File(mRoot, request.getBucket() + "/" + request.getCosPath());
        if (src == null || !src.isFile()) {
            result.code = -1;
            result.msg = "file not found: " + request.getSrcPath();
        } else {
            try {
                copy(src, dest, Math.max(1, request.getSlice_size()), request, listener);
                result.code = 0;
                result.msg = "SUCCESS";
                result.access_url = result.source_url = result.url = Uri.fromFile(dest).toString();
            } catch (IOException e) {
                result.code = -1;
                result.msg = e.toString();
            }
        }
        // Only onSuccess or onFailed is ever called, never onCancel, because nothing here can
        // cancel an upload.
        if (listener != null) {
            if (result.code == 0)
                listener.onSuccess(request, result);
            else
                listener.onFailed(request, result);
        }
        return result;
    }

    private static void copy(File src, File dest, int slice, PutObjectRequest request,
                             IUploadTaskListener listener) throws IOException {
        dest.getParentFile().mkdirs();
        long total = src.length(), done = 0;
        byte[] buf = new byte[slice];
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
                done += n;
                if (listener != null)
                    listener.onProgress(request, done, total);
            }
        }
    }
}
