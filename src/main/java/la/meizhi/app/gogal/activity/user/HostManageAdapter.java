/*
 * Shows ActionBean entries in a RecyclerView, each row with an icon, a name, a not-open label, a
 * state label and a message-count badge. The adapter itself is attached as the click listener to
 * each item view when the view is created. Binding stores the bean in the view's tag, so a click
 * forwards the bean currently shown there to the listener set through setOnItemClickListener.
 */
package la.meizhi.app.gogal.activity.user;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.ActionBean;

public class HostManageAdapter extends RecyclerView.Adapter<HostManageAdapter.HolderView> implements View.OnClickListener{

    private List<ActionBean> mActionBeen;
    private Context context;
    private int lineCount;

    public static final int LINE_THREE = 3;
    public static final int LINE_FOUR = 4;
    public static final int LINE_FIVE= 5;


    public HostManageAdapter(Context context,List<ActionBean> actionBeen,int line) {
        this.context = context;
        this.mActionBeen = actionBeen;
        this.lineCount=line;
    }
    @Override
    public HolderView onCreateViewHolder(ViewGroup viewGroup, int i) {

        // Inflated without a parent, and the click handler is set once per created view rather
        // than on every bind.
        View view = View.inflate(context, R.layout.item_host_manage_layout, null);
        view.setOnClickListener(this);
        return new HolderView(view);
    }

    @Override
    public void onBindViewHolder(HolderView holderView, int i) {
        ActionBean actionBean = mActionBeen.get(i);
        holderView.mHostManageIcon.setImageDrawable(actionBean.icon);
        holderView.mHostManageName.setText(actionBean.name);
        // isDispark true hides the not-open label, and false shows it.
        if (actionBean.isDispark) {
            holderView.mHostManageDispark.setVisibility(View.GONE);
        } else {
            holderView.mHostManageDispark.setVisibility(View.VISIBLE);
        }
        // Any state other than STATE_NORMAL shows the state label.
        if (actionBean.state == ActionBean.STATE_NORMAL) {
            holderView.mHostManageState.setVisibility(View.GONE);
        } else {
            holderView.mHostManageState.setVisibility(View.VISIBLE);
        }
        // Badge rules: 0 hides the badge, 1 to 99 show the number, and anything else, such as 120
        // or a negative count, shows "99+".
        if (actionBean.msgNum != 0) {
            holderView.mHostNum.setVisibility(View.VISIBLE);
            if (actionBean.msgNum > 0 && actionBean.msgNum <= 99) {
                holderView.mHostNum.setText(String.valueOf(actionBean.msgNum));
            } else {
                holderView.mHostNum.setText("99+");
            }
        } else {
            holderView.mHostNum.setVisibility(View.GONE);
        }
        // onClick reads this tag back, so a click always reports the bean most recently bound to
        // this view.
        holderView.itemView.setTag(actionBean);
    }

    @Override
    public int getItemCount() {
        return mActionBeen.size();
    }

    @Override
    public void onClick(View v) {
        // Clicks that come before a listener is set are ignored.
        if (null != listener) {
            //注意这里使用getTag方法获取数据
            listener.onItemClick(v,(ActionBean)v.getTag());
        }
    }
    class HolderView extends RecyclerView.ViewHolder {
        RelativeLayout mBaseHostManage;             //加载的父布局
        RelativeLayout mHostManageLayout;           //内容显示布局
        ImageView mHostManageIcon;                  //图片
        TextView mHostManageState;                  //状态
        TextView mHostManageName;                   //名称
        TextView mHostManageDispark;                //未开放标识
        TextView mHostNum;                          //显示消息数量
        public HolderView(View itemView) {
            super(itemView);
            mBaseHostManage = (RelativeLayout) itemView.findViewById(R.id.base_host_manage);
            mHostManageLayout = (RelativeLayout) itemView.findViewById(R.id.host_manage_layout);
            mHostManageIcon = (ImageView)itemView.findViewById(R.id.host_manage_icon);
            mHostManageState = (TextView) itemView.findViewById(R.id.host_manage_state);
            mHostManageName = (TextView) itemView.findViewById(R.id.host_manage_name);
            mHostManageDispark = (TextView) itemView.findViewById(R.id.host_manage_dispark);
            mHostNum = (TextView) itemView.findViewById(R.id.host_manage_num);
        }
    }
    //define interface
    public static interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, ActionBean data);
    }
    private OnRecyclerViewItemClickListener listener;


    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }
}
