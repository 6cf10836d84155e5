/*
 * Holds one order as Gson maps it from JSON through the @SerializedName keys, and passes it
 * between Android components as a Parcelable. Besides plain getters and setters, a few methods
 * turn raw values into display text: getStateName maps the numeric status to a Chinese label, and
 * getProductPrice, getTotal and getCouponPrice return prices prefixed with the yuan sign.
 * writeToParcel and the protected Parcel constructor must write and read the same fields in the
 * same order. CREATOR connects that constructor to Android's unparceling.
 */
package la.meizhi.app.gogal.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.text.DecimalFormat;
import java.util.List;

import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.utils.MathUtils;

/**
 * writeToParcel writes only the fields declared in this class and never calls up to BaseResponse,
 * so an instance rebuilt from a Parcel has only these fields set by the Parcel constructor.
 */
public class OrderInfo extends BaseResponse implements Parcelable {
    @SerializedName("orderId")
    public  int orderId;
    @SerializedName("orderSn")
    public String orderSn;
    @SerializedName("paySn")
    public String paySn;
    @SerializedName("transactionSn")
    public String transactionSn;
    /**
     * totalPrice is a boxed Double, so a key missing from the JSON leaves it null, and writeValue
     * keeps that null across a Parcel.
     */
    @SerializedName("totalPrice")
    public Double totalPrice;
    @SerializedName("postage")
    public int postage;
    @SerializedName("payMode")
    public int payMode;
    @SerializedName("buyUserId")
    public int buyUserId;
    @SerializedName("sellerUserId")
    public int sellerUserId;
    @SerializedName("sellUserName")
    public String sellUserName;
    @SerializedName("productId")
    public int productId;
    @SerializedName("productTitle")
    public String productTitle;
    @SerializedName("productPrice")
    public Double productPrice;
    @SerializedName("productMarketPrice")
    public Double productMarketPrice;
    @SerializedName("buyCount")
    public  int buyCount;
    @SerializedName("pictures")
    public  String pictures;
    @SerializedName("consignee")
    public String consignee;
    @SerializedName("consigneePhone")
    public  String consigneePhone;
    @SerializedName("address")
    public String address;
    @SerializedName("postcode")
    public String postcode;
    @SerializedName("buyerRemark")
    public String buyerRemark;
    /**
     * getStateName groups these codes into display labels, and any code it does not list reads as
     * closed.
     */
    @SerializedName("status")
    public int status;
    @SerializedName("logisticsNum")
    public String logisticsNum;
    @SerializedName("logisticsId")
    public String logisticsId;
    @SerializedName("logisticsName")
    public String logisticsName;
    @SerializedName("payRequestTime")
    public Long payRequestTime;
    @SerializedName("payEndTime")
    public Long payEndTime;
    @SerializedName("createTime")
    public Long createTime;
    @SerializedName("updateTime")
    public Long updateTime;
    /**
     * isAgent, pageNum and pageSize are boxed, so null stays distinct from zero both after Gson
     * parsing and after a Parcel round trip.
     */
    @SerializedName("isAgent")
    public Integer isAgent;
    @SerializedName("programId")
    public int programId;
    @SerializedName("clsd")
    public int clsd;
    @SerializedName("couponPrice")
    public Double couponPrice;
    @SerializedName("pageNum")
    public Integer pageNum;
    @SerializedName("pageSize")
    public Integer pageSize;
    /**
     * These are parceled with writeTypedList and read back through ODProductInfo.CREATOR, so
     * ODProductInfo must stay Parcelable with a matching CREATOR.
     */
    @SerializedName("gogalOrderDetail")
    public List<ODProductInfo> gogalOrderDetail;
    @SerializedName("userInfo")
    public UserInfo userInfo;
    /**
     * buyUserInfo and orderType are private with no accessors in this class, so here they are set
     * only by Gson and by the Parcel constructor.
     */
    @SerializedName("buyUserInfo")
    private UserInfo buyUserInfo;
    @SerializedName("orderType")
    private Integer orderType;

    /**
     * Chooses the label through switch fall-through: 0 and 1 both give the awaiting-payment label,
     * 4 and 5 both give completed, and -2 and -8 both give refund in progress, while 2 and 3 each
     * have their own label. Every other value, for example -1 or 6, falls to default and reads as
     * closed, so the empty starting string is always replaced.
     */
    public String getStateName() {
        String mState = "";
        switch (status) {
            case 0:  //待支付
            case 1:
                mState = "待支付";
                break;
            case 2://待发货
                mState = "待发货";
                break;
            case 3://待收货
                mState = "待收货";
                break;
            case 4://完成
            case 5:
                mState = "已完成";
                break;
            case -2://退款中
            case -8:
                mState = "退款中";
                break;
            default:
                mState = "已关闭";
                break;
        }
        return mState;
    }

    /**
     * Returns the yuan sign followed by whatever MathUtils.keep makes of productPrice. Because
     * this getter returns a String, the class has no getter for the raw Double; Gson reads and
     * writes the field directly, so this does not affect JSON.
     */
    public String getProductPrice() {
        return "¥"+ MathUtils.keep(productPrice);
    }

    /**
     * Formats totalPrice the same way getProductPrice formats its price; getTotalPrice returns the
     * raw value.
     */
    public String getTotal() {
        return "¥"+ MathUtils.keep(totalPrice);
    }
    /**
     * The pattern gives at least one integer digit, exactly two decimals and no grouping
     * separator, so 5.0 gives "¥5.00", 0.5 gives "¥0.50" and 12345.6 gives "¥12345.60". The
     * decimal separator follows the device's default locale. couponPrice must be non-null, because
     * the Double goes to DecimalFormat.format(Object), which throws IllegalArgumentException for
     * null.
     */
    public String getCouponPrice() {
        DecimalFormat decimalFormat=new DecimalFormat("##0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
        return "¥"+decimalFormat.format(couponPrice);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.orderId);
        dest.writeString(this.orderSn);
        dest.writeString(this.paySn);
        dest.writeString(this.transactionSn);
        dest.writeValue(this.totalPrice);
        dest.writeInt(this.postage);
        dest.writeInt(this.payMode);
        dest.writeInt(this.buyUserId);
        dest.writeInt(this.sellerUserId);
        dest.writeString(this.sellUserName);
        dest.writeInt(this.productId);
        dest.writeString(this.productTitle);
        dest.writeValue(this.productPrice);
        dest.writeValue(this.productMarketPrice);
        dest.writeInt(this.buyCount);
        dest.writeString(this.pictures);
        dest.writeString(this.consignee);
        dest.writeString(this.consigneePhone);
        dest.writeString(this.address);
        dest.writeString(this.postcode);
        dest.writeString(this.buyerRemark);
        dest.writeInt(this.status);
        dest.writeString(this.logisticsNum);
        dest.writeString(this.logisticsId);
        dest.writeString(this.logisticsName);
        dest.writeValue(this.payRequestTime);
        dest.writeValue(this.payEndTime);
        dest.writeValue(this.createTime);
        dest.writeValue(this.updateTime);
        dest.writeValue(this.isAgent);
        dest.writeInt(this.programId);
        dest.writeInt(this.clsd);
        dest.writeValue(this.couponPrice);
        dest.writeValue(this.pageNum);
        dest.writeValue(this.pageSize);
        dest.writeTypedList(this.gogalOrderDetail);
        // writeParcelable stores the class name with each user, and the constructor reads it back
        // with UserInfo's class loader. A null user is written as a null marker and comes back as
        // null.
        dest.writeParcelable(this.userInfo, flags);
        dest.writeParcelable(this.buyUserInfo, flags);
        dest.writeValue(this.orderType);
    }

    /**
     * Gson can use this no-arg constructor to create an instance before it fills the fields from
     * JSON.
     */
    public OrderInfo() {
    }

    /**
     * Reads in the same order as writeToParcel; readValue returns the boxed value or null, and
     * each result is cast to its field's type. Android reaches this constructor through CREATOR.
     */
    protected OrderInfo(Parcel in) {
        this.orderId = in.readInt();
        this.orderSn = in.readString();
        this.paySn = in.readString();
        this.transactionSn = in.readString();
        this.totalPrice = (Double) in.readValue(Double.class.getClassLoader());
        this.postage = in.readInt();
        this.payMode = in.readInt();
        this.buyUserId = in.readInt();
        this.sellerUserId = in.readInt();
        this.sellUserName = in.readString();
        this.productId = in.readInt();
        this.productTitle = in.readString();
        this.productPrice = (Double) in.readValue(Double.class.getClassLoader());
        this.productMarketPrice = (Double) in.readValue(Double.class.getClassLoader());
        this.buyCount = in.readInt();
        this.pictures = in.readString();
        this.consignee = in.readString();
        this.consigneePhone = in.readString();
        this.address = in.readString();
        this.postcode = in.readString();
        this.buyerRemark = in.readString();
        this.status = in.readInt();
        this.logisticsNum = in.readString();
        this.logisticsId = in.readString();
        this.logisticsName = in.readString();
        this.payRequestTime = (Long) in.readValue(Long.class.getClassLoader());
        this.payEndTime = (Long) in.readValue(Long.class.getClassLoader());
        this.createTime = (Long) in.readValue(Long.class.getClassLoader());
        this.updateTime = (Long) in.readValue(Long.class.getClassLoader());
        this.isAgent = (Integer) in.readValue(Integer.class.getClassLoader());
        this.programId = in.readInt();
        this.clsd = in.readInt();
        this.couponPrice = (Double) in.readValue(Double.class.getClassLoader());
        this.pageNum = (Integer) in.readValue(Integer.class.getClassLoader());
        this.pageSize = (Integer) in.readValue(Integer.class.getClassLoader());
        // createTypedArrayList returns null when a null list was written; otherwise it returns a
        // new ArrayList built with ODProductInfo.CREATOR.
        this.gogalOrderDetail = in.createTypedArrayList(ODProductInfo.CREATOR);
        this.userInfo = in.readParcelable(UserInfo.class.getClassLoader());
        this.buyUserInfo = in.readParcelable(UserInfo.class.getClassLoader());
        this.orderType = (Integer) in.readValue(Integer.class.getClassLoader());
    }
    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public String getPaySn() {
        return paySn;
    }

    public void setPaySn(String paySn) {
        this.paySn = paySn;
    }

    public String getTransactionSn() {
        return transactionSn;
    }

    public void setTransactionSn(String transactionSn) {
        this.transactionSn = transactionSn;
    }

    /**
     * May return null; getTotal is the formatted counterpart.
     */
    public Double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(Double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public int getPostage() {
        return postage;
    }

    public void setPostage(int postage) {
        this.postage = postage;
    }

    public int getPayMode() {
        return payMode;
    }

    public void setPayMode(int payMode) {
        this.payMode = payMode;
    }

    public int getBuyUserId() {
        return buyUserId;
    }

    public void setBuyUserId(int buyUserId) {
        this.buyUserId = buyUserId;
    }

    public int getSellerUserId() {
        return sellerUserId;
    }

    public void setSellerUserId(int sellerUserId) {
        this.sellerUserId = sellerUserId;
    }

    public String getSellUserName() {
        return sellUserName;
    }

    public void setSellUserName(String sellUserName) {
        this.sellUserName = sellUserName;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getProductTitle() {
        return productTitle;
    }

    public void setProductTitle(String productTitle) {
        this.productTitle = productTitle;
    }

    /**
     * The matching getter, getProductPrice, returns formatted text, not this Double.
     */
    public void setProductPrice(Double productPrice) {
        this.productPrice = productPrice;
    }

    public Double getProductMarketPrice() {
        return productMarketPrice;
    }

    public void setProductMarketPrice(Double productMarketPrice) {
        this.productMarketPrice = productMarketPrice;
    }

    public int getBuyCount() {
        return buyCount;
    }

    public void setBuyCount(int buyCount) {
        this.buyCount = buyCount;
    }

    public String getPictures() {
        return pictures;
    }

    public void setPictures(String pictures) {
        this.pictures = pictures;
    }

    public String getConsignee() {
        return consignee;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public String getConsigneePhone() {
        return consigneePhone;
    }

    public void setConsigneePhone(String consigneePhone) {
        this.consigneePhone = consigneePhone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPostcode() {
        return postcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public String getBuyerRemark() {
        return buyerRemark;
    }

    public void setBuyerRemark(String buyerRemark) {
        this.buyerRemark = buyerRemark;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getLogisticsNum() {
        return logisticsNum;
    }

    public void setLogisticsNum(String logisticsNum) {
        this.logisticsNum = logisticsNum;
    }

    public String getLogisticsId() {
        return logisticsId;
    }

    public void setLogisticsId(String logisticsId) {
        this.logisticsId = logisticsId;
    }

    public String getLogisticsName() {
        return logisticsName;
    }

    public void setLogisticsName(String logisticsName) {
        this.logisticsName = logisticsName;
    }

    public Long getPayRequestTime() {
        return payRequestTime;
    }

    public void setPayRequestTime(Long payRequestTime) {
        this.payRequestTime = payRequestTime;
    }

    public Long getPayEndTime() {
        return payEndTime;
    }

    public void setPayEndTime(Long payEndTime) {
        this.payEndTime = payEndTime;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    public Integer getIsAgent() {
        return isAgent;
    }

    public void setIsAgent(Integer isAgent) {
        this.isAgent = isAgent;
    }

    public int getProgramId() {
        return programId;
    }

    public void setProgramId(int programId) {
        this.programId = programId;
    }

    public int getClsd() {
        return clsd;
    }

    public void setClsd(int clsd) {
        this.clsd = clsd;
    }

    /**
     * The matching getter, getCouponPrice, returns formatted text and needs this value to be
     * non-null.
     */
    public void setCouponPrice(Double couponPrice) {
        this.couponPrice = couponPrice;
    }

    public Integer getPageNum() {
        return pageNum;
    }

    public void setPageNum(Integer pageNum) {
        this.pageNum = pageNum;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public List<ODProductInfo> getGogalOrderDetail() {
        return gogalOrderDetail;
    }

    public void setGogalOrderDetail(List<ODProductInfo> gogalOrderDetail) {
        this.gogalOrderDetail = gogalOrderDetail;
    }
    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
    /**
     * Android calls createFromParcel to rebuild an order through the protected constructor, and
     * newArray to size arrays of orders. The field must stay public static final and named
     * CREATOR.
     */
    public static final Creator<OrderInfo> CREATOR = new Creator<OrderInfo>() {
        @Override
        public OrderInfo createFromParcel(Parcel source) {
            return new OrderInfo(source);
        }

        @Override
        public OrderInfo[] newArray(int size) {
            return new OrderInfo[size];
        }
    };


}
