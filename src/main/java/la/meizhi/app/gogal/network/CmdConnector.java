/*
 * Sends command requests as form-encoded HTTP(S) POST bodies and hands the parsed results to a
 * CmdCallback. sendRequest builds the body on the caller's thread. It then submits a job to the
 * app's command thread pool, which checks connectivity and calls doRequest up to three times, so
 * callbacks run on a pool thread. doRequest builds the URL from the debug or default host, posts
 * the body, reads the reply, unwraps the Response envelope and calls onSuccess or onError itself,
 * returning 0 once the callback has been told. Any other return value is an error code that
 * sendRequest reports after the last attempt.
 */
package la.meizhi.app.gogal.network;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import la.meizhi.app.Constant;
import la.meizhi.app.gogal.AppImp;
import la.meizhi.app.gogal.proto.BaseRequest;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.account.ProtoCode;
import la.meizhi.app.thread.ThreadPool;
import la.meizhi.app.utils.Log;
import la.meizhi.app.utils.NetworkUtils;
import la.meizhi.app.utils.UserParams;
import la.meizhi.app.utils.ValidateHelper;

public class CmdConnector {
	public final static String TAG = "CmdConnector";
    public final static int NETWORK = UserParams.getInstance().getInt("share");
	final static int TIMEOUT = 10000;
	private final static String HTTP = "http://";
	private final static String HTTPS = "https://";
	/**
	 * Read once at class load; when it is empty, doRequest falls back to HOST.
	 */
	private final static String HOST_DEBUG = UserParams.getInstance().getString("host");
	private final static String HOST = "test-shop.example";
	private final static String BASE_DIR = "/shop";
	private final static String PORT = ":443";

	/**
	 * The token must be set before Sign.getSign, because the signed string is null without a
	 * token; getRequestStr adds the sign only afterwards, so the sign is not part of what gets
	 * signed.
	 */
	private static String getHttpRequestBody(CmdObject cmd, BaseRequest req) {
		String data = CmdParser.toJsonString(req);
		
		if (Constant.DEBUG) Log.i(TAG, "request data:" + data);

		Request request = new Request();
		request.data = data;

		if (cmd.isNeedUserToken()) {
			request.userToken = AppImp.getApp().getAS().getUserToken();
			request.sign = Sign.getSign(request,  AppImp.getApp().getAS().getUserSecret());
		}

		return request.getRequestStr();
	}

	public static void sendRequest(final CmdObject cmd, final BaseRequest req, final Class<?> clazz, final CmdCallback callback) {
        // made now: a logout that clears the token right after sending still sends it
        final String body = getHttpRequestBody(cmd, req);
        AppImp.getApp().getCmdThreadPool().submit(new ThreadPool.Job<Void>() {
            @Override
            public Void run(ThreadPool.JobContext jc) {

                if (Constant.DEBUG) Log.d(TAG, "send[" + cmd.getCmd() + "]:" + body);

                // With no connection the callback gets ERROR_NETWORK once and no attempt is made;
                // without a callback the failure goes unreported.
                if (!NetworkUtils.hasInternet(AppImp.getApp())) {
                    if (callback != null) {
                        callback.onError(ProtoCode.ERROR_NETWORK, "no network");
                        Log.e(TAG, cmd.getCmd() + " error: " + ProtoCode.ERROR_NETWORK + "; no network");
                    }

                    return null;
                }

                // up to 3 attempts; stop on success or on an unparsable response
                int result = 0;
                for (int i = 0; i < 3; ++i) {
                    Log.d(TAG, "try send " + cmd.getCmd() + ": " + (i + 1) + " times.");
                    result = doRequest(cmd, body, clazz, callback);
                    Log.d(TAG, result + "======");
                    if (result == 0) break;
                    else if (result == ProtoCode.ERROR_RSP_NOT_JSON) break;
                }

                // A server error code is already passed to onError inside doRequest, which then
                // returns 0, so it is not reported a second time here.
                if (callback != null && result != 0){
                    Log.e(TAG, cmd.getCmd() + " error: " + result + "; timeout, doRequest");
                    callback.onError(result, "timeout, doRequest result=" + result);
                }
                return null;
            }
        });
	}

	/**
	 * Returns 0 after notifying the callback, or an error code: ERROR_RSP_EMPTY,
	 * ERROR_RSP_NOT_JSON, ERROR_NETWORK_SERVER_ERROR for a non-2xx status, or ERROR_HTTP_ERR for
	 * any thrown exception.
	 */
	private static int doRequest(CmdObject cmd, String body, Class<?> clazz, CmdCallback callback) {
		URL url;
		HttpURLConnection conn = null;

		int result = 0;

		String http = HOST_DEBUG;
		if (ValidateHelper.isEmptyString(http)) http = HOST;

		http = http + PORT + BASE_DIR;

		if (cmd.isNeedHttps()) {
			http = HTTPS + http + cmd.getCmd();
		} else {
			http = HTTP + http + cmd.getCmd();
		}

		try {
			url = new URL(http);
			if (cmd.isNeedHttps()) {
				conn = (HttpsURLConnection) url.openConnection();
			} else {
				conn = (HttpURLConnection) url.openConnection();
			}

			conn.setRequestProperty("accept", "*/*");
			conn.setRequestProperty("connection", "Keep-Alive");
			conn.setRequestProperty("Pragma", "no-cache");
			conn.setReadTimeout(TIMEOUT);
			conn.setConnectTimeout(TIMEOUT);
			// 设置请求方式
			conn.setRequestMethod("POST");
			// 设置数据需要写入connection
			conn.setDoOutput(true);
			// 设置需要从connection读取数据
			conn.setDoInput(true);
			// 建立连接
			conn.connect();
			// 获取输出流
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes());
			out.flush();
			out.close();

			// 判断请求是否成功
			result = conn.getResponseCode();
			// Integer division accepts any 2xx status: 204 / 100 = 2 succeeds, while 302 / 100 = 3
			// goes to the server-error branch.
			if (result / 100 == 2) {
				// 获取返回的数据
				byte[] buf = new byte[512];
				ByteArrayOutputStream outStream = new ByteArrayOutputStream();
				int len = 0;
				// Reads in 512-byte chunks until the end of the stream, collecting the whole body
				// before parsing.
				while ((len = conn.getInputStream().read(buf)) != -1) {

					outStream.write(buf, 0, len);
				}

				byte[] data = outStream.toByteArray();
				String rspString = new String(data);
				if (Constant.DEBUG) Log.i(TAG, "http request " + cmd.getCmd() + " return: " + rspString);

				if (rspString == null || rspString.isEmpty()) {
					return ProtoCode.ERROR_RSP_EMPTY;
				}

				// A null envelope, for example a body that is the literal text null, returns
				// ERROR_RSP_NOT_JSON, which stops further retries.
				Response rsp = (Response)CmdParser.fromJson(rspString, Response.class);
				if (rsp == null) {
					return ProtoCode.ERROR_RSP_NOT_JSON;
				}

				if (rsp.code != ProtoCode.RESULT_OK) {
					Log.e(TAG, cmd.getCmd() + " error: " + rsp.code + "; " + rsp.msg);
					if (callback != null) callback.onError(rsp.code, rsp.msg);
				} else {
					Log.v(TAG, cmd.getCmd() + " success! ");
					// Only rsp.data is converted, into the caller's clazz, before it is passed to
					// onSuccess.
					if (callback != null) callback.onSuccess((BaseResponse) CmdParser.fromJsonObject(rsp.data, clazz));
				}
				// Set to 0 whatever the envelope code is, so server-side errors are not retried.
				result = 0;
			} else {
				if (Constant.DEBUG) Log.e(TAG, "http request[" + url.toString() + "], return[" + result + "]");
				result = ProtoCode.ERROR_NETWORK_SERVER_ERROR;
			}
		} catch (Exception e) {
			Log.e(TAG, cmd.getCmd() + " error: -1004; http err, " + e.toString());

			result = ProtoCode.ERROR_HTTP_ERR;
		} finally {
			// Runs on every exit path, including the early returns above.
			if (conn != null) conn.disconnect();
		}

		return result;
	}
}
