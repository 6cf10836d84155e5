/*
 * Callbacks reporting, for a selected position, a chosen coupon or a message string.
 */
package la.meizhi.app.gogal.activity.user.cart;

import la.meizhi.app.gogal.entity.CouponInfo;

public interface OnOrderDetailsListener {
    void onBindCoupon(int selectPosition, CouponInfo couponInfo);
    void onMessage(int selectPosition, String message);

}
