/*
 * Static settings for live-stream testing. Two switches choose between two sets of RTMP push and
 * play addresses, and a fixed list of VideoParam presets backs a current selection. A query URL is
 * built with an MD5 signature over the current day. All state is static and shared, so changing a
 * switch or calling setCurrentVP affects every later caller.
 */
package la.meizhi.app.gogal.test;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.gogal.activity.lvb.VideoParam;
import la.meizhi.app.security.MD5Utils;

public class LvbTest {

    // 讯雷推流
    private static final String XUNLEI_PUSH_URL = "rtmp://livepush.example/live/demo_test?token=<PUSH_TOKEN>";
    // 讯雷拉流
    private static final String XUNLEI_PLAY_URL = "rtmp://rtmpplay.example/live/demo_test";

    // 腾讯云推流
    private static final String QCLOUD_PUSH_URL = "rtmp://<BIZID>.livepush.myqcloud.com/live/<BIZID>_<STREAM_ID>?bizid=<BIZID>";
    // 腾讯云拉流
    private static final String QCLOUD_PLAY_URL = "rtmp://<BIZID>.liveplay.myqcloud.com/live/<BIZID>_<STREAM_ID>";

    // 是否开启讯雷云直播开关
    public static boolean ENABLE_XUNLEI = true;
    // 是否开启讯雷云点播开关(前提讯雷云直播是开着的)
    public static boolean ENABLE_XLVOD = true;
    // 是否开启腾讯云点播开关
    public static boolean ENABLE_TXVOD = true;
    // 腾讯云点播ChannelID
    public static String TX_CHANNEL_ID = "<TX_CHANNEL_ID>";

    /**
     * With ENABLE_XUNLEI on, the result starts from the first push address, which already has a
     * query string, so the tag is added with &. With ENABLE_XUNLEI off, ENABLE_XLVOD has no
     * effect.
     */
    public static String getPushUrl() {
        String url;
        if (ENABLE_XUNLEI) {
            url = XUNLEI_PUSH_URL;
            if(ENABLE_XLVOD)
                url +="&vodFileTag=demo_test";
        } else {
            url = QCLOUD_PUSH_URL;

        }
        return url;
    }

    /**
     * Depends only on ENABLE_XUNLEI, so it picks the same provider that getPushUrl picks.
     */
    public static String getPlayUrl() {
        return ENABLE_XUNLEI ? XUNLEI_PLAY_URL : QCLOUD_PLAY_URL;
    }

    /**
     * Shared formatter; getyyyyMMdd sets its pattern on every call before formatting.
     */
    private static SimpleDateFormat sFormater = new SimpleDateFormat();
    private static VideoParam sCurrentVP;

    private static List<VideoParam> sVPList = new ArrayList<>();
    static {
        sVPList.add(new VideoParam(320, 180, 15, 200));
        sVPList.add(new VideoParam(480, 272, 15, 250));
        sVPList.add(new VideoParam(568, 320, 15, 300));
        sVPList.add(new VideoParam(640, 360, 15, 400));
        sVPList.add(new VideoParam(720, 405, 15, 500));
        sVPList.add(new VideoParam(854, 480, 15, 600));
        sVPList.add(new VideoParam(960, 540, 15, 700));
        sVPList.add(new VideoParam(1024, 576, 15, 800));
        sVPList.add(new VideoParam(1280, 720, 15, 1000));
    }
    public static List<VideoParam> getVPList() {
        return sVPList;
    }

    /**
     * Defaults lazily to index 8, the last of the nine presets added above. After
     * setCurrentVP(null), the next call falls back to that default again.
     */
    public static VideoParam getCurrentVP() {
        if (sCurrentVP == null) {
            sCurrentVP = sVPList.get(8);
        }
        return sCurrentVP;
    }

    public static void setCurrentVP(VideoParam vp) {
        sCurrentVP = vp;
    }

    private static final String XLVOD_QUERY_URL = "http://api.live.xycdn.com/index.php?domain=livepush.example&appName=live&streamName=%s&Action=Live.VodFileQuery&SecretId=<SECRET_ID>&Signature=%s";
    /**
     * The Signature is the MD5 hex of the day formatted as yyyyMMdd followed by the action name
     * and a fixed suffix, so it changes once per day. streamName is always test.
     */
    public static String getVodQueryUrl() {
        String url = String.format(XLVOD_QUERY_URL, "test",
                MD5Utils.getMD5HexString(getyyyyMMdd(System.currentTimeMillis())+"Live.VodFileQuery<SECRET_KEY>"));
        // A fresh millisecond value is appended on each call, so every returned URL is distinct.
        url += "&t="+System.currentTimeMillis();
        return url;
    }


    public static String getyyyyMMdd(long time) {
        sFormater.applyPattern("yyyyMMdd");
        // DateFormat.format accepts the long as a Number and treats it as epoch milliseconds.
        return sFormater.format(time);
    }

}
