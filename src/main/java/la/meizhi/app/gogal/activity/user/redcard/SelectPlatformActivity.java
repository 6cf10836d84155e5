/*
 * Lets the user pick a platform from a server-provided tag list and attach a link to it, then
 * returns that choice to the caller. getAllTags sends the request on creation and posts the
 * outcome to the activity handler. handleMsg either appends the tags to commonTags, the list the
 * adapter shows, or toasts the error. Tapping a row opens a dialog showing the tag's icon and name
 * with a link field; confirming with a non-empty link builds a Platform and finishes with
 * LiveCaseActivity.CODE_PLATFROM.
 */
package la.meizhi.app.gogal.activity.user.redcard;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.gogal.DisplayImageUtils;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.CommonTag;
import la.meizhi.app.gogal.entity.Platform;
import la.meizhi.app.gogal.entity.RederTgas;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.redcard.UserCardTagsReq;
import la.meizhi.app.gogal.proto.redcard.UserCardTagsRsp;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.common.TwoButtonAlertWindow;
import la.meizhi.app.ui.widget.CircleImageView;

public class SelectPlatformActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private static final int MSG_CARD_TAGS_SUC = 1;
    private static final int MSG_CARD_TAGS_ERR = 2;


    private ListView mPlatfromList;
    private LiveCaseAdapter caseAdapter;
    /**
     * Shared with caseAdapter; filled only by the MSG_CARD_TAGS_SUC branch of handleMsg.
     */
    private List<CommonTag> commonTags = new ArrayList<>();

    /**
     * Views of the most recently opened dialog; reassigned on every showWindow call.
     */
    private CircleImageView mWindowIcon;
    private TextView mWindowName;
    private EditText mWindowEdit;
    private TextView mWindowOk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reder_platform);
        setTitleText("选择平台");

        initView();
        getAllTags();
    }

    private void initView(){
        mPlatfromList = (ListView) findViewById(R.id.platfrom_list);
        caseAdapter = new LiveCaseAdapter(this, commonTags, LiveCaseAdapter.TYPE_SELECT_PLATFROM);
        mPlatfromList.setAdapter(caseAdapter);
        mPlatfromList.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row's tag comes from the adapter, which reads commonTags.
        CommonTag commonTag =  (CommonTag) caseAdapter.getItem(position);
        showWindow(position, commonTag);
    }

    public void showWindow(final int position, final CommonTag commonTag) {
        final TwoButtonAlertWindow alertWindow = new TwoButtonAlertWindow(this);
        final View view = LayoutInflater.from(this).inflate(R.layout.window_reder_case, null);
        alertWindow.initWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        mWindowIcon = (CircleImageView) view.findViewById(R.id.window_platfrom_icon);
        mWindowName = (TextView) view.findViewById(R.id.window_platfrom_name);
        mWindowEdit = (EditText) view.findViewById(R.id.window_platfrom_link);
        mWindowOk = (TextView) view.findViewById(R.id.window_platfrom_ok);
        if(commonTag!=null) {
            // The icon URL gets a 200-by-200 size query appended before it is loaded into the
            // circular view.
            ImageLoader.getInstance().displayImage(commonTag.icon+"?imageView2/1/w/"+200+"/h/"+200, mWindowIcon, DisplayImageUtils.getOptionsForHead());
            mWindowName.setText(commonTag.tagName);
        }
        mWindowOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String link = mWindowEdit.getText().toString();
                // Only an exactly empty string is rejected; text made only of spaces is accepted
                // as a link.
                if(!"".equals(link)) {
                    // The dialog is closed before the activity finishes with the result.
                    alertWindow.dismiss();
                    sublitCase(commonTag, link);
                } else {
                    getToastTip().showToast("请输入链接");
                }
            }
        });

        view.findViewById(R.id.window_platfrom_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertWindow.dismiss();
            }
        });
        alertWindow.showAtLocation(Gravity.CENTER, 0, 0);
    }

    /**
     * Copies the tag's icon and name plus the typed link into a Platform and returns it under the
     * "platfrom" key, so the caller must read that exact spelling.
     */
    private void sublitCase(CommonTag commonTag, String link) {
        Platform platform = new Platform();
        platform.icon = commonTag.icon;
        platform.name = commonTag.tagName;
        platform.url = link;

        Intent intent = new Intent();
        intent.putExtra("platfrom", platform);
        setResult(LiveCaseActivity.CODE_PLATFROM, intent);
        finish();
    }

    @Override
    protected void handleMsg(Message msg) {
        super.handleMsg(msg);

        switch (msg.what) {
            case MSG_CARD_TAGS_SUC:
                getProgressTip().dismissLoadingDialog();
                // msg.obj is the commonTags field of the response, passed as-is by getAllTags.
                RederTgas rederTgas = (RederTgas) msg.obj;
                // Tags are appended, not replaced; in this class getAllTags is called only from
                // onCreate.
                commonTags.addAll(rederTgas.platforms);
                caseAdapter.notifyDataSetChanged();
                break;

            case MSG_CARD_TAGS_ERR:
                // On error the list stays as it was and nothing is retried. The message is shown
                // as a toast.
                getProgressTip().dismissLoadingDialog();
                String errMessage = (String) msg.obj;
                // Falls back to the error code when the message is null or empty, e.g. code 500
                // with no text shows 加载失败(500).
                getToastTip().showToast(errMessage != null && !"".equals(errMessage) ? errMessage : "加载失败(" + msg.arg1 + ")");
                break;
        }
    }

    /**
     * 获取所有的标签
     */
    public void getAllTags(){
        // The dialog opened here is dismissed by whichever handleMsg branch the request ends in.
        getProgressTip().showLoadingDialog("加载数据中···");

        UserCardTagsReq req = new UserCardTagsReq();
        CmdConnector.sendRequest(CmdCommand.CMD_USER_CARD_TAGS, req, UserCardTagsRsp.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                UserCardTagsRsp rsp = (UserCardTagsRsp) data;
                // Results go through the handler so the list, adapter and dialog are only touched
                // inside handleMsg.
                getHandler().obtainMessage(MSG_CARD_TAGS_SUC, 0, 0, rsp.commonTags).sendToTarget();
            }
            @Override
            public void onError(int code, String errMessage) {
                // The error code travels in arg1 for the fallback text in handleMsg.
                getHandler().obtainMessage(MSG_CARD_TAGS_ERR, code, 0, errMessage).sendToTarget();
            }
        });
    }
}
