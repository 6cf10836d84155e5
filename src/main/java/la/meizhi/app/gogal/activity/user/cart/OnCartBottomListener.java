/*
 * Callbacks through which the cart list reports totals, select-all state, its groups and
 * empty-state visibility to the screen holding the bottom bar.
 */
package la.meizhi.app.gogal.activity.user.cart;

import java.util.List;

import la.meizhi.app.gogal.entity.ShowCarInfo;

public interface OnCartBottomListener {

    void onTotalPrice(double total);
    void onTotalCount(int count);
    void isHasChecked(boolean order);

    void onCheckedAll(boolean isChecked);
    void onHideView(boolean is);
    void onCartClearing(List<ShowCarInfo> cartInfo);
    void onUpdata(List<ShowCarInfo> cartInfo);
    void onCartDelete();

}
