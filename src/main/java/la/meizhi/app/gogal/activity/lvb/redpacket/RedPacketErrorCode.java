/*
 * Pairs each numeric red-packet error code with the Chinese message to show for it: the int
 * constants identify the failure and the String constants hold its text. RedPacketWindow switches
 * on the three claim codes, 49007, 49008 and 49009, to choose which popup layout to inflate.
 */
package la.meizhi.app.gogal.activity.lvb.redpacket;

/**
 * The codes fall into three groups. 49000 to 49004 reject the count or amounts of a packet being
 * sent, 49005 and 49006 cover queueing and creation, and 49007 to 49009 explain why a claim
 * failed. Each message constant carries the same number as its code.
 */
public class RedPacketErrorCode {
    /** 错误码 **/
    // 红包总数量错误:至少1个,最多100个
    public static final int ERROR_CODE_49000 = 49000;
    // 缺少红包redId参数
    public static final int ERROR_CODE_49001 = 49001;
    // 红包总金额错误:总金额必须在0.01 ~ 20000.00之间
    public static final int ERROR_CODE_49002 = 49002;
    // 红包金额错误:单个红包金额必须在0.01 ~ 200.00之间
    public static final int ERROR_CODE_49003 = 49003;
    // 红包总金额或总数量错误
    public static final int ERROR_CODE_49004 = 49004;
    // 您已有红包在队列中,请等待派发后再发送新红包
    public static final int ERROR_CODE_49005 = 49005;
    // 创建红包失败
    public static final int ERROR_CODE_49006 = 49006;
    // 领取红包失败,未关注主播
    public static final int ERROR_CODE_49007 = 49007;
    // 领取红包失败,未购买主播商品
    public static final int ERROR_CODE_49008 = 49008;
    // 领取红包失败,红包已领取完毕
    public static final int ERROR_CODE_49009 = 49009;

    /** 错误码描述 **/
    public static final String ERROR_RETURN_49000_ = "红包总数量错误:至少1个,最多100个";
    public static final String ERROR_RETURN_49001 = "缺少红包redId参数";
    public static final String ERROR_RETURN_49002 = "红包总金额错误:总金额必须在0.01 ~ 20000.00之间";
    public static final String ERROR_RETURN_49003 = "红包金额错误:单个红包金额必须在0.01 ~ 200.00之间";
    public static final String ERROR_RETURN_49004 = "红包总金额或总数量错误";
    public static final String ERROR_RETURN_49005 = "您已有红包在队列中,请等待派发后再发送新红包";
    public static final String ERROR_RETURN_49006 = "创建红包失败";
    public static final String ERROR_RETURN_49007 = "领取红包失败,未关注主播";
    public static final String ERROR_RETURN_49008 = "领取红包失败,未购买主播商品";
    public static final String ERROR_RETURN_49009 = "领取红包失败,红包已领取完毕";
}
