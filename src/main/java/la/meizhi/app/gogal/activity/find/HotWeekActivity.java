/*
 * Shows one of three user rankings, chosen by the int extra stored under the key in tag. HOTWEEK
 * and NEW fetch a UserInfo list through the hot-week charts command, sending that value as the
 * type. BEE fetches UserRSP entries through the bee command. initData picks the title, banner and
 * request from flag. Each network callback only posts a message, and handleMsg stores the list,
 * closes the pull-to-refresh header and notifies HotWeekListAdapter. The adapter reads flag on
 * every call to choose between beeList and dataList, so flag must stay fixed after onCreate.
 */
package la.meizhi.app.gogal.activity.find;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

import la.meizhi.app.gogal.AppImp;
import la.meizhi.app.gogal.DisplayImageUtils;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.UserInfo;
import la.meizhi.app.gogal.entity.UserRSP;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.find.BeeInfoReq;
import la.meizhi.app.gogal.proto.find.BeeInfoRsp;
import la.meizhi.app.gogal.proto.find.HotWeekChartsReq;
import la.meizhi.app.gogal.proto.find.HotWeekChartsRsp;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.gogal.activity.goods.MyListView;
import la.meizhi.app.ui.utils.ActivityHelper;
import la.meizhi.app.ui.widget.CircleImageView;
import la.meizhi.app.utils.MathUtils;
import la.meizhi.app.utils.NetworkUtils;

public class HotWeekActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        PtrHandler {
    private static final String TAG = HotWeekActivity.class.getSimpleName();

    /**
     * Intent extra key carrying the list type; the HOTWEEK and NEW values are also sent unchanged
     * as the request type in loadHotWeekOrNew.
     */
    public static final String tag = "intent.hotweek";
    public static final int HOTWEEK = 1;
    public static final int NEW = 2;
    public static final int BEE = 3;

    /**
     * what codes for handleMsg: one success and one error code per request, plus MSG_CLOSE_PTR for
     * the delayed close of the refresh header.
     */
    private static final int MSG_LOAD_BEE_SUC = 1;
    private static final int MSG_LOAD_BEE_ERR = 2;
    private static final int MSG_LOAD_HOTWEEKCHARTS_SUC = 3;
    private static final int MSG_LOAD_HOTWEEKCHARTS_ERR = 4;
    private static final int MSG_CLOSE_PTR = 500;

    /**
     * Bee rows, set only from a MSG_LOAD_BEE_SUC message and read by the adapter when flag is BEE.
     */
    private List<UserRSP> beeList;
    /**
     * Rows for HOTWEEK and NEW, set from MSG_LOAD_HOTWEEKCHARTS_SUC; null until the first
     * successful load, which the adapter counts as zero rows.
     */
    private List<UserInfo> dataList;
    /**
     * Read once from the intent in onCreate; -1 means the extra was missing, and initData then
     * closes the activity.
     */
    private int flag = -1;

    private PtrClassicFrameLayout mPtrFrame;

    private ScrollView mScrollView;

    private ImageView iv;

    private MyListView listView;

    private HotWeekListAdapter mListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flag = getIntent().getIntExtra(tag, -1);

        // initView must run before initData, because initData sets the banner on iv and feeds the
        // adapter that initView creates.
        initView();
        initData();
    }

    private void initView() {
        setContentView(R.layout.activity_hot_week);
        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.hot_week_ptr_frame);

        // init ptr
        mPtrFrame.setPtrHandler(this);
        // Keys the header's last-update time to this activity, and the next call stops a pull from
        // starting while the finger moves sideways.
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.disableWhenHorizontalMove(true);

        mScrollView = (ScrollView) findViewById(R.id.hot_week_scroll);
        iv = (ImageView) findViewById(R.id.hot_week_iv);
        // Focus is requested on the banner image so that it, rather than the list below it, holds
        // the first focus inside the scroll view.
        iv.setFocusable(true);
        iv.setFocusableInTouchMode(true);
        iv.requestFocus();

        listView = (MyListView) findViewById(R.id.hot_week_lv);
        listView.setOnItemClickListener(this);
        // The adapter holds no data of its own; it reads beeList or dataList from the activity, so
        // calling notifyDataSetChanged after one of those fields changes is enough to redraw.
        mListAdapter = new HotWeekListAdapter();
        listView.setAdapter(mListAdapter);
    }

    private void initData() {
        // The loading view is shown before the flag check, so it is shown again on every pull,
        // since onRefreshBegin calls this method. A flag other than -1, HOTWEEK, NEW or BEE
        // matches no branch: no title, banner or request is set and the loading view stays.
        showLoadingView();
        if (flag == -1) {
            finish();
        } else if (flag == HOTWEEK) {
            setTitleText(R.string.find_hot);
            Drawable d = getResources().getDrawable(R.drawable.img_hot_banner);
            iv.setImageDrawable(d);
            loadHotWeekOrNew(HOTWEEK);

        } else if (flag == NEW) {
            setTitleText(R.string.find_new);
            Drawable d = getResources().getDrawable(R.drawable.img_new_banner);
            iv.setImageDrawable(d);
            loadHotWeekOrNew(NEW);

        } else if (flag == BEE) {
            setTitleText(R.string.find_bee);
            Drawable d = getResources().getDrawable(R.drawable.img_bees_banner);
            iv.setImageDrawable(d);
            loadBee();
        }
    }

    /**
     * Fetches the bee list. The callback only forwards rsp.list through the handler, so beeList
     * and the views are changed only in handleMsg.
     */
    private void loadBee() {
        final BeeInfoReq req = new BeeInfoReq();
        CmdConnector.sendRequest(CmdCommand.CMD_FIND_BEE, req, BeeInfoRsp.class, new CmdCallback() {

            @Override
            public void onSuccess(BaseResponse data) {
                BeeInfoRsp rsp = (BeeInfoRsp) data;
                // A null rsp.list still posts a success message; handleMsg then keeps the previous
                // list and does not notify the adapter.
                getHandler().obtainMessage(MSG_LOAD_BEE_SUC, rsp.list).sendToTarget();
            }

            @Override
            public void onError(int error, String msg) {
                // The error code and message are dropped; handleMsg decides what to show from the
                // network state alone.
                getHandler().sendEmptyMessage(MSG_LOAD_BEE_ERR);
            }
        });
    }

    /**
     * Both chart types share one command and one success code, and the answer replaces dataList
     * whichever type was requested.
     */
    private void loadHotWeekOrNew(int type) {
        final HotWeekChartsReq req = new HotWeekChartsReq();
        req.type = type;
        CmdConnector.sendRequest(CmdCommand.CMD_FIND_HOTWEEKCHARTS, req, HotWeekChartsRsp.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                HotWeekChartsRsp rsp = (HotWeekChartsRsp) data;
                getHandler().obtainMessage(MSG_LOAD_HOTWEEKCHARTS_SUC, rsp.list).sendToTarget();
            }

            @Override
            public void onError(int error, String msg) {
                getHandler().sendEmptyMessage(MSG_LOAD_HOTWEEKCHARTS_ERR);
            }
        });
    }

    @Override
    protected void handleMsg(Message msg) {
        // Every load outcome, success or error, closes the refresh header and the loading view, so
        // a pull that ends in an error also stops spinning.
        switch (msg.what) {
            case MSG_LOAD_BEE_SUC:
                // close ptr refresh view
                mPtrFrame.refreshComplete();

                hideLoadingView();

                // A null list is ignored: the previous rows stay and the adapter is not notified.
                // An empty list still notifies the adapter, so old rows disappear, and then sets
                // the empty image.
                if (msg.obj != null) {
                    beeList = (List<UserRSP>) msg.obj;
                    if (beeList.size() > 0) {
                        hideEmptyView();
                        mListAdapter.notifyDataSetChanged();
                    } else {
                        mListAdapter.notifyDataSetChanged();
                        setEmptyImage(1);
                    }
                }
                break;

            case MSG_LOAD_BEE_ERR:
                // close ptr refresh view
                mPtrFrame.refreshComplete();
                hideLoadingView();

                // The empty view is hidden first and switched to the no-network type only when
                // there is no connection; with a connection, the error leaves any rows already
                // loaded on screen.
                hideEmptyView();
                if (!NetworkUtils.hasInternet(AppImp.getApp())) {
                    setEmptyType(EMPTY_TYPE_NO_NETWORK);
                }
                break;

            case MSG_LOAD_HOTWEEKCHARTS_SUC:
                // close ptr refresh view
                mPtrFrame.refreshComplete();

                hideLoadingView();

                // Same handling as the bee result, applied to dataList.
                if (msg.obj != null) {
                    dataList = (List<UserInfo>) msg.obj;
                    if (dataList.size() > 0) {
                        hideEmptyView();
                        mListAdapter.notifyDataSetChanged();
                    } else {
                        mListAdapter.notifyDataSetChanged();
                        setEmptyImage(1);
                    }
                }
                break;

            case MSG_LOAD_HOTWEEKCHARTS_ERR:
                // close ptr refresh view
                mPtrFrame.refreshComplete();
                hideLoadingView();

                hideEmptyView();
                if (!NetworkUtils.hasInternet(AppImp.getApp())) {
                    setEmptyType(EMPTY_TYPE_NO_NETWORK);
                }
                break;

            case MSG_CLOSE_PTR:
                mPtrFrame.refreshComplete();

                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View view, View view2) {
        // The pull may start only when the library's default check finds the content scrolled to
        // its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, view, view2);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        // removeMessages runs first so repeated pulls keep only one pending timeout; after 5000 ms
        // MSG_CLOSE_PTR closes the header even if no load result has arrived, and a result that
        // comes earlier closes it itself.
        getHandler().removeMessages(MSG_CLOSE_PTR);
        getHandler().sendEmptyMessageDelayed(MSG_CLOSE_PTR, 5000L);

        // Reruns the whole setup for the current flag, including title, banner and loading view.
        initData();
    }

    @Override
    public void onTitleDBClick() {
        // Double-tapping the title scrolls the outer ScrollView, which holds both banner and list,
        // back to the top.
        super.onTitleDBClick();

        if (mScrollView != null) {
            mScrollView.smoothScrollTo(0, 0);
        }
    }

    /**
     * Inner class so it can read flag, beeList and dataList directly; each method uses beeList
     * when flag is BEE and dataList for any other flag.
     */
    public class HotWeekListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // A null or empty list gives zero rows, so getView is not asked for a row before a
            // list has arrived.
            if(flag==BEE){
                if(beeList!=null&&beeList.size()>0){
                    return beeList.size();
                }
            }else{
                if(dataList!=null&&dataList.size()>0){
                    return dataList.size();
                }
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns null only when the chosen list is null; getView reads the lists directly and
            // does not use this method.
            if(flag==BEE){
                if(beeList!=null){
                    return beeList.get(position);
                }
            }else{
                if(dataList!=null){
                    return dataList.get(position);
                }
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            // Row ids are plain positions, so the same user can get a different id after a reload.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            HolderTag holder;
            // Rows are recycled: a view is inflated and its child views cached in a HolderTag only
            // when convertView is null; otherwise the cached holder is reused and every shown
            // field is set again below.
            if (convertView == null) {
                holder = new HolderTag();
                convertView = View.inflate(AppImp.getApp(), R.layout.view_hot_week_list, null);

                holder.user_img = (CircleImageView) convertView.findViewById(R.id.hot_week_list_img);
                holder.user_vip = (ImageView) convertView.findViewById(R.id.hot_week_list_vip);
                holder.user_name = (TextView) convertView.findViewById(R.id.hot_week_list_name);
                holder.user_intro = (TextView) convertView.findViewById(R.id.hot_week_list_intro);
                holder.program = (TextView) convertView.findViewById(R.id.hot_week_list_program);
                holder.fans_num = (TextView) convertView.findViewById(R.id.hot_week_list_fansNum);
                holder.fansTv = (TextView) convertView.findViewById(R.id.hot_week_list_fansTv);
                holder.praise = (TextView) convertView.findViewById(R.id.hot_week_list_praise);
                holder.praiseTv = (TextView) convertView.findViewById(R.id.hot_week_list_praiseTv);
                holder.view = convertView.findViewById(R.id.hot_week_list_view1);
                holder.ll_program = (LinearLayout) convertView.findViewById(R.id.hot_week_list_ll_program);
                convertView.setTag(holder);

            } else {
                holder = (HolderTag) convertView.getTag();
            }
            // One row layout serves both kinds: bee rows fill the program count and the praise
            // label, chart rows hide the divider and program block and fill the fans label.
            // Because flag does not change, hidden views are never needed again.
            if(flag == BEE){
                final UserRSP data = beeList.get(position);
                // data.user is read without a check, so each UserRSP in beeList is expected to
                // carry a user.
                String pic = data.user.headPic;
                // A non-empty URL gets a fixed image-size suffix; a null or empty one is passed to
                // the loader unchanged so the view is still bound through it.
                if (pic != null && pic.length() > 0) {
                    ImageLoader.getInstance().displayImage(pic + "?imageView2/1/w/200/h/200", holder.user_img,
                            DisplayImageUtils.getOptionsForHead());
                } else {
                    ImageLoader.getInstance().displayImage(pic, holder.user_img,
                            DisplayImageUtils.getOptionsForHead());
                }
                // Only position is captured and the list is read again at click time, so the click
                // opens whatever user sits at that position in the current beeList.
                holder.user_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserInfo entity = beeList.get(position).user;
                        if (entity != null) {
                            ActivityHelper.showUser(HotWeekActivity.this, entity);
                        }
                    }
                });
                // The badge shows only for vip 1: red for vipFrom 0 and blue for vipFrom 1. Any
                // other vipFrom clears the badge image.
                if(data.user.vip==1){
                    holder.user_vip.setVisibility(View.VISIBLE);
                    if(data.user.vipFrom==0){
                        holder.user_vip.setImageResource(R.drawable.ic_v_small_red);
                    }else if(data.user.vipFrom==1){
                        holder.user_vip.setImageResource(R.drawable.ic_v_small_blue);
                    }else{
                        holder.user_vip.setImageDrawable(null);
                    }
                }else{
                    holder.user_vip.setVisibility(View.GONE);
                }
                holder.user_name.setText(data.user.userName);
                holder.user_name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserInfo entity = beeList.get(position).user;
                        if (entity != null) {
                            ActivityHelper.showUser(HotWeekActivity.this, entity);
                        }
                    }
                });
                if (!TextUtils.isEmpty(data.user.intro)) {
                    holder.user_intro.setText(data.user.intro);
                } else {
                    holder.user_intro.setText(getString(R.string.user_desc_empty));
                }
                // In bee rows the fans field shows liveNum; liveNum, programNum and paiseCnt are
                // cast to int before MathUtils.getStringNum formats them.
                holder.fans_num.setText(MathUtils.getStringNum((int)data.liveNum));
                holder.program.setText(MathUtils.getStringNum((int) data.programNum));
                holder.praise.setText(MathUtils.getStringNum((int) data.paiseCnt));
                holder.praiseTv.setText(R.string.find_send_parise);
            }else{
                holder.view.setVisibility(View.GONE);
                holder.ll_program.setVisibility(View.GONE);
                final UserInfo data = dataList.get(position);
                String pic = data.headPic;
                if (pic != null && pic.length() > 0) {
                    ImageLoader.getInstance().displayImage(pic + "?imageView2/1/w/200/h/200", holder.user_img,
                            DisplayImageUtils.getOptionsForHead());
                } else {
                    ImageLoader.getInstance().displayImage(pic, holder.user_img,
                            DisplayImageUtils.getOptionsForHead());
                }
                holder.user_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserInfo entity = dataList.get(position);
                        if (entity != null) {
                            ActivityHelper.showUser(HotWeekActivity.this, entity);
                        }
                    }
                });
                // Same badge rule as the bee rows, read straight from the UserInfo.
                if(data.vip==1){
                    holder.user_vip.setVisibility(View.VISIBLE);
                    if(data.vipFrom==0){
                        holder.user_vip.setImageResource(R.drawable.ic_v_small_red);
                    }else if(data.vipFrom==1){
                        holder.user_vip.setImageResource(R.drawable.ic_v_small_blue);
                    }else{
                        holder.user_vip.setImageDrawable(null);
                    }
                }else{
                    holder.user_vip.setVisibility(View.GONE);
                }
                holder.user_name.setText(data.userName);
                holder.user_name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserInfo entity = dataList.get(position);
                        if (entity != null) {
                            ActivityHelper.showUser(HotWeekActivity.this, entity);
                        }
                    }
                });
                if (!TextUtils.isEmpty(data.intro)) {
                    holder.user_intro.setText(data.intro);
                } else {
                    holder.user_intro.setText(getString(R.string.user_desc_empty));
                }
                // Chart rows show fansNum and praiseNum; praiseTv keeps the text the layout gives
                // it, while fansTv is set here.
                holder.fans_num.setText(MathUtils.getStringNum(data.fansNum));
                holder.fansTv.setText(R.string.find_add_fans);
                holder.praise.setText(MathUtils.getStringNum(data.praiseNum));
            }

            return convertView;
        }
    }

    /**
     * Child views of one row, cached as the row view's tag; view and ll_program are only ever
     * hidden, by chart rows.
     */
    class HolderTag {
        View view;
        CircleImageView user_img;
        ImageView user_vip;
        TextView user_name;
        TextView user_intro;
        TextView program;
        TextView fans_num;
        TextView fansTv;
        TextView praise;
        TextView praiseTv;
        LinearLayout ll_program;
    }
}
