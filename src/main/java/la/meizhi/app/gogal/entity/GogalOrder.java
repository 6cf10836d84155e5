/*
 * Represents one order as exchanged with the server: order and payment numbers, prices, buyer and
 * seller, product fields, consignee details, logistics, timestamps, a list of ODProductInfo lines,
 * a UserInfo and paging values, all mapped by Gson through SerializedName keys. As a Parcelable,
 * it is written by writeToParcel and rebuilt by the Parcel constructor, which must read the same
 * 37 values in the same order and format. Primitives and strings are written directly. Boxed
 * fields go through writeValue, so null survives. Nested objects go as a typed list and as a
 * Parcelable.
 */
package la.meizhi.app.gogal.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 订单对象
 */
public class GogalOrder implements Parcelable {

    /**
     * 订单id
     */
    @SerializedName("orderId")
    public int orderId;
    /**
     * 订单号
     */
    @SerializedName("orderSn")
    public String orderSn;
    /**
     * 支付交易号
     */
    @SerializedName("paySn")
    public String paySn;
    /**
     * 交易号
     */
    @SerializedName("transactionSn")
    public String transactionSn;
    /**
     * 总订单价格
     */
    @SerializedName("totalPrice")
    public double totalPrice;
    /**
     * 邮费
     */
    @SerializedName("postage")
    public int postage;
    /**
     * 付款方式
     */
    @SerializedName("payMode")
    public int payMode;
    /**
     * 用户Id
     */
    @SerializedName("buyUserId")
    public int buyUserId;
    /**
     * 卖家用户ID
     */
    @SerializedName("sellerUserId")
    public int sellerUserId;
    /**
     * 卖家用户昵称
     */
    @SerializedName("sellUserName")
    public String sellUserName;
    /**
     * 商品Id
     */
    @SerializedName("productId")
    public Long productId;
    /**
     * 商品名称
     */
    @SerializedName("productTitle")
    public String productTitle;
    /**
     * 商品价格
     */
    @SerializedName("productPrice")
    public Double productPrice;
    /**
     * 商品原价
     */
    @SerializedName("productMarketPrice")
    public Double productMarketPrice;
    /**
     * 购买商品个数
     */
    @SerializedName("buyCount")
    public int buyCount;
    /**
     * 图片
     */
    @SerializedName("pictures")
    public String pictures;
    /**
     * 收货人
     */
    @SerializedName("consignee")
    public String consignee;
    /**
     * 收货人电话
     */
    @SerializedName("consigneePhone")
    public String consigneePhone;
    /**
     * 收货地址
     */
    @SerializedName("address")
    public String address;
    /**
     * 邮政编码
     */
    @SerializedName("postcode")
    public String postcode;
    /**
     * 买家备注
     */
    @SerializedName("buyerRemark")
    public String buyerRemark;
    /**
     * 订单状态
     */
    @SerializedName("status")
    public int status;
    /**
     * 快递单号
     */
    @SerializedName("logisticsNum")
    public String logisticsNum;
    /**
     * 物流ID
     */
    @SerializedName("logisticsId")
    public String logisticsId;
    /**
     * 快递公司名称
     */
    @SerializedName("logisticsName")
    public String logisticsName;
    /**
     * 支付请求时间
     */
    @SerializedName("payRequestTime")
    public Long payRequestTime;
    /**
     * 支付完成时间
     */
    @SerializedName("payEndTime")
    public Long payEndTime;
    /**
     * 创建时间
     */
    @SerializedName("createTime")
    public Long createTime;
    /**
     *   订单修改时间
     */
    @SerializedName("updateTime")
    public Long updateTime;
    @SerializedName("isAgent")
    public Integer isAgent;
    @SerializedName("programId")
    public int programId;
    /**
     *  逻辑删除
     */
    @SerializedName("clsd")
    public int clsd;
    /***
     *  优惠卷抵消金额
     */
    @SerializedName("couponPrice")
    public Double couponPrice;

    /**
     * Parcelled with writeTypedList, so ODProductInfo.CREATOR is needed to read the elements back.
     */
    @SerializedName("gogalOrderDetail")
    public List<ODProductInfo> gogalOrderDetail;

    /**
     * Written with writeParcelable, which stores the class name first, so a null userInfo comes
     * back as null.
     */
    @SerializedName("userInfo")
    public UserInfo userInfo;

    /**
     * Paging values are boxed, so Gson leaves them null when JSON omits them, and they keep null
     * through the parcel.
     */
    @SerializedName("pageNum")
    public Integer pageNum;

    @SerializedName("pageSize")
    public Integer pageSize;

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
        dest.writeDouble(this.totalPrice);
        dest.writeInt(this.postage);
        dest.writeInt(this.payMode);
        dest.writeInt(this.buyUserId);
        dest.writeInt(this.sellerUserId);
        dest.writeString(this.sellUserName);
        // writeValue tags each boxed value with its type before the value, or writes only a null
        // tag. This lets productId, the prices, the timestamps, isAgent, couponPrice and the page
        // values keep null across the parcel.
        dest.writeValue(this.productId);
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
        // writeTypedList writes the size (-1 for null) and then each element's own fields, with no
        // class names.
        dest.writeTypedList(this.gogalOrderDetail);
        dest.writeParcelable(this.userInfo, flags);
        dest.writeValue(pageNum);
        dest.writeValue(pageSize);
    }

    /**
     * No-argument constructor for Gson and callers; object fields start null and primitives start
     * at 0.
     */
    public GogalOrder() {
    }

    protected GogalOrder(Parcel in) {
        this.orderId = in.readInt();
        this.orderSn = in.readString();
        this.paySn = in.readString();
        this.transactionSn = in.readString();
        this.totalPrice = in.readDouble();
        this.postage = in.readInt();
        this.payMode = in.readInt();
        this.buyUserId = in.readInt();
        this.sellerUserId = in.readInt();
        this.sellUserName = in.readString();
        // readValue returns whatever type the tag names, and the cast relies on it being the Long
        // that was written; a null tag yields null. For example, a null productId is written as a
        // null tag and read back as null, while 42L comes back as Long 42.
        this.productId = (Long) in.readValue(Long.class.getClassLoader());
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
        // Reads the count and then the elements with ODProductInfo.CREATOR; a count of -1 gives
        // null.
        this.gogalOrderDetail = in.createTypedArrayList(ODProductInfo.CREATOR);
        // UserInfo's class loader is used to find the class named in the parcel.
        this.userInfo = in.readParcelable(UserInfo.class.getClassLoader());
        // pageNum and pageSize are read last because writeToParcel writes them last.
        pageNum = (Integer) in.readValue(Integer.class.getClassLoader());
        pageSize = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static final Parcelable.Creator<GogalOrder> CREATOR = new Parcelable.Creator<GogalOrder>() {
        @Override
        public GogalOrder createFromParcel(Parcel source) {
            return new GogalOrder(source);
        }

        @Override
        public GogalOrder[] newArray(int size) {
            return new GogalOrder[size];
        }
    };

}
