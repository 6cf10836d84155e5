/*
 * Opens the system message page the way its entry does, and checks which messages show and which
 * are marked read in Shop. A logged-in user sees their messages newest first, and only their
 * messages are marked read. A guest sees none and leaves every message unread.
 */
package la.meizhi.app.gogal.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.StartSupport;
import la.meizhi.app.gogal.entity.MZMessage;
import shopserver.Shop;

/** The system messages, newest first, read once shown; a guest gets none. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {

    /**
     * Collects the content of each MZMessage row in the page's list, in order.
     */
    static List<String> contents(MessageActivity page) {
        List<String> contents = new ArrayList<String>();
        for (Object o : HomeSupport.rows((ListView) page.findViewById(R.id.listview))) {
            contents.add(((MZMessage) o).content);
        }
        return contents;
    }

    static MessageActivity open() {
        // as the messages entry opens it
        return StartSupport.open(MessageActivity.class, new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class));
    }

    @Test
    public void theUsersMessagesShowNewestFirstAndAreMarkedRead() {
        // Only the login matters here; the returned activity is not used.
        HomeSupport.mainAs("13800000001");
        MessageActivity page = open();

        // Both of this user's messages show, newest first.
        assertEquals("[您关注的主播开播了, 欢迎来到商城]", contents(page).toString());
        // Every message in Shop is checked. Those for user 10001 must now be read (1) and all
        // others must still be unread (0), so showing marks only the viewer's messages.
        for (JsonElement e : Shop.list("messages")) {
            JsonObject m = e.getAsJsonObject();
            assertEquals(m.get("userId").getAsLong() == 10001 ? 1 : 0, m.get("isRead").getAsInt());
        }
    }

    @Test
    public void aGuestGetsNoMessages() {
        // No login, so the page opens for a guest.
        HomeSupport.main();
        MessageActivity page = open();

        assertTrue(contents(page).isEmpty());
        // Message 1 stays unread when a guest opens the page.
        assertEquals(0, Shop.find("messages", "messageId", 1).get("isRead").getAsInt());
    }
}
