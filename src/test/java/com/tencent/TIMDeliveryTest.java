package com.tencent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

// The IM stand-in: what one user on this machine sends to a room or a peer reaches the other's listeners.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TIMDeliveryTest {
    @Test
    public void messagesReachTheOtherUser() {
        TIMManager host = TIMManager.getInstance();
        TIMManager guest = new TIMManager();
        final List<TIMMessage> toHost = new ArrayList<>(), toGuest = new ArrayList<>();
        final List<String> rooms = new ArrayList<>(), history = new ArrayList<>();
        login(host, "1001", toHost);
        login(guest, "1002", toGuest);
        TIMGroupManager.getInstance().createAVChatroomGroup("room", new TIMValueCallBack<String>() {
            public void onError(int code, String desc) { }
            public void onSuccess(String id) { rooms.add(id); }
        });
        idle();

        TIMMessage m = new TIMMessage();
        TIMCustomElem custom = new TIMCustomElem();
        custom.setData("praise".getBytes());
        m.addElement(custom);
        guest.getConversation(TIMConversationType.Group, rooms.get(0)).sendMessage(m, null);
        assertTrue(toHost.isEmpty());
        idle();
        assertEquals(1, toHost.size());
        TIMMessage got = toHost.get(0);
        assertEquals("1002", got.getSender());
        assertFalse(got.isSelf());
        assertEquals(rooms.get(0), got.getConversation().getPeer());
        assertEquals("praise", new String(((TIMCustomElem) got.getElement(0)).getData()));

        TIMMessage t = new TIMMessage();
        TIMTextElem text = new TIMTextElem();
        text.setText("hello");
        t.addElement(text);
        host.getConversation(TIMConversationType.C2C, "1002").sendMessage(t, null);
        idle();
        assertEquals(1, toGuest.size());
        assertEquals("1001", toGuest.get(0).getConversation().getPeer());
        assertEquals("hello", ((TIMTextElem) toGuest.get(0).getElement(0)).getText());
        guest.getConversation(TIMConversationType.C2C, "1001").getMessage(50, null, new TIMValueCallBack<List<TIMMessage>>() {
            public void onError(int code, String desc) { }
            public void onSuccess(List<TIMMessage> msgs) { history.add(((TIMTextElem) msgs.get(0).getElement(0)).getText()); }
        });
        idle();
        assertEquals("hello", history.get(0));
        host.logout();
        guest.logout();
    }

    private static void login(TIMManager m, String id, final List<TIMMessage> inbox) {
        m.init(RuntimeEnvironment.getApplication());
        TIMUser user = new TIMUser();
        user.setIdentifier(id);
        m.login(1400003638, user, "sig", null);
        m.addMessageListener(new TIMMessageListener() {
            public boolean onNewMessages(List<TIMMessage> msgs) {
                inbox.addAll(msgs);
                return false;
            }
        });
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
