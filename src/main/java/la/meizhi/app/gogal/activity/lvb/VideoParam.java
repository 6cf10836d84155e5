/*
 * Groups the settings of one video stream: frame width, height, frame rate and bit rate, given to
 * the constructor.
 */
package la.meizhi.app.gogal.activity.lvb;

public class VideoParam {
    public int width;//视频的宽度
    public int height;//视频的高度
    public int h;
    public int fps;//视频帧率
    public int kps;//视频码率

    public VideoParam(int w, int h, int f, int k) {
        width = w;
        height = h;
        fps = f;
        kps = k;
    }
}
