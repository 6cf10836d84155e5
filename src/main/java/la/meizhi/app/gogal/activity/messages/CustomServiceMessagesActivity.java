/*
 * Customer-service hub with three rows. One opens the in-app chat with account 11, one dials the
 * phone number shown on screen, and one opens QQ through a deep link. The previous page supplies
 * an unread count for the badge and, optionally, a PrivateChatRoomInfo whose content and date fill
 * the preview. getDataFormrPeviousPage and initView must both run before initData, which reads the
 * extras' fields and the bound views.
 */
package la.meizhi.app.gogal.activity.messages;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.proto.chat.PrivateChatRoomInfo;
import la.meizhi.app.ui.BaseActivity;

/**
 * 客服消息页
 */
public class CustomServiceMessagesActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout systemMessageLayout;
    private LinearLayout customMessageLayout;
    private LinearLayout myMessageLayout;
    private TextView customTelNum;
    private TextView systemNumMessage;
    private TextView messageTime;
    private TextView messageContent;
    private long serviceNum;
    public PrivateChatRoomInfo unreadService = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messages_custom);
        setTitleText("官方客服");
        getDataFormrPeviousPage();
        initView();
        initData();
    }

    private void initView() {
        systemMessageLayout = (LinearLayout) findViewById(R.id.system_message_layout);
        customMessageLayout = (LinearLayout) findViewById(R.id.custom_message_layout);
        myMessageLayout = (LinearLayout) findViewById(R.id.my_message_layout);
        customTelNum = (TextView) findViewById(R.id.custom_tel_num);
        systemNumMessage = (TextView) findViewById(R.id.system_num_message);
        messageTime = (TextView) findViewById(R.id.message_time);
        messageContent = (TextView) findViewById(R.id.message_content);
    }

    /**
     * 获取上一页面传过来的数据
     * <p/>
     * 从未读列表中取出数据
     */
    private void getDataFormrPeviousPage() {
        serviceNum = getIntent().getLongExtra("serviceNum", 0);

        boolean result = getIntent().getBooleanExtra("hasUnreadService", false);
        if (result) {
            // The "content" bundle is read only when the flag says an unread service message
            // exists.
            unreadService = (PrivateChatRoomInfo) getIntent().getBundleExtra("content").getParcelable("unreadService");
        }
    }

    private void initData() {
        systemMessageLayout.setOnClickListener(this);
        customMessageLayout.setOnClickListener(this);
        myMessageLayout.setOnClickListener(this);

        // The badge appears only for a positive count. Otherwise it keeps its layout default.
        if (serviceNum > 0) {
            systemNumMessage.setVisibility(View.VISIBLE);
        }
        if (unreadService != null) {
            messageContent.setText(unreadService.content);
            // createTime is treated as seconds and scaled to milliseconds. The 1000L operand makes
            // the product a long, so it cannot wrap at int range. The date shows as two-digit
            // year/month/day.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yy/MM/dd");
            Date date = new Date(unreadService.createTime * 1000L);
            messageTime.setVisibility(View.VISIBLE);
            messageTime.setText(dateFormat.format(date));
        }
    }

    @Override
    public void onClick(View v) {
        // Stays null when QQ is absent, so nothing is started.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.system_message_layout:
                intent = new Intent(CustomServiceMessagesActivity.this, ChattingActivity.class);
                intent.putExtra("type", "C2C");
                // Passed as a long to match getLongExtra. No bundle is sent, so ChattingActivity
                // takes its fixed-title branch.
                intent.putExtra("id", 11L);
                break;

            case R.id.custom_message_layout:
                // ACTION_CALL dials immediately, without a confirmation screen, using whatever
                // text the phone TextView shows.
                intent = new Intent(Intent.ACTION_CALL);
                Uri data = Uri.parse("tel:" + customTelNum.getText());
                intent.setData(data);
                break;

            case R.id.my_message_layout:
                // The deep link is used only when the QQ package is installed. Otherwise a toast
                // explains why nothing opens.
                if (checkApkExist(CustomServiceMessagesActivity.this, "com.tencent.mobileqq")) {
                    intent = new Intent();
                    intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3DYOUR_QQ_GROUP_KEY"));
                } else {
                    Toast.makeText(this, "本机未安装QQ应用", Toast.LENGTH_SHORT).show();
                }
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * 检查packagename所对应的apk是否存在
     * @param context
     * @param packageName
     * @return
     */
    public boolean checkApkExist(Context context, String packageName) {
        // A null or empty name returns false without any lookup. getApplicationInfo throws
        // NameNotFoundException for unknown packages. With GET_UNINSTALLED_PACKAGES it also
        // matches apps that were uninstalled but kept their data.
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            context.getPackageManager()
                    .getApplicationInfo(packageName,
                            PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

}
