package la.meizhi.app.ui.widget.dragtoplayout.ptr;

/**
 * A screen's refresh listener for any pull to refresh view.
 */
@SuppressWarnings("rawtypes")
public interface OnPullRefreshListener extends PullToRefreshBase.OnRefreshListener {
}
