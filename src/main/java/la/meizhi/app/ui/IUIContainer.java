/*
 * Declares what a screen container offers its content: a handler, progress and toast helpers,
 * empty, loading and no-more views placed at the root or inside a ListView, and a title
 * double-click hook.
 */
package la.meizhi.app.ui;

import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

public interface IUIContainer {
    /**
     * Codes accepted by setEmptyType, each choosing a text and image for the empty view.
     */
    public static final int EMPTY_TYPE_NO_NETWORK = 2;
    public static final int EMPTY_TYPE_NO_CONTENT = 1;
    
    public static final int EMPTY_TYPE_HOME_FOUCE_NOT_COUNT = 3;    // 关注内容未被统计
    public static final int EMPTY_TYPE_HOME_FOUCE_NOT_LOGIN = 4;    // 关注内容未登陆

    Handler getHandler();
    
    IProgressTip getProgressTip();
    
    IToastTip getToastTip();
    
    void bindEmptyView();
    
    void bindEmptyView(AdapterView<?> view);
    
    View getEmptyView();
    
    void setEmptyImage(int res);

    void setEmptyText(String res);
    
    void setEmptyType(int type);
    
    void showEmptyView();
    
    void showEmptyView(long delay);
    
    void hideEmptyView();
    
    void showLoadingView();
    
    void showLoadingView(long delay);

    void hideLoadingView();
    
    void setLoadingText(String res);
    
    void showListNoMoreView(ListView listView);
    
    void hideListNoMoreView();
    
    void setNoMoreViewText(String text);
    
    void showEmptyViewInList(ListView listView);
    
    void showEmptyViewInList(ListView listView,long delay);
    
    void showLoadingViewInList(ListView listView);
    
    void showLoadingViewInList(ListView listView,long delay);

    void onTitleDBClick();
}
