/*
 * Bottom-sheet dialog that lists command choices, with a cancel button and an optional title row.
 * Each SheetAction holds an int command, a label, a text color resource and a disabled flag.
 * ActionAdapter renders the actions, and onItemClick passes an enabled row's command to
 * ActionSheetListener and then dismisses. The cancel button reports onCancel, and the menu key
 * closes the sheet with animation. Both constructors go through init, which wires the views, then
 * calls initWindow, then attaches the key listener.
 */
package la.meizhi.app.ui.common;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import la.meizhi.app.gogal.R;
import la.meizhi.app.ui.widget.DialogFloatWindow;

public class ActionSheetWindow extends DialogFloatWindow implements AdapterView.OnItemClickListener, View.OnClickListener,
        DialogInterface.OnKeyListener {


    public ActionSheetWindow(Activity activity, List<SheetAction> actions, ActionSheetListener listener) {
        super(activity);
        init(activity, null, actions, listener);
    }

    public ActionSheetWindow(Activity activity,String title, List<SheetAction> actions, ActionSheetListener listener) {
        super(activity);
        init(activity, title, actions, listener);
    }

    private void init(Activity activity,String title, List<SheetAction> actions, ActionSheetListener listener) {
        this.mActionSheetListener = listener;
        View contentView = LayoutInflater.from(activity).inflate(R.layout.window_action_sheet, null);
        mListView = (ListView) contentView.findViewById(R.id.listview);
        mBtnCancelView = contentView.findViewById(R.id.btn_cancel);
        mBtnBalanceView = contentView.findViewById(R.id.root_balance);
        mTvBalaceView = (TextView) contentView.findViewById(R.id.tv_action_balance);
        mAdapter = new ActionAdapter(activity, actions);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mBtnCancelView.setOnClickListener(this);

        // The title row is made visible only for a non-empty title; otherwise its visibility is
        // left as the layout defines it.
        if (title != null && !title.isEmpty()) {
            mBtnBalanceView.setVisibility(View.VISIBLE);
            mTvBalaceView.setText(title);
        }
        initWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getDialog().setOnKeyListener(this);
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

        // Only a menu-key release while showing is consumed. Other keys return false so the
        // dialog's default handling still runs.
        if (keyCode == KeyEvent.KEYCODE_MENU && this.isShowing() && event.getAction() == KeyEvent.ACTION_UP) {
            dismissWithAnima();
            return true;
        } else {
            return false;
        }
    }

    /**
     * The exit animation is set here too, so the dismissWithAnima call on the menu key slides the
     * sheet back down.
     */
    public void showFromBottom() {
        setContentViewEnterAnimation(R.anim.push_up_bottom);
        setContentViewExitAnimation(R.anim.push_down_bottom);
        this.showAtLocation(Gravity.BOTTOM, 0, 0);
    }


    private ActionAdapter mAdapter;
    private ActionSheetListener mActionSheetListener;

    private ListView mListView;
    private View mBtnCancelView;
    private View mBtnBalanceView;
    private TextView mTvBalaceView;


    public interface ActionSheetListener {
        public void onClick(int cmd);

        public void onCancel();
    }

    /**
     * Only the cancel button registers this listener, so any click here is a cancel. The sheet
     * closes before the listener hears about it.
     */
    @Override
    public void onClick(View view) {
        dismiss();
        if (mActionSheetListener != null) {
            mActionSheetListener.onCancel();
        }
    }

    @Override
    public void dismiss() {
        // Detaching the item listener stops further row taps from reaching onItemClick once the
        // sheet is dismissed.
        mListView.setOnItemClickListener(null);
        super.dismiss();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps on disabled rows are ignored and the sheet stays open. With a null listener, no tap
        // closes the sheet.
        SheetAction sa = mAdapter.getItem(position);
        if (mActionSheetListener != null && !sa.disabled) {
            mActionSheetListener.onClick(sa.getCmd());
            dismiss();
        }
    }

    /**
     * A plain holder for one row. Constructors without a color keep the action_normal_color
     * default, and disabled defaults to false.
     */
    public static class SheetAction {

        public SheetAction(int cmd, String text) {
            this.mCmd = cmd;
            this.mText = text;
        }

        public SheetAction(int cmd, String text, int textColorRes) {
            this(cmd, text);
            this.mTextColorRes = textColorRes;
        }


        public SheetAction(int cmd, String text, boolean disabled) {
            this(cmd, text);
            this.disabled = disabled;
        }

        public SheetAction(int cmd, String text, int textColorRes, boolean disabled) {
            this(cmd, text);
            this.disabled = disabled;
            this.mTextColorRes = textColorRes;
        }


        // actions
        private int mCmd;
        private String mText;
        private int mTextColorRes = R.color.action_normal_color;
        /**
         * There is no accessor; the outer class and the adapter read this field directly.
         */
        private boolean disabled;

        public int getCmd() {
            return mCmd;
        }

        public void setCmd(int cmd) {
            this.mCmd = cmd;
        }

        public String getText() {
            return mText;
        }

        public void setText(String text) {
            this.mText = text;
        }

        public int getTextColorRes() {
            return mTextColorRes;
        }

        public void setTextColorRes(int textColorRes) {
            this.mTextColorRes = textColorRes;
        }


    }

    private static class ActionAdapter extends BaseAdapter {

        private Context mContext;
        private List<SheetAction> mActions;

        public ActionAdapter(Context c, List<SheetAction> actions) {
            this.mContext = c;
            this.mActions = actions;
        }

        @Override
        public int getCount() {
            return this.mActions.size();
        }

        @Override
        public SheetAction getItem(int i) {
            return this.mActions.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // The holder is created only when a row is inflated. Recycled rows reuse the one
            // stored in their tag.
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.listview_item_action_sheet, null);
                ActionViewHolder holder = new ActionViewHolder();
                holder.cmdTextView = (TextView) view.findViewById(R.id.tv_action);
                view.setTag(holder);
            }
            SheetAction sa = getItem(i);
            ActionViewHolder holder = (ActionViewHolder) view.getTag();
            holder.cmdTextView.setText(sa.getText());

            // The color is set first, then overridden for disabled rows, so those always show grey
            // text on a light grey background whatever color they were given. Enabled rows reset
            // the background to white because a recycled view may last have shown a disabled row.
            holder.cmdTextView.setTextColor(this.mContext.getResources().getColor(sa.getTextColorRes()));
            if (sa.disabled) {
                view.setBackgroundColor(mContext.getResources().getColor(R.color.ce8e8e8));
                holder.cmdTextView.setTextColor(mContext.getResources().getColor(R.color.c898989));

            } else {
                view.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            }
            return view;
        }
    }

    private static class ActionViewHolder {
        public TextView cmdTextView;
    }
}
