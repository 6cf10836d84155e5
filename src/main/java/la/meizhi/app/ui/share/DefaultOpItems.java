/*
 * Holds the default menu entries as static lists built once at class load. getShareItems returns
 * the six share targets, and their index values 0 to 5 set their order after ShareListWindow sorts
 * a copy.
 */
package la.meizhi.app.ui.share;

import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.gogal.R;

public class DefaultOpItems {
    
    private static List<OpItem> sOpItems = new ArrayList<OpItem>();
    
    /**
     * Returns the shared static list itself, so a change made by one caller is seen by every other
     * caller.
     */
    public static List<OpItem> getOpItems() {
        return sOpItems;
    }

    private static List<OpItem> sShareOpItems = new ArrayList<OpItem>();
    static{
        // The last argument is the sort index and is independent of the event code: WeChat has
        // event 4 but index 0, so it shows first.
        sShareOpItems.add(new OpItem(OpItem.OP_TYPE_SHARE, OpItem.OP_EVENT_SHARE_WEIXIN, R.drawable.ic_weixin, R.string.share_weixin,0));
        sShareOpItems.add(new OpItem(OpItem.OP_TYPE_SHARE, OpItem.OP_EVENT_SHARE_WXT, R.drawable.ic_weixin_timeline, R.string.share_weixin_timeline,1));
        sShareOpItems.add(new OpItem(OpItem.OP_TYPE_SHARE, OpItem.OP_EVENT_SHARE_QQ, R.drawable.ic_qq, R.string.share_qq,2));
        sShareOpItems.add(new OpItem(OpItem.OP_TYPE_SHARE, OpItem.OP_EVENT_SHARE_QZONE, R.drawable.ic_qzone, R.string.share_qzone,3));
        sShareOpItems.add(new OpItem(OpItem.OP_TYPE_SHARE, OpItem.OP_EVENT_SHARE_WEIBO, R.drawable.ic_weibo, R.string.share_weibo,4));
        sShareOpItems.add(new OpItem(OpItem.OP_TYPE_SHARE, OpItem.OP_EVENT_SHARE_LINE, R.drawable.ic_line, R.string.share_copy_line,5));
    }

    /**
     * 分享item
     */
    public static List<OpItem> getShareItems() {
        return sShareOpItems;
    }

}
