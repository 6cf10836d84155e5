package la.meizhi.app.gogal;

public class ImageConst {

    /** Small square thumbnail of a Qiniu picture. */
    public static final String THUMB_SUFFIX = "?imageView2/1/w/200/h/200";
}
