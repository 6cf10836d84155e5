/*
 * Shows a full popup straight from the constructor and offers three ways to leave it. A tap on the
 * background or the close icon only dismisses it, while the back icon dismisses it and then calls
 * onBack on the listener. The class is its own click listener, and setLayout builds the window
 * before initView attaches the three views to it.
 */
package la.meizhi.app.gogal.activity.lvb.award;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.home.MultilayerBaseFragment;
import la.meizhi.app.ui.widget.PopupFloatWindow;

public class AwardRoleWidget extends MultilayerBaseFragment implements View.OnClickListener{

    private RelativeLayout mBaseLayout;
    private ImageView mRoleBack;
    private ImageView mRoleClose;

    private Context context;
    private PopupFloatWindow popupFloatWindow;
    private OnAwardRoleWidgetListener onAwardRoleWidgetListener;


    /**
     * The context must be an Activity, because setLayout casts it.
     */
    public AwardRoleWidget(Context mContext){
        context = mContext;
        setLayout();
    }

    /**
     * Passes -1 for both window sizes and shows the window centred. Outside touches are turned off
     * and the window takes focus.
     */
    public void setLayout(){
        popupFloatWindow = new PopupFloatWindow((Activity) context);
        View view = LayoutInflater.from(context).inflate(R.layout.widget_award_role,null);
        popupFloatWindow.initWindow(view, -1, -1);
        popupFloatWindow.showAtLocation(Gravity.CENTER,0,0);
        popupFloatWindow.setTouchable(true);
        popupFloatWindow.setOutsideTouchable(false);
        popupFloatWindow.setFocusable(true);
        initView(view);
    }
    private void initView(View view) {
        mBaseLayout = (RelativeLayout) view.findViewById(R.id.base_widget_award_role);
        mRoleBack = (ImageView) view.findViewById(R.id.award_role_back);
        mRoleClose = (ImageView) view.findViewById(R.id.award_role_close);

        mBaseLayout.setOnClickListener(this);
        mRoleBack.setOnClickListener(this);
        mRoleClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Back checks the listener but not the window. The window is set in the constructor, so it
        // already exists when a click arrives.
        switch (v.getId()){
            case R.id.base_widget_award_role:
                if (popupFloatWindow != null){
                    popupFloatWindow.dismiss();
                }
                break;
            case R.id.award_role_back:
                popupFloatWindow.dismiss();
                if (onAwardRoleWidgetListener != null){
                    onAwardRoleWidgetListener.onBack();
                }
                break;
            case R.id.award_role_close:
                if (popupFloatWindow != null){
                    popupFloatWindow.dismiss();
                }
                break;
        }
    }

    public void setOnAwardRoleWidgetListener(OnAwardRoleWidgetListener onAwardRoleWidgetListener){
        this.onAwardRoleWidgetListener = onAwardRoleWidgetListener;
    }

    public interface OnAwardRoleWidgetListener{
        void onBack();
    }
}
