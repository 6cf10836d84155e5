/*
 * Single-method callback for an object notified when layout finishes.
 */
package la.meizhi.app.ui.widget.paging;

/**
 * 页面完成布局时的回调
 */
public interface IFinishLayoutListener {
	void onFinishLayout();
}
