/*
 * Describes one entry of a popup operation menu: a type, an event code that click handlers switch
 * on, icon and text resource ids, and an index used as the sort key. Items are built by
 * DefaultOpItems, drawn by OpListAdapter and ordered by ShareListWindow.OpComparator.
 */
package la.meizhi.app.ui.share;

/**
 * 弹出菜单项(item)
 */
public class OpItem {
    public final static int OP_TYPE_SHARE    = 1;
    public final static int OP_TYPE_FEED_OP  = 2;

    /**
     * Share event codes run from 1 to 6. ShareListWindow.handleShareClick has no case for 6, so
     * only an IOpListener can act on it.
     */
    public final static int OP_EVENT_SHARE_QZONE = 1;
    public final static int OP_EVENT_SHARE_QQ = 2;
    public final static int OP_EVENT_SHARE_WEIBO = 3;
    public final static int OP_EVENT_SHARE_WEIXIN = 4;
    public final static int OP_EVENT_SHARE_WXT = 5;
    public final static int OP_EVENT_SHARE_LINE = 6;

    /**
     * Feed operations use codes from 100 and feed clicks use codes from 200, so neither range
     * overlaps the share codes 1 to 6.
     */
    public final static int OP_EVENT_SAVE_FEED_PIC = 100;   //保存图片
    public final static int OP_EVENT_COPY_FEED_LINK = 101;  //复制链接
    public final static int OP_EVENT_DELETE_FEED = 102;     //删除动态
    public final static int OP_EVENT_REPORT_FEED = 103;     //举报动态
    public final static int OP_EVENT_COPY_FEED_TEXT = 104;     //复制文字
    public final static int OP_EVENT_QUESTION_TOP = 105;     //置顶问题
    public final static int OP_EVENT_ANSWER_TOP = 106;     //置顶回答

    public final static int OP_EVENT_PRAISE = 200;          //点赞
    public final static int OP_EVENT_COMMENT = 201;         //评论
    public final static int OP_EVENT_SHOW_COMMENTS = 202;   //打开评论列表
    public final static int OP_EVENT_CLICK_USER = 203;      //点击用户头像
    public final static int OP_EVENT_CLICK_TOPIC = 204;     //点击话题名称
    public final static int OP_EVENT_CLICK_PIC = 205;       //点击图片
    public final static int OP_EVENT_CLICK_QUESTION = 206;  //点击问题
    public final static int OP_EVENT_ANWSER = 207;          //需要回答的问题
    public final static int OP_EVENT_MORE = 208;             //更多按钮
    public final static int OP_EVENT_CLICK_FEED  = 209;       //点击feed
    public final static int OP_EVENT_CLICK_UNKNOWN_TIP = 210; //点击未知的按钮

    private int mType;
    private int mEvent;
    /**
     * Resource ids that OpListAdapter applies only when greater than 0, so 0 means no icon or no
     * text.
     */
    private int mIconRes;
    private int mTextRes;
    /**
     * Sort key compared by ShareListWindow.OpComparator; lower values come first.
     */
    private int mIndex = 0;


    public OpItem(int type,int event, int icon, int text,int index){
        mType = type;
        mEvent = event;
        mIconRes = icon;
        mTextRes = text;
        mIndex = index;
    }

    public int getType() {
        return mType;
    }
    public void setType(int type) {
        this.mType = type;
    }
    public int getIconRes() {
        return mIconRes;
    }
    public void setIconRes(int iconRes) {
        this.mIconRes = iconRes;
    }
    public int getTextRes() {
        return mTextRes;
    }
    public void setTextRes(int textRes) {
        this.mTextRes = textRes;
    }
    public int getEvent() {
        return mEvent;
    }
    public void setEvent(int event) {
        this.mEvent = event;
    }

    public int getIndex() {
        return mIndex;
    }

    public void setIndex(int mIndex) {
        this.mIndex = mIndex;
    }
}
