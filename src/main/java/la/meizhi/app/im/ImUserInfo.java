/*
 * Holder for an IM user's id, name, sex and face, exposed only through getters.
 */
package la.meizhi.app.im;

public class ImUserInfo {
    private long mId;
    private String mName;
    private int mSex;
    private String mFace;

    public long getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public int getSex() {
        return mSex;
    }

    public String getFace() {
        return mFace;
    }

}
