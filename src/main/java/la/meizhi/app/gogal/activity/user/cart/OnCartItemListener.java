/*
 * Callbacks from the cart list's rows to the code that handles them; CartListWidget treats a
 * groupPosition of -1 in onEditCount and onDelete as every group.
 */
package la.meizhi.app.gogal.activity.user.cart;

import java.util.List;

import la.meizhi.app.gogal.entity.ProductInfo;
import la.meizhi.app.gogal.entity.ShowCarInfo;
import la.meizhi.app.gogal.entity.UserInfo;

public interface OnCartItemListener {

    /**
     * 去店铺
     *
     * @param userInfo
     */
    void onGoShopping(UserInfo userInfo);

    /**
     * 点击图片
     *
     * @param proGogal
     */
    void onClickImage(ProductInfo proGogal);

    /**
     * 改变数量的时候调用
     */
    void onEditCount(List<ShowCarInfo> carInfos, int groupPosition);

    /**
     * 删除选中的商品
     */
    void onDelete(List<ShowCarInfo> carInfos, int groupPosition);

    /**
     * 改变底部选中框时被调用
     */
    void onChangeBottonChecked(boolean isGroupChecked);

    /**
     * 增加或者减少
     */
    void onDeleteChildItem(List<ShowCarInfo> carInfos, int groupPosition, int childPosition, boolean isRemove);

    /**
     * childview点击调用
     */
    void onCountPrice(double price);

    /**
     * Receives the number of checked items; CartListWidget stores it for the delete confirmation
     * and forwards it to the bottom bar.
     */
    void onCheckedCount(int childCount);

    void onInitialize();

    /**
     * Carries the positions of the item whose attributes are to be changed.
     */
    void onModifyAttr(ProductInfo productInfo,int groupPosition,int childPosition);
}
