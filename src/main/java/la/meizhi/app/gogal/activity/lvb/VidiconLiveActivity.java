/*
 * Walks the user through camera live streaming in three steps. Tapping the build button requests a
 * push URL from the server, and the callback posts the result to the activity handler. handleMsg
 * then stores the program id and URL, swaps the button for the link row and makes the start button
 * clickable. The copy button puts the shown URL on the clipboard. The start button passes the
 * program id and URL to CLVBStartActivity and closes this screen.
 */
package la.meizhi.app.gogal.activity.lvb;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseRequest;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.program.CidiconPushUrlRsp;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.utils.TextUtils;

public class VidiconLiveActivity extends BaseActivity implements View.OnClickListener {

    public static final int MSG_VIDICON_ADDRESS_SCU = 1;
    public static final int MSG_VIDICON_ADDRESS_ERR = 2;
    public static final String INTENT_PROGRAM_ID = "programId";
    public static final String INTENT_PUSH_URL = "pushUrl";


    private TextView mVidiconBulidAddress; //生成推流地址
    private LinearLayout mVidiconLinkLayout;
    private TextView mVidiconLinkCode; //链接
    private TextView mVidiconLinkCopy;  //复制
    private TextView mVidiconLiveStart; //开始直播

    /**
     * These hold 0 and null until a push URL request succeeds; skipOpenLvb forwards whatever they
     * hold.
     */
    private long programId;
    private String pushUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vidicon_live);
        setTitleText("摄像机直播");
        initView();
        initEvent();
    }

    private void initView() {
        mVidiconBulidAddress = (TextView) findViewById(R.id.vidicon_bulid_address);
        mVidiconLinkLayout = (LinearLayout) findViewById(R.id.vidicon_link_layout);
        mVidiconLinkCode = (TextView) findViewById(R.id.vidicon_link_code);
        mVidiconLinkCopy = (TextView) findViewById(R.id.vidicon_link_copy);
        mVidiconLiveStart = (TextView) findViewById(R.id.vidicon_live_start);
        mVidiconLiveStart.setClickable(false);
    }

    private void initEvent() {
        mVidiconBulidAddress.setOnClickListener(this);
        mVidiconLinkCopy.setOnClickListener(this);
        mVidiconLiveStart.setOnClickListener(this);
        // setOnClickListener makes a view clickable again, so start is disabled after its listener
        // is set; it stays disabled until a URL arrives.
        mVidiconLiveStart.setClickable(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vidicon_bulid_address: //生成推流地址
                getVidiconLiveAddress();
                break;
            case R.id.vidicon_link_copy: //复制地址
                // Copies the text shown in the link row, which handleMsg filled with pushUrl.
                TextUtils.copyText(this, mVidiconLinkCode.getText().toString());
                getToastTip().showToast("推流地址已复制到剪切板");
                break;
            case R.id.vidicon_live_start: //开始直播
                skipOpenLvb();
                break;
        }
    }

    private void skipOpenLvb() {
        Intent intent = new Intent(this, CLVBStartActivity.class);
        intent.putExtra("from",4);
        intent.putExtra(INTENT_PROGRAM_ID, programId);
        intent.putExtra(INTENT_PUSH_URL, pushUrl);
        startActivity(intent);
        // Finishing here removes this screen from the back stack, so going back from the streaming
        // screen does not return to it.
        finish();
    }

    @Override
    protected void handleMsg(Message msg) {
        super.handleMsg(msg);
        switch (msg.what) {
            case MSG_VIDICON_ADDRESS_SCU:
                getProgressTip().dismissLoadingDialog();
                // msg.obj is the response object that the success callback attached with
                // obtainMessage.
                CidiconPushUrlRsp urlRsp = (CidiconPushUrlRsp) msg.obj;
                programId = urlRsp.programId;
                pushUrl  = urlRsp.pushUrl;
                mVidiconBulidAddress.setVisibility(View.GONE);
                mVidiconLinkLayout.setVisibility(View.VISIBLE);
                mVidiconLinkCode.setText(pushUrl);
                // Start is enabled only now, so programId and pushUrl are set before
                // CLVBStartActivity can be launched.
                mVidiconLiveStart.setClickable(true);
                mVidiconLiveStart.setBackgroundResource(R.drawable.shape_normal_green_circular_s);
                break;
            case MSG_VIDICON_ADDRESS_ERR:
                // On failure the build button stays visible, so the user can tap it to try again.
                getProgressTip().dismissLoadingDialog();
                getToastTip().showToast("获取推流地址失败，请重试。");
                break;
        }
    }

    /**
     * 获取直播推流地址
     */
    public void getVidiconLiveAddress(){
        // The dialog is dismissed in handleMsg on either outcome, so each result path must post
        // one of the two messages.
        getProgressTip().showLoadingDialog("加载中···");

        // The request carries no fields of its own; the command constant selects the operation.
        BaseRequest req = new BaseRequest();

        CmdConnector.sendRequest(CmdCommand.CMD_CIDICON_PUSH_URL, req, CidiconPushUrlRsp.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                CidiconPushUrlRsp rsp = (CidiconPushUrlRsp) data;
                // The callbacks only post messages, so the view changes run in handleMsg on the
                // handler's thread rather than inside the callback.
                getHandler().obtainMessage(MSG_VIDICON_ADDRESS_SCU, rsp).sendToTarget();
            }

            @Override
            public void onError(int code, String errString) {
                getHandler().sendEmptyMessage(MSG_VIDICON_ADDRESS_ERR);
            }
        });

    }
}
