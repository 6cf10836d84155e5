/*
 * Caches the logged-in user's profile in memory, both as separate fields and as a mirrored
 * UserInfo object, and persists it for restoring later. In readFromFile and setUserInfo, a profile
 * is used only when its user id equals the current account id from AccountService. getUserInfoAsy
 * refreshes the cache from the server and reloads the stored copy on error. The static getUserInfo
 * fetches any user's profile without touching the cache. resetData empties memory and clearData
 * empties the preferences file.
 */
package la.meizhi.app.account;

import android.app.Activity;
import android.content.SharedPreferences;

import la.meizhi.app.gogal.AppImp;
import la.meizhi.app.gogal.entity.UserInfo;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.account.GetUserInfoReq;
import la.meizhi.app.gogal.proto.account.GetUserInfoRsp;
import la.meizhi.app.utils.UserParams;

public class UserInfoService {
    private static final String TAG = "UserInfoService";
    /**
     * Only SALER and ADMIN pass canLive; GUEST is the value after reset or when no role is stored.
     */
    public static final int ROLE_GUEST = 0;
    public static final int ROLE_SALER = 1;
    public static final int ROLE_ADMIN = 10000;

    private static final String USERINFO_PREF = "user_info_pref";
    private static final String USERINFO_NAME = "user_info_name";
    private static final String USERINFO_SEX = "user_info_sex";
    private static final String USERINFO_ICON = "user_info_icon";
    private static final String USERINFO_BG = "user_info_bg";
    private static final String USERINFO_BIRTHDAY = "user_info_birthday";
    private static final String USERINFO_AREA = "user_info_area";
    private static final String USERINFO_INTRO = "user_info_intro";
    private static final String USERINFO_AGE = "user_info_age";
    private static final String USERINFO_ID = "user_info_id";
    private static final String USERINFO_ROLE = "user_info_role";
    private static final String USERINFO_PHONE = "user_info_phone";
    private static final String USERINFO_HAS_PWD = "user_info_haspwd";

    /**
     * The fields mirror mUserInfo. Setters for name, sex, icon, background, birthday, area and
     * intro update both; those for role, phone, password flag and mUserNameOthers update only the
     * field.
     */
    private String mUserName;
    private String mUserNameOthers;
    private int mSexy;
    private String mIconUrl;
    private String mBgUrl;
    private long mBirthday;
    private String mArea;
    private String mIntro;
    private int mRole = ROLE_GUEST;
    private String mAge;
    private String mUserPhone;
    private int mUserHasPwd;

    /**
     * Never reassigned, so callers of getUserInfo hold the same object that later setters, reset
     * and copy act on.
     */
    private UserInfo mUserInfo = new UserInfo();

    /**
     * Blanks all fields, then loads the stored profile; readFromFile calls AppImp's
     * AccountService, so that must already be available.
     */
    public UserInfoService() {
        resetData();
        readFromFile();
    }

    public synchronized void resetData() {
        mUserName = null;
        mUserNameOthers = null;
        mSexy = 0;
        mIconUrl = null;
        mBgUrl = null;
        mBirthday = 0;
        mArea = null;
        mIntro = null;
        mAge = null;
        mRole = 0;
        mUserPhone = null;
        mUserHasPwd = 0;
        mUserInfo.reset();
    }

    /**
     * A profile whose userId differs from the logged-in id is ignored, so this method never caches
     * another user's data. A match fills the fields and mUserInfo, then saves.
     */
    public synchronized void setUserInfo(UserInfo user) {
        AccountService accountService = AppImp.getApp().getAS();
        if (accountService.getUserId() == user.userId) {
            mUserName = user.userName;
            mSexy = user.sex;
            mIconUrl = user.headPic;
            mBgUrl = user.bgPic;
            mIntro =user.intro;
            mArea = user.area;
            mBirthday = user.birthday;
            mRole = user.getRole();
            mUserPhone = user.phoneNum;
            mUserHasPwd = user.isHavePwd;

            mUserInfo.copy(user);
            saveToFile();
        }
    }

    public synchronized UserInfo getUserInfo() {
        return mUserInfo;
    }

    public synchronized String getUserName() {
        return mUserName;
    }

    public synchronized void setUserName(String userName) {
        mUserName = userName;
        mUserInfo.userName = userName;
    }

    public synchronized String getUserNameOthers() {
        return mUserNameOthers;
    }

    public synchronized void setUserNameOthers(String userName) {
        mUserNameOthers = userName;
    }

    public synchronized int getSexy() {
        return mSexy;
    }

    public synchronized void setSexy(int sexy) {
        mSexy = sexy;
        mUserInfo.sex = sexy;
    }

    public synchronized int getRole() {
        return mRole;
    }

    public synchronized void setRole(int role) {
        mRole = role;
    }

    /**
     * True only for role 1 or 10000; unlike the accessors, it reads mRole without taking the lock.
     */
    public boolean canLive() {
        return mRole == UserInfoService.ROLE_SALER || mRole == UserInfoService.ROLE_ADMIN;
    }

    public synchronized String getIconUrl() {
        return mIconUrl;
    }

    public synchronized void setIconUrl(String iconUrl) {
        mIconUrl = iconUrl;
        mUserInfo.headPic = iconUrl;
    }

    public synchronized String getBgUrl() {
        return mBgUrl;
    }

    public synchronized void setBgUrl(String bgUrl) {
        mBgUrl = bgUrl;
        mUserInfo.bgPic = bgUrl;
    }

    public synchronized void setBirthday(long date) {
        mBirthday = date;
        mUserInfo.birthday = date;
    }

    public synchronized long getBirthday() {
        return mBirthday;
    }

    public synchronized void setArea(String area) {
        mArea = area;
        mUserInfo.area = area;
    }

    public synchronized String getArea() {
        return mArea;
    }

    public synchronized void setIntro(String intro) {
        mIntro = intro;
        mUserInfo.intro = intro;
    }

    public synchronized String getIntro() {
        return mIntro;
    }

    public synchronized String getAge() {
        return mAge;
    }

    public synchronized void setUserPhone(String phoneNum) {
        mUserPhone = phoneNum;
    }

    public synchronized void setUserHasPwd(int isHasPwd) {
        mUserHasPwd = isHasPwd;
    }

    public synchronized String getUserPhone() {
        return mUserPhone;
    }

    public synchronized  int getUserHasPwd() {
        return mUserHasPwd;
    }

    /**
     * Empties the whole user_info_pref file; fields in memory are untouched, so resetData is also
     * needed to forget the profile.
     */
    public void clearData() {
        SharedPreferences pref = AppImp.getApp().getSharedPreferences(USERINFO_PREF, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.clear().commit();
    }

    /**
     * Writes every field except mUserNameOthers through UserParams, tagged with the current
     * account id so a reader can tell whose profile it is.
     */
    public void saveToFile() {
        UserParams.getInstance().setLong(USERINFO_ID, AppImp.getApp().getAS().getUserId());
        UserParams.getInstance().setString(USERINFO_NAME, mUserName);
        UserParams.getInstance().setInt(USERINFO_SEX, mSexy);
        UserParams.getInstance().setString(USERINFO_ICON, mIconUrl);
        UserParams.getInstance().setString(USERINFO_BG, mBgUrl);
        UserParams.getInstance().setLong(USERINFO_BIRTHDAY, mBirthday);
        UserParams.getInstance().setString(USERINFO_AREA, mArea);
        UserParams.getInstance().setString(USERINFO_INTRO, mIntro);
        UserParams.getInstance().setString(USERINFO_AGE, mAge);
        UserParams.getInstance().setInt(USERINFO_ROLE, mRole);
        UserParams.getInstance().setString(USERINFO_PHONE, mUserPhone);
        UserParams.getInstance().setInt(USERINFO_HAS_PWD, mUserHasPwd);
    }

    /**
     * Loads only when the stored id equals the current account id. With neither set, both are 0
     * and defaults load: empty strings, sex 2, birthday 0, guest role. The setters fill the
     * fields, then mUserInfo is filled again, which also sets its userId, role, phone and password
     * flag.
     */
    public void readFromFile() {
        SharedPreferences pref = AppImp.getApp().getSharedPreferences(USERINFO_PREF, Activity.MODE_PRIVATE);
        long id = pref.getLong(USERINFO_ID, 0);
        if (id == AppImp.getApp().getAS().getUserId()) {
            setUserName(pref.getString(USERINFO_NAME, ""));
            setSexy(pref.getInt(USERINFO_SEX, 2));
            setIconUrl(pref.getString(USERINFO_ICON, ""));
            setBgUrl(pref.getString(USERINFO_BG, ""));
            setBirthday(pref.getLong(USERINFO_BIRTHDAY, 0));
            setArea(pref.getString(USERINFO_AREA, ""));
            setIntro(pref.getString(USERINFO_INTRO, ""));
            // Age has no setter, so the field is assigned directly.
            mAge = pref.getString(USERINFO_AGE, "");
            setRole(pref.getInt(USERINFO_ROLE, ROLE_GUEST));
            setUserPhone(pref.getString(USERINFO_PHONE, ""));
            setUserHasPwd(pref.getInt(USERINFO_HAS_PWD, 0));


            mUserInfo.userId = AppImp.getApp().getAS().getUserId();
            mUserInfo.userName = mUserName;
            mUserInfo.sex = mSexy;
            mUserInfo.headPic = mIconUrl;
            mUserInfo.bgPic = mBgUrl;
            mUserInfo.birthday = mBirthday;
            mUserInfo.area = mArea;
            mUserInfo.intro = mIntro;
            mUserInfo.role = mRole;
            mUserInfo.phoneNum = mUserPhone;
            mUserInfo.isHavePwd = mUserHasPwd;
        }
    }

    /**
     * Fails at once when no one is logged in (id 0); otherwise requests the current user's own
     * profile, with target and requester both set to that id.
     */
    public void getUserInfoAsy(final OnGetUserInfoListener listener){
        long userId = AppImp.getApp().getAS().getUserId();
        if(userId == 0){
            if (listener != null){
                listener.onGetFail();
            }
            return;
        }

        GetUserInfoReq req = new GetUserInfoReq();
        req.targetUserId = userId;
        req.userId = userId;
        CmdConnector.sendRequest(CmdCommand.CMD_GET_USER_INFO_V3, req, GetUserInfoRsp.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                GetUserInfoRsp rsp = (GetUserInfoRsp)data;
                // The listener gets the cached mUserInfo, not rsp.userInfo.
                setUserInfo(rsp.userInfo);
                saveToFile();
                if (listener != null)
                    listener.onGetSuc(getUserInfo(), rsp.isConcern);
            }

            @Override
            public void onError(int error, String msg) {
                // On a network or server error, the cache is reloaded from the preferences file
                // before failure is reported.
                readFromFile();
                if (listener != null)
                    listener.onGetFail();
            }
        });
    }

    /**
     * Fetches any user's profile for the logged-in user and passes the response straight to the
     * listener without caching. Only a target id of 0 fails early; a requester id of 0 is still
     * sent.
     */
    public static void getUserInfo(long userId, final OnGetUserInfoListener listener){
        long userID = AppImp.getApp().getAS().getUserId();
        if(userId == 0){
            if (listener != null){
                listener.onGetFail();
            }
            return;
        }

        GetUserInfoReq req = new GetUserInfoReq();
        req.targetUserId = userId;
        req.userId = userID;
        CmdConnector.sendRequest(CmdCommand.CMD_GET_USER_INFO_V3, req, GetUserInfoRsp.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                GetUserInfoRsp rsp = (GetUserInfoRsp)data;

                if (listener != null)
                    listener.onGetSuc(rsp.userInfo, rsp.isConcern);
            }

            @Override
            public void onError(int error, String msg) {
                if (listener != null)
                    listener.onGetFail();
            }
        });
    }

    /**
     * Lists the profile fields and mUserInfo; the phone and password flag are left out.
     */
    @Override
    public String toString() {
        return "UserInfoService [mUserName=" + mUserName + ", mUserNameOthers=" + mUserNameOthers + ", mSexy=" + mSexy
                + ", mIconUrl=" + mIconUrl + ", mBgUrl=" + mBgUrl + ", mBirthday=" + mBirthday + ", mArea=" + mArea
                + ", mIntro=" + mIntro + ", mAge=" + mAge + ", mRole=" + mRole + ", mUserInfo=" + mUserInfo + "]";
    }
}
