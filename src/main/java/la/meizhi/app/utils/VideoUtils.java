/*
 * Decides whether a URL points at media, first by its file extension and, failing that, by the
 * Content-Type of an HTTP HEAD response. checkVideo looks in a shared per-URL cache, then tries
 * isVideo, and only then hands checkMimeType a network request that runs on the app's thread pool.
 * The IHttpCallback reply arrives on a pool thread and is relayed to the caller's
 * ICheckVideoCallback through the given Handler. Positive and negative answers are cached, but
 * errors are not, so a URL that failed is checked again on the next call.
 */
package la.meizhi.app.utils;

import android.os.Handler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import la.meizhi.app.IMzApp;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;

public class VideoUtils {

	public static final String TEST_VIDEO_URL = "http://www.html5videoplayer.net/videos/madagascar3.mp4";
	public static final String MINE_VIDEO = "video/";
	public static final String MIME_HTML = "text/";
	
	/**
	 * Maps each URL to its answer. It is synchronized because pool threads write to it while the
	 * calling thread reads from it. Nothing removes entries, so it grows by one entry for each
	 * distinct URL checked.
	 */
	private static Map<String, Boolean> mCheckVideoCache = Collections.synchronizedMap(new HashMap<String, Boolean>());
	/**
	 * Holds lowercase extensions without the dot. It is a plain ArrayList and is written only in
	 * the static block below, when the class loads.
	 */
	private static List<String> sVideo = new ArrayList<String>();

	static {
		sVideo.add("mov");
		sVideo.add("avi");
		sVideo.add("mp2");
		sVideo.add("mp3");
		sVideo.add("amr");
		sVideo.add("mp4");
		sVideo.add("wmv");
		sVideo.add("wm");
		sVideo.add("wav");
		sVideo.add("wma");
		sVideo.add("rmvb");
		sVideo.add("rm");
		sVideo.add("mpeg");
		sVideo.add("mpg");
		sVideo.add("mkv");
		sVideo.add("mov");
		sVideo.add("3gp");
		sVideo.add("ac3");
		sVideo.add("flv");
		
		sVideo.add("mid");
		sVideo.add("midi");
		sVideo.add("ogg");
		sVideo.add("rtttl");
		sVideo.add("mod");
		sVideo.add("fla");
	}
	
    public interface IHttpCallback {
        void onResp(String mimeType);

        void onError(int errorCode);
    }
    
    public interface ICheckVideoCallback {
        void onFinish(String url, boolean isVideo);
    }
    
	public static boolean isVideo(String url) {
		boolean yes = false;
		if (url != null) {
			if (url.contains("?")) {
				url = url.substring(0, url.lastIndexOf("?"));
			}
			int index = url.lastIndexOf(".");
			if (index >= 0) {
				int max = url.length();
				if (index != max) {
					String ext = url.substring(index + 1, max);
					if (!StringUtils.isNull(ext)) {
						yes = sVideo.contains(ext);
					}
				}
			}
		}
		return yes;
	}
	
	/**
	 * A cache hit calls onFinish at once on the calling thread. Every other path posts through the
	 * handler, so the handler must not be null there. The callback must not be null on any path.
	 */
	public static void checkVideo(IMzApp app, final Handler handler, final String url, final ICheckVideoCallback callback) {
        if (mCheckVideoCache.containsKey(url)) {
            callback.onFinish(url, mCheckVideoCache.get(url).booleanValue());
        } else {
            if (isVideo(url)) {
                // A match by extension is cached as true without any network request.
                mCheckVideoCache.put(url, true);
                callFinish(handler, callback, url, true);
            } else {
                checkMimeType(app, 
                		url, 
                		new IHttpCallback() {
                    @Override
                    public void onResp(String mimeType) {
                        // Lowercasing lets values such as "Video/MP4; codecs=x" match. The empty
                        // string that is passed when the Content-Type header is missing falls to
                        // the else branch and is cached as false.
                        if (mimeType.toLowerCase().startsWith("video/")) {
                            mCheckVideoCache.put(url, true);
                            callFinish(handler, callback, url, true);
                        } else {
                            mCheckVideoCache.put(url, false);
                            callFinish(handler, callback, url, false);
                        }
                    }
                    
                    @Override
                    public void onError(int res) {
                    	// Nothing is written to the cache here, so a later call for the same URL
                    	// repeats the HEAD request.
                    	callFinish(handler, callback, url, false);
                    }
                });
            }
        }
    }
    
    private static void callFinish(Handler handler, final ICheckVideoCallback callback, final String url, final boolean isVideo) {
        // Posting moves onFinish off the pool thread and onto the handler's looper thread.
        handler.post(new Runnable() {
            public void run() {
                callback.onFinish(url, isVideo);
            }
        });
    }
    
    private static void checkMimeType(IMzApp app, final String url, final IHttpCallback callback) {
        app.getThreadPoolExecutor().execute(new Runnable() {
            public void run() {
                // A new client is created for each request. The finally block shuts down its
                // connection manager on every exit, including the early return for a status other
                // than 200.
                HttpClient httpClient = new DefaultHttpClient();
                try {
                    HttpHead httpHead = new HttpHead(url);
                    HttpResponse response = httpClient.execute(httpHead);

                    int retCode = response.getStatusLine().getStatusCode();

                    // Any status other than exactly 200, such as 204 or 404, is reported to
                    // onError with that status code and no Content-Type is read.
                    if (retCode != 200) {
                        if (callback != null) {
                            callback.onError(retCode);
                        }
                        return;
                    }

                    Header[] contentTypeHeaders = response.getHeaders("Content-Type");

                    if (contentTypeHeaders != null && contentTypeHeaders.length > 0) {
                        // Only the first Content-Type header is used, even if the response carries
                        // more than one.
                        Header contentTypeHeader = contentTypeHeaders[0];

                        if (callback != null) {
                            callback.onResp(contentTypeHeader.getValue());
                        }
                    } else if (callback != null) {
                        callback.onResp("");
                    }

                } catch (IOException e) {
                    if (callback != null) {
                        callback.onError(-1);
                    }
                } catch (IllegalArgumentException e) {
                    if (callback != null) {
                        callback.onError(-1);
                    }
                } finally {
                    httpClient.getConnectionManager().shutdown();
                }
            }
        });
    }
}
