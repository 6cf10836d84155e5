/*
 * A frame layout form for sending red packets: it inflates its own layout, reads an amount and a
 * count, and toggles between two packet modes. Close and item-type clicks are forwarded to
 * listeners the host sets. The send click first runs judgement, which checks the inputs against
 * mode-specific limits and only then forwards to the send listener. A failed check greys out and
 * disables the send button, and the next text edit in either field re-enables it. The host reads
 * the results through the getters, which parse the fields again and assume validation already
 * passed.
 */
package la.meizhi.app.gogal.activity.lvb.redpacket.views.views;

import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.RedPacket;

public class SendRedPackageView extends FrameLayout implements View.OnClickListener, TextWatcher {

    private ImageView close;
    private TextView red_type;
    private View mView;
    private View.OnClickListener mOnClickListener;
    private TextView tv_send_red_package;
    private View.OnClickListener mOnChangeRedTypeListener;
    private TextView tv_type;
    private EditText ed_total_money;
    private EditText red_package_num;
    /**
     * Starts as LUCk, but the constructor's changeTextColor call flips it, so a new view is in
     * NORMAL mode with the label reading 总金额.
     */
    private Type type = Type.LUCk;
    private View.OnClickListener sendClick;
    /**
     * Limits used by judgement: 20000 caps a normal packet's total, 200 caps one packet's share,
     * 0.01 is the smallest amount, and 1 to 100 is the allowed count.
     */
    private static final double MAXMONEY = 20000;
    private static final int MINNUM = 1;
    private static final double MINMONEY = 0.01;
    private static final int MAXNUM = 100;
    private static final String TYPE_NORMAL_TEXT = "当前为普通红包，改为拼手气红包";
    private static final String TYPE_LUCK_TEXT = "当前为拼手气红包，改为普通红包";
    private static final double MAXSINGLEMONEY = 200;
    private TextView tv_text_zong;
    private TextView tv_tips_total;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any keystroke in either field hides the limit tip and restores the send button's enabled
        // look, undoing what a failed judgement set.
        tv_tips_total.setVisibility(INVISIBLE);
        tv_send_red_package.setBackgroundResource(R.drawable.shape_normal_grey_circular_cfffebf);
        tv_send_red_package.setClickable(true);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public SendRedPackageView(Context context) {
        this(context, null);
    }

    public SendRedPackageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Order matters: initView needs mView from addView, and initEvent and changeTextColor need the
     * widgets that initView found.
     */
    public SendRedPackageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addView(context);
        initView();
        initEvent();
        changeTextColor(TYPE_LUCK_TEXT);
    }

    /**
     * 添加布局
     *
     * @param context
     *
     */
    private void addView(Context context) {
        // Inflated with attachToRoot false and then added, so the layout's root becomes a child of
        // this frame.
        mView = LayoutInflater.from(context).inflate(R.layout.red_package_view, this, false);
        addView(mView);
    }

    /**
     * 初始化布局
     */
    private void initView() {
        if (mView != null) {
            close = (ImageView) mView.findViewById(R.id.close);
            red_type = (TextView) mView.findViewById(R.id.red_type);
            tv_send_red_package = (TextView) mView.findViewById(R.id.tv_send_red_package);
            tv_type = (TextView) mView.findViewById(R.id.tv_type);
            ed_total_money = (EditText) mView.findViewById(R.id.ed_total_money);
            red_package_num = (EditText) mView.findViewById(R.id.red_package_num);
            tv_text_zong = (TextView) mView.findViewById(R.id.tv_text_zong);
            tv_tips_total = (TextView) mView.findViewById(R.id.tv_tips_total);

        }
    }

    /**
     * 设置点击事件
     */
    private void initEvent() {
        if (mView != null) {
            close.setOnClickListener(this);
            red_type.setOnClickListener(this);
            tv_send_red_package.setOnClickListener(this);
            tv_type.setOnClickListener(this);
            ed_total_money.addTextChangedListener(this);
            red_package_num.addTextChangedListener(this);
        }
    }

    /**
     * 取消window
     *
     * @param pop
     */
    public void close(PopupWindow pop) {
        pop.dismiss();
    }

    /**
     * 添加关闭按钮点击事件
     *
     * @param onClickListener
     */
    public void setOnCloseClickListener(View.OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    /**
     * 添加改变红包类型点击事件
     *
     * @param onClickListener
     */
    public void setOnClickChangeRedTypeListener(View.OnClickListener onClickListener) {
        this.mOnChangeRedTypeListener = onClickListener;
    }

    public void setSendClickListener(View.OnClickListener onClickListener) {
        this.sendClick = onClickListener;
    }

    /**
     * 改变部分文字颜色
     */
    public void changeTextColor(String string) {
        // Each call flips the mode and styles the given sentence. Leaving LUCk colours characters
        // 11 to 14 and sets the label to 总金额; leaving NORMAL colours characters 10 to 14 and sets
        // it to 单个金额. The caller picks the sentence, so the shown text comes from the argument,
        // not from the new mode.
        SpannableStringBuilder builder = new SpannableStringBuilder(string);
        /**
         * 改变文字颜色的span
         */
        ForegroundColorSpan launchSpan = new ForegroundColorSpan(getContext().getResources().getColor(R.color.cffc48f));
        // Skipped entirely if the type label was not found, in which case the mode does not flip
        // either.
        if (tv_type != null) {
            //状态转换，如果当前状态是手气红包，点击后当前类型为普通红包
            if (type == Type.LUCk) {
                builder.setSpan(launchSpan, 11, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                type = Type.NORMAL;
                tv_text_zong.setText("总金额");
            } else {
                //状态转化，如果当前状态是普通红包，点击后改成手气类型红包
                builder.setSpan(launchSpan, 10, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                type = Type.LUCk;
                tv_text_zong.setText("单个金额");
            }
            tv_tips_total.setVisibility(INVISIBLE);
            tv_type.setText(builder);
        }
    }

    /**
     * 获取关闭按钮
     * @return
     */
    public ImageView getCloseBotton() {
        return close != null ? close : null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close://关闭按钮
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(v);
                }
                break;
            case R.id.tv_send_red_package://发送按钮
                judgement(v);
                break;
            case R.id.tv_type:
                // Passes the text constant matching the current mode; changeTextColor then flips
                // the mode, so each tap alternates between the two.
                if (type == Type.LUCk) {
                    changeTextColor(TYPE_LUCK_TEXT);
                } else {
                    changeTextColor(TYPE_NORMAL_TEXT);
                }
                break;
            case R.id.red_type:
                if (mOnChangeRedTypeListener != null) {
                    mOnChangeRedTypeListener.onClick(v);
                }
                break;
        }

    }

    /**
     * Checks run in a fixed order and stop at the first failure, which shows a toast or the limit
     * tip and disables the send button. Example in normal mode: 1000 over 4 packets gives 250
     * each, above 200, so the tip shows and nothing is sent.
     */
    private void judgement(View v) {
        if (TextUtils.isEmpty(ed_total_money.getText().toString())) {
            Toast.makeText(getContext(), "请输入金额", Toast.LENGTH_SHORT).show();
        } else {
            if (TextUtils.isEmpty(red_package_num.getText().toString())) {
                Toast.makeText(getContext(), "请输入红包个数", Toast.LENGTH_SHORT).show();
            } else {
                double total_money;
                int red_num;
                try {
                    total_money = Double.parseDouble(ed_total_money.getText().toString());
                    red_num = Integer.parseInt(red_package_num.getText().toString());
                } catch (NumberFormatException e) {
                    showTosat("请输入正确的金额和红包个数");
                    return;
                }
                // In this mode the amount field is read as one packet's amount, so it is held
                // between 0.01 and 200, and the total is never checked against 20000.
                if (type == Type.LUCk) {//拼手气红包
                    if (total_money < MINMONEY) {
                        showTosat("单个金额不能为小于0.01元");
                        tv_send_red_package.setBackgroundResource(R.drawable.shape_normal_grey_circular_ccc1753);
                        tv_send_red_package.setClickable(false);
                        return;
                    }
                    // Going over 200 shows the tv_tips_total hint instead of a toast.
                    if (total_money > MAXSINGLEMONEY) {
                        tv_tips_total.setVisibility(VISIBLE);
                        tv_send_red_package.setBackgroundResource(R.drawable.shape_normal_grey_circular_ccc1753);
                        tv_send_red_package.setClickable(false);
                        return;
                    }
                    if (red_num < MINNUM) {
                        showTosat("红包个数最少为" + MINNUM + "个");
                        tv_send_red_package.setBackgroundResource(R.drawable.shape_normal_grey_circular_ccc1753);
                        tv_send_red_package.setClickable(false);
                        return;
                    }
                    if (red_num > MAXNUM) {
                        showTosat("一次最多发" + MAXNUM + "个红包");
                        tv_send_red_package.setBackgroundResource(R.drawable.shape_normal_grey_circular_ccc1753);
                        tv_send_red_package.setClickable(false);
                        return;
                    }
                } else {//普通红包
                    // Normal mode treats the field as the total: at most 20000 and at least 0.01,
                    // and when divided by the count each share must stay between 0.01 and 200.
                    if (total_money > MAXMONEY) {
                        tv_tips_total.setVisibility(VISIBLE);
                        tv_send_red_package.setBackgroundResource(R.drawable.shape_normal_grey_circular_ccc1753);
                        tv_send_red_package.setClickable(false);
                        return;
                    }
                    if (total_money < MINMONEY) {
                        showTosat("总金额不能为小于0.01元");
                        tv_send_red_package.setBackgroundResource(R.drawable.shape_normal_grey_circular_ccc1753);
                        tv_send_red_package.setClickable(false);
                        return;
                    }
                    // The count is checked against 1 before the two divisions below, so they never
                    // divide by zero.
                    if (red_num < MINNUM) {
                        showTosat("红包个数最少为" + MINNUM + "个");
                        tv_send_red_package.setBackgroundResource(R.drawable.shape_normal_grey_circular_ccc1753);
                        tv_send_red_package.setClickable(false);
                        return;
                    }
                    if (total_money / red_num > MAXSINGLEMONEY) {
                        tv_tips_total.setVisibility(VISIBLE);
                        tv_send_red_package.setBackgroundResource(R.drawable.shape_normal_grey_circular_ccc1753);
                        tv_send_red_package.setClickable(false);
                        return;
                    }
                    if (red_num > MAXNUM) {
                        showTosat("一次最多发" + MAXNUM + "个红包");
                        tv_send_red_package.setBackgroundResource(R.drawable.shape_normal_grey_circular_ccc1753);
                        tv_send_red_package.setClickable(false);
                        return;
                    }

                    // Example: 0.05 over 10 packets gives 0.005 each, below 0.01, so this toast
                    // fires.
                    if (total_money / red_num < MINMONEY) {
                        showTosat("单个红包金额应大于" + MINMONEY);
                        tv_send_red_package.setBackgroundResource(R.drawable.shape_normal_grey_circular_ccc1753);
                        tv_send_red_package.setClickable(false);
                        return;
                    }
                }
                // Reached only when every check for the current mode passed; with no send listener
                // set, a valid send does nothing.
                if (sendClick != null) {
                    sendClick.onClick(v);
                }
            }
        }

    }

    /**
     * 弹出提示框
     * @param tips
     */
    public void showTosat(String tips) {
        Toast.makeText(getContext(), tips, Toast.LENGTH_SHORT).show();
    }

    /**
     * 获取设置的总金额
     *
     * @return
     */
    public double getTotalMoney() {
        // Parses again without a catch, so an empty or non-numeric field throws
        // NumberFormatException; call only after judgement succeeded.
        return Double.parseDouble(ed_total_money.getText().toString());
    }

    /**
     * 获取设置的红包个数
     *
     * @return
     */
    public int getRedPackageNum() {
        // Same parsing rule as getTotalMoney; an empty field throws.
        return Integer.parseInt(red_package_num.getText().toString());
    }

    /**
     * 获取设置的红包类型
     * 0代表直播间红包，1代表粉丝红包，2代表消费者红包
     *
     * @return
     */
    public int getItemRedType() {
        // Maps the item-type label text to a RedPacket constant; text matching none of the three
        // names falls back to ITEM_TYPE_NONE.
        int type = RedPacket.ITEM_TYPE_NONE;
        if (red_type.getText().equals("直播间红包")) {
            type = RedPacket.ITEM_TYPE_NONE;
        } else if (red_type.getText().equals("粉丝红包")) {
            type = RedPacket.ITEM_TYPE_FOLLOWED;
        } else if (red_type.getText().equals("消费者红包")) {
            type = RedPacket.ITEM_TYPE_BOUGHT;
        }
        return type;
    }

    /**
     * 获取红包状态
     *
     * @return
     */
    public int getRedType() {

        // Returns 0 in LUCk mode and 1 in NORMAL mode.
        return type == Type.LUCk ? 0 : 1;

    }

    /**
     * 获取单个金额
     * @return
     */
    public double getSingleMoney(){
        // Reads the same field as getTotalMoney, which in LUCk mode holds one packet's amount.
        return Double.parseDouble(ed_total_money.getText().toString());
    }

    public enum Type {
        NORMAL, LUCk
    }

    public enum RedPackageType {
        ;
    }

}
