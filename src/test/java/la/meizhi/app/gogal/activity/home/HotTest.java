/*
 * Covers the hot page that HomeFragment hosts as its first child tab. Booking a coming show when
 * the user has no phone goes through a phone dialog: the number is checked, a code is sent, and a
 * wrong code books nothing. The rotating coming-show title stops once the hosting fragment is
 * removed. The hot users list follows through its row buttons. Helpers add a fresh HomeFragment
 * into MainActivity's content and open the phone dialog. Results are then checked against Shop's
 * users, codes and subscriptions.
 */
package la.meizhi.app.gogal.activity.home;

import static la.meizhi.app.gogal.StartSupport.click;
import static la.meizhi.app.gogal.StartSupport.follows;
import static la.meizhi.app.gogal.StartSupport.next;
import static la.meizhi.app.gogal.StartSupport.row;
import static la.meizhi.app.gogal.StartSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.StartSupport;
import la.meizhi.app.gogal.activity.MainActivity;
import la.meizhi.app.gogal.entity.UserInfo;
import shopserver.Shop;

/**
 * The hot tab (HomeFragment's HotFragment, hosted in MainActivity as a tab is): booking
 * a coming show binds a phone first; its hot users and their list with follow.
 */
@RunWith(RobolectricTestRunner.class)
public class HotTest {

    /**
     * Adds a new HomeFragment under the tag "old home" with commitNow, so its views and child
     * fragments exist as soon as the call returns. It then waits for the server and returns the
     * child tagged "main:tab:0", cast to HotFragment.
     */
    static HotFragment hot(MainActivity main) {
        HomeFragment home = new HomeFragment();
        main.getSupportFragmentManager().beginTransaction().add(R.id.main_content, home, "old home").commitNow();
        StartSupport.waitForServer();
        return (HotFragment) home.getChildFragmentManager().findFragmentByTag("main:tab:0");
    }

    /** The phone dialog that booking the first coming show opens for user 10003, left with no phone. */
    static Dialog phoneDialog(MainActivity main) {
        // Empties user 10003's phone in Shop, so booking the show leads to the phone dialog. The
        // caller must be logged in as that user, as both tests are through mainAs("13800000003").
        Shop.userById(10003).addProperty("phoneNum", "");
        click(hot(main).getView().findViewById(R.id.prevue_area));
        // The booking dialog's order button opens the phone dialog, which is then the latest
        // dialog.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.notify_dialog_order));
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Sets the field's text directly, without key events.
     */
    static void type(Dialog d, int id, String text) {
        ((TextView) d.findViewById(id)).setText(text);
    }

    @Test
    public void bookingAComingShowWithoutAPhoneBindsTheCodedPhoneFirst() {
        MainActivity main = HomeSupport.mainAs("13800000003");
        Dialog phone = phoneDialog(main);
        type(phone, R.id.check_phone_number, "13900000009");
        click(phone.findViewById(R.id.check_phone_order));
        // Ordering before any code is entered shows check_phone_input_code and books nothing.
        assertEquals(main.getString(R.string.check_phone_input_code), toast());

        // Asks the server to send a code. Shop.lastCode reads it back, and the "x" prefix makes it
        // wrong on purpose.
        click(phone.findViewById(R.id.check_phone_send));
        type(phone, R.id.check_phone_code, "x" + Shop.lastCode("13900000009"));
        click(phone.findViewById(R.id.check_phone_order));
        assertEquals("验证码不正确或者失效", toast());
        // The wrong code is refused with the server's message, and show 30107 stays unbooked.
        assertFalse(PrevueTest.booked(10003, 30107));

        type(phone, R.id.check_phone_code, Shop.lastCode("13900000009"));
        click(phone.findViewById(R.id.check_phone_order));
        // The right code both books show 30107 and stores the new number on user 10003.
        assertTrue(PrevueTest.booked(10003, 30107));
        assertEquals("13900000009", Shop.userById(10003).get("phoneNum").getAsString());
    }

    @Test
    public void aCodeNotSentLeavesTheSendButtonTappableAndSaysWhy() {
        MainActivity main = HomeSupport.mainAs("13800000003");
        Dialog phone = phoneDialog(main);
        TextView send = (TextView) phone.findViewById(R.id.check_phone_send);
        String ready = main.getString(R.string.btn_get_sms_password);

        // eleven digits, but no mobile number: nothing is sent
        type(phone, R.id.check_phone_number, "12900000009");
        // The number is refused before any request is made.
        click(send);
        assertEquals(main.getString(R.string.check_phone_format_error), toast());
        // The button keeps its ready text, so no countdown has started.
        assertEquals(ready, send.getText().toString());

        // the server refuses a fourth code in the hour
        for (int i = 0; i < 3; i++) {
            // Three codes sent straight through Shop use up this number's hourly allowance, so the
            // app's request below is the fourth.
            Shop.sendCode("13900000009");
        }
        type(phone, R.id.check_phone_number, "13900000009");
        click(send);
        // The server's refusal is shown as the toast, word for word.
        assertEquals("同一号码每小时只能获取三次验证码", toast());
        assertEquals(ready, send.getText().toString());
        // After the refusal the button still reads ready and can be tapped again.
        assertTrue(send.isClickable());
    }

    @Test
    public void comingShowsStopTurningOnceTheHotTabIsClosed() {
        MainActivity main = HomeSupport.main();
        HotFragment hot = hot(main);
        TextView title = (TextView) hot.getView().findViewById(R.id.prevue_title);
        String shown = title.getText().toString();
        // Moves the main looper on by five seconds, and the coming-show title must change within
        // that time.
        HomeSupport.idleFor(5000);
        assertFalse(shown.equals(title.getText().toString()));

        // Removing the hosting "old home" fragment must also stop the title's timer. Five more
        // seconds then leave the text as it was.
        main.getSupportFragmentManager().beginTransaction()
                .remove(main.getSupportFragmentManager().findFragmentByTag("old home")).commitNow();
        shown = title.getText().toString();
        HomeSupport.idleFor(5000);
        assertEquals(shown, title.getText().toString());
    }

    /**
     * Collects the userName of each UserInfo row in order.
     */
    static List<String> names(ListView list) {
        List<String> names = new ArrayList<String>();
        for (Object o : HomeSupport.rows(list)) {
            names.add(((UserInfo) o).userName);
        }
        return names;
    }

    @Test
    public void hotUsersListFollowsAndUnfollows() {
        MainActivity main = HomeSupport.mainAs("13800000003");
        HotFragment hot = hot(main);
        // notify_more_home opens HotUserListActivity, which next(main, ...) returns.
        click(hot.getView().findViewById(R.id.notify_more_home));
        Activity users = next(main, HotUserListActivity.class);
        ListView list = (ListView) users.findViewById(R.id.hot_user_list);
        assertEquals("[Anna Shop, Lily]", names(list).toString());

        // The follow button in row 1 makes user 10003 follow user 10001 in Shop.
        click(row(list, 1).findViewById(R.id.hot_user_focus));
        assertTrue(follows(10003, 10001));
        // the list comes again from the server: Lily has as many fans as Anna now
        assertEquals("[Lily, Anna Shop]", names(list).toString());
        // This tap hits row 1 of the reordered list, and then user 10003 must not follow user
        // 10002.
        click(row(list, 1).findViewById(R.id.hot_user_focus));
        assertFalse(follows(10003, 10002));
    }
}
