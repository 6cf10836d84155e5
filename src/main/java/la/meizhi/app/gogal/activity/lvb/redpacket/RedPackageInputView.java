/*
 * Wraps a full-screen PopupWindow that holds a SendRedPackageView and gives the caller a small API
 * over it. The constructor inflates the layout and then wires the close and type-change handlers.
 * showPopu shows the window at the bottom of root. The getters and setOnSendClickListener delegate
 * to the inner view, so the values are read from it at call time. The type-change handler opens a
 * second full-screen popup. Its three choices overwrite the label of the clicked view and then
 * close that second popup.
 */
package la.meizhi.app.gogal.activity.lvb.redpacket;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.lvb.redpacket.views.views.SendRedPackageView;

public class RedPackageInputView {
    private Context context;
    private PopupWindow popu;
    private View root;
    private View view;
    private SendRedPackageView redPackageView;
    private View.OnClickListener mOnClickListener;
    /**
     * initView must run before intEvent, because the handlers capture redPackageView and popu.
     */
    public RedPackageInputView(Context context, View root) {
        this.context = context;
        this.root = root;
        initView();
        intEvent();
    }
    private void initView() {
        view = LayoutInflater.from(context).inflate(R.layout.red_package_root, null, false);
        // The cast expects R.id.red in red_package_root to be a SendRedPackageView. If the id is
        // absent the field stays null and intEvent wires nothing.
        redPackageView = (SendRedPackageView) view.findViewById(R.id.red);
        popu = new PopupWindow(view,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void intEvent() {
        if (redPackageView != null) {
            redPackageView.setOnCloseClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closing is handed to the inner view together with popu, so the inner view
                    // decides how the window is dismissed.
                    redPackageView.close(popu);
                }
            });

            redPackageView.setOnClickChangeRedTypeListener(new View.OnClickListener() {
                @Override
                public void onClick(View viewtype) {

                    // A fresh selection popup is inflated on every click; it is not kept between
                    // clicks.
                    View typeView = LayoutInflater.from(context).inflate(R.layout.red_package_type_select, null, false);
                    final PopupWindow type = new PopupWindow(typeView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
                    // Each option casts the clicked trigger to TextView, so the trigger must be a
                    // TextView. It writes a fixed label and dismisses only the selection popup,
                    // leaving the input popup open.
                    typeView.findViewById(R.id.type_room).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ((TextView)viewtype).setText("直播间红包");
                            type.dismiss();
                        }
                    });
                    typeView.findViewById(R.id.type_fans).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ((TextView)viewtype).setText("粉丝红包");
                            type.dismiss();
                        }
                    });
                    typeView.findViewById(R.id.type_customer).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ((TextView)viewtype).setText("消费者红包");
                            type.dismiss();
                        }
                    });
                    // Outside touches do not dismiss the popup, and focus makes it take key events
                    // above the input popup.
                    type.setOutsideTouchable(false);
                    type.setFocusable(true);
                    type.showAtLocation(root, Gravity.BOTTOM,0,0);

                }
            });
        }

    }

    /**
     * Returns true after showing, and false only when popu is null.
     */
    public boolean showPopu() {
        if (popu != null) {
            popu.setOutsideTouchable(false);
            popu.setFocusable(true);
            popu.showAtLocation(root, Gravity.BOTTOM,0,0);
            return true;
        }
        return false;
    }
    public void dismissPopu() {
        popu.dismiss();
    }

    /**
     * The listener is installed on the inner view, so the caller can read the getters below inside
     * it.
     */
    public void setOnSendClickListener(View.OnClickListener onSendOnClickListener) {
        redPackageView.setSendClickListener(onSendOnClickListener);
    }

    /**
     * Like the other getters, this delegates to redPackageView on each call, so it reflects what
     * the inner view holds at that moment.
     */
    public double getTotalMoney() {
        return redPackageView.getTotalMoney();
    }

    public int getRedPackageNum() {
        return redPackageView.getRedPackageNum();
    }

    public int getItemRedType() {
        return redPackageView.getItemRedType();
    }


    public int getRedType() {
        return redPackageView.getRedType();
    }

    public double getSingleMoney() {
        return redPackageView.getSingleMoney();
    }
}
