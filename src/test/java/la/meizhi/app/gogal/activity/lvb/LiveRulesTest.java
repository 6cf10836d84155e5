/*
 * Drives the app's network layer against the server StartSupport starts, with no screens, and
 * reads the server's stored data to check the rules behind red packets, gifts and mutes. Each test
 * goes through send, which wraps CmdConnector.sendRequest in a callback that fills an Answer and
 * then waits for the server, so the result can be read in line. The login before each test signs
 * in, so every request carries that session. Tests that need particular data put rows into Shop's
 * lists before sending and read them back afterwards.
 */
package la.meizhi.app.gogal.activity.lvb;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import la.meizhi.app.gogal.StartSupport;
import la.meizhi.app.gogal.activity.account.AccountSupport;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.network.CmdObject;
import la.meizhi.app.gogal.proto.BaseRequest;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.award.RewardGirfReq;
import la.meizhi.app.gogal.proto.program.CheckUserForbidCommentReq;
import la.meizhi.app.gogal.proto.program.CheckUserForbidCommentRsp;
import la.meizhi.app.gogal.proto.redpacket.GetRedPacketReq;
import la.meizhi.app.gogal.proto.redpacket.GetRedPacketRsp;
import la.meizhi.app.gogal.proto.redpacket.SendRedPackageReq;
import shopserver.Shop;

/** The rules the live features rest on, as the app's requests meet them: red packet limits and grabs, beans, mutes. */
@RunWith(RobolectricTestRunner.class)
public class LiveRulesTest {
    /** The answer to a request: the response, or the error's code and message. */
    static class Answer {
        BaseResponse rsp;
        /**
         * Stays 1 when onSuccess fires, since only onError overwrites it, so the tests read 1 as
         * success; if neither callback runs, the Answer comes back with code 1 and a null rsp.
         */
        int code = 1;
        String msg;
    }

    /**
     * Returns only after StartSupport.waitForServer, so the caller reads what the callback filled
     * rather than the empty Answer; rsp is kept as the base type and callers cast it to the class
     * they passed.
     */
    static Answer send(CmdObject cmd, BaseRequest req, Class<?> rsp) {
        final Answer a = new Answer();
        CmdConnector.sendRequest(cmd, req, rsp, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                a.rsp = data;
            }

            @Override
            public void onError(int error, String msg) {
                a.code = error;
                a.msg = msg;
            }
        });
        StartSupport.waitForServer();
        return a;
    }

    /**
     * Sends a red packet to program 30001 with singleMoney equal to totalMoney and returns just
     * the answer code, 1 on success.
     */
    static int packet(int packetType, double money, int num) {
        SendRedPackageReq req = new SendRedPackageReq();
        req.programId = 30001;
        req.packetType = packetType;
        req.totalMoney = money;
        req.singleMoney = money;
        req.totalNum = num;
        return send(CmdCommand.CMD_SEND_RED_PACKET, req, BaseResponse.class).code;
    }

    static Answer grab(String sn) {
        GetRedPacketReq req = new GetRedPacketReq();
        req.sn = sn;
        return send(CmdCommand.CMD_GET_RED_PACKET, req, GetRedPacketRsp.class);
    }

    /**
     * Runs before each test: starts the server, points the app at it and logs in, so every request
     * below is sent as that user.
     */
    @Before
    public void logIn() {
        StartSupport.startServer();
        StartSupport.saveHost("dev-api.example", 1);
        AccountSupport.logIn(AccountSupport.PHONE, AccountSupport.PASSWORD);
    }

    @Test
    public void redPacketsHoldOneToAHundredOfOneCentToTwoHundredAndTwentyThousandAtMost() {
        // Counts of 0 and 101 both answer 49000, while 100 is accepted below, so the accepted
        // count runs from 1 to 100.
        assertEquals(49000, packet(1, 10, 0));
        assertEquals(49000, packet(1, 10, 101));
        // For type 1, a total of 20000 over 100 packets passes but 20000.01 answers 49002, and 300
        // in a single packet answers 49003.
        assertEquals(49002, packet(1, 20000.01, 100));
        assertEquals(49003, packet(1, 300, 1));
        // For type 0, a total of 200 over 100 packets passes, 200.01 in one packet answers 49003,
        // and 0.001 shared by 5 packets answers 49003 too.
        assertEquals(49003, packet(0, 200.01, 1));
        assertEquals(49003, packet(0, 0.001, 5));
        assertEquals(1, packet(1, 20000, 100));
        assertEquals(1, packet(0, 200, 100));
    }

    @Test
    public void aFansPacketWaitsForTheFollowAndEachUserGrabsOnceUntilNoneIsLeft() {
        // Puts a packet of two shares totalling 1.0 straight into the server's data, sent by user
        // 10003, so user 10001 is not its sender.
        Shop.list("redPackets").add(new JsonParser().parse("{\"redId\":9,\"sn\":\"R9\",\"userId\":10003,\"programId\":30001,"
                + "\"anchorId\":10002,\"groupId\":\"group-30001\",\"totalMoney\":1.0,\"residueMoney\":1.0,\"totalNum\":2,"
                + "\"residueNum\":2,\"packetType\":1,\"itemType\":1,\"state\":2}").getAsJsonObject());
        JsonObject follow = Shop.find("follows", "userId", 10001);
        // Without user 10001's follow row the grab answers 49007; the same object is put back so
        // the next grab finds it.
        Shop.list("follows").remove(follow);
        assertEquals(49007, grab("R9").code);
        Shop.list("follows").add(follow);
        // The first grab succeeds, and its amount is kept to check the money left below.
        double first = ((GetRedPacketRsp) grab("R9").rsp).getedMoney;
        // A second grab by the same user answers 49009.
        assertEquals(49009, grab("R9").code);
        JsonObject packet = Shop.find("redPackets", "redId", 9);
        // Two shares minus one grab leave 1, and the money left is 1.0 minus the first amount
        // within 0.001: a first grab of 0.37 leaves 0.63.
        assertEquals(1, packet.get("residueNum").getAsInt());
        assertEquals(1.0 - first, packet.get("residueMoney").getAsDouble(), 0.001);
    }

    @Test
    public void aGiftCostingMoreBeansThanTheViewerHoldsIsRefusedWithTheCodeTheRoomReads() {
        RewardGirfReq req = new RewardGirfReq();
        req.programId = 30001;
        req.giftId = 2;
        req.giftNum = 1;
        // Gift 2 costs more beans than the viewer holds, so the refusal carries code 52000 and the
        // message the room shows.
        Answer a = send(CmdCommand.CMD_REWARD_GIRF, req, BaseResponse.class);
        assertEquals(52000, a.code);
        assertEquals("格豆不足", a.msg);
        // The bean row still holds 200, so a refused gift takes nothing.
        assertEquals(200, Shop.find("beans", "userId", 10001).get("beanNum").getAsInt());
    }

    @Test
    public void theMuteCheckAnswersOneForAViewerFreeToTalkAndTwoOnceMuted() {
        CheckUserForbidCommentReq req = new CheckUserForbidCommentReq();
        req.programId = 30001L;
        req.userId = 10001L;
        // With no mute row for program 30001 and user 10001, isForbid is 1.
        assertEquals(1, ((CheckUserForbidCommentRsp) send(CmdCommand.CMD_CHECK_USER_FORBIDCOMMENT, req, CheckUserForbidCommentRsp.class).rsp).isForbid);
        JsonObject mute = new JsonObject();
        mute.addProperty("programId", 30001);
        mute.addProperty("userId", 10001);
        // Adding a row to liveMutes is enough for the same request to answer 2; no mute request is
        // sent.
        Shop.list("liveMutes").add(mute);
        assertEquals(2, ((CheckUserForbidCommentRsp) send(CmdCommand.CMD_CHECK_USER_FORBIDCOMMENT, req, CheckUserForbidCommentRsp.class).rsp).isForbid);
    }
}
