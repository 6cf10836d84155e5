/*
 * Describes a coupon as sent by the server: its id, name, type, discount and threshold amounts,
 * issue count, validity window, and the products, users or object ids it applies to, filled by
 * Gson through SerializedName keys. The object crosses Android components as a Parcelable.
 * writeToParcel and the Parcel constructor share one fixed field order, and each of the three
 * lists is preceded by a 1/0 presence flag. Most scalars are boxed so JSON can leave them null,
 * while the accessors take and give primitives.
 */
package la.meizhi.app.gogal.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券
 */

public class CouponInfo implements Parcelable {
    /**
     * Rebuilds a coupon through the public Parcel constructor, which reads the fields in the order
     * writeToParcel wrote them.
     */
    public static final Creator<CouponInfo> CREATOR = new Creator<CouponInfo>() {
        @Override
        public CouponInfo createFromParcel(Parcel in) {
            return new CouponInfo(in);
        }

        @Override
        public CouponInfo[] newArray(int size) {
            return new CouponInfo[size];
        }
    };
    /**
     * 优惠券ID
     */
    @SerializedName("couponId")
    public String couponId;
    /**
     * 优惠券编号
     */
    @SerializedName("batchNum")
    public String batchNum;
    /**
     * 优惠券名称
     */
    @SerializedName("couponName")
    public String couponName;
    /**
     * 优惠券类型
     */
    @SerializedName("couponType")
    public Integer couponType;
    /**
     * 使用对象类型
     */
    @SerializedName("useObjType")
    public Integer useObjType;
    /**
     * 抵扣金额
     */
    @SerializedName("discountMoney")
    public Double discountMoney;
    /**
     * 使用门槛
     */
    @SerializedName("reachMoney")
    public Double reachMoney;
    /**
     * 发行数量
     */
    @SerializedName("amount")
    public Integer amount;
    /**
     * 时限类型
     */
    @SerializedName("timeType")
    public Integer timeType;
    /***
     * 增加天数
     */
    @SerializedName("addDay")
    public Integer addDay;
    /**
     * 开始时间
     */
    @SerializedName("startTime")
    public Long startTime;
    /**
     * 结束时间
     */
    @SerializedName("endTime")
    public Long endTime;
    /**
     * 状态
     */
    @SerializedName("state")
    public Integer state;
    /**
     * 是否删除
     */
    @SerializedName("isDelete")
    public Integer isDelete;
    /**
     * 创建时间
     */
    @SerializedName("createTime")
    public Long createTime;
    /**
     * 商品集合
     */
    @SerializedName("products")
    public List<ProductInfo> products;

    /**
     * 用户集合
     */
    @SerializedName("users")
    public List<UserInfo> users;
    /**
     * 使用对象ID集合
     */
    @SerializedName("objIds")
    public List<Long> objIds;

    /**
     * 增发数量
     */
    @SerializedName("addNumber")
    public int addNumber;

    /**
     * Used when building a coupon by hand; every boxed field and list starts null, and addNumber
     * starts at 0.
     */
    public CouponInfo() {
    }


    /**
     * Each read must match its write in position and width. couponType through createTime are read
     * as primitives and autoboxed, so a null that was written as 0 comes back as 0, not null. For
     * example, couponType null is written as 0 and read back as Integer 0.
     */
    public CouponInfo(Parcel in) {
        couponId = in.readString();
        batchNum = in.readString();
        couponName = in.readString();
        couponType = in.readInt();
        useObjType = in.readInt();
        discountMoney = in.readDouble();
        reachMoney = in.readDouble();
        amount = in.readInt();
        timeType = in.readInt();
        addDay = in.readInt();
        startTime = in.readLong();
        endTime = in.readLong();
        state = in.readInt();
        isDelete = in.readInt();
        createTime = in.readLong();
        // The flag written before each list decides whether the list is read. Flag 0 leaves
        // products null; flag 1 creates a new list and fills it. An empty list still has flag 1
        // and comes back as an empty ArrayList.
        if(in.readInt() == 1){
            products=new ArrayList<>();
            // readList finds each element's class by name with this class's loader; writeList
            // tagged every element through writeValue.
            in.readList(products,getClass().getClassLoader());
        }

        if(in.readInt() == 1){
            users=new ArrayList<>();
            in.readList(users,getClass().getClassLoader());
        }

        if(in.readInt() == 1){
            objIds=new ArrayList<>();
            // objIds elements are Long values that writeList tagged as such, so they come back as
            // Long.
            in.readList(objIds,getClass().getClassLoader());
        }

        // addNumber is the last value written, so it is read last; a new field must go in the same
        // position in both methods.
        addNumber = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(couponId);
        parcel.writeString(batchNum);
        parcel.writeString(couponName);
        // writeInt, writeDouble and writeLong take primitives. A boxed scalar from couponType to
        // createTime that is null is written as 0.
        parcel.writeInt(couponType != null ? couponType : 0);
        parcel.writeInt(useObjType != null ? useObjType : 0);
        parcel.writeDouble(discountMoney != null ? discountMoney : 0);
        parcel.writeDouble(reachMoney != null ? reachMoney : 0);
        parcel.writeInt(amount != null ? amount : 0);
        parcel.writeInt(timeType != null ? timeType : 0);
        parcel.writeInt(addDay != null ? addDay : 0);
        parcel.writeLong(startTime != null ? startTime : 0);
        parcel.writeLong(endTime != null ? endTime : 0);
        parcel.writeInt(state != null ? state : 0);
        parcel.writeInt(isDelete != null ? isDelete : 0);
        parcel.writeLong(createTime != null ? createTime : 0);
        // Writes 1 and then the list, or only 0 when the list is null, so the reader can tell null
        // from empty and never reads list data that was not written.
        if(products!=null){
            parcel.writeInt(1);
            parcel.writeList(products);
        }else{
            parcel.writeInt(0);
        }

        if(users!=null){
            parcel.writeInt(1);
            parcel.writeList(users);
        }else{
            parcel.writeInt(0);
        }

        if(objIds!=null){
            parcel.writeInt(1);
            parcel.writeList(objIds);
        }else{
            parcel.writeInt(0);
        }

        // addNumber is a primitive int, so it needs no null guard.
        parcel.writeInt(addNumber);
    }

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public String getBatchNum() {
        return batchNum;
    }

    public void setBatchNum(String batchNum) {
        this.batchNum = batchNum;
    }

    public String getCouponName() {
        return couponName;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    /**
     * The getters from here to getCreateTime unbox the stored Integer, Double or Long into a
     * primitive, and the matching setters box the primitive back into the field.
     */
    public int getCouponType() {
        return couponType;
    }

    public void setCouponType(int couponType) {
        this.couponType = couponType;
    }

    public int getUseObjType() {
        return useObjType;
    }

    public void setUseObjType(int useObjType) {
        this.useObjType = useObjType;
    }

    public double getDiscountMoney() {
        return discountMoney;
    }

    public void setDiscountMoney(double discountMoney) {
        this.discountMoney = discountMoney;
    }

    public double getReachMoney() {
        return reachMoney;
    }

    public void setReachMoney(double reachMoney) {
        this.reachMoney = reachMoney;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getTimeType() {
        return timeType;
    }

    public void setTimeType(int timeType) {
        this.timeType = timeType;
    }

    public int getAddDay() {
        return addDay;
    }

    public void setAddDay(int addDay) {
        this.addDay = addDay;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getAddNumber() {
        return addNumber;
    }

    public void setAddNumber(int addNumber) {
        this.addNumber = addNumber;
    }

    /**
     * The list getters and setters pass the list reference itself, so callers share that list with
     * this object.
     */
    public List<ProductInfo> getProducts() {
        return products;
    }

    public void setProducts(List<ProductInfo> products) {
        this.products = products;
    }

    public List<UserInfo> getUsers() {
        return users;
    }

    public void setUsers(List<UserInfo> users) {
        this.users = users;
    }

    public List<Long> getObjIds() {
        return objIds;
    }

    public void setObjIds(List<Long> objIds) {
        this.objIds = objIds;
    }
}
