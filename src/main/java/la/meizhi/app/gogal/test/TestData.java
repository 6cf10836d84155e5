/*
 * Builds in-memory sample data for the app's lists: users, tags, products, videos, programs,
 * comments, banners, prevues, system messages and coupons. Most getters fill a static list on
 * their first call and return that same list on later calls. Lists that depend on others call
 * those getters first, so callers can use any getter in any order: programs pull in videos, users,
 * tags and products, comments pull in users, prevues pull in programs, and coupons pull in
 * products and users. The task getters and getTaskOrderInfo build new objects on every call
 * instead.
 */
package la.meizhi.app.gogal.test;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import la.meizhi.app.gogal.entity.CommentEntity;
import la.meizhi.app.gogal.entity.CouponInfo;
import la.meizhi.app.gogal.entity.HeraldInfo;
import la.meizhi.app.gogal.entity.MZMessage;
import la.meizhi.app.gogal.entity.OrderInfo;
import la.meizhi.app.gogal.entity.ProductInfo;
import la.meizhi.app.gogal.entity.ProgramInfo;
import la.meizhi.app.gogal.entity.TaskAnchorInfo;
import la.meizhi.app.gogal.entity.TaskOrderInfo;
import la.meizhi.app.gogal.entity.UserInfo;
import la.meizhi.app.gogal.entity.VideoInfo;
import la.meizhi.app.gogal.proto.BannerObjInfo;

/**
 * 用于模拟直播列表数据
 */
public class TestData {

    /**
     * Each cached list starts empty and is filled on the first call to its getter; a later call
     * returns the same list object, so anything a caller adds or removes is seen by every later
     * caller.
     */
    private static List<String> sTagList = new ArrayList<>();

    /**
     * Shared by comments, programs and coupons, which reference these same UserInfo objects.
     */
    private static List<UserInfo> sUserList = new ArrayList<>();

    private static List<ProductInfo> sProductList = new ArrayList<>();

    /**
     * Holds 20 programs with programId 1 to 20, so getProgram can index it with nextInt(20).
     */
    private static List<ProgramInfo> sProgramList = new ArrayList<>();

    /**
     * Derived from sProgramList by getParadeLiveList; it keeps only programs whose state is the
     * parade state.
     */
    private static List<ProgramInfo> sParadeLiveList = new ArrayList<>();

    private static List<CommentEntity> sCommentList = new ArrayList<>();

    private static List<VideoInfo> sVideoList = new ArrayList<>();

    private static List<BannerObjInfo> sBannerList = new ArrayList<>();

    private static List<OrderInfo> sOrderList = new ArrayList<>();

    private static List<HeraldInfo> sPrevueList = new ArrayList<>();//预告列表;

    private static List<MZMessage> sMZMessageList = new ArrayList<>();//系统消息列表

    private static List<CouponInfo> sCouponList = new ArrayList<>();//优惠券列表


    public static List<CommentEntity> getCommentList() {
        if (sCommentList.size() > 0) {
            return sCommentList;
        }
        // A new unseeded Random is made on each build, so the chosen authors differ between runs.
        Random random = new Random();
        for (int i = 0; i < 20; i++) {
            CommentEntity comment = new CommentEntity();
            // Ids run from 500 to 519, one per comment.
            comment.commentId = 500 + i;
            comment.content = "评论" + i;
            comment.createTime = System.currentTimeMillis() / 1000;
            // Calling getUserList here builds the user list first if it is still empty; any of the
            // five users can be picked more than once.
            comment.user = getUserList().get(random.nextInt(getUserList().size()));
            sCommentList.add(comment);
        }
        return sCommentList;
    }

    /**
     * Builds five users with ids 1000 to 1004 and names TestUser0 to TestUser4, all with sex 1 and
     * the same head and background picture.
     */
    public static List<UserInfo> getUserList() {
        if (sUserList.size() > 0) {
            return sUserList;
        }
        for (int i = 0; i < 5; i++) {
            UserInfo userInfo = new UserInfo();
            userInfo.userName = "TestUser" + i;
            userInfo.userId = 1000 + i;
            userInfo.headPic = "http://f.hiphotos.baidu.com/image/pic/item/241f95cad1c8a786e4d3f4076509c93d70cf5039.jpg";
            userInfo.bgPic = "http://f.hiphotos.baidu.com/image/pic/item/241f95cad1c8a786e4d3f4076509c93d70cf5039.jpg";
            userInfo.sex = 1;
            userInfo.intro = "个人说明" + i;
            sUserList.add(userInfo);
        }
        return sUserList;
    }

    /**
     * Tags are tag0 to tag9; programs use only the first three.
     */
    public static List<String> getTagList() {
        if (sTagList.size() > 0) {
            return sTagList;
        }
        for (int i = 0; i < 10; i++) {
            sTagList.add("tag" + i);
        }
        return sTagList;
    }

    /**
     * Not cached: each call returns a new list of ten tasks titled task0 to task9.
     */
    public static List<TaskOrderInfo> getTaskList() {
        List<TaskOrderInfo> list = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            TaskOrderInfo info = new TaskOrderInfo();
            info.title = "task" + i;
            list.add(info);
        }
        return list;
    }

    /**
     * Builds three products with ids 100 to 102, each with three copies of one picture and a price
     * of "183" CNY.
     */
    public static List<ProductInfo> getProductList() {
        if (sProductList.size() > 0) {
            return sProductList;
        }
        Random random = new Random();
        for (int i = 0; i < 3; i++) {
            ProductInfo product = new ProductInfo();
            product.productId = 100 + i;
            // Chooses state 1 or 2 at random for each product, so the mix changes between runs.
            product.productState = random.nextBoolean() ? 1 : 2;
            product.pictures = new ArrayList<>();
            product.pictures.add("http://f.hiphotos.baidu.com/image/pic/item/241f95cad1c8a786e4d3f4076509c93d70cf5039.jpg");
            product.pictures.add("http://f.hiphotos.baidu.com/image/pic/item/241f95cad1c8a786e4d3f4076509c93d70cf5039.jpg");
            product.pictures.add("http://f.hiphotos.baidu.com/image/pic/item/241f95cad1c8a786e4d3f4076509c93d70cf5039.jpg");
            product.desc = "商品描述" + i;
            product.price = "183";
            product.currency = "CNY";
            // The title carries the id, not the loop index; product 0 gets the title ending in
            // 100.
            product.title = "商品标题" + product.productId;
            sProductList.add(product);
        }
        return sProductList;
    }

    /**
     * Builds the program list if it is empty, then returns one of its 20 programs at random;
     * repeated calls can return the same program.
     */
    public static ProgramInfo getProgram() {
        if (null == sProgramList || sProgramList.size() == 0) {
            getProgramList();
        }
        Random random = new Random();
        return sProgramList.get(random.nextInt(20));
    }

    /**
     * Builds 20 programs in id order; each gets random praise (0 to 4999) and play counts (0 to
     * 999), a creation time in seconds and the online state.
     */
    public static List<ProgramInfo> getProgramList() {

        if (sProgramList.size() > 0) {
            return sProgramList;
        }

        // Fills the video list before the loop so the VOD branch below has videos to pick from.
        getVideoList();

        Random random = new Random();
        int paradeNum = 0;
        for (int i = 1; i <= 20; i++) {
            ProgramInfo program = new ProgramInfo();
            program.programId = i;
            program.praiseNum = random.nextInt(5000);
            program.coverPic = "http://f.hiphotos.baidu.com/image/pic/item/241f95cad1c8a786e4d3f4076509c93d70cf5039.jpg";
            program.createTime = System.currentTimeMillis() / 1000;
            program.location = "位置" + i;
            program.playNum = random.nextInt(1000);
            program.title = "节目" + i;
            // Even ids become VOD and odd ids push live; program 4 is VOD, program 5 is push live.
            program.programType = i % 2 == 0 ? ProgramInfo.PROGRAM_TYPE_VOD : ProgramInfo.PROGRAM_TYPE_PUSH_LVB;
            program.state = ProgramInfo.PROGRAM_STATE_ONLINE;
            if (program.state == ProgramInfo.PROGRAM_STATE_PARADE) {
                paradeNum++;
            }
            if (program.programType == ProgramInfo.PROGRAM_TYPE_VOD) {
                program.videoList = new ArrayList<>();
                // Only VOD programs get a video list, holding one randomly picked shared
                // VideoInfo.
                program.videoList.add(getVideoList().get(random.nextInt(getVideoList().size())));
            }
            program.user = getUserList().get(random.nextInt(getUserList().size()));
            program.groupId = String.valueOf(i);
            // Every program gets the same three tags: tag0, tag1 and tag2.
            program.tags = new String[]{getTagList().get(0), getTagList().get(1), getTagList().get(2)};
            program.productList = new ArrayList<>();
            // Each program gets its own list, but the entries are the three shared ProductInfo
            // objects.
            program.productList.addAll(getProductList());
            sProgramList.add(program);
        }
        return sProgramList;
    }

    /**
     * Builds the program list if needed and caches the programs in the parade state; once that
     * filter has put any program in the cache, later calls return it without filtering again.
     */
    public static List<ProgramInfo> getParadeLiveList() {

        if (sParadeLiveList.size() > 0) {
            return sParadeLiveList;
        }

        getProgramList();

        for(ProgramInfo program:sProgramList){
            if(program.state==ProgramInfo.PROGRAM_STATE_PARADE){
                sParadeLiveList.add(program);
            }
        }
        return sParadeLiveList;
    }

    /**
     * Builds three videos sharing one play URL and a 1024 by 720 size; only the duration differs.
     */
    public static List<VideoInfo> getVideoList() {
        if (sVideoList.size() > 0) {
            return sVideoList;
        }

        Random random = new Random();
        for (int i = 0; i < 3; i++) {
            VideoInfo video = new VideoInfo();
            video.orention = 0;
            video.playUrl = "http://vod.example/sample_video.f0.mp4";
            // Duration is drawn from 0 to 3599999.
            video.vDuration = random.nextInt(3600000);
            video.vWidth = 1024;
            video.vHeight = 720;
            sVideoList.add(video);
        }
        return sVideoList;
    }

    /**
     * Builds four activity banners in the online state sharing one picture and link.
     */
    public static List<BannerObjInfo> getBannerList() {
        if (sBannerList.size() > 0) {
            return sBannerList;
        }
        Random random = new Random();
        for (int i = 0; i < 4; i++) {
            BannerObjInfo banner = new BannerObjInfo();
            // Ids come from nextLong, so they can be negative and are not guaranteed distinct.
            banner.bannerObjId = random.nextLong();
            banner.type = BannerObjInfo.BANNER_OBJ_TYPE_ACTIVITY;
            banner.state = BannerObjInfo.BANNER_OBJ_STATE_ONLINE;
            banner.pictures = "http://cdn.example/banner.jpg";
            banner.url = "http://articles.example/banner";
            sBannerList.add(banner);
        }
        return sBannerList;
    }

    /**
     * Builds four prevue entries, each pointing to a random program from the shared program list.
     */
    public static List<HeraldInfo> getPrevueList() {
        if (sPrevueList.size() > 0) {
            return sPrevueList;
        }
        Random random = new Random();
        for (int i = 0; i < 4; i++) {
            HeraldInfo heraldInfo = new HeraldInfo();
            heraldInfo.takeNum = random.nextLong();
            heraldInfo.status = 0;
            // getProgram may return the same program for several entries, and it builds the
            // program list if this is the first use.
            heraldInfo.info = getProgram();
            sPrevueList.add(heraldInfo);
        }
        return sPrevueList;
    }

    /**
     * Builds twenty system messages that set only their content, numbered 0 to 19.
     */
    public static List<MZMessage> getMZMessageList() {
        if (sMZMessageList.size() > 0) {
            return sMZMessageList;
        }
        for (int i = 0; i < 20; i++) {
            MZMessage mzMessage = new MZMessage();
            mzMessage.content = "系统消息：" + i;
            sMZMessageList.add(mzMessage);
        }
        return sMZMessageList;
    }

    /**
     * Builds twenty coupons whose values scale with the index.
     */
    public static List<CouponInfo> getCouponList() {
        if (sCouponList.size() > 0) {
            return sCouponList;
        }

        for (int i = 0; i < 20; i++) {
            CouponInfo couponInfo = new CouponInfo();
            couponInfo.setCouponId("" + i);
            couponInfo.setCouponName("优惠券" + i);
            couponInfo.setCouponType(0);
            // For i = 2 the threshold is 300 and the discount 30; every coupon's discount is a
            // tenth of its threshold.
            couponInfo.setReachMoney((i + 1) * 100);
            couponInfo.setDiscountMoney((i + 1) * 10);
            couponInfo.setStartTime(System.currentTimeMillis() / 1000);
            // 86400*i seconds is added to the start, so coupon i ends i days after its start
            // and coupon 0 ends at its start.
            couponInfo.setEndTime(System.currentTimeMillis() / 1000 + (86400L * i));
            couponInfo.setUseObjType(i + 1);
            couponInfo.setBatchNum("" + i);
            couponInfo.setAmount(i + 1);
            couponInfo.setTimeType(0);
            couponInfo.setAddDay(i + 1);
            couponInfo.setState(1);
            couponInfo.setIsDelete(0);
            // Unlike the start and end times, which are divided by 1000 into seconds, this stores
            // milliseconds.
            couponInfo.setCreateTime(System.currentTimeMillis());
            // Passes the cached product list, so every coupon refers to the same list and the same
            // three products.
            couponInfo.setProducts(getProductList());
            couponInfo.setUsers(getUserList());

            sCouponList.add(couponInfo);
        }
        return sCouponList;
    }

    /**
     * Not cached: returns a new task order on each call with fixed text, prices and order number,
     * and only the state taken from the argument.
     */
    public static TaskOrderInfo getTaskOrderInfo(int state) {

        TaskOrderInfo info = new TaskOrderInfo();
        info.title = "直播打豆豆的";
        info.taskEndTime = "6";
        info.remark = "主播们直播一场打豆豆的游戏，开播时间2017年3月20日上午9点。直至大苏打大是大非撒旦发射点发射点发额外万ad所发生的犯罪现场是否i沃尔岁的法国撒旦发射服务而提供深度覆盖撒旦发射法国人天后法国等国的方式改为而过";
        info.state = state;
        info.price = 1000;
        info.bonus = 500;
        info.bonusRemark = "需要穿比基尼开直播哈哈哈哈哈哈";
        info.orderSn = "201715456874552247";
        info.totalPrice = 1500;

        UserInfo userinfo = new UserInfo();
        userinfo.userName = "胡歌专卖店";
        info.userInfo = userinfo;

        info.createTime = "15";
        return info;
    }

    /**
     * Not cached: returns ten new anchor entries with user ids 0 to 9 and no other fields set.
     */
    public static List<TaskAnchorInfo> getTaskAnchorInfos() {
        List<TaskAnchorInfo> list = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            TaskAnchorInfo info = new TaskAnchorInfo();
            info.userId = i;
            list.add(info);
        }
        return list;
    }

}
