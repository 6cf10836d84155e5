/*
 * Sliding panel for reporting a program. It shows a sentence naming the user, a multi-select grid
 * of reasons loaded from assets, and a confirm button at the bottom of its container. Confirming
 * with at least one reason sends a report request for the id given to setProgramId, then closes
 * the container and notifies IReportSuccess straight away. The request's replies are not awaited
 * and their callbacks do nothing, so the success callback fires whether or not the server accepts
 * the report.
 */
package la.meizhi.app.gogal.activity.comm;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.List;

import la.meizhi.app.data.AssetsDataReader;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.program.ReportProgramReq;
import la.meizhi.app.gogal.proto.program.ReportProgramRsp;
import la.meizhi.app.ui.HandlerBinder;
import la.meizhi.app.ui.ToastTipImp;
import la.meizhi.app.ui.utils.MultiChooseAdapter;
import la.meizhi.app.ui.widget.NoScrollGridView;
import la.meizhi.app.ui.widget.slidinglayout.SlidingWidget;

public class ReportWidget extends SlidingWidget implements Handler.Callback {
    private Context mContext;
    private NoScrollGridView mGridView;
    private MultiChooseAdapter mChooseAdapter;
    private TextView mTextView;
    private String mUserName;
    private HandlerBinder mHandlerBinder = new HandlerBinder(this);
    private IReportSuccess mCallback;
    /**
     * Stays 0 until setProgramId is called, and doReport sends whatever value it holds.
     */
    private long mProgramId;

    /**
     * userName must not be null, because its length sets the span range.
     */
    public ReportWidget(Context context, final String userName, IReportSuccess callback) {
        super(context);
        mCallback = callback;
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.widget_report, this);

        mUserName = userName;
        mTextView = (TextView)findViewById(R.id.report_user_text);
        String format = getResources().getString(R.string.report_content);

        // The span draws the name as link text without an underline. Clicking it does nothing.
        ClickableSpan clickableSpan = new ClickableSpan() {

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {

            }
        };

        SpannableString sp = new SpannableString(String.format(format, mUserName));

        // Covers characters 4 up to 4 plus the name length, so it lines up with the name only when
        // the formatted text puts the name after four characters. For a 3-character name the span
        // runs from 4 to 7.
        sp.setSpan(clickableSpan, 4, mUserName.length() + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTextView.setText(sp);
        mTextView.setLinkTextColor(getResources().getColor(R.color.report_user_name_color));

        mGridView = (NoScrollGridView)findViewById(R.id.report_reason_radio);
        mChooseAdapter = new MultiChooseAdapter(context, AssetsDataReader.getReportReason()) {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                super.onCheckedChanged(buttonView, isChecked);
            }
        };
        mGridView.setAdapter(mChooseAdapter);
    }

    @Override
    public void onAddInContainer(View titleBar, TextView title, TextView leftBtn, TextView closeBtn, TextView bottomBtn, View container, View dragContainer) {
        // Sets up the container: the title bar and the bottom confirm button are shown, with a
        // white background behind the panel.
        titleBar.setVisibility(VISIBLE);
        title.setText(R.string.report);
        bottomBtn.setVisibility(VISIBLE);
        bottomBtn.setText(R.string.report_confirm);
        dragContainer.setBackgroundColor(Color.WHITE);
    }

    @Override
    public void onLeftBtnClick(TextView leftBtn) {

    }

    @Override
    public void onBottomBtnClick(TextView bottomBtn) {
        // With no checked reason, only a toast is shown and nothing is sent.
        if (mChooseAdapter.getCheckedList() != null && mChooseAdapter.getCheckedList().size() > 0) {
            doReport();
        } else {
            new ToastTipImp(mContext).showToast(R.string.report_detail);
        }
    }

    public void setProgramId(long programId) {
        mProgramId = programId;
    }

    private void doReport() {
        ReportProgramReq req = new ReportProgramReq();
        req.programId = mProgramId;
        req.reason = getReason();
        CmdConnector.sendRequest(CmdCommand.CMD_REPORT_PROGRAM, req, ReportProgramRsp.class, new CmdCallback() {
            public void onSuccess(BaseResponse data) {
            }

            public void onError(int error, String msg) {
            }
        });

        // These run right after the request is sent, not in its callbacks, so closing does not
        // wait for the server.
        if (mContainer != null) mContainer.onReqCloseContainer();
        if (mCallback != null) mCallback.onReportSuc();
    }

    @Override
    public void onRemoved() {

    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returns false for every message, so no message is consumed here.
        return false;
    }

    private String getReason() {
        // Each reason is prefixed with a semicolon, so [A, B] gives ";A;B" with a leading
        // separator. No reasons give an empty string.
        String reportReason = "";
        List<String> result = mChooseAdapter.getCheckedList();

        for (int i = 0; i < result.size(); i++) {
            reportReason += ";" + result.get(i);
        }

        return reportReason;
    }

    public interface IReportSuccess {
        public void onReportSuc();
    }
}
