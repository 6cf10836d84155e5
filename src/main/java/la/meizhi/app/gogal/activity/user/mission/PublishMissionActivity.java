/*
 * Collects a task's title, description, sign-up deadline, contact phone, optional bonus text and
 * optional linked products, then submits them as a CreateTaskReq. On creation it asks the server
 * for the user's role. That reply decides whether the product-link section is shown and whether
 * submitting with no products first shows a confirmation dialog. Network and text-watcher
 * callbacks never touch views directly: they post MSG_* messages that handleMsg runs. Products
 * come back from PickProductActivity through onActivityResult and replace the contents of
 * infoList, which the grid adapter holds by reference. A successful submit opens
 * IssueSuccesstActivity and closes this screen.
 */
package la.meizhi.app.gogal.activity.user.mission;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.sina.weibo.sdk.tools.HideSoftInput;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import la.meizhi.app.account.UserInfoService;
import la.meizhi.app.gogal.AppImp;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.product.PickProductActivity;
import la.meizhi.app.gogal.entity.ProductInfo;
import la.meizhi.app.gogal.entity.TaskOrderInfo;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.account.CheckRoleReq;
import la.meizhi.app.gogal.proto.account.CheckRoleRsp;
import la.meizhi.app.gogal.proto.mission.CreateTaskReq;
import la.meizhi.app.gogal.proto.mission.CreateTaskRsp;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.InputCheckUtils;
import la.meizhi.app.ui.common.TwoButtonAlertWindow;
import la.meizhi.app.ui.plug.ListItemDecoration;
import la.meizhi.app.ui.widget.NoScrollGridView;
import la.meizhi.app.ui.widget.pickerview2.TimePickerView;
import la.meizhi.app.utils.EditTextUtils;
import la.meizhi.app.utils.TextUtils;

/**
 * 发布任务
 */
public class PublishMissionActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 传递任务信息的 Key
     */
    public static final String INTENT_TASK_INFO = "TaskOrderInfo";

    /**
     * Message codes posted to the base class handler and dispatched in handleMsg, so results from
     * callbacks are applied to views in one place.
     */
    private static final int MSG_CHANGE_DISC_SIZE = 1;
    private static final int MSG_RESULT_PIC = 2;
    private static final int MSG_SUBMIT_SUCCESS = 3;
    private static final int MSG_SUBMIT_FAIL = 4;
    private static final int MSG_CHECK_ROLE_SUC = 5;
    private static final int MSG_CHECK_ROLE_ERR = 6;

    //输入的标题
    private EditText mPublishTitle;
    //输入的详情
    private EditText mPublishDescribe;
    //已输入的字符长度
    private TextView mPublishDescSize;
    //选择的截止日期
    private EditText mPublishDate;
    //联系方式
    private EditText mPublishNumber;
    //是否有红利
    private CheckBox mPublishCheckBonus;
    //输入的红利
    private EditText mPublishBonus;
    //用来显示Gridview list的容器
    private LinearLayout mPublishLinkView;
    //链接的商品list
    private NoScrollGridView mPublishProductList;
    //确认发布
    private TextView mPublishSure;

    /**
     * Both grids are configured in initView and start hidden (GONE); nothing else here fills them.
     */
    private RecyclerView mDetailsFiltList;
    private RecyclerView mDetailsApplyList;

    private PublishProductListAdapter adapter;
    private TimePickerView pvTime;
    /**
     * Deadline chosen in the time picker; it is null until a date is picked, which checkAgrs
     * rejects, and createTask converts it to seconds.
     */
    private Date currentDate;
    private TextView mPublishWarn;

    //标题
    private String title;
    //简介
    private String describe;
    private String date;
    //联系电话
    private String number;
    //红利说明
    private String bonusDisc;

    /**
     * Set only by a successful role check (role == 1); the error path leaves it false, so the
     * empty-products dialog is then never shown.
     */
    private boolean isRoleHost;
    /**
     * The adapter keeps this same list instance, so it must be changed in place (clear/addAll),
     * never reassigned, or the grid would keep showing the old list.
     */
    private List<ProductInfo> infoList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_mission);
        setTitleText(getString(R.string.issue_mission));
        HideSoftInput hideSoftInput = new HideSoftInput(this);
        hideSoftInput.setBaseView(findViewById(R.id.base_publish_mission));
        initView();
        // Sent after initView because the reply handler changes mPublishLinkView, which initView
        // assigns.
        getUserRole(AppImp.getApp().getAS().getUserId());
    }

    private void initView() {
        mPublishWarn = (TextView) findViewById(R.id.publish_warn);
        String warn = getString(R.string.publish_warn);
        // Highlights a span of the warning text, using the same start/end index convention that
        // changeLenght uses.
        TextUtils.setColourfulText(this, warn, 1, 2, mPublishWarn);
        mPublishTitle = (EditText) findViewById(R.id.publish_title);
        // Hard cap of 20 characters; titleWatcher only shows a toast once that length is reached.
        mPublishTitle.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        mPublishTitle.addTextChangedListener(titleWatcher);
        TextUtils.filterEmoji(mPublishTitle);

        mPublishDescribe = (EditText) findViewById(R.id.publish_describe);
        mPublishDescribe.addTextChangedListener(discWatcher);
        EditTextUtils.setFilterEmoji(mPublishDescribe);

        mPublishDescSize = (TextView) findViewById(R.id.publish_describe_size);
        mPublishDate = (EditText) findViewById(R.id.publish_date);
        mPublishDate.setOnClickListener(this);
        mPublishNumber = (EditText) findViewById(R.id.publish_number);
        mPublishCheckBonus = (CheckBox) findViewById(R.id.publish_check_bonus);
        // Checked before the listener is attached on the next lines, so this initial state does
        // not toggle the bonus field; its starting visibility comes from the layout.
        mPublishCheckBonus.setChecked(true);
        mPublishBonus = (EditText) findViewById(R.id.publish_bonus);
        mPublishBonus.addTextChangedListener(bonusWatcher);
        mPublishCheckBonus.setOnCheckedChangeListener(checkedChangeListener);
        mPublishLinkView = (LinearLayout) findViewById(R.id.layout_link_view);
        mPublishProductList = (NoScrollGridView) findViewById(R.id.publish_product_link_list);
        mPublishSure = (TextView) findViewById(R.id.publish_sure);
        mPublishSure.setOnClickListener(this);

        // discWatcher fires only on edits, so the counter is drawn once here as zero of 500.
        changeLenght(String.valueOf(0));

        // Passing true makes the adapter append one extra trailing cell that acts as the "add
        // product" entry.
        adapter = new PublishProductListAdapter(this, infoList, true);
        mPublishProductList.setAdapter(adapter);
        mPublishProductList.setOnItemClickListener(itemClickListener);

        mDetailsFiltList = (RecyclerView) findViewById(R.id.publish_details_filt_list);
        mDetailsFiltList.setVisibility(View.GONE);
        mDetailsFiltList.setLayoutManager(new GridLayoutManager(this, 6));
        mDetailsFiltList.setItemAnimator(new DefaultItemAnimator());
        mDetailsFiltList.addItemDecoration(new ListItemDecoration(this, 1));

        mDetailsApplyList = (RecyclerView) findViewById(R.id.publish_details_apply_list);
        mDetailsApplyList.setVisibility(View.GONE);
        mDetailsApplyList.setLayoutManager(new GridLayoutManager(this, 8));
        mDetailsApplyList.setItemAnimator(new DefaultItemAnimator());
        mDetailsApplyList.addItemDecoration(new ListItemDecoration(this, 1));


    }

    /**
     * onClick calls this on every tap of the date field, so a fresh picker is built each time and
     * starts at the current date, not at the previous choice.
     */
    private void initTimer() {
        pvTime = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
        pvTime.setTitle(getString(R.string.live_notify_time));
        pvTime.setTime(new Date());
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date) {
                currentDate = date;
                // The text field shows the formatted date and time, while currentDate keeps the
                // Date object that is actually submitted.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
                mPublishDate.setText(sdf.format(date));
            }

        });
    }

    /**
     * Only the last child opens the picker; tapping a product cell does nothing. With 2 products
     * there are 3 children, so only position 2 opens the picker.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // 最后一项为添加商品入口
            if (parent.getChildCount() - 1 == position) {
                skipPickPic();
            }
        }
    };

    /**
     * Checks the fields in order and stops at the first failure with a toast: title, description,
     * deadline, phone (non-empty, then format). Only after all of them pass is the task submitted.
     */
    private void checkAgrs() {
        title = mPublishTitle.getText().toString().trim();
        if (title.isEmpty() || "".equals(title)) {
            getToastTip().showToast("请输入标题");
            return;
        }

        describe = mPublishDescribe.getText().toString().trim();
        if (describe.isEmpty() || "".equals(describe)) {
            getToastTip().showToast("请输入任务描述");
            return;
        }

        if (currentDate == null) {
            getToastTip().showToast("请选择报名截止时间");
            return;
        }

        number = mPublishNumber.getText().toString().trim();
        if (number.isEmpty() || "".equals(number)) {
            getToastTip().showToast("请输入联系方式");
            return;
        }

        if (!InputCheckUtils.checkTelephoneNumber(number)) {
            getToastTip().showToast(R.string.error_telephone_number);
            return;
        }

        // bonusDisc is refreshed only while the box is checked; when it is unchecked, whatever
        // value it held earlier (null at first) is still sent, together with isBonus 0.
        if (mPublishCheckBonus.isChecked()) {
            bonusDisc = mPublishBonus.getText().toString();
        }

        // A host with no linked products gets a choice: the left button submits anyway and the
        // right button opens the product picker. The return keeps the task from being submitted
        // before the user picks one; non-hosts submit directly.
        if (isRoleHost && infoList.isEmpty()) {
            new TwoButtonAlertWindow(this).setMessage(R.string.publish_dialog_warn).setLeftBtn(R.string.publish_dialog_sure, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    createTask();
                }
            }).setRightBtnText(R.string.publish_dialog_link, new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    skipPickPic();
                }
            }).show();

            return;
        }

        createTask();
    }

    private void visibilityLinkView(boolean isRoleHost) {
        mPublishLinkView.setVisibility(isRoleHost ? View.VISIBLE : View.GONE);
    }

    /**
     * Callbacks post messages instead of touching views. The role travels in arg1 on success, and
     * the error code travels in arg1 on failure.
     */
    public void getUserRole(long userId) {
        CheckRoleReq req = new CheckRoleReq();
        CmdConnector.sendRequest(CmdCommand.CMD_CHECK_ROLE, req, CheckRoleRsp.class,
                new CmdCallback() {
                    @Override
                    public void onSuccess(final BaseResponse data) {
                        Message msg = new Message();
                        msg.what = MSG_CHECK_ROLE_SUC;
                        msg.arg1 = ((CheckRoleRsp) data).role;
                        getHandler().sendMessage(msg);
                    }

                    @Override
                    public void onError(int error, String msg) {
                        Message message = new Message();
                        message.what = MSG_CHECK_ROLE_ERR;
                        message.arg1 = error;
                        getHandler().sendMessage(message);
                    }
                }
        );
    }

    private void createTask() {
        // The loading dialog is dismissed in handleMsg on both MSG_SUBMIT_SUCCESS and
        // MSG_SUBMIT_FAIL.
        getProgressTip().showLoadingDialog("提交中···");
        CreateTaskReq req = new CreateTaskReq();
        req.title = title;
        req.remark = describe;
        // The server expects seconds; integer division truncates, so 90,500 ms becomes 90.
        req.applyEndTimeQuery = currentDate.getTime() / 1000;
        req.phone = number;
        req.isBonus = mPublishCheckBonus.isChecked() ? 1 : 0;
        req.bonusRemark = bonusDisc;

        // Only product ids are sent, in the order the picker returned them.
        List<Integer> idLists = new ArrayList<>();
        for (int i = 0; i < infoList.size(); i++) {
            idLists.add(infoList.get(i).productId);
        }

        req.productList = idLists;

        CmdConnector.sendRequest(CmdCommand.CMD_CREATE_TASK, req, CreateTaskRsp.class,
                new CmdCallback() {
                    @Override
                    public void onSuccess(final BaseResponse data) {
                        CreateTaskRsp rsp = (CreateTaskRsp) data;
                        // The created task rides in msg.obj so handleMsg can pass it to
                        // createSuccess.
                        getHandler().obtainMessage(MSG_SUBMIT_SUCCESS, 0, 0, rsp.taskOrderInfo)
                                .sendToTarget();
                    }

                    @Override
                    public void onError(int error, String msg) {
                        // The server's error text rides in msg.obj and is appended to the failure
                        // toast.
                        getHandler().obtainMessage(MSG_SUBMIT_FAIL, msg)
                                .sendToTarget();
                    }
                }
        );
    }

    /**
     * Passes the created task under INTENT_TASK_INFO with "from" set to 0. finish() stops Back
     * from returning to the filled form.
     */
    private void createSuccess(TaskOrderInfo info) {
        Intent intent = new Intent(this, IssueSuccesstActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("from", 0);
        bundle.putParcelable(INTENT_TASK_INFO, info);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.publish_sure:
                checkAgrs();
                break;
            case R.id.publish_date:
                initTimer();
                pvTime.show();
                break;
            default:
                break;
        }
    }

    @Override
    protected void handleMsg(Message msg) {
        super.handleMsg(msg);
        switch (msg.what) {
            case MSG_CHANGE_DISC_SIZE:
                String lenght = (String) msg.obj;
                changeLenght(lenght);
                break;
            case MSG_SUBMIT_SUCCESS:
                getProgressTip().dismissLoadingDialog();
                TaskOrderInfo info = (TaskOrderInfo) msg.obj;
                createSuccess(info);
                break;
            case MSG_SUBMIT_FAIL:
                getProgressTip().dismissLoadingDialog();
                String error = (String) msg.obj;
                getToastTip().showToast("提交失败，" + error);
                break;
            case MSG_CHECK_ROLE_SUC:
                // A role value of 1 marks the user as a host, which enables both the link section
                // and the empty-products dialog.
                isRoleHost = msg.arg1 == 1;
                visibilityLinkView(msg.arg1 == 1);
                break;
            case MSG_CHECK_ROLE_ERR:
                // If the role check fails, visibility falls back to the locally stored role
                // compared with ROLE_SALER, and isRoleHost is left unchanged.
                visibilityLinkView(AppImp.getApp().getUS().getRole() == UserInfoService.ROLE_SALER);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 9 is the request code used by skipPickPic.
            case 9:
                if (resultCode == RESULT_OK) {
                    // The picker's selection replaces the list rather than adding to it. Clear
                    // plus addAll keeps the instance the adapter holds. A non-OK result leaves the
                    // list untouched.
                    infoList.clear();
                    List<ProductInfo> lists = data.getParcelableArrayListExtra("intent.extra.products");
                    infoList.addAll(lists);
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * "已输入" is 3 characters, so the count starts at index 3 and ends at 3 plus its length; for
     * "42" the coloured span is indices 3 to 5.
     */
    public void changeLenght(String lenght) {
        String string = "已输入" + lenght + "/500字";
        TextUtils.setColourfulText(this, string, 3, lenght.length()+ 3, mPublishDescSize);
    }

    TextWatcher titleWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            if (s.length() >= 20) {
                getToastTip().showToast("最大输入20个字符");
            }
        }

        public void afterTextChanged(Editable editable) {
        }
    };

    /**
     * At 500 or more characters it only shows a toast, so the counter keeps its last value below
     * 500 (for example 499). Shorter text updates the counter through a handler message.
     */
    TextWatcher discWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            if (s.length() >= 500) {
                getToastTip().showToast("最大输入500个字符");
            } else {
                sendMessage(MSG_CHANGE_DISC_SIZE, String.valueOf(s.length()));
            }
        }

        public void afterTextChanged(Editable editable) {
        }
    };

    /**
     * Only warns at 50 characters; nothing here limits the length.
     */
    TextWatcher bonusWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() >= 50) {
                getToastTip().showToast("最大输入50个字符");
            }

        }

        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Only visibility changes here; checkAgrs reads the bonus text only while the box is checked.
     */
    CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            mPublishBonus.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        }
    };

    /**
     * Sends an empty "current checked" list, so the picker opens with no prior selection; its
     * result then replaces infoList in onActivityResult.
     */
    public void skipPickPic() {
        ArrayList<Integer> currentCheckedList = new ArrayList<Integer>();

        Intent itt = new Intent(this, PickProductActivity.class);
        itt.putExtra("intent.extra.from.release", true);
        itt.putExtra("intent.extra.current.checklist", currentCheckedList);
        itt.putExtra("isMission", true);
        startActivityForResult(itt, 9);
    }

    /**
     * TargetApi(16) because GridView.getVerticalSpacing needs API 16. Each item is measured
     * unconstrained (measure(0,0)) and treated as its own row, so 3 items of 100px with 10px
     * spacing give 300 + 10 × 2 = 320px.
     */
    @TargetApi(16)
    public void setListViewHeightBasedOnChildren(GridView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        final int len = listAdapter.getCount();
        for (int i = 0; i < len; i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight
                + (listView.getVerticalSpacing() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

}
