/*
 * Callbacks an order row uses to report its three buttons, each passing that row's order.
 */
package la.meizhi.app.gogal.activity.order;

import la.meizhi.app.gogal.entity.OrderInfo;

public interface OrderListListener {
	
	/**
	 * 第一个button的对外界面
	 */
	public void onBtnClick(OrderInfo order);
	
	/**
	 * 按钮0的对外接口
	 */
	public void onCancelClick(OrderInfo order);
	
	/**
	 * 按钮1的对外借口
	 */
	public void onApplyClick(OrderInfo order);
}
