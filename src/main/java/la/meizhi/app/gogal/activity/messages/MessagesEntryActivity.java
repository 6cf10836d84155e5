/*
 * Shows the message hub with three entries (helper/system messages, customer service and private
 * chats), using unread counts and optional latest-message objects passed in the launching Intent.
 * onCreate reads the extras first, then finds the views, then applies the data. That order matters
 * because initData reads both the fields filled from the Intent and the views found in initView.
 * Tapping an entry opens the matching screen. The customer-service entry passes the service count
 * and unread service object on, using the same extra layout this screen reads.
 */
package la.meizhi.app.gogal.activity.messages;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.home.MessageActivity;
import la.meizhi.app.gogal.proto.chat.PrivateChatRoomInfo;
import la.meizhi.app.gogal.proto.chat.UserMessage;
import la.meizhi.app.ui.BaseActivity;

/**
 * 消息
 */
public class MessagesEntryActivity extends BaseActivity implements View.OnClickListener{
    private LinearLayout systemMessageLayout;
    private LinearLayout customMessageLayout;
    private LinearLayout myMessageLayout;
    private TextView systemNumMessage,messageTime,messageContent,customNumMessage,mineNumMessage;
    /**
     * Unread counts from the Intent; each defaults to 0 when absent, which leaves its badge
     * untouched.
     */
    private long helperNum;
    private long privateChatNum;
    private long serviceNum;
    private UserMessage unreadHelper=null;//小助手消息
    /**
     * Both unread objects stay null unless the matching has... flag is true; they are then read as
     * Parcelables from the one Bundle stored under "content".
     */
    public PrivateChatRoomInfo unreadService=null;//客服

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messages_entry);
        setTitleText("消息");
        getDataFormrPeviousPage();
        initView();
        initData();
    }

    /**
     * 获取上一个页面传递过来的参数
     */
    private void getDataFormrPeviousPage() {
        helperNum=getIntent().getLongExtra("helperNum",0);
        privateChatNum=getIntent().getLongExtra("privateChatNum",0);
        serviceNum=getIntent().getLongExtra("serviceNum",0);
        // The boolean flag decides whether the Bundle is read, so a caller must set the flag and
        // the "content" Bundle together.
        if (getIntent().getBooleanExtra("hasUnreadHelper",false)){
            Bundle bundle=getIntent().getBundleExtra("content");
            unreadHelper= bundle.getParcelable("unreadHelper");
        }
        if (getIntent().getBooleanExtra("hasUnreadService",false)){
            Bundle bundle=getIntent().getBundleExtra("content");
            unreadService= bundle.getParcelable("unreadService");
        }
    }

    private void initView() {
        systemMessageLayout= (LinearLayout) findViewById(R.id.system_message_layout);
        customMessageLayout= (LinearLayout) findViewById(R.id.custom_message_layout);
        myMessageLayout= (LinearLayout) findViewById(R.id.my_message_layout);
        systemNumMessage= (TextView) findViewById(R.id.system_num_message);
        messageTime= (TextView) findViewById(R.id.message_time);
        messageContent= (TextView) findViewById(R.id.message_content);
        customNumMessage= (TextView) findViewById(R.id.custom_num_message);
        mineNumMessage= (TextView) findViewById(R.id.mine_num_message);

    }

    private void initData() {
        systemMessageLayout.setOnClickListener(this);
        customMessageLayout.setOnClickListener(this);
        myMessageLayout.setOnClickListener(this);
        // Badges are only ever made visible here; a count of 0 or less leaves each badge as the
        // layout defines it.
        if (helperNum>0){
            systemNumMessage.setVisibility(View.VISIBLE);
        }if (privateChatNum>0){
            mineNumMessage.setVisibility(View.VISIBLE);
        }if (serviceNum>0){
            customNumMessage.setVisibility(View.VISIBLE);
        }if (unreadHelper!=null){
            messageContent.setText(unreadHelper.content);
            // createTime is multiplied by 1000 because Date takes milliseconds, so it is treated
            // as seconds, e.g. 1500000000 becomes 1500000000000 ms before being printed as
            // yy/MM/dd.
            SimpleDateFormat sdf=new SimpleDateFormat("yy/MM/dd");
            Date time= new Date(unreadHelper.createTime*1000L);
            messageTime.setVisibility(View.VISIBLE);
            messageTime.setText(sdf.format(time));
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent=null;
        switch (view.getId()){
            case R.id.system_message_layout:
                intent=new Intent(this, MessageActivity.class);
                break;
            case R.id.custom_message_layout:
                intent=new Intent(this, CustomServiceMessagesActivity.class);
                // A Bundle is sent even when there is no unread service message, so the next
                // screen always gets a "content" extra, and hasUnreadService tells whether it
                // holds unreadService.
                Bundle bundle=new Bundle();
                if (unreadService!=null){
                    intent.putExtra("hasUnreadService",true);
                    bundle.putParcelable("unreadService",unreadService);
                }else {
                    intent.putExtra("hasUnreadService",false);
                }
                intent.putExtra("serviceNum",serviceNum);
                intent.putExtra("content",bundle);
                break;
            case R.id.my_message_layout:
                intent=new Intent(this, ChatContactsListActivity.class);
                break;
        }
        // intent stays null for any view id not listed, so such clicks start nothing.
        if (intent!=null){
            startActivity(intent);
        }
    }
}
