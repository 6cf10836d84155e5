/*
 * Drives the mission screens end to end against the local shop server: a merchant publishes a task
 * and pays for it, an anchor applies, the merchant picks an anchor and accepts work, and a chosen
 * anchor hands in results. Each test starts the server afresh, reaches a task list through the Me
 * page with myTasks, and walks from screen to screen with next. Server state is read back through
 * Shop and MissionCommands, and entryState gives the per-anchor state codes the tests check. Those
 * codes go 0 after applying, 1 once chosen, 2 when refused, 3 when accepted and 4 once handed in.
 * Every tap that sends a request is followed by waitForServer before anything is asserted.
 */
package la.meizhi.app.gogal.activity.user;

import static la.meizhi.app.gogal.StartSupport.*;
import static la.meizhi.app.gogal.activity.user.UserCentreSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.StartSupport;
import la.meizhi.app.gogal.activity.MainActivity;
import la.meizhi.app.gogal.activity.user.mission.AcceptDetailsActivity;
import la.meizhi.app.gogal.activity.user.mission.AnchorListActivity;
import la.meizhi.app.gogal.activity.user.mission.CheckAcceptActivity;
import la.meizhi.app.gogal.activity.user.mission.IssueSuccesstActivity;
import la.meizhi.app.gogal.activity.user.mission.MissionAcceptActivity;
import la.meizhi.app.gogal.activity.user.mission.MissionAgoraActivity;
import la.meizhi.app.gogal.activity.user.mission.MissionDetailsActivity;
import la.meizhi.app.gogal.activity.user.mission.MissionIssueActivity;
import la.meizhi.app.gogal.activity.user.mission.ProgramListActivity;
import la.meizhi.app.gogal.activity.user.mission.PublishMissionActivity;
import la.meizhi.app.gogal.entity.TaskAnchorInfo;
import la.meizhi.app.gogal.entity.TaskOrderInfo;
import la.meizhi.app.ui.widget.pickerview.kankan.WheelView;
import shopserver.MissionCommands;
import shopserver.Shop;

/** Missions: the agora, publishing and paying, applying, choosing anchors, handing in and accepting work. */
@RunWith(RobolectricTestRunner.class)
public class MissionTest {
    @Before
    public void setUp() {
        // Runs before each test, so every test sees the server's seeded data unchanged by earlier
        // tests.
        StartSupport.startServer();
    }

    /** The Me page's last task tile: the publisher's or the anchor's task lists. */
    static <T extends Activity> T myTasks(String phone, Class<T> screen) {
        MainActivity main = meTabAs(phone);
        // Tile index 4 of the task group; the screen class passed in decides whether the
        // publisher's or the anchor's list is expected to open.
        tapTile(main.getWindow().getDecorView(), R.id.user_manage_task, 4);
        return next(main, screen);
    }

    /**
     * Opens the shared task market from either task list; the button id is the same on both
     * screens.
     */
    static MissionAgoraActivity agora(Activity tasks) {
        click(tasks, R.id.mission_agora);
        return next(tasks, MissionAgoraActivity.class);
    }

    /** The position of the task with the title in a task list. */
    static int positionOf(AdapterView<?> list, String title) {
        // Linear scan that returns the first match, so duplicate titles resolve to the lowest
        // position; rows whose item is not a TaskOrderInfo are skipped.
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof TaskOrderInfo && title.equals(((TaskOrderInfo) item).title)) return i;
        }
        // Failing with an AssertionError rather than returning -1 makes a missing task fail the
        // test at the lookup instead of at a later click on a bad row.
        throw new AssertionError("no task " + title);
    }

    /** Taps the row of the task with the title in a task list. */
    static void tapTask(AdapterView<?> list, String title) {
        int i = positionOf(list, title);
        View row = child(list, i);
        // A ListView with an item listener gets a real item click, with the position also used as
        // the id; any other list falls back to clicking the row view itself.
        if (list instanceof ListView && list.getOnItemClickListener() != null) {
            list.performItemClick(row, i, i);
        } else {
            row.performClick();
        }
        // The tap may start a request, so the caller sees its result before asserting.
        StartSupport.waitForServer();
    }

    /**
     * Scans the taskAnchors table for the first entry with both ids and returns its state, -9 when
     * that entry has no state field and -1 when no entry matches at all.
     */
    static long entryState(long taskId, long userId) {
        for (com.google.gson.JsonElement e : Shop.list("taskAnchors")) {
            if (Shop.num(e.getAsJsonObject(), "taskId", 0) == taskId && Shop.num(e.getAsJsonObject(), "userId", 0) == userId) {
                return Shop.num(e.getAsJsonObject(), "state", -9);
            }
        }
        return -1;
    }

    @Test
    public void aMerchantPublishesATaskAndPaysForItOnceReviewed() {
        MissionIssueActivity issued = myTasks("13800000001", MissionIssueActivity.class);
        MissionAgoraActivity agora = agora(issued);
        click(agora, R.id.agora_issue);
        PublishMissionActivity publish = next(agora, PublishMissionActivity.class);
        click(publish, R.id.publish_sure);
        // Submitting with nothing filled stops at the title check first, before the deadline or
        // phone are looked at.
        assertEquals("请输入标题", toast());
        type(publish, R.id.publish_title, "春装试穿直播");
        type(publish, R.id.publish_describe, "试穿三套春装，讲解搭配");
        click(publish, R.id.publish_sure);
        assertEquals("请选择报名截止时间", toast());
        click(publish, R.id.publish_date);
        Dialog picker = dialog();
        // Walks the picker dialog's view tree by child index to reach the day wheel, the third
        // wheel of the second row.
        WheelView day = (WheelView) ((ViewGroup) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1)).getChildAt(2);
        // Moves the day three ahead but never past index 27; from 10 it goes to 13, and from 26 it
        // stops at 27 instead of 29.
        day.setCurrentItem(day.getCurrentItem() + 3 > 27 ? 27 : day.getCurrentItem() + 3);
        ((ViewGroup) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0)).getChildAt(2).performClick();
        // A seven-digit number is refused with the app's phone error before the task is sent.
        type(publish, R.id.publish_number, "1380000");
        click(publish, R.id.publish_sure);
        assertEquals(publish.getString(R.string.error_telephone_number), toast());
        type(publish, R.id.publish_number, "13800000001");
        click(publish, R.id.publish_sure);
        IssueSuccesstActivity done = next(publish, IssueSuccesstActivity.class);
        // The new task's id is read back from the server so its stored state can be checked; 0
        // means it is waiting for review.
        long taskId = MissionCommands.lastTask();
        assertEquals(0, Shop.num(Shop.find("tasks", "taskId", taskId), "state", -1));

        click(done, R.id.issue_success_details);
        // Peeking leaves the intent queued for next, and keeps a copy for rebuilding the details
        // screen after the review.
        Intent open = org.robolectric.Shadows.shadowOf(done).peekNextStartedActivity();
        MissionDetailsActivity details = next(done, MissionDetailsActivity.class);
        assertEquals("评审中", text(details, R.id.mission_details_review));

        // the platform reviews it: 100 for two anchors and a bonus of 20
        MissionCommands.assess(taskId, 100, 20, 2);
        // A fresh details screen from the same intent reloads the task, now reviewed, instead of
        // showing the stale one.
        details = Robolectric.buildActivity(MissionDetailsActivity.class, open).setup().get();
        StartSupport.waitForServer();
        assertEquals("立即支付", text(details, R.id.mission_details_review));
        // The amount due is the review's price plus its bonus: 100 + 20 = 120.
        assertEquals("（需支付：¥120）", text(details, R.id.mission_details_rental));
        click(details, R.id.mission_details_bottom_container);
        // Picks the wallet option from the payment sheet by its label, which shows the starting
        // balance of 500.
        pickAction("钱包支付（余额¥500.00）");
        ((TextView) dialog().findViewById(R.id.input_pay_password)).setText("123456");
        StartSupport.waitForServer();
        // Entering the password is enough to pay; the screen moves on to the success page without
        // a further tap.
        IssueSuccesstActivity published = next(details, IssueSuccesstActivity.class);
        assertEquals("发布成功", text(published, R.id.issue_success_title));
        assertEquals(2, Shop.num(Shop.find("tasks", "taskId", taskId), "state", -1));
        // The merchant's wallet after paying: 500 − 120 = 380; the task's state is now 2.
        assertEquals(380.0, balance(10001), 0);
    }

    @Test
    public void anAnchorAppliesForATaskWithAnIntroduction() {
        // a task with no anchor count yet shows its whole price
        Shop.find("tasks", "taskId", 61002).addProperty("anchorNum", 0);
        MissionAcceptActivity accepted = myTasks("13800000002", MissionAcceptActivity.class);
        ListView mine = (ListView) accepted.findViewById(R.id.mission_paging_list);
        // With the anchor count at 0 the row shows the task's whole price, and the market row
        // below shows the same figure.
        assertEquals("¥200", text(child(mine, positionOf(mine, "包包带货任务")), R.id.item_issue_price));
        MissionAgoraActivity agora = agora(accepted);
        ListView market = (ListView) agora.findViewById(R.id.agora_paging_list);
        assertEquals("¥200", text(child(market, positionOf(market, "包包带货任务")), R.id.item_agora_price));
        tapTask((AdapterView<?>) agora.findViewById(R.id.agora_paging_list), "新品连衣裙直播");
        AcceptDetailsActivity task = next(agora, AcceptDetailsActivity.class);
        assertEquals("立即报名", text(task, R.id.accept_details_left));
        assertEquals("¥150", text(task, R.id.mission_details_price));

        click(task, R.id.mission_details_bottom_container);
        Dialog intro = dialog();
        // Confirming an empty introduction is refused, and the same dialog has to be opened again
        // for the second attempt.
        intro.findViewById(R.id.accept_ok).performClick();
        assertEquals("请输入自我介绍", toast());
        click(task, R.id.mission_details_bottom_container);
        intro = dialog();
        ((TextView) intro.findViewById(R.id.accept_intro)).setText("会穿搭");
        intro.findViewById(R.id.accept_ok).performClick();
        StartSupport.waitForServer();
        assertEquals("报名成功", toast());
        // The new entry for task 61001 and user 10002 starts at state 0.
        assertEquals(0, entryState(61001, 10002));
        assertEquals("已报名", text(task, R.id.mission_details_review));
        // Uses the market list captured earlier, so the same ListView still serves the bag task
        // after coming back.
        tapTask(market, "包包带货任务");
        assertEquals("¥200", text(next(agora, AcceptDetailsActivity.class), R.id.mission_details_price));
    }

    @Test
    public void theMerchantChoosesAnAnchorAndAcceptsHandedInWorkWithTheBonus() {
        MissionIssueActivity issued = myTasks("13800000001", MissionIssueActivity.class);
        ListView list = (ListView) issued.findViewById(R.id.mission_paging_list);
        tapTask(list, "包包带货任务");
        MissionDetailsActivity details = next(issued, MissionDetailsActivity.class);
        // This task already has applicants, so the details button offers to screen anchors.
        assertEquals("筛选红人", text(details, R.id.mission_details_review));
        click(details, R.id.mission_details_bottom_container);
        AnchorListActivity anchors = next(details, AnchorListActivity.class);
        ListView applied = (ListView) anchors.findViewById(R.id.anchor_paging_list);
        // Only the first applicant's row is used, and its pick button is found inside the row
        // view.
        TextView pick = (TextView) child(applied, 0).findViewById(R.id.item_anchor_pick);
        assertEquals("选择TA", pick.getText().toString());
        pick.performClick();
        StartSupport.waitForServer();
        // Choosing moves that anchor's entry to state 1 and relabels the row's button.
        assertEquals(1, entryState(61002, 10002));
        assertEquals("已选择", text(child(applied, 0), R.id.item_anchor_pick));

        // Goes back to the publisher's list captured at the start; this task has work handed in,
        // so its button leads to acceptance.
        tapTask(list, "门店探店任务");
        details = next(issued, MissionDetailsActivity.class);
        assertEquals("去验收", text(details, R.id.mission_details_review));
        click(details, R.id.mission_details_bottom_container);
        CheckAcceptActivity check = next(details, CheckAcceptActivity.class);
        ListView handedIn = (ListView) check.findViewById(R.id.anchor_paging_list);
        child(handedIn, 0).findViewById(R.id.item_check_accept).performClick();
        Dialog pass = dialog();
        // Ticks the bonus before passing, so the anchor is paid the bonus as well as the share.
        pass.findViewById(R.id.mission_check_bonus).performClick();
        pass.findViewById(R.id.mission_check_ok).performClick();
        StartSupport.waitForServer();
        // Accepting sets the entry to 3, and the task's own state becomes 3 as well.
        assertEquals(3, entryState(61003, 10002));
        // the anchor's share: 150 and the bonus of 30
        assertEquals(180.0, balance(10002), 0);
        assertEquals(3, Shop.num(Shop.find("tasks", "taskId", 61003), "state", -1));

        // the accepted row, bound again to an entry the platform cancelled: no longer to review
        ((TaskAnchorInfo) items(handedIn).getItem(0)).state = TaskAnchorInfo.STATE_CANCEL;
        ((android.widget.BaseAdapter) items(handedIn)).notifyDataSetChanged();
        assertEquals("已取消", text(child(handedIn, 0), R.id.item_check_state));
        assertEquals(View.GONE, child(handedIn, 0).findViewById(R.id.item_check_accept).getVisibility());
    }

    @Test
    public void aChosenAnchorHandsInALiveProgramOrAnOfflineResult() {
        // chosen for the bag task, refused once on the dress task
        Shop.list("taskAnchors").get(0).getAsJsonObject().addProperty("state", 1);
        // A second entry for the same anchor on task 61001, refused with a remark, which the dress
        // task's details screen shows later.
        Shop.list("taskAnchors").add(json("{\"toaId\":3,\"taskId\":61001,\"userId\":10002,\"state\":2,\"checkerRemark\":\"请补充成交截图\"}"));
        MissionAcceptActivity accepted = myTasks("13800000002", MissionAcceptActivity.class);
        ListView list = (ListView) accepted.findViewById(R.id.mission_paging_list);
        // A refused entry (state 2) gives the row its not-passed label.
        assertEquals("未通过", text(child(list, positionOf(list, "新品连衣裙直播")), R.id.item_issue_state));
        tapTask(list, "包包带货任务");
        AcceptDetailsActivity task = next(accepted, AcceptDetailsActivity.class);
        assertEquals("提交成果", text(task, R.id.accept_details_left));
        click(task, R.id.accept_details_left);
        dialog().findViewById(R.id.mission_result_living).performClick();
        ProgramListActivity programs = next(task, ProgramListActivity.class);
        click(programs, R.id.title_btn_right);
        assertEquals("请选择您要提交的任务直播", toast());
        ListView shows = (ListView) programs.findViewById(R.id.listview);
        // Selects the first live program; without a selection the submit button only shows a
        // toast.
        shows.performItemClick(child(shows, 0), 0, 0);
        click(programs, R.id.title_btn_right);
        // Closing the program list returns to the task screen, which by then shows the task as
        // handed in.
        back(task, programs);
        // A handed-in live program puts the bag task's entry at state 4.
        assertEquals(4, entryState(61002, 10002));
        assertEquals("已提交", text(task, R.id.mission_details_review));

        tapTask(list, "新品连衣裙直播");
        task = next(accepted, AcceptDetailsActivity.class);
        assertEquals("请补充成交截图", text(task, R.id.mission_details_refuse_content));
        // The same submit button offers the offline route here; an empty description is refused
        // and the dialog must be opened again.
        click(task, R.id.accept_details_left);
        dialog().findViewById(R.id.mission_result_offline).performClick();
        Dialog result = dialog();
        result.findViewById(R.id.accept_ok).performClick();
        assertEquals("请描述下线完成任务的成果", toast());
        click(task, R.id.accept_details_left);
        dialog().findViewById(R.id.mission_result_offline).performClick();
        result = dialog();
        ((TextView) result.findViewById(R.id.accept_intro)).setText("门店直播两场，成交二十单");
        result.findViewById(R.id.accept_ok).performClick();
        StartSupport.waitForServer();
        assertEquals("线下任务提交成功", toast());
        // entryState returns the first matching entry for 61001, so it reads the one made by
        // handing in, not the refused entry added above.
        assertEquals(4, entryState(61001, 10002));
        assertEquals("已提交", text(task, R.id.mission_details_review));
    }
}
