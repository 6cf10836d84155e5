/*
 * Shows a pull-to-refresh list of expert entries. onCreate builds the views and sends a request
 * through CmdConnector; its callback hands the list or an error to handleMsg through the activity
 * handler. handleMsg replaces the shared dataList field and notifies ExpertListAdapter, which
 * binds each ExpertInfo to a recycled row with a picture, an avatar, a VIP badge and a title. A
 * pull gesture reruns the same load and schedules a delayed message that closes the refresh header
 * after five seconds if no answer arrives. onDestroy detaches the adapter and the refresh handler.
 */
package la.meizhi.app.gogal.activity.find;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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
import la.meizhi.app.gogal.QiNiuConfig;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.ExpertInfo;
import la.meizhi.app.gogal.entity.UserInfo;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.find.ExpertReq;
import la.meizhi.app.gogal.proto.find.ExpertRsp;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.gogal.activity.goods.MyListView;
import la.meizhi.app.ui.utils.ActivityHelper;
import la.meizhi.app.ui.widget.CircleImageView;
import la.meizhi.app.utils.NetworkUtils;

/**
 * Acts as the PtrHandler for its own refresh frame as well as the listener for list item clicks.
 */
public class ExpertActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, PtrHandler {
    private static final String TAG = "ExpertActivity";

    /**
     * Message codes read by handleMsg; a successful load carries the list in msg.obj.
     */
    private static final int MSG_LOAD_EXPERT_SUC = 1;
    private static final int MSG_LOAD_EXPERT_ERR = 2;
    /**
     * onRefreshBegin posts this with a delay so the refresh header closes even when neither load
     * message arrives.
     */
    private static final int MSG_CLOSE_PTR = 500;

    private PtrClassicFrameLayout mPtrFrame;
    private ScrollView mScrollView;

    private ImageView iv;
    private MyListView listView;

    /**
     * Each successful load replaces it whole, and both the adapter and its click handlers read it;
     * it stays null until the first response that carries a list.
     */
    private List<ExpertInfo> dataList;

    private ExpertListAdapter mListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
        initData();
    }

    private void initView() {
        setContentView(R.layout.activity_expert);
        setTitleText(R.string.find_expert);

        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.expert_ptr_frame);
        mPtrFrame.setPtrHandler(this);
        // Lets the header keep its last-update time for this activity.
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        // Horizontal drags do not start a pull.
        mPtrFrame.disableWhenHorizontalMove(true);

        mScrollView = (ScrollView) findViewById(R.id.expert_scroll);

        iv = (ImageView) findViewById(R.id.expert_iv);
        //防止一启动页面就滚动到列表
        iv.setFocusable(true);
        iv.setFocusableInTouchMode(true);
        iv.requestFocus();

        listView = (MyListView) findViewById(R.id.expert_lv);
        listView.setOnItemClickListener(this);
        mListAdapter = new ExpertListAdapter();
        listView.setAdapter(mListAdapter);

    }

    private void initData() {
        // The loading view stays until a success or error message hides it; every pull refresh
        // also comes through here.
        showLoadingView();
        loadExpert();
    }

    @Override
    protected void handleMsg(Message msg) {
        switch (msg.what) {
            case MSG_LOAD_EXPERT_SUC:
                // Each result ends any running pull, whether a gesture or the first load started
                // it.
                mPtrFrame.refreshComplete();
                hideLoadingView();
                // A response without a list leaves the previous data and rows unchanged, although
                // the loading view is already hidden.
                if (msg.obj != null) {
                    dataList = (List<ExpertInfo>)msg.obj;

                    if (dataList.size() > 0) {
                        hideEmptyView();
                        mListAdapter.notifyDataSetChanged();
                    } else {
                        // An empty list clears the rows the adapter showed before.
                        mListAdapter.notifyDataSetChanged();
                        setEmptyImage(1);
                    }
                }
                break;

            case MSG_LOAD_EXPERT_ERR:
                mPtrFrame.refreshComplete();
                hideLoadingView();
                hideEmptyView();
                // The empty view switches to the no-network type only when the device has no
                // connection; other errors just hide it.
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
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Detaching the adapter and the refresh handler drops their references to this activity
        // before it is destroyed.
        if (listView != null) {
            listView.setAdapter(null);
        }
        if (mPtrFrame != null) {
            mPtrFrame.setPtrHandler(null);
            mPtrFrame.destroy();
        }
        super.onDestroy();
    }

    //获取达人数据
    private void loadExpert() {
        ExpertReq req = new ExpertReq();
        // The same fixed request fields go out with every load, refreshes included.
        req.location = "FINDS/PEOPLE";
        req.version = "version3.1";

        CmdConnector.sendRequest(CmdCommand.CMD_FIND_EXPERT, req, ExpertRsp.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                ExpertRsp rsp = (ExpertRsp) data;
                // The callback only forwards rsp.list; all view changes wait for handleMsg.
                getHandler().obtainMessage(MSG_LOAD_EXPERT_SUC, rsp.list).sendToTarget();
            }

            @Override
            public void onError(int error, String msg) {
                getHandler().sendEmptyMessage(MSG_LOAD_EXPERT_ERR);
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /********************************* listview adapter ********************************************/
    public class ExpertListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list and an empty list both give 0 rows; a three-item list gives 3.
            return dataList != null && dataList.size() > 0 ? dataList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return dataList != null ? dataList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            HolderTag holder;
            // Each row's views are inflated once, and their children are cached in a HolderTag set
            // as the view's tag; recycled rows reuse that tag.
            if (convertView == null) {
                holder = new HolderTag();

                convertView = View.inflate(AppImp.getApp(), R.layout.view_expert_list, null);
                holder.pic = (ImageView) convertView.findViewById(R.id.expert_list_pic);
                holder.user_img = (CircleImageView) convertView.findViewById(R.id.expert_list_img);
                holder.user_vip = (ImageView) convertView.findViewById(R.id.expert_list_vip);
                holder.user_intro = (TextView) convertView.findViewById(R.id.expert_list_intro);

                convertView.setTag(holder);
            } else {
                holder = (HolderTag) convertView.getTag();
            }

            // position comes from a count that is 0 while dataList is null, so dataList holds
            // items whenever this runs.
            final ExpertInfo data = dataList.get(position);

            //达人展示的图片
            String pic = data.picture;
            // Before loading, QiNiuConfig.PIC_PARAM_SCREEN_WIDTH is appended to the picture URL.
            if (pic != null && pic.length() > 0) {
                ImageLoader.getInstance().displayImage(
                        pic + QiNiuConfig.PIC_PARAM_SCREEN_WIDTH, holder.pic,
                        DisplayImageUtils.getOptionsForBanner());
            } else {
                // A recycled row may still have a pending load for an earlier item; cancelling it
                // and clearing the drawable stops that picture from showing under this item.
                ImageLoader.getInstance().cancelDisplayTask(holder.pic);
                holder.pic.setImageDrawable(null);
            }

            // Tapping either the picture or the title opens data.url in a web activity.
            holder.pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityHelper.openTBSWebActivity(ExpertActivity.this, data.url);
                }
            });

            //用户头像
            String userImg = data.user.headPic;
            // A non-empty avatar URL gets a fixed resize suffix; otherwise the raw value is passed
            // to the loader with the same head options.
            if (userImg != null && userImg.length() > 0) {
                ImageLoader.getInstance().displayImage(
                        userImg + "?imageView2/1/w/200/h/200", holder.user_img,
                        DisplayImageUtils.getOptionsForHead());
            } else {
                ImageLoader.getInstance().displayImage(userImg, holder.user_img,
                        DisplayImageUtils.getOptionsForHead());
            }

            holder.user_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item is read from dataList again when tapped, so the tap uses the list
                    // as it is at click time rather than at bind time; no profile opens when that
                    // item's user is null.
                    UserInfo entity = dataList.get(position).user;
                    if (entity != null) {
                        ActivityHelper.showUser(ExpertActivity.this, entity);
                    }
                }
            });

            //用户VIP显示
            if (data.user.vip == 1) {
                // The badge shows only when vip is 1, and vipFrom values 0 to 4 each pick one
                // badge drawable.
                holder.user_vip.setVisibility(View.VISIBLE);
                if (data.user.vipFrom == 0) {
                    holder.user_vip.setImageResource(R.drawable.ic_vip_personal);
                } else if (data.user.vipFrom == 1) {
                    holder.user_vip.setImageResource(R.drawable.ic_vip_reder);
                } else if (data.user.vipFrom == 2) {
                    holder.user_vip.setImageResource(R.drawable.ic_vip_merchant);
                } else if (data.user.vipFrom == 3) {
                    holder.user_vip.setImageResource(R.drawable.ic_vip_enterprise);
                } else if (data.user.vipFrom == 4) {
                    holder.user_vip.setImageResource(R.drawable.ic_vip_official);
                }
            } else {
                // GONE removes the badge space on non-VIP rows, including recycled rows that
                // showed a badge before.
                holder.user_vip.setVisibility(View.GONE);
            }

            //达人显示的标题
            if (!TextUtils.isEmpty(data.title)) {
                holder.user_intro.setText(data.title);
            } else {
                // Clearing the text stops a recycled row from keeping its old title.
                holder.user_intro.setText("");
            }

            holder.user_intro.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityHelper.openTBSWebActivity(ExpertActivity.this, data.url);
                }
            });

            return convertView;
        }
    }

    class HolderTag {
        ImageView pic;
        CircleImageView user_img;

        ImageView user_vip;
        TextView user_intro;
    }

    /******************************** pull to refresh *******************************************/
    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Uses the library's default check, so a pull can start only when the content cannot
        // scroll further up.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Removing any pending close first means repeated pulls leave one five-second timer,
        // counted from the latest pull.
        getHandler().removeMessages(MSG_CLOSE_PTR);
        getHandler().sendEmptyMessageDelayed(MSG_CLOSE_PTR, 5 * 1000);

        initData();
    }

    @Override
    public void onTitleDBClick() {
        super.onTitleDBClick();
        // Double-tapping the title scrolls the page back to the top.
        if (mScrollView != null) {
            mScrollView.smoothScrollTo(0, 0);
        }
    }

}
