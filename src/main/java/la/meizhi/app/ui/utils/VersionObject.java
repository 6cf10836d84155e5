/*
 * Holds the result of a client version check in one process-wide instance. setValue copies the
 * fields of a CheckClientVersionRsp and marks the check as done, and the getters then read those
 * values back. The update type and the checked flag can also be changed on their own without
 * touching the other fields.
 */
package la.meizhi.app.ui.utils;

import la.meizhi.app.gogal.proto.comm.CheckClientVersionRsp;
import la.meizhi.app.utils.FileUtils;

public class VersionObject{
    private boolean mChecked = false;
    private String mMD5 ;
    private int mSize;
    private String mVersionName;
    /**
     * Stays 0 until setValue or setUpdateType changes it; VersionUtils shows its prompt only when
     * this is above 0.
     */
    private int mType = 0;
    private String mContent;
    private String mUri;
    private String mIp;
    private String mPort;
    
    
    private static VersionObject mIntance;
    
    private VersionObject(){
    }
    
    /**
     * Lazily creates the single instance on the first call; every later call returns that same
     * object, so all callers share one set of fields.
     */
    public static VersionObject intance(){
        if(mIntance == null){
            mIntance = new VersionObject();
        }
        return mIntance;
    }
    
    public String getMD5(){
        return mMD5;
    }
    
    public int getNewSize(){
        return mSize;
    }
    
    public String getNewName(){
        return mVersionName;
    }
    
    public int getUpdateType(){
        return mType;
    }
    
    public void setUpdateType(int type){
        mType = type;
    }
    
    public String getContent(){
        return mContent;
    }
    
    public String getUpdateURI(){
        return mUri;
    }
    
    public String getUpdateIp(){
        return mIp;
    }
    
    public String getUpdatePort(){
        return mPort;
    }
    
    public boolean checkedVersion(){
        return mChecked;
    }

    public void setCheckedFlag(boolean checked){
        mChecked = checked;
    }
    
    public void setValue(CheckClientVersionRsp res){
        mMD5 = res.md5;
        mSize = res.size;
        mVersionName = res.versionName;
        mType = res.type;
        mContent = res.content;
        mUri = res.uri;
        mIp = res.verifyIp;
        mPort = res.verifyPort;
        
        // The flag is set only after all fields are copied, so checkedVersion reports true only
        // once the values are already in place.
        mChecked = true;
    }
    
    /**
     * Wraps the formatted size in full-width parentheses so it can be appended directly after the
     * version name in a title.
     */
    public String getNewSizeString(){
        return "（" + FileUtils.getFileSizeString(getNewSize()) + "）";
    }
}
