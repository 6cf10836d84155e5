/*
 * Wraps a WebView in the pull to refresh layout; whether it is at its top or end comes from the
 * base class's canScrollVertically checks.
 */
package la.meizhi.app.ui.widget.dragtoplayout.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * Pull to refresh around a WebView.
 */
public class PullToRefreshWebView2 extends PullToRefreshBase<WebView> {

    public PullToRefreshWebView2(Context context) {
        super(context);
    }

    public PullToRefreshWebView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected WebView createRefreshableView(Context context, AttributeSet attrs) {
        // Made without the attributes, so layout attributes do not reach the WebView.
        return new WebView(context);
    }
}
