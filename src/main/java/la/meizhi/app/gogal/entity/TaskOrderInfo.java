/*
 * Holds one task order as JSON data and as a Parcelable that Android can copy between components.
 * Gson fills the public fields using the names in the @SerializedName annotations. The Parcel
 * constructor and writeToParcel copy the same fields in one fixed sequence, and CREATOR is the
 * hook Android uses to rebuild an instance from a Parcel. The int constants give the known codes
 * for state, iconType and the apply flag. The all-field constructor sets most fields but not every
 * one, and toString prints every field for logging.
 */
package la.meizhi.app.gogal.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TaskOrderInfo implements Parcelable {

    /**
     * Codes for the state field. Nothing in this class checks the value, so a code outside 0 to 3
     * is stored and parceled unchanged.
     */
    public static final int STATE_AUTHSTR = 0; // 订单回显未申请通过
    public static final int STATE_ASSESS = 1;  // 待评估回显
    public static final int STATE_PAY = 2;     // 待支付
    public static final int STATE_DONE = 3;    // 已完成

    /**
     * Codes for iconType. Any other int is kept as is.
     */
    public static final int ICON_TYPE_NONE = 0;      // 图标:无
    public static final int ICON_TYPE_RECOMMEND = 1; // 图标:推荐

    /**
     * Apply-availability codes. Note the direction: 0 means the order can be applied for and 1
     * means it cannot, the reverse of a usual true/false int.
     */
    public static final int IS_APPLY_CAN = 0;        // 是否可申请:能
    public static final int IS_APPLY_UNABLE = 1;     // 是否可申请:否

    /**
     * Counts are plain ints copied straight from JSON. Because the class has a no-argument
     * constructor, a key missing from the JSON leaves the field at 0.
     */
    @SerializedName("acceptedNum")
    public int acceptedNum;        // 	int		接受的通告
    @SerializedName("anchorNum")
    public int anchorNum;          // 	int 	通告的主播数量
    @SerializedName("applyEndTime")
    public String applyEndTime;         // 	String	申请结束时间
    @SerializedName("applyEndTimeDisplay")
    public String applyEndTimeDisplay;  //  String 申请倒计时展示时间
    @SerializedName("applyedNum")
    public int applyedNum;         // 	int		申请的主播数量
    @SerializedName("choosedNum")
    public int choosedNum;         // 	int		选择的主播数量
    /**
     * Money amounts are doubles, written with writeDouble and read back with readDouble at the
     * same position in the Parcel.
     */
    @SerializedName("bonus")
    public double bonus;           // 	double	奖励金额
    @SerializedName("bonusRemark")
    public String bonusRemark;          // 	String	奖励描述
    /**
     * Times are kept here as the strings the server sends. Nothing in this class parses or
     * compares them.
     */
    @SerializedName("createTime")
    public String createTime;           // 	String	创建时间
    @SerializedName("icon")          // 图标
    public String icon;
    @SerializedName("iconType")          // 图标类型
    public int iconType;

    @SerializedName("isApplyEnd")
    public int isApplyEnd;         //  int    申请是否到期
    @SerializedName("isBonus")
    public int isBonus;            //  int    是否参与奖励
    @SerializedName("isDelete")
    public int isDelete;           //  int    是否删除
    @SerializedName("orderSn")
    public String orderSn;              // 	String	订单号
    @SerializedName("payEndTime")
    public String payEndTime;           // 	String	订单支付时间
    @SerializedName("payMode")
    public int payMode;            //  int    支付类型
    @SerializedName("payRequestTime")
    public String payRequestTime;       // 	String	支付请求时间
    @SerializedName("phone")
    public String phone;                // 	String  电话号码
    @SerializedName("price")
    public double price;           // 	double	商品价格
    /**
     * Nested product list. It is written with writeTypedList and rebuilt with ProductInfo.CREATOR,
     * so ProductInfo must itself be Parcelable.
     */
    @SerializedName("productInfoList")
    public List<ProductInfo> productInfoList; // List<ProductInfo>
    @SerializedName("programNum")
    public int programNum;         // 	int		节目周期
    @SerializedName("publishTimeDisplay")
    public String publishTimeDisplay;   //  String 发布时间展示
    @SerializedName("remark")
    public String remark;               // 	String	订单备注
    @SerializedName("sort")
    public int sort;               // 	int		排序

    @SerializedName("state")
    public int state;              // 	int		状态
    @SerializedName("submitNum")
    public int submitNum;          //  int    收获的作品数量

    /**
     * Nested anchor list. It is parceled the same way as productInfoList, through
     * TaskAnchorInfo.CREATOR.
     */
    @SerializedName("taskAnchorInfoList")
    public List<TaskAnchorInfo> taskAnchorInfoList; //  List<TaskAnchorInfo>
    @SerializedName("taskEndTime")
    public String taskEndTime;          // 	String	发布结束时间
    @SerializedName("taskId")
    public long taskId;            // 	long	发布任务Id
    @SerializedName("title")
    public String title;                // 	String	通告名称
    @SerializedName("totalPrice")
    public double totalPrice;          // 	double	总价格
    @SerializedName("transactionSn")
    public String transactionSn;        //  String 交易流水号
    @SerializedName("updateTime")
    public String updateTime;           // 	String	更新时间
    @SerializedName("userId")
    public long userId;            // 	long    发布者编号

    /**
     * Publisher details as a nested Parcelable. writeParcelable records the concrete class, so the
     * reading side passes UserInfo's class loader to find it.
     */
    @SerializedName("userInfo")
    public UserInfo userInfo; //  UserInfo;

    /**
     * Used when the fields are filled afterwards, for example by Gson. Numbers start at 0 and
     * references at null until set.
     */
    public TaskOrderInfo() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A Parcel carries no field
     * names, so adding, removing or moving a field on only one side shifts every later read and
     * gives wrong values or an exception.
     */
    protected TaskOrderInfo(Parcel in) {
        acceptedNum = in.readInt();
        anchorNum = in.readInt();
        applyEndTime = in.readString();
        applyEndTimeDisplay = in.readString();
        applyedNum = in.readInt();
        choosedNum = in.readInt();
        bonus = in.readDouble();
        bonusRemark = in.readString();
        createTime = in.readString();
        icon = in.readString();
        iconType = in.readInt();

        isApplyEnd = in.readInt();
        isBonus = in.readInt();
        isDelete = in.readInt();
        orderSn = in.readString();
        payEndTime = in.readString();
        payMode = in.readInt();
        payRequestTime = in.readString();
        phone = in.readString();
        price = in.readDouble();
        // A list that was null when written comes back as null here, not as an empty list, because
        // writeTypedList marks a null list with -1.
        productInfoList = in.createTypedArrayList(ProductInfo.CREATOR);
        programNum = in.readInt();
        publishTimeDisplay = in.readString();
        remark = in.readString();
        sort = in.readInt();
        state = in.readInt();
        submitNum = in.readInt();
        taskAnchorInfoList = in.createTypedArrayList(TaskAnchorInfo.CREATOR);
        taskEndTime = in.readString();
        taskId = in.readLong();
        title = in.readString();
        totalPrice = in.readDouble();
        transactionSn = in.readString();
        updateTime = in.readString();
        userId = in.readLong();
        // Pairs with writeParcelable at the end of writeToParcel. A null userInfo round-trips as
        // null.
        userInfo = in.readParcelable(UserInfo.class.getClassLoader());
    }

    /**
     * Writes every field, including the five that the all-field constructor leaves unset, so the
     * receiving copy gets the sender's values for all of them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(acceptedNum);
        dest.writeInt(anchorNum);
        dest.writeString(applyEndTime);
        dest.writeString(applyEndTimeDisplay);
        dest.writeInt(applyedNum);
        dest.writeInt(choosedNum);
        dest.writeDouble(bonus);
        dest.writeString(bonusRemark);
        dest.writeString(createTime);
        dest.writeString(icon);
        dest.writeInt(iconType);

        dest.writeInt(isApplyEnd);
        dest.writeInt(isBonus);
        dest.writeInt(isDelete);
        dest.writeString(orderSn);
        dest.writeString(payEndTime);
        dest.writeInt(payMode);
        dest.writeString(payRequestTime);
        dest.writeString(phone);
        dest.writeDouble(price);
        dest.writeTypedList(productInfoList);
        dest.writeInt(programNum);
        dest.writeString(publishTimeDisplay);
        dest.writeString(remark);
        dest.writeInt(sort);
        dest.writeInt(state);
        dest.writeInt(submitNum);
        dest.writeTypedList(taskAnchorInfoList);
        dest.writeString(taskEndTime);
        dest.writeLong(taskId);
        dest.writeString(title);
        dest.writeDouble(totalPrice);
        dest.writeString(transactionSn);
        dest.writeString(updateTime);
        dest.writeLong(userId);
        // Passes flags on, so the nested UserInfo is written with the same context as this object.
        dest.writeParcelable(userInfo, flags);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android reads this static field to recreate a TaskOrderInfo from a Parcel. newArray supplies
     * correctly typed arrays when a whole array is unparceled.
     */
    public static final Creator<TaskOrderInfo> CREATOR = new Creator<TaskOrderInfo>() {
        @Override
        public TaskOrderInfo createFromParcel(Parcel in) {
            return new TaskOrderInfo(in);
        }

        @Override
        public TaskOrderInfo[] newArray(int size) {
            return new TaskOrderInfo[size];
        }
    };

    /**
     * Sets only the fields passed as arguments. applyEndTimeDisplay, choosedNum, isApplyEnd,
     * productInfoList and publishTimeDisplay are not parameters, so they stay 0 or null. The
     * arguments follow field order without those five, and neighbouring ints such as isBonus and
     * isDelete compile just as well if swapped.
     */
    public TaskOrderInfo(int acceptedNum, int anchorNum, String applyEndTime, int applyedNum, double bonus, String bonusRemark, String createTime, String icon, int iconType, int isBonus, int isDelete, String orderSn, String payEndTime, int payMode, String payRequestTime, String phone, double price, int programNum, String remark, int sort, int state, int submitNum, List<TaskAnchorInfo> taskAnchorInfoList, String taskEndTime, long taskId, String title, double totalPrice, String transactionSn, String updateTime, long userId, UserInfo userInfo) {
        this.acceptedNum = acceptedNum;
        this.anchorNum = anchorNum;
        this.applyEndTime = applyEndTime;
        this.applyedNum = applyedNum;
        this.bonus = bonus;
        this.bonusRemark = bonusRemark;
        this.createTime = createTime;
        this.icon = icon;
        this.iconType = iconType;
        this.isBonus = isBonus;
        this.isDelete = isDelete;
        this.orderSn = orderSn;
        this.payEndTime = payEndTime;
        this.payMode = payMode;
        this.payRequestTime = payRequestTime;
        this.phone = phone;
        this.price = price;
        this.programNum = programNum;
        this.remark = remark;
        this.sort = sort;
        this.state = state;
        this.submitNum = submitNum;
        this.taskAnchorInfoList = taskAnchorInfoList;
        this.taskEndTime = taskEndTime;
        this.taskId = taskId;
        this.title = title;
        this.totalPrice = totalPrice;
        this.transactionSn = transactionSn;
        this.updateTime = updateTime;
        this.userId = userId;
        this.userInfo = userInfo;
    }

    /**
     * Prints all 36 fields, including phone. Nested lists and userInfo appear through their own
     * toString. String fields are wrapped in single quotes, so a null string shows as 'null'.
     */
    @Override
    public String toString() {
        return "TaskOrderInfo{" +
                "acceptedNum=" + acceptedNum +
                ", anchorNum=" + anchorNum +
                ", applyEndTime='" + applyEndTime + '\'' +
                ", applyEndTimeDisplay='" + applyEndTimeDisplay + '\'' +
                ", applyedNum=" + applyedNum +
                ", choosedNum=" + choosedNum +
                ", bonus=" + bonus +
                ", bonusRemark='" + bonusRemark + '\'' +
                ", createTime='" + createTime + '\'' +
                ", icon='" + icon + '\'' +
                ", iconType=" + iconType +
                ", isApplyEnd=" + isApplyEnd +
                ", isBonus=" + isBonus +
                ", isDelete=" + isDelete +
                ", orderSn='" + orderSn + '\'' +
                ", payEndTime='" + payEndTime + '\'' +
                ", payMode=" + payMode +
                ", payRequestTime='" + payRequestTime + '\'' +
                ", phone='" + phone + '\'' +
                ", price=" + price +
                ", productInfoList=" + productInfoList +
                ", programNum=" + programNum +
                ", publishTimeDisplay='" + publishTimeDisplay + '\'' +
                ", remark='" + remark + '\'' +
                ", sort=" + sort +
                ", state=" + state +
                ", submitNum=" + submitNum +
                ", taskAnchorInfoList=" + taskAnchorInfoList +
                ", taskEndTime='" + taskEndTime + '\'' +
                ", taskId=" + taskId +
                ", title='" + title + '\'' +
                ", totalPrice=" + totalPrice +
                ", transactionSn='" + transactionSn + '\'' +
                ", updateTime='" + updateTime + '\'' +
                ", userId=" + userId +
                ", userInfo=" + userInfo +
                '}';
    }
}
