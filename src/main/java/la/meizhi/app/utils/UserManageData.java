/*
 * Builds fixed lists of ActionBean entries, each with a drawable icon loaded through the stored
 * Context, a Chinese label, an isDispark flag, a tag and the state STATE_NORMAL. Every getter
 * creates a new ArrayList and new beans on each call, so nothing is cached or shared between calls
 * or between the lists. Within every list the tag equals the entry's position, counting from 0, so
 * a consumer can identify an entry by either one. Only getOrderActions and getTaskActions take an
 * isAnchor flag, and it changes labels alone, never icons, tags or flags.
 */
package la.meizhi.app.utils;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.ActionBean;

/**
 * Holds no state besides the Context, so one instance can serve any number of getter calls in any
 * order.
 */
public class UserManageData {
	/**
	 * Used for every getResources() lookup. The object keeps this reference for its whole
	 * lifetime, so whatever Context is passed in stays reachable as long as the instance does.
	 */
	private Context context;
	
	/**
	 * The context is not checked here. A null value only fails later, with a NullPointerException
	 * on the first getResources() call inside any getter.
	 */
	public UserManageData(Context context) {
		this.context = context;
	}
	
//********************************************************************************************************//
	/**
	 * 获得订单模块信息
	 * @return
	 */
	public List<ActionBean> getOrderActions(boolean isAnchor){
		// Entries are added in display order, and tag runs 0 to 4 to match each entry's index in
		// the list. An entry inserted in the middle needs the following tags renumbered by hand to
		// keep that match.
		List<ActionBean> mOrderLists = new ArrayList<ActionBean>();
		// Five entries with tags 0 to 4, all with isDispark true. Building new beans on every call
		// means a caller may change the state or name of an entry without affecting lists returned
		// earlier or later.
		ActionBean payment = new ActionBean();
		payment.icon = context.getResources().getDrawable(R.drawable.ic_order_payment);
		payment.name = "待付款";
		payment.isDispark = true;
		payment.tag = 0;
		payment.state = ActionBean.STATE_NORMAL;
		mOrderLists.add(payment);
		
		ActionBean shipment = new ActionBean();
		shipment.icon = context.getResources().getDrawable(R.drawable.ic_order_shipment);
		shipment.name = "待发货";
		shipment.isDispark = true;
		shipment.tag = 1;
		shipment.state = ActionBean.STATE_NORMAL;
		mOrderLists.add(shipment);
		
		ActionBean receipt = new ActionBean();
		receipt.icon = context.getResources().getDrawable(R.drawable.ic_order_receipt);
		receipt.name = "待收货";
		receipt.isDispark = true;
		receipt.tag = 2;
		receipt.state = ActionBean.STATE_NORMAL;
		mOrderLists.add(receipt);
		
		ActionBean aftersale = new ActionBean();
		aftersale.icon = context.getResources().getDrawable(R.drawable.ic_order_aftersale);
		aftersale.name = "退款";
		aftersale.isDispark = true;
		aftersale.tag = 3;
		aftersale.state = ActionBean.STATE_NORMAL;
		mOrderLists.add(aftersale);
		
		ActionBean soldAll = new ActionBean();
		soldAll.icon = context.getResources().getDrawable(R.drawable.ic_order_sold);
		// This is the only entry in the list whose label depends on isAnchor. For example,
		// getOrderActions(true) labels tag 4 "已售订单" and getOrderActions(false) labels it "购买订单".
		// Icon, tag and flag stay the same in both cases.
		soldAll.name = isAnchor ? "已售订单" : "购买订单";
		soldAll.isDispark = true;
		soldAll.tag = 4;
		soldAll.state = ActionBean.STATE_NORMAL;
		mOrderLists.add(soldAll);
		
		return mOrderLists;
	}
	
//********************************************************************************************************//
	
	/**
	 * 获得任务模块信息
	 * @return
	 */
	public List<ActionBean> getTaskActions(boolean isAnchor){
		// Five entries with tags 0 to 4, all with isDispark true. Unlike the order list, every
		// label here is chosen by isAnchor. A handler keyed on tag therefore sees the same number
		// for both labels of a pair: tag 1 is "已接单" when isAnchor is true and "待支付" otherwise.
		List<ActionBean> mTaskLists = new ArrayList<ActionBean>();
		ActionBean applied = new ActionBean();
		applied.icon = context.getResources().getDrawable(R.drawable.ic_task_applied);
		// The anchor and non-anchor labels of each pair are picked together on one line, so
		// changing one side of a pair never moves the other side to a different tag.
		applied.name = isAnchor ? "已报名" : "待审核";
		applied.isDispark = true;
		applied.tag = 0;
		applied.state = ActionBean.STATE_NORMAL;
		mTaskLists.add(applied);
		
		ActionBean accepted = new ActionBean();
		accepted.icon = context.getResources().getDrawable(R.drawable.ic_task_accepted);
		accepted.name = isAnchor ? "已接单" : "待支付";
		accepted.isDispark = true;
		accepted.tag = 1;
		accepted.state = ActionBean.STATE_NORMAL;
		mTaskLists.add(accepted);
		
		ActionBean submitted = new ActionBean();
		submitted.icon = context.getResources().getDrawable(R.drawable.ic_task_submitted);
		submitted.name = isAnchor ? "已提交" : "进行中";
		submitted.isDispark = true;
		submitted.tag = 2;
		submitted.state = ActionBean.STATE_NORMAL;
		mTaskLists.add(submitted);
		
		ActionBean notpass = new ActionBean();
		notpass.icon = context.getResources().getDrawable(R.drawable.ic_task_notpass);
		notpass.name = isAnchor ? "未通过" : "已完成";
		notpass.isDispark = true;
		notpass.tag = 3;
		notpass.state = ActionBean.STATE_NORMAL;
		mTaskLists.add(notpass);
		
		ActionBean acceptedAll = new ActionBean();
		acceptedAll.icon = context.getResources().getDrawable(R.drawable.ic_task_accepted_all);
		// The non-anchor label "发布任务" is the same text used for tag 3 in getMainAction, but the
		// two entries have different icons and different tags.
		acceptedAll.name = isAnchor ? "接单任务" : "发布任务";
		acceptedAll.isDispark = true;
		acceptedAll.tag = 4;
		acceptedAll.state = ActionBean.STATE_NORMAL;
		mTaskLists.add(acceptedAll);
		
		return mTaskLists;
	}
	
//********************************************************************************************************//
	
	/**
	 * 获得直播模块信息
	 * @return
	 */
	public List<ActionBean> getLiveActions(){
		// Nine entries with tags 0 to 8. isDispark is false only for tags 5, 6 and 7 and true for
		// the rest. A consumer that filters on the flag therefore sees a gap between tag 4 and tag
		// 8, not a renumbered list.
		List<ActionBean> mLiveLists = new ArrayList<ActionBean>();
		ActionBean start = new ActionBean();
		start.icon = context.getResources().getDrawable(R.drawable.ic_live_start);
		start.name = "开始直播";
		start.isDispark = true;
		start.tag = 0;
		start.state = ActionBean.STATE_NORMAL;
		mLiveLists.add(start);
		
		ActionBean room = new ActionBean();
		room.icon = context.getResources().getDrawable(R.drawable.ic_live_room);
		room.name = "我的直播间";
		room.isDispark = true;
		room.tag = 1;
		room.state = ActionBean.STATE_NORMAL;
		mLiveLists.add(room);
		
		ActionBean notice = new ActionBean();
		notice.icon = context.getResources().getDrawable(R.drawable.ic_live_notice);
		notice.name = "直播预告";
		notice.isDispark = true;
		notice.tag = 2;
		notice.state = ActionBean.STATE_NORMAL;
		mLiveLists.add(notice);
		
		ActionBean share = new ActionBean();
		share.icon = context.getResources().getDrawable(R.drawable.ic_live_share);
		share.name = "直播间分享";
		share.isDispark = true;
		share.tag = 3;
		share.state = ActionBean.STATE_NORMAL;
		mLiveLists.add(share);
		
		ActionBean replay = new ActionBean();
		replay.icon = context.getResources().getDrawable(R.drawable.ic_live_replay);
		replay.name = "直播回放";
		replay.isDispark = true;
		replay.tag = 4;
		replay.state = ActionBean.STATE_NORMAL;
		mLiveLists.add(replay);
		
		ActionBean vip = new ActionBean();
		vip.icon = context.getResources().getDrawable(R.drawable.ic_live_vip);
		vip.name = "加V认证";
		// This is the first of three consecutive entries with isDispark false. The others are the
		// analysis entry at tag 6 and the configuration entry at tag 7.
		vip.isDispark = false;
		vip.tag = 5;
		vip.state = ActionBean.STATE_NORMAL;
		mLiveLists.add(vip);
		
		ActionBean analyze = new ActionBean();
		analyze.icon = context.getResources().getDrawable(R.drawable.ic_live_analyze);
		analyze.name = "直播间分析";
		analyze.isDispark = false;
		analyze.tag = 6;
		analyze.state = ActionBean.STATE_NORMAL;
		mLiveLists.add(analyze);
		
		ActionBean config = new ActionBean();
		config.icon = context.getResources().getDrawable(R.drawable.ic_live_config);
		config.name = "直播间配置";
		config.isDispark = false;
		config.tag = 7;
		config.state = ActionBean.STATE_NORMAL;
		mLiveLists.add(config);
		
		ActionBean data = new ActionBean();
		data.icon = context.getResources().getDrawable(R.drawable.ic_live_data);
		data.name = "数据统计";
		// Back to isDispark true after the three disabled entries. This is the last entry, so the
		// list has size 9 and its highest tag is 8.
		data.isDispark = true;
		data.tag = 8;
		data.state = ActionBean.STATE_NORMAL;
		mLiveLists.add(data);
		
		return mLiveLists;
	}
	
//********************************************************************************************************//
	
	/**
	 * 获得商铺模块信息
	 * @return
	 */
	public List<ActionBean> getStoreActions(){
		// Five entries with tags 0 to 4. Every one has isDispark true, so no entry in this list is
		// set apart by the flag.
		List<ActionBean> mStoreLists = new ArrayList<ActionBean>();
		ActionBean putaway = new ActionBean();
		putaway.icon = context.getResources().getDrawable(R.drawable.ic_store_putaway);
		putaway.name = "上架商品";
		putaway.isDispark = true;
		putaway.tag = 0;
		putaway.state = ActionBean.STATE_NORMAL;
		mStoreLists.add(putaway);

		ActionBean mine = new ActionBean();
		mine.icon = context.getResources().getDrawable(R.drawable.ic_store_mine);
		mine.name = "我的星店";
		mine.isDispark = true;
		mine.tag = 1;
		mine.state = ActionBean.STATE_NORMAL;
		mStoreLists.add(mine);
		
		ActionBean distribution = new ActionBean();
		distribution.icon = context.getResources().getDrawable(R.drawable.ic_store_distribution);
		distribution.name = "代售商品";
		distribution.isDispark = true;
		distribution.tag = 2;
		distribution.state = ActionBean.STATE_NORMAL;
		mStoreLists.add(distribution);
		
		ActionBean card = new ActionBean();
		card.icon = context.getResources().getDrawable(R.drawable.ic_store_card);
		card.name = "星店二维码";
		card.isDispark = true;
		card.tag = 3;
		card.state = ActionBean.STATE_NORMAL;
		mStoreLists.add(card);
		
		ActionBean config = new ActionBean();
		config.icon = context.getResources().getDrawable(R.drawable.ic_store_config);
		config.name = "星店配置";
		config.isDispark = true;
		config.tag = 4;
		config.state = ActionBean.STATE_NORMAL;
		mStoreLists.add(config);
		
		return mStoreLists;
	}
	
//********************************************************************************************************//
	
	/**
	 * 获得个人中心模块信息
	 * @return
	 */
	public List<ActionBean> getCentroActions(){
		// Eight entries with tags 0 to 7. Only the collection entry at tag 5 has isDispark false.
		// The entries on either side, at tags 4 and 6, are both true.
		List<ActionBean> mCentroLists = new ArrayList<ActionBean>();
		ActionBean distribution = new ActionBean();
		distribution.icon = context.getResources().getDrawable(R.drawable.ic_centro_distribution);
		distribution.name = "分销中心";
		distribution.isDispark = true;
		distribution.tag = 0;
		distribution.state = ActionBean.STATE_NORMAL;
		mCentroLists.add(distribution);
		
		ActionBean coupon = new ActionBean();
		coupon.icon = context.getResources().getDrawable(R.drawable.ic_centro_coupon);
		coupon.name = "优惠券";
		coupon.isDispark = true;
		coupon.tag = 1;
		coupon.state = ActionBean.STATE_NORMAL;
		mCentroLists.add(coupon);
		
		ActionBean reder = new ActionBean();
		reder.icon = context.getResources().getDrawable(R.drawable.ic_centro_reder);
		reder.name = "网红卡";
		reder.isDispark = true;
		reder.tag = 2;
		reder.state = ActionBean.STATE_NORMAL;
		mCentroLists.add(reder);
		
		ActionBean wallet = new ActionBean();
		wallet.icon = context.getResources().getDrawable(R.drawable.ic_centro_wallet);
		wallet.name = "我的钱包";
		wallet.isDispark = true;
		wallet.tag = 3;
		wallet.state = ActionBean.STATE_NORMAL;
		mCentroLists.add(wallet);
		
		ActionBean message = new ActionBean();
		message.icon = context.getResources().getDrawable(R.drawable.ic_centro_message);
		message.name = "我的消息";
		message.isDispark = true;
		message.tag = 4;
		message.state = ActionBean.STATE_NORMAL;
		mCentroLists.add(message);
		
		ActionBean collect = new ActionBean();
		collect.icon = context.getResources().getDrawable(R.drawable.ic_centro_collect);
		collect.name = "我的收藏";
		// This is the single entry in this list with isDispark false.
		collect.isDispark = false;
		collect.tag = 5;
		collect.state = ActionBean.STATE_NORMAL;
		mCentroLists.add(collect);
		
		ActionBean share = new ActionBean();
		share.icon = context.getResources().getDrawable(R.drawable.ic_centro_share);
		share.name = "分享有奖";
		share.isDispark = true;
		share.tag = 6;
		share.state = ActionBean.STATE_NORMAL;
		mCentroLists.add(share);
		
		ActionBean visit = new ActionBean();
		visit.icon = context.getResources().getDrawable(R.drawable.ic_centro_visit);
		visit.name = "加盟合作";
		visit.isDispark = true;
		visit.tag = 7;
		visit.state = ActionBean.STATE_NORMAL;
		mCentroLists.add(visit);
		
		return mCentroLists;
	}
	
// ********************************************************************************************************** //
	
	/**
	 * 获得购物助手模块信息
	 * @return
	 */
	public List<ActionBean> getShoppingAides(){
		// Returns a list holding exactly one entry, tag 0 with isDispark true. Its icon comes from
		// the ic_moshop_config drawable, not from an ic_aide resource.
		List<ActionBean> mAideLists = new ArrayList<ActionBean>();
		ActionBean follow = new ActionBean();
		follow.icon = context.getResources().getDrawable(R.drawable.ic_moshop_config);
		follow.name = "网购助手设置";
		follow.isDispark = true;
		follow.tag = 0;
		follow.state = ActionBean.STATE_NORMAL;
		mAideLists.add(follow);
		return mAideLists;
	}
	
// ********************************************************************************************************** //
	
	/**
	 * 获得关于我们模块信息
	 * @return
	 */
	public List<ActionBean> getUsActions(){
		// Four entries with tags 0 to 3. Every one has isDispark true and STATE_NORMAL.
		List<ActionBean> mUsLists = new ArrayList<ActionBean>();
		ActionBean follow = new ActionBean();
		follow.icon = context.getResources().getDrawable(R.drawable.ic_us_follow);
		follow.name = "关注公众号";
		follow.isDispark = true;
		follow.tag = 0;
		follow.state = ActionBean.STATE_NORMAL;
		mUsLists.add(follow);
		
		ActionBean contact = new ActionBean();
		contact.icon = context.getResources().getDrawable(R.drawable.ic_us_contact);
		contact.name = "联系客服";
		contact.isDispark = true;
		contact.tag = 1;
		contact.state = ActionBean.STATE_NORMAL;
		mUsLists.add(contact);
		
		ActionBean grade = new ActionBean();
		grade.icon = context.getResources().getDrawable(R.drawable.ic_us_grade);
		grade.name = "评分有奖";
		grade.isDispark = true;
		grade.tag = 2;
		grade.state = ActionBean.STATE_NORMAL;
		mUsLists.add(grade);
		
		ActionBean advise = new ActionBean();
		advise.icon = context.getResources().getDrawable(R.drawable.ic_us_advise);
		advise.name = "意见反馈";
		advise.isDispark = true;
		advise.tag = 3;
		advise.state = ActionBean.STATE_NORMAL;
		mUsLists.add(advise);
		return mUsLists;
	}
	
	// ********************************************************************************************************** //
	
	public List<ActionBean> getMainAction(){
		// Five entries with tags 0 to 4, all with isDispark true. This method takes no role flag,
		// so it returns the same labels whatever kind of user calls it.
		List<ActionBean> action = new ArrayList<ActionBean>();
		ActionBean phone = new ActionBean();
		phone.icon = context.getResources().getDrawable(R.drawable.ic_phone_live);
		phone.name = "手机直播";
		phone.isDispark = true;
		phone.tag = 0;
		phone.state = ActionBean.STATE_NORMAL;
		action.add(phone);
		
		ActionBean notice = new ActionBean();
		notice.icon = context.getResources().getDrawable(R.drawable.ic_notice_publish);
		notice.name = "发布预告";
		notice.isDispark = true;
		notice.tag = 1;
		notice.state = ActionBean.STATE_NORMAL;
		action.add(notice);
		
		ActionBean accept = new ActionBean();
		accept.icon = context.getResources().getDrawable(R.drawable.ic_accept_money);
		accept.name = "接单赚钱";
		accept.isDispark = true;
		accept.tag = 2;
		accept.state = ActionBean.STATE_NORMAL;
		action.add(accept);
		
		ActionBean mission = new ActionBean();
		mission.icon = context.getResources().getDrawable(R.drawable.ic_mission_publish);
		mission.name = "发布任务";
		mission.isDispark = true;
		mission.tag = 3;
		mission.state = ActionBean.STATE_NORMAL;
		action.add(mission);
		
		ActionBean vidicon = new ActionBean();
		vidicon.icon = context.getResources().getDrawable(R.drawable.ic_vidicon_live);
		vidicon.name = "摄像机直播";
		vidicon.isDispark = true;
		vidicon.tag = 4;
		vidicon.state = ActionBean.STATE_NORMAL;
		action.add(vidicon);
		
		return action;
	}
	
	// ********************************************************************************************************** //
	
	public List<ActionBean> getDataStatistics(){
		// Two entries. Tag 0 is enabled. Tag 1 has the label "期待更多" and isDispark false, so the
		// list has size 2 but only one entry with the flag set.
		List<ActionBean> action = new ArrayList<ActionBean>();
		ActionBean bean = new ActionBean();
		bean.icon = context.getResources().getDrawable(R.drawable.ic_statistics_bean);
		bean.name = "格豆贡献榜";
		bean.isDispark = true;
		bean.tag = 0;
		bean.state = ActionBean.STATE_NORMAL;
		action.add(bean);
		
		ActionBean more = new ActionBean();
		more.icon = context.getResources().getDrawable(R.drawable.ic_statistics_more);
		more.name = "期待更多";
		more.isDispark = false;
		more.tag = 1;
		more.state = ActionBean.STATE_NORMAL;
		action.add(more);
		
		return action;
	}
	
	// ********************************************************************************************************** //
	
	public List<ActionBean> getStoreConfig(){
		// Same shape as getDataStatistics: tag 0 is enabled and tag 1 is a disabled "期待更多" entry.
		// The two lists share that label but load different icons, ic_config_more here against
		// ic_statistics_more there.
		List<ActionBean> action = new ArrayList<ActionBean>();
		ActionBean bean = new ActionBean();
		bean.icon = context.getResources().getDrawable(R.drawable.ic_config_seckill);
		bean.name = "秒杀配置";
		bean.isDispark = true;
		bean.tag = 0;
		bean.state = ActionBean.STATE_NORMAL;
		action.add(bean);
		
		ActionBean more = new ActionBean();
		more.icon = context.getResources().getDrawable(R.drawable.ic_config_more);
		more.name = "期待更多";
		more.isDispark = false;
		more.tag = 1;
		more.state = ActionBean.STATE_NORMAL;
		action.add(more);
		
		return action;
	}
	
}
