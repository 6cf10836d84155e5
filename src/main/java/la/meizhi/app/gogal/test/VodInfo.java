/*
 * Holds one on-demand video's tag, URL, start time and status.
 */
package la.meizhi.app.gogal.test;

/**
 * 用于模拟点播视频
 */
public class VodInfo {

    public String vodFileTag;
    public String vodFileUrl;
    public String startTime;
    public String status;
}
