/*
 * Shows a success screen after a task is submitted, or after it is paid and published, chosen by
 * the int extra under TYPE_FROM. onCreate reads that mode and the TaskOrderInfo extra and sets the
 * title. initView then picks the icon and texts for the same mode. The details link forwards the
 * TaskOrderInfo to MissionDetailsActivity and closes this screen.
 */
package la.meizhi.app.gogal.activity.user.mission;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.TaskOrderInfo;
import la.meizhi.app.ui.BaseActivity;

public class IssueSuccesstActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Intent extra key for the mode, expected to hold FROM_SUBLIT or FROM_PAY.
     */
    public static final String TYPE_FROM = "from";
    public static final int FROM_SUBLIT = 0;
    public static final int FROM_PAY = 1;
    private int from;
    private ImageView mIcon;
    private TextView mTitle;
    private TextView mMessage;
    private TextView mCallPhone;
    private TextView mDetails;
    //跳转到详情
    private TaskOrderInfo taskInfo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_issue_success);
        setRightBtnBg(R.drawable.ic_phone, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callService();
            }
        });
        // A missing extra counts as FROM_SUBLIT. Any value other than 0 or 1 sets no title and
        // leaves the icon and texts at their layout defaults.
        from = getIntent().getIntExtra(TYPE_FROM,FROM_SUBLIT);
        // Kept only to pass on to the details screen. If the extra is absent, this stays null and
        // null is forwarded.
        taskInfo = getIntent().getParcelableExtra("TaskOrderInfo");
        if(from == FROM_SUBLIT){
            setTitleText(getString(R.string.issue_success));
        }else if(from == FROM_PAY){
            setTitleText("发布成功");
        }
        initView();
    }

    private void callService(){

    }
    private void initView(){
        mIcon = (ImageView)findViewById(R.id.issue_success_icon);
        mTitle = (TextView)findViewById(R.id.issue_success_title);
        mMessage = (TextView)findViewById(R.id.issue_success_msg);
        mCallPhone = (TextView)findViewById(R.id.issue_suc_call);
        mDetails = (TextView)findViewById(R.id.issue_success_details);
        if(from == FROM_SUBLIT){
            mIcon.setImageResource(R.drawable.ic_issue_success);
            mTitle.setText(R.string.task_sublit_suc);
            mMessage.setText(R.string.task_sublit_msg);
        }else if(from == FROM_PAY){
            mIcon.setImageResource(R.drawable.ic_publish_success);
            mTitle.setText(R.string.task_publish_suc);
            mMessage.setText(R.string.task_publish_msg);
        }
        mCallPhone.setOnClickListener(this);
        mDetails.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.issue_suc_call://联系客服
                callService();
                break;
            case R.id.issue_success_details://任务详情
                Intent intent = new Intent(this,MissionDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("TaskOrderInfo",taskInfo);
                intent.putExtras(bundle);
                startActivity(intent);
                // Finishing after starting details removes this screen, so going back from details
                // skips it.
                finish();
                break;
            default:
                break;
        }
    }
}
