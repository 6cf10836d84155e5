package la.meizhi.app.gogal.entity;

/**
 * The coupon chosen for one seller's products in an order.
 */
public class CouponChooseInfo {

    public long userId;
    public String couponId;

    public long getUserId() {
        return userId;
    }

    public String getCouponId() {
        return couponId;
    }
}
