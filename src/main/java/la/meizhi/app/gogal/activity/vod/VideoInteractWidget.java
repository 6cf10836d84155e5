/*
 * Shows the interaction area under a video-on-demand program: the author header with follow and
 * praise controls, and one list holding the program's products and comments. Nothing is filled in
 * until bindData receives a ProgramInfo; it fills the header, installs the list adapter, adds the
 * products and requests the first comment page. Each network request answers through a CmdCallback
 * that posts a message through mHandlerBinder. handleMessage then updates the adapter and views,
 * so widget state such as page, mData and the adapter changes only there or in click handlers. The
 * binder is resumed on attach and released on detach, which ties message delivery to the widget
 * being on a window.
 */
package la.meizhi.app.gogal.activity.vod;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sackcentury.shinebuttonlib.ShineButton;
import com.sina.weibo.sdk.tools.HideSoftInput;
import com.sina.weibo.sdk.tools.LogTool;

import java.util.List;

import la.meizhi.app.gogal.AppImp;
import la.meizhi.app.gogal.DisplayImageUtils;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.CommentEntity;
import la.meizhi.app.gogal.entity.ProductInfo;
import la.meizhi.app.gogal.entity.ProgramInfo;
import la.meizhi.app.gogal.entity.WrapData;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.program.GetProgramCommentReq;
import la.meizhi.app.gogal.proto.program.GetProgramCommentRsp;
import la.meizhi.app.gogal.proto.program.SendProgramCommentReq;
import la.meizhi.app.gogal.proto.program.SendProgramCommentRsp;
import la.meizhi.app.gogal.proto.program.SendProgramPraiseReq;
import la.meizhi.app.gogal.proto.program.SendProgramPraiseRsp;
import la.meizhi.app.gogal.proto.user.ChangeFollowUserReq;
import la.meizhi.app.gogal.proto.user.ChangeFollowUserRsp;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.HandlerBinder;
import la.meizhi.app.ui.utils.ActivityHelper;
import la.meizhi.app.ui.widget.CircleImageView;
import la.meizhi.app.ui.widget.paging.PagingListView;
import la.meizhi.app.ui.widget.paging.Pagingable;
import la.meizhi.app.utils.StringUtils;

/**
 * 点播界面的交互部分，包括评论和商品
 */
public class VideoInteractWidget extends FrameLayout implements SwipeRefreshLayout.OnRefreshListener,
        Pagingable,View.OnClickListener, Handler.Callback, AdapterView.OnItemClickListener{

    /**
     * Message codes for handleMessage, mostly in success/error pairs; GET is a full refresh from
     * page 1, LOAD appends the next page, and MSG_PAGING_LOAD asks for that next page.
     */
    private static final int MSG_GET_COMMENT_SUC = 1;
    private static final int MSG_GET_COMMENT_ERR = 2;
    private static final int MSG_LOAD_COMMENT_SUC = 3;
    private static final int MSG_LOAD_COMMENT_ERR = 4;
    private static final int MSG_SEND_COMMENT_SUC = 5;
    private static final int MSG_SEND_COMMENT_ERR = 6;
    private static final int MSG_SEND_PRAISE_SUC = 7;
    private static final int MSG_SEND_PRAISE_ERR = 8;
    private static final int MSG_CHANGE_FOLLOW_SUC = 9;
    private static final int MSG_CHANGE_FOLLOW_ERR = 10;
    private static final int MSG_PAGING_LOAD = 11;

    private RelativeLayout mBaseVideoInteract;
    private RelativeLayout mVideoCommentLayer;
    private TextView mVideoComment;                             //评论
    private EditText mVideoInputComment;                        //编写评论
    private CircleImageView mVideoUserPhoto;                    //用户头像
    private ImageView mVideoUserVip;                            //是否是Vip
    private TextView mVideoUserName;                            //用户名
    private TextView mVideoUserLocation;                        //用户位置
    private TextView mVideoFollow;                              //关注
    private TextView mVideoPriseNum;                            //点赞数量
    private ShineButton mVideoPrise;                            //点赞

    private SwipeRefreshLayout mVideoSwipeRefresh;           //下拉刷新
    private PagingListView mVideoPagingList;                    //下部评论
    private VideoInteractAdapter mVideoInteractAdapter = null;

    /**
     * Null until bindData runs; the click listeners that read it are registered only in bindData,
     * so no click can reach it earlier.
     */
    private ProgramInfo mData;
    /**
     * Carries callback results as messages to handleMessage; it is resumed and released with the
     * window attachment below.
     */
    private HandlerBinder mHandlerBinder = new HandlerBinder(this);

    //加载更多使用
    private int page = 1;

    /** 所在Activity */
    private Activity mActivity;

    /**
     * The hosting activity is also cast to BaseActivity in the praise and follow paths, so it must
     * be one for those buttons to work.
     */
    public VideoInteractWidget(Activity activity) {
        super(activity);
        mActivity = activity;

        // With this widget as the root, inflate attaches the layout to the widget and returns the
        // widget itself, so the layout passed to initView is this.
        View layout = LayoutInflater.from(activity).inflate(R.layout.widget_video_interact, this);
        HideSoftInput mHideSoftInput = new HideSoftInput(activity);
        mHideSoftInput.setBaseView(findViewById(R.id.base_video_interact));

        // init all views
        initView(layout);

    }

    /**
     * Looks up every child view and sets up refresh and paging, but attaches no data listeners
     * except refresh and paging.
     */
    private void initView(View view) {
        mBaseVideoInteract = (RelativeLayout) view.findViewById(R.id.base_video_interact);
        mVideoCommentLayer = (RelativeLayout) view.findViewById(R.id.video_comment_layer);
        mVideoComment = (TextView) view.findViewById(R.id.video_comment);
        mVideoInputComment = (EditText) view.findViewById(R.id.video_input_comment);
        mVideoUserPhoto = (CircleImageView) view.findViewById(R.id.video_user_photo);
        mVideoUserVip = (ImageView)view.findViewById(R.id.video_user_vip);
        mVideoUserName = (TextView) view.findViewById(R.id.video_user_name);
        mVideoUserLocation = (TextView) view.findViewById(R.id.video_user_location);
        mVideoFollow = (TextView) view.findViewById(R.id.video_follow);
        mVideoPriseNum = (TextView) view.findViewById(R.id.video_prise_num);
        mVideoPrise = (ShineButton) view.findViewById(R.id.video_prise);

        mVideoPrise.init(mActivity);

        mVideoSwipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.video_swipe_refresh);
        // set SwipeRefreshLayout:
        mVideoSwipeRefresh.setProgressBackgroundColorSchemeResource(android.R.color.white);
        mVideoSwipeRefresh.setColorSchemeResources(R.color.cff3c6f, R.color.cff3f6c,
                R.color.cf54c8d,
                android.R.color.holo_red_light);
        mVideoSwipeRefresh.setOnRefreshListener(this);
        mVideoPagingList = (PagingListView) view.findViewById(R.id.video_paging_list);
        mVideoPagingList.setPagingableListener(this);
        // Paging starts off, with no load running and no more items; the first comment response
        // turns it on through setHasMoreItems.
        mVideoPagingList.setIsLoading(false);
        mVideoPagingList.setHasMoreItems(false);
    }

    /**
     * Replaces the bound program and rebuilds the adapter, so calling it again discards the
     * comments already shown and starts loading over.
     */
    public void bindData(ProgramInfo program) {

        mData = program;

        // 设置头像
        ImageLoader.getInstance().displayImage(mData.user.headPic + "?imageView2/1/w/200/h/200", mVideoUserPhoto,
                DisplayImageUtils.getOptionsForHead());
        mVideoUserPhoto.setOnClickListener(this);
        // Only vip == 1 shows the badge; vipFrom 0 through 4 each pick an icon, and any other
        // value leaves the badge visible with whatever image it already had.
        if ( mData.user.vip == 1 ){
            mVideoUserVip.setVisibility(View.VISIBLE);
            if( mData.user.vipFrom == 0 ){
                mVideoUserVip.setImageResource(R.drawable.ic_vip_personal);
            }else if( mData.user.vipFrom == 1 ){
                mVideoUserVip.setImageResource(R.drawable.ic_vip_reder);
            }else if( mData.user.vipFrom == 2 ){
                mVideoUserVip.setImageResource(R.drawable.ic_vip_merchant);
            }else if( mData.user.vipFrom == 3 ){
                mVideoUserVip.setImageResource(R.drawable.ic_vip_enterprise);
            }else if( mData.user.vipFrom == 4 ){
                mVideoUserVip.setImageResource(R.drawable.ic_vip_official);
            }
        }else{
            mVideoUserVip.setVisibility(View.GONE);
        }
        mVideoUserName.setText(mData.user.userName);

        // An empty program location falls back to the unknown-location string.
        if( StringUtils.isNull( mData.location )){
            mVideoUserLocation.setText(R.string.unknown_location );
        }else{
            mVideoUserLocation.setText(mData.location);
        }
        //是否关注(0:未关注)
        if(mData.user.isIntro == 0) {
            // isIntro 0 means not followed and shows the red "+关注" style; any other value shows
            // the grey "已关注" style, the same styling that MSG_CHANGE_FOLLOW_SUC applies after a
            // toggle.
            mVideoFollow.setText("+关注");
            mVideoFollow.setTextColor(mActivity.getResources().getColor(R.color.cff3e71));
            mVideoFollow.setBackgroundResource(R.drawable.shape_red_fillet_bg);
        } else{
            mVideoFollow.setTextColor(mActivity.getResources().getColor(R.color.c939393));
            mVideoFollow.setBackgroundResource(R.drawable.shape_hollow_gray_circular_s);
            mVideoFollow.setText("已关注");
        }
        mVideoFollow.setOnClickListener(this);

        // This count comes from the program data; after a praise succeeds it is replaced by the
        // server's returned total.
        mVideoPriseNum.setText(String.valueOf(mData.praiseNum));
        mVideoPrise.setOnClickListener(this);

        // The adapter is built around the program, and the products go into it before the comments
        // start loading.
        mVideoInteractAdapter = new VideoInteractAdapter(getContext(), program);
        mVideoPagingList.setAdapter(mVideoInteractAdapter);
        mVideoPagingList.setOnItemClickListener(this);

        mVideoComment.setOnClickListener(this);

        loadData();
    }

    /**
     * Products are added from the local program data at once, while comments arrive
     * asynchronously, always starting as a refresh of page 1.
     */
    private void loadData() {
        //商品数据
        loadProducts();
        //评论数据
        loadComments(true, page);
    }

    private void loadProducts() {
        mVideoInteractAdapter.addProducts(mData.productList);
    }

    /**
     * Pull-to-refresh resets paging to page 1 and reloads, and MSG_GET_COMMENT_SUC then stops the
     * spinner.
     */
    public void onRefresh() {
        //下拉刷新
        page = 1;
        loadComments(true, page);
    }

    /**
     * Called by the paging list when it wants more rows; the page increment is deferred to
     * handleMessage so that page only changes there.
     */
    @Override
    public void onLoadMoreItems() {
        mHandlerBinder.getHandler().obtainMessage(MSG_PAGING_LOAD).sendToTarget();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.video_comment:
                onAddComment();
                break;

            case R.id.video_user_photo:
                ActivityHelper.showUser(mActivity, mData.user);
                break;

            case R.id.video_follow:
                // isIntro == 1 is passed as the current follow state, and changeFollow sends the
                // opposite action.
                changeFollow(mData.user.userId, mData.user.isIntro == 1);
                break;

            case R.id.video_prise:
                onPraise();
                break;
        }
    }

    /**
     * Text that is empty after trimming is ignored, so whitespace-only input sends nothing; the
     * keyboard is hidden before the request goes out.
     */
    private void onAddComment() {
        String comment = mVideoInputComment.getEditableText().toString();
        if (comment != null) {
            comment = comment.trim();
        }
        // The input is cleared only when the send succeeds, so after an error the typed text stays
        // in the box.
        if (comment != null && !comment.isEmpty()) {
            hideKeyboard(mVideoInputComment);
            sendComment(comment);
        }
    }

    protected void hideKeyboard(View view) {
        InputMethodManager im = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding is skipped when the input method manager reports no active input.
        if (im.isActive()) {
            im.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-arms message delivery each time the widget is attached again.
        mHandlerBinder.resume(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Released before the superclass detaches, so no callback message is handled after the
        // widget leaves the window.
        mHandlerBinder.release();
        super.onDetachedFromWindow();
    }

    /**
     * Runs every UI update that follows a request; it returns true for every code, unknown ones
     * included, marking the message as handled.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // Full refresh: arg1 == 1 means more pages exist and arg2 is the total comment count.
            // The old comments are cleared before the new ones are added, and the list scrolls
            // back to the top.
            case MSG_GET_COMMENT_SUC:
                mVideoInteractAdapter.removeAllComments();
                mVideoInteractAdapter.setCommentCount(msg.arg2);
                boolean isLoadMore = msg.arg1 == 1;

                // With a null comment list, the paging flag keeps its previous value while the
                // count still updates.
                if (msg.obj != null) {
                    mVideoInteractAdapter.addComments((List<CommentEntity>)msg.obj);
                    mVideoPagingList.setHasMoreItems(isLoadMore);
                }
                mVideoInteractAdapter.notifyDataSetChanged();
                mVideoPagingList.setSelection(0);
                mVideoSwipeRefresh.setRefreshing(false);
                break;

            case MSG_GET_COMMENT_ERR:
                mVideoInteractAdapter.notifyDataSetChanged();
                mVideoPagingList.setSelection(0);
                mVideoSwipeRefresh.setRefreshing(false);
                break;

            // Appends the next page without clearing or scrolling, and it leaves the refresh
            // spinner alone.
            case MSG_LOAD_COMMENT_SUC:

                boolean isLoadMore2 = msg.arg1 == 1;

                mVideoInteractAdapter.setCommentCount(msg.arg2);

                if (msg.obj != null) {
                    LogTool.logK("CommentEntity:" + ((List<CommentEntity>) msg.obj).size());
                    mVideoPagingList.setHasMoreItems(isLoadMore2);
                    mVideoInteractAdapter.addComments((List<CommentEntity>) msg.obj);
                }
                break;

            // A failed page load turns paging off, so the list stops asking for more until a
            // refresh succeeds.
            case MSG_LOAD_COMMENT_ERR:
                mVideoPagingList.setHasMoreItems(false);
                break;

            case MSG_SEND_COMMENT_SUC:
                CommentEntity entity = (CommentEntity)msg.obj;
                // When the response's comment has no user, the current signed-in user is attached
                // so the row can show an author.
                if( entity != null && entity.user == null ){
                    entity.user = AppImp.getApp().getUS().getUserInfo();
                }
                mVideoInteractAdapter.addComment(entity);
                mVideoInteractAdapter.commentPlus();
                mVideoInteractAdapter.notifyDataSetChanged();
                // The selection index equals the product count, 0 when there is no program or
                // product list; with 3 products, position 3 is selected.
                int num = 0;
                if( mData != null && mData.productList != null ){
                    num = mData.productList.size();
                }
                mVideoPagingList.setSelection( num );
                mVideoInputComment.setText("");
                break;

            case MSG_SEND_COMMENT_ERR:
                break;

            case MSG_SEND_PRAISE_SUC:
                ((BaseActivity) mActivity).getProgressTip().dismissLoadingDialog();
                int priseNum = (Integer)msg.obj;
                mVideoPriseNum.setText( String.valueOf(priseNum) );
                // The shown count comes from the server's praiseNum rather than a local increment,
                // and the button is unchecked again afterwards.
                mVideoPrise.setChecked(false);
                break;

            case MSG_SEND_PRAISE_ERR:
                ((BaseActivity) mActivity).getProgressTip().dismissLoadingDialog();
                ((BaseActivity) mActivity).getToastTip().showToast((String) msg.obj);
                break;

            case MSG_CHANGE_FOLLOW_SUC:
                ((BaseActivity) mActivity).getProgressTip().dismissLoadingDialog();
                // The response carries no state, so the flag is flipped locally; a follow at 0
                // becomes 1 and the view is restyled to match.
                mData.user.isIntro = (mData.user.isIntro == 0) ? 1 : 0;

                if(mData.user.isIntro == 0) {
                    mVideoFollow.setText("+关注");
                    mVideoFollow.setTextColor(mActivity.getResources().getColor(R.color.cff3e71));
                    mVideoFollow.setBackgroundResource(R.drawable.shape_red_fillet_bg);
                } else{
                    mVideoFollow.setTextColor(mActivity.getResources().getColor(R.color.c939393));
                    mVideoFollow.setBackgroundResource(R.drawable.shape_hollow_gray_circular_s);
                    mVideoFollow.setText("已关注");
                }
                break;

            case MSG_CHANGE_FOLLOW_ERR:
                ((BaseActivity) mActivity).getProgressTip().dismissLoadingDialog();
                //提示错误
                ((BaseActivity) mActivity).getToastTip().showToast((String) msg.obj);
                break;

            case MSG_PAGING_LOAD:
                //上滑加载下一页评论
                page++;
                // page was already incremented, so with page at 1 this requests page 2;
                // loadComments uses the value only when isRefresh is false.
                loadComments(false, page);
                break;
        }
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows of type 1 are products and open the product detail page; clicks on comments and
        // other types are ignored.
        WrapData wrapData = mVideoInteractAdapter.getItem(position);
        // 类型1为商品
        if (wrapData != null && wrapData.type == 1) {
            ActivityHelper.showProductDetailPage(mActivity, (ProductInfo)wrapData.data);
        }
    }

    /**
     *
     * @param userId 用户ID
     * @param isFollowed follow状态
     */
    private void changeFollow(long userId, final boolean isFollowed) {
        ((BaseActivity) mActivity).getProgressTip().showLoadingDialog("");
        ChangeFollowUserReq req = new ChangeFollowUserReq();
        req.targetUserId = userId;
        // Type 0 is sent when the user is already followed and 1 otherwise, so each tap requests
        // the opposite of the current state.
        req.type = isFollowed ? 0 :1;
        CmdConnector.sendRequest(CmdCommand.CMD_CHANGE_FOLLOWUSER, req, ChangeFollowUserRsp.class,
                new CmdCallback() {
                    @Override
                    public void onSuccess(BaseResponse data) {
                        // Only success is reported here; handleMessage does the toggling and
                        // restyling.
                        mHandlerBinder.sendEmptyMessage(MSG_CHANGE_FOLLOW_SUC);
                    }

                    @Override
                    public void onError(int status, String errMsg) {
                        mHandlerBinder.sendMessage(MSG_CHANGE_FOLLOW_ERR, errMsg);
                    }
                });
    }

    /**
     * 点赞操作
     */
    private void onPraise() {
        ((BaseActivity) mActivity).getProgressTip().showLoadingDialog("");
        // Each tap shows a loading dialog and always sends praise = 1; the dialog is dismissed in
        // both the success and error messages.
        SendProgramPraiseReq req = new SendProgramPraiseReq();
        req.programId = mData.programId;
        req.programType = mData.programType;
        req.praise = 1;
        CmdConnector.sendRequest(CmdCommand.CMD_SEND_PROGRAM_PRAISE, req,
                SendProgramPraiseRsp.class, new CmdCallback() {

                    @Override
                    public void onSuccess(BaseResponse data) {
                        SendProgramPraiseRsp rsp = (SendProgramPraiseRsp) data;
                        mHandlerBinder.sendMessage(MSG_SEND_PRAISE_SUC, Integer.valueOf(rsp.praiseNum));
                    }

                    @Override
                    public void onError(int status, String errMsg) {
                        mHandlerBinder.sendMessage(MSG_SEND_PRAISE_ERR, errMsg);
                    }
                });
    }

    /**
     * 发送评论
     * @param content 评论内容
     */
    private void sendComment(String content) {
        // Unlike praise and follow, no loading dialog is shown, and the error message carries no
        // text, so a failed send shows nothing.
        SendProgramCommentReq req = new SendProgramCommentReq();
        req.programId = mData.programId;
        req.content =  content;
        CmdConnector.sendRequest(CmdCommand.CMD_SEND_PROGRAM_COMMENT, req, SendProgramCommentRsp.class,
                new CmdCallback() {
                    @Override
                    public void onSuccess(BaseResponse data) {
                        SendProgramCommentRsp rsp = (SendProgramCommentRsp) data;
                        mHandlerBinder.sendMessage(MSG_SEND_COMMENT_SUC, rsp.comment);
                    }

                    @Override
                    public void onError(int status, String errMsg) {
                        mHandlerBinder.sendEmptyMessage(MSG_SEND_COMMENT_ERR);
                    }
                });
    }

    /**
     * Asks for one page of the program's comments and routes the reply to the refresh or the
     * load-more messages, depending on isRefresh.
     */
    private void loadComments(final boolean isRefresh, int page){
        GetProgramCommentReq req = new GetProgramCommentReq();
        req.programId = mData.programId;
        // A refresh always asks for page 1, whatever page is passed.
        req.pageNum = isRefresh ? 1 : page;
        // With a page size this large, a typical program's comments come back in one response, and
        // paging continues only while the server reports hasMore.
        req.pageSize = 10000;
        CmdConnector.sendRequest(CmdCommand.CMD_GET_PROGRAM_COMMENT, req, GetProgramCommentRsp.class,
                new CmdCallback() {
                    @Override
                    public void onSuccess(BaseResponse data) {
                        // hasMore and num become arg1 and arg2, which handleMessage reads as the
                        // more-pages flag and the total count; commentList becomes the message
                        // object.
                        GetProgramCommentRsp rsp = (GetProgramCommentRsp) data;
                        //获取评论成功
                        mHandlerBinder.sendMessage(isRefresh ? MSG_GET_COMMENT_SUC : MSG_LOAD_COMMENT_SUC, rsp.hasMore, rsp.num, rsp.commentList, 0L);
                    }

                    @Override
                    public void onError(int status, String errMsg) {
                        //获取评论失败
                        mHandlerBinder.sendEmptyMessage(isRefresh ? MSG_GET_COMMENT_ERR : MSG_LOAD_COMMENT_ERR);
                    }
                });
    }
}
