/*
 * Holds one user's entry on a task: state and resultType codes, rewardPrice and taskPrice,
 * achievement, introduction and checkerRemark text, a list of ProgramInfo, and nested
 * TaskOrderInfo and UserInfo objects. Gson fills the fields by their JSON keys. The Parcel
 * constructor reads all fifteen fields back in the exact order writeToParcel writes them,
 * including one typed list and two nested Parcelables. The long constructor fills eleven of the
 * fifteen fields.
 */
package la.meizhi.app.gogal.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TaskAnchorInfo implements Parcelable {
    /**
     * STATE_NONE is -1, and the other state codes run from 0 to 5. A fresh object's state is 0, so
     * an unset state reads as STATE_APPLY, not STATE_NONE.
     */
    public static final int STATE_NONE=-1;
    public static final int STATE_APPLY=0;
    public static final int STATE_FILTRATE=1;
    public static final int STATE_FAIL=2;
    public static final int STATE_PASS=3;
    public static final int STATE_SUBLIT=4;
    public static final int STATE_CANCEL=5;

    /**
     * resultType defaults to 0, which equals RESULT_TYPE_LIVING.
     */
    public static final int RESULT_TYPE_LIVING=0;
    public static final int RESULT_TYPE_OFFLINE=1;

    @SerializedName("achievement")
    public String achievement;
    @SerializedName("resultType")
    public int resultType;
    @SerializedName("checkerRemark")
    public String checkerRemark;
    @SerializedName("createTime")
    public String createTime;
    @SerializedName("introduction")
    public String introduction;
    @SerializedName("picture")
    public String picture;
    @SerializedName("programInfoList")
    public List<ProgramInfo> programInfoList;
    @SerializedName("rewardPrice")
    public double rewardPrice;
    @SerializedName("state")
    public int state;
    @SerializedName("taskId")
    public long taskId;
    @SerializedName("taskOrderInfo")
    public TaskOrderInfo taskOrderInfo;
    @SerializedName("taskPrice")
    public double taskPrice;
    @SerializedName("toaId")
    public long toaId;
    @SerializedName("userId")
    public long userId;
    @SerializedName("userInfo")
    public UserInfo userInfo;

    public TaskAnchorInfo() {
    }

    /**
     * Does not set achievement, resultType, checkerRemark or programInfoList. These stay null, 0
     * (RESULT_TYPE_LIVING), null and null respectively.
     */
    public TaskAnchorInfo(String createTime, String introduction, String picture, double rewardPrice, int state, long taskId, TaskOrderInfo taskOrderInfo, double taskPrice, long toaId, long userId, UserInfo userInfo) {
        this.createTime = createTime;
        this.introduction = introduction;
        this.picture = picture;
        this.rewardPrice = rewardPrice;
        this.state = state;
        this.taskId = taskId;
        this.taskOrderInfo = taskOrderInfo;
        this.taskPrice = taskPrice;
        this.toaId = toaId;
        this.userId = userId;
        this.userInfo = userInfo;
    }

    /**
     * Must match writeToParcel type by type. The two doubles, rewardPrice and taskPrice, sit among
     * ints and longs. If readDouble and readInt were swapped for rewardPrice and state, both
     * values and everything after them would be wrong.
     */
    protected TaskAnchorInfo(Parcel in) {
        achievement = in.readString();
        resultType = in.readInt();
        checkerRemark = in.readString();
        createTime = in.readString();
        introduction = in.readString();
        picture = in.readString();
        // ProgramInfo.CREATOR rebuilds each element. This pairs with writeTypedList, and a null
        // list comes back as null.
        programInfoList = in.createTypedArrayList(ProgramInfo.CREATOR);
        rewardPrice = in.readDouble();
        state = in.readInt();
        taskId = in.readLong();
        // writeParcelable stored TaskOrderInfo's class name. The class loader here resolves it,
        // and a null written value reads back as null.
        taskOrderInfo = in.readParcelable(TaskOrderInfo.class.getClassLoader());
        taskPrice = in.readDouble();
        toaId = in.readLong();
        userId = in.readLong();
        userInfo = in.readParcelable(UserInfo.class.getClassLoader());
    }

    public static final Creator<TaskAnchorInfo> CREATOR = new Creator<TaskAnchorInfo>() {
        @Override
        public TaskAnchorInfo createFromParcel(Parcel in) {
            return new TaskAnchorInfo(in);
        }

        @Override
        public TaskAnchorInfo[] newArray(int size) {
            return new TaskAnchorInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(achievement);
        dest.writeInt(resultType);
        dest.writeString(checkerRemark);
        dest.writeString(createTime);
        dest.writeString(introduction);
        dest.writeString(picture);
        // No class names are written for list elements, so the reader must use
        // ProgramInfo.CREATOR.
        dest.writeTypedList(programInfoList);
        dest.writeDouble(rewardPrice);
        dest.writeInt(state);
        dest.writeLong(taskId);
        // The flags are passed on so the nested TaskOrderInfo, and userInfo below, are written
        // under the caller's flags.
        dest.writeParcelable(taskOrderInfo, flags);
        dest.writeDouble(taskPrice);
        dest.writeLong(toaId);
        dest.writeLong(userId);
        dest.writeParcelable(userInfo, flags);
    }
}
