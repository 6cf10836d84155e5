/*
 * Covers the messaging screens and the IM login against the test server: the hub's unread badges,
 * the contacts list, a one-to-one chat, contact deletion, the customer service page and fetching
 * an IM signature. Every test logs in through the Me tab with phone 13800000001, user 10001, and
 * reaches screens by tapping tiles. Incoming messages come from a second TIMManager logged in as
 * another user. Server records read through Shop confirm what the app saved or marked as read.
 */
package la.meizhi.app.gogal.activity.messages;

import static android.os.Looper.getMainLooper;
import static la.meizhi.app.gogal.StartSupport.child;
import static la.meizhi.app.gogal.StartSupport.click;
import static la.meizhi.app.gogal.StartSupport.meTabAs;
import static la.meizhi.app.gogal.StartSupport.next;
import static la.meizhi.app.gogal.StartSupport.tapTile;
import static la.meizhi.app.gogal.StartSupport.text;
import static la.meizhi.app.gogal.StartSupport.toast;
import static la.meizhi.app.gogal.StartSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.TIMCallBack;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;
import com.tencent.TIMUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import la.meizhi.app.gogal.AppImp;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.StartSupport;
import la.meizhi.app.gogal.activity.MainActivity;
import la.meizhi.app.gogal.activity.user.PersonalPageActivity;
import la.meizhi.app.gogal.entity.UserInfo;
import la.meizhi.app.im.ImManager;
import shopserver.Shop;

/** The messages hub, contacts, one-to-one chat, customer service, the IM session. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    /**
     * These are tile positions within a tile group, as passed to tapTile. The same service
     * position opens the hub from the personal page but the service page from the Me tab.
     */
    private static final int TAG_SERVICE = 1, TAG_CHATS = 4;

    @Before
    public void setUp() {
        StartSupport.startServer();
        // Logging out first means each test begins with IM logged out, which the signature test
        // relies on when it checks that a first login does not succeed.
        ImManager.getIntance().logout();
    }

    /** Lily (10001) opens her chats from the Me page's centre tiles. */
    private ChatContactsListActivity contacts() {
        MainActivity main = meTabAs("13800000001");
        tapTile(main.getWindow().getDecorView(), R.id.user_manage_centre, TAG_CHATS);
        return next(main, ChatContactsListActivity.class);
    }

    private static JsonObject lastChatMessage() {
        // Returns the most recently appended message. On an empty list, get(-1) throws
        // IndexOutOfBoundsException.
        JsonElement last = Shop.list("chatMessages").get(Shop.list("chatMessages").size() - 1);
        return last.getAsJsonObject();
    }

    private static boolean read(long messageId) {
        // Only an isRead of 1 counts as read.
        return Shop.num(Shop.find("chatMessages", "messageId", messageId), "isRead", 0) == 1;
    }

    /** Another user on this machine, logged in to IM, saying text to Lily. */
    private static void peerSays(String peer, String text) {
        // A separate TIMManager is used rather than TIMManager.getInstance(), so the instance the
        // app reports through getInstance is left alone while this one sends as the peer.
        TIMManager other = new TIMManager();
        other.init(RuntimeEnvironment.getApplication());
        TIMUser user = new TIMUser();
        user.setIdentifier(peer);
        other.login(1400003638, user, "sig-" + peer, (TIMCallBack) null);
        TIMMessage msg = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        msg.addElement(elem);
        other.getConversation(TIMConversationType.C2C, "10001").sendMessage(msg, null);
        // Idling the main looper lets the delivery callbacks posted there run before the caller
        // counts rows.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void hubShowsTheUnreadCountsAndOpensEachPart() {
        meTabAs("13800000001");
        // Lily's own page, opened as showUser opens a user's page (its callers open it for others only)
        UserInfo lily = new UserInfo();
        lily.userId = 10001L;
        lily.role = 0;
        Bundle bundle = new Bundle();
        bundle.putParcelable(UserInfo.class.toString(), lily);
        // The page's intent is built by hand: the user travels as a parcelable inside a Bundle
        // keyed by UserInfo's class string, next to the mGusetId and role extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalPageActivity.class)
                .putExtra(Bundle.class.toString(), bundle).putExtra("mGusetId", lily.userId).putExtra("role", lily.role);
        PersonalPageActivity page = Robolectric.buildActivity(PersonalPageActivity.class, intent).setup().get();
        tapTile(page.getWindow().getDecorView(), R.id.user_manage_us, TAG_SERVICE);
        MessagesEntryActivity hub = next(page, MessagesEntryActivity.class);
        // With the seeded data, each of the three unread badges is shown.
        assertEquals(View.VISIBLE, hub.findViewById(R.id.system_num_message).getVisibility());
        assertEquals(View.VISIBLE, hub.findViewById(R.id.mine_num_message).getVisibility());
        assertEquals(View.VISIBLE, hub.findViewById(R.id.custom_num_message).getVisibility());
        assertEquals("您关注的主播开播了", text(hub, R.id.message_content));
        click(hub, R.id.my_message_layout);
        next(hub, ChatContactsListActivity.class);
        click(hub, R.id.custom_message_layout);
        next(hub, CustomServiceMessagesActivity.class);
    }

    @Test
    public void aChatIsSavedReadAndHearsItsPeerOnly() {
        ChatContactsListActivity contacts = contacts();
        RecyclerView list = (RecyclerView) contacts.findViewById(R.id.rcy_chatting_contacts_list);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Tom", text(child(list, 0), R.id.item_contacts_name));
        assertEquals("在吗？", text(child(list, 0), R.id.item_contacts_content));
        assertEquals("Anna Shop", text(child(list, 1), R.id.item_contacts_name));
        assertEquals("好的，谢谢", text(child(list, 1), R.id.item_contacts_content));

        child(list, 0).performClick();
        ChattingActivity chat = next(contacts, ChattingActivity.class);
        assertEquals("Tom", text(chat, R.id.title_center_text));
        // Opening the chat marks the contact's message 3 as read on the server, while message 1
        // stays unread.
        assertTrue("Tom's message is read once the chat opens", read(3));
        assertFalse(read(1));

        click(chat, R.id.chatting_send);
        // An empty input is refused with a toast before anything is sent.
        assertEquals("发送信息不能为空", toast());
        RecyclerView messages = (RecyclerView) chat.findViewById(R.id.rcy_chatting_list);
        int before = messages.getAdapter().getItemCount();
        type(chat, R.id.chatting_input, "你好 Tom");
        click(chat, R.id.chatting_send);
        assertEquals(before + 1, messages.getAdapter().getItemCount());
        assertEquals("你好 Tom", lastChatMessage().get("content").getAsString());
        // The saved message is addressed to 10003, the contact opened from the first row.
        assertEquals(10003, Shop.num(lastChatMessage(), "toUserId", 0));

        peerSays("10003", "晚上好");
        peerSays("10002", "不是这个聊天");
        // Of the two incoming texts only the one from 10003 belongs to this chat, so the list
        // grows by two in all: the sent text and that one.
        assertEquals(before + 2, messages.getAdapter().getItemCount());

        // one more to Tom within the same second: the contacts show it as the latest
        JsonObject hello = lastChatMessage();
        type(chat, R.id.chatting_input, "在吗 Tom");
        click(chat, R.id.chatting_send);
        // Giving the new message the earlier one's createTime makes the two tie, so the contacts
        // list must still pick the later one as the latest. Opening the list again makes it
        // reload.
        lastChatMessage().add("createTime", hello.get("createTime"));
        contacts = StartSupport.open(ChatContactsListActivity.class, contacts.getIntent());
        list = (RecyclerView) contacts.findViewById(R.id.rcy_chatting_contacts_list);
        assertEquals("在吗 Tom", text(child(list, 0), R.id.item_contacts_content));
    }

    @Test
    public void contactsAreRemovedOneOrAllAndAFailureIsSaid() {
        ChatContactsListActivity contacts = contacts();
        RecyclerView list = (RecyclerView) contacts.findViewById(R.id.rcy_chatting_contacts_list);

        child(list, 1).performLongClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定要删除该联系人？", text(confirm.getWindow().getDecorView(), R.id.tv_message));
        // The right button confirms the deletion, and the row count drops from two to one.
        confirm.findViewById(R.id.btn_right).performClick();
        StartSupport.waitForServer();
        assertEquals("联系人已删除成功", toast());
        assertEquals(1, list.getAdapter().getItemCount());

        while (Shop.list("chatMessages").size() > 0) Shop.list("chatMessages").remove(0);
        // With every chat message removed from the server, this second deletion gets the failure
        // toast and the remaining row is kept.
        child(list, 0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        StartSupport.waitForServer();
        assertEquals("删除联系人失败", toast());
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void serviceShowsItsLatestMessageChatsWithTheAssistantAndCalls() {
        MainActivity main = meTabAs("13800000001");
        tapTile(main.getWindow().getDecorView(), R.id.user_manage_us, TAG_SERVICE);
        CustomServiceMessagesActivity service = next(main, CustomServiceMessagesActivity.class);
        // From the Me tab the service tile opens the service page directly, and its top row shows
        // the latest service message.
        assertEquals("您好，有问题请随时联系客服", text(service, R.id.message_content));

        click(service, R.id.system_message_layout);
        ChattingActivity chat = next(service, ChattingActivity.class);
        assertEquals("够格小助手", text(chat, R.id.title_center_text));
        // Opening the assistant chat marks message 4 as read.
        assertTrue(read(4));

        click(service, R.id.custom_message_layout);
        // The customer service row starts a call intent rather than a screen.
        Intent call = shadowOf(service).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-000-0000", call.getData().toString());
    }

    @Test
    public void imLoginWithoutASignatureFetchesOneAndTheNextLoginHolds() {
        meTabAs("13800000001");
        // An empty TLS signature makes login fetch one from the server first. That first attempt
        // does not log in, but it stores the fetched signature, which must match the user's tlsSig
        // on the server.
        AppImp.getApp().getAS().setTlsSign("");
        ImManager.getIntance().login();
        StartSupport.waitForServer();
        assertFalse(ImManager.getIntance().loginSuccess());
        String sig = AppImp.getApp().getAS().getTlsSign();
        assertEquals(Shop.str(Shop.userById(10001), "tlsSig"), sig);

        ImManager.getIntance().login();
        // With the stored signature the second login succeeds once the main looper runs its
        // callbacks, and the IM SDK reports 10001 as the logged-in user.
        shadowOf(getMainLooper()).idle();
        assertTrue(ImManager.getIntance().loginSuccess());
        assertEquals("10001", TIMManager.getInstance().getLoginUser());
    }
}
