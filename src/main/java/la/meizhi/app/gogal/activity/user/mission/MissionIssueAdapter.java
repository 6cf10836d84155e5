/*
 * Renders each task order of the paged list as one row and styles it by the order's state. getView
 * reuses rows through a ViewHolder kept in the view's tag. It fills the title, icon and remark,
 * then picks one of four state branches that show or hide the price, bonus, check and counter
 * views and set the texts, colors and icons. The three person drawables are loaded once in the
 * first constructor and shared by every row.
 */
package la.meizhi.app.gogal.activity.user.mission;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import la.meizhi.app.gogal.DisplayImageUtils;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.TaskOrderInfo;
import la.meizhi.app.ui.widget.paging.PagingBaseAdapter;
import la.meizhi.app.utils.MathUtils;
import la.meizhi.app.utils.StringUtils;

/**
 * 发布任务列表适配器
 */

public class MissionIssueAdapter extends PagingBaseAdapter<TaskOrderInfo> {
	/**
	 * Kept separately from the base class's mContext and used for inflating rows and reading
	 * strings; only the one-argument constructor sets it.
	 */
	private Context context;
	/**
	 * Each of these three Drawable instances is placed on the counter TextViews of every row, so a
	 * setBounds call changes it for all rows that show it.
	 */
	Drawable drawRed = null;
	Drawable drawBlue = null;
	Drawable drawDark = null;

	/**
	 * Loads the red, blue and dark person icons once, so getView does not decode them again for
	 * each row.
	 */
	public MissionIssueAdapter(Context context) {
		super(context);
		this.context = context;
		drawRed = mContext.getResources().getDrawable(R.drawable.ic_person_red);
		drawBlue = mContext.getResources().getDrawable(R.drawable.ic_person_blue);
		drawDark = mContext.getResources().getDrawable(R.drawable.ic_person_dark);
	}

	/**
	 * Passes the initial list to the base adapter and does not set context or the three drawables.
	 */
	public MissionIssueAdapter(Context context, List<TaskOrderInfo> datas) {
		super(context, datas);
	}

	/**
	 * The row's position doubles as its id, so ids follow list order rather than task identity.
	 */
	@Override
	public long getItemId(int i) {
		return i;
	}

	/**
	 * Builds or recycles a row and binds the task at position i; every state branch sets
	 * visibility explicitly because a recycled row keeps whatever the previous task left.
	 */
	@Override
	public View getView(int i, View view, ViewGroup listView) {
		ViewHolder holder;
		// A null view means nothing can be recycled, so the layout is inflated, its children are
		// looked up once and the holder is stored in the tag for later calls.
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.item_mission_issue, null);
			holder.mBaseLayout = (LinearLayout) view.findViewById(R.id.item_base_mission_issue);
			holder.mIssueTitle = (TextView) view.findViewById(R.id.item_issue_title);
			holder.mIssueTag = (ImageView) view.findViewById(R.id.item_issue_tag);
			holder.mIssueContent = (TextView) view.findViewById(R.id.item_issue_content);
			holder.mIssueCheck = (TextView) view.findViewById(R.id.item_issue_check);
			holder.mIssuePriceLayout = (RelativeLayout) view.findViewById(R.id.item_issue_price_layout);
			holder.mIssuePrice = (TextView) view.findViewById(R.id.item_issue_price);
			holder.mIssueBonus = (TextView) view.findViewById(R.id.item_issue_bonus);
			holder.mIssueApply = (TextView) view.findViewById(R.id.item_issue_apply);
			holder.mIssueAcceptance = (TextView) view.findViewById(R.id.item_issue_acceptance);
			holder.mIssueState = (TextView) view.findViewById(R.id.item_issue_state);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		TaskOrderInfo info = getItem(i);

		// A null item leaves a recycled row showing its previous content unchanged.
		if (info != null) {
			holder.mIssueTitle.setText(info.title);
			// A non-empty icon URL wins over iconType; iconType is used only when there is no URL.
			if (!StringUtils.isNull(info.icon)) {
				holder.mIssueTag.setVisibility(View.VISIBLE);
				// Appends a fixed image-processing query to the icon URL before passing it to the
				// image loader.
				String iconUrl = info.icon + "?imageView2/1/w/200/h/200";
				ImageLoader.getInstance().displayImage(iconUrl, holder.mIssueTag, DisplayImageUtils.getOptionsForHead());
			} else {
				// Any iconType other than NONE or RECOMMEND leaves the tag's visibility and image
				// as the recycled row had them.
				if (info.iconType == TaskOrderInfo.ICON_TYPE_NONE) {
					holder.mIssueTag.setVisibility(View.GONE);
				} else if (info.iconType == TaskOrderInfo.ICON_TYPE_RECOMMEND) {
					holder.mIssueTag.setVisibility(View.VISIBLE);
					holder.mIssueTag.setImageResource(R.drawable.ic_recommend_red);
				}
			}
			holder.mIssueContent.setText(info.remark);
			// State 0 shows only the check text in place of the price and bonus, and hides both
			// counters.
			if (info.state == 0) {//待审核
				holder.mBaseLayout.setBackgroundResource(R.color.white);
				holder.mIssuePriceLayout.setVisibility(View.GONE);
				holder.mIssuePrice.setVisibility(View.GONE);
				holder.mIssueBonus.setVisibility(View.GONE);
				holder.mIssueCheck.setVisibility(View.VISIBLE);
				holder.mIssueCheck.setText("待评估");
				holder.mIssueState.setText("待审核");
				holder.mIssueApply.setVisibility(View.GONE);
				holder.mIssueAcceptance.setVisibility(View.GONE);
			} else if (info.state == 1) {//待支付
				holder.mBaseLayout.setBackgroundResource(R.color.white);
				holder.mIssuePriceLayout.setVisibility(View.VISIBLE);
				holder.mIssuePrice.setVisibility(View.VISIBLE);
				holder.mIssueBonus.setVisibility(View.VISIBLE);
				holder.mIssueCheck.setVisibility(View.GONE);
				holder.mIssuePrice.setText(context.getString(R.string.app_cny) + MathUtils.double2String(info.price));
				// In this state the bonus appears only when all three hold: isBonus is 1, the
				// bonus is non-zero and anchorNum is non-zero.
				if (info.isBonus == 1 && info.bonus != 0 && info.anchorNum != 0) {
					holder.mIssueBonus.setVisibility(View.VISIBLE);
					holder.mIssueBonus.setText("奖金：" + context.getString(R.string.app_cny) + MathUtils.double2String(info.bonus));
				} else {
					holder.mIssueBonus.setVisibility(View.GONE);
				}
				holder.mIssueState.setText("待支付");
				holder.mIssueApply.setVisibility(View.GONE);
				holder.mIssueAcceptance.setVisibility(View.GONE);
			} else if (info.state == 2) {//进行中
				holder.mBaseLayout.setBackgroundResource(R.color.white);
				holder.mIssuePriceLayout.setVisibility(View.VISIBLE);
				holder.mIssuePrice.setVisibility(View.VISIBLE);
				holder.mIssueBonus.setVisibility(View.VISIBLE);
				holder.mIssueCheck.setVisibility(View.GONE);
				holder.mIssuePrice.setText(context.getString(R.string.app_cny) + MathUtils.double2String(info.price));
				if (info.isBonus == 1) {
					holder.mIssueBonus.setVisibility(View.VISIBLE);
					holder.mIssueBonus.setText("奖金：" + context.getString(R.string.app_cny) + MathUtils.double2String(info.bonus));
				} else if (info.isBonus == 0) {
					holder.mIssueBonus.setVisibility(View.GONE);
				}
				holder.mIssueApply.setVisibility(View.VISIBLE);
				holder.mIssueAcceptance.setVisibility(View.VISIBLE);
				holder.mIssuePrice.setTextColor(mContext.getResources().getColor(R.color.cff3c6f));
				holder.mIssueBonus.setTextColor(mContext.getResources().getColor(R.color.cff3c6f));
				holder.mIssueApply.setTextColor(mContext.getResources().getColor(R.color.c898989));
				holder.mIssueAcceptance.setTextColor(mContext.getResources().getColor(R.color.cff3c6f));
				// The blue and red icons take their bounds from drawDark's minimum size, the same
				// size the completed branch gives drawDark, because setCompoundDrawables draws
				// nothing without bounds.
				drawBlue.setBounds(0, 0, drawDark.getMinimumWidth(), drawDark.getMinimumHeight());
				drawRed.setBounds(0, 0, drawDark.getMinimumWidth(), drawDark.getMinimumHeight());
				holder.mIssueApply.setCompoundDrawables(drawBlue, null, null, null);
				holder.mIssueAcceptance.setCompoundDrawables(drawRed, null, null, null);
				// Counts above 99 are capped in the text: 150 sign-ups shows "已报名：99+人", while 7
				// shows "已报名：7人".
				holder.mIssueApply.setText("已报名：" + (info.applyedNum > 99 ? "99+" : info.applyedNum + "") + "人");
				holder.mIssueAcceptance.setText("已验收：" + (info.acceptedNum > 99 ? "99+" : info.acceptedNum + "") + "人");
				holder.mIssueState.setText("已支付");
			} else if (info.state == TaskOrderInfo.STATE_DONE) {//已完成
				holder.mBaseLayout.setBackgroundResource(R.color.cd9d9d9);
				holder.mIssuePriceLayout.setVisibility(View.VISIBLE);
				holder.mIssuePrice.setVisibility(View.VISIBLE);
				holder.mIssueBonus.setVisibility(View.VISIBLE);
				holder.mIssueCheck.setVisibility(View.GONE);
				holder.mIssuePrice.setTextColor(mContext.getResources().getColor(R.color.c898989));
				holder.mIssueBonus.setTextColor(mContext.getResources().getColor(R.color.c898989));
				holder.mIssueApply.setTextColor(mContext.getResources().getColor(R.color.c898989));
				holder.mIssueAcceptance.setTextColor(mContext.getResources().getColor(R.color.c898989));
				drawDark.setBounds(0, 0, drawDark.getMinimumWidth(), drawDark.getMinimumHeight());
				holder.mIssueApply.setCompoundDrawables(drawDark, null, null, null);
				holder.mIssueAcceptance.setCompoundDrawables(drawDark, null, null, null);
				holder.mIssuePrice.setText(context.getString(R.string.app_cny) + MathUtils.double2String(info.price));
				if (info.isBonus == 1) {
					holder.mIssueBonus.setVisibility(View.VISIBLE);
					holder.mIssueBonus.setText("奖金：" + context.getString(R.string.app_cny) + MathUtils.double2String(info.bonus));
				} else if (info.isBonus == 0) {
					holder.mIssueBonus.setVisibility(View.GONE);
				}
				holder.mIssueApply.setVisibility(View.VISIBLE);
				holder.mIssueAcceptance.setVisibility(View.VISIBLE);
				holder.mIssueApply.setText("已报名：" + (info.applyedNum > 99 ? "99+" : info.applyedNum + "") + "人");
				holder.mIssueAcceptance.setText("已验收：" + (info.acceptedNum > 99 ? "99+" : info.acceptedNum + "") + "人");
				holder.mIssueState.setText("已完成");
			}
			// Runs after the state branches, so the price row is visible in every state, including
			// state 0, which hid it above.
			holder.mIssuePriceLayout.setVisibility(View.VISIBLE);
		}
		return view;
	}

	/**
	 * Holds the child views of one inflated row, so findViewById runs only when the row is first
	 * created.
	 */
	class ViewHolder {
		LinearLayout mBaseLayout;
		TextView mIssueTitle, mIssueContent, mIssuePrice, mIssueBonus, mIssueApply, mIssueAcceptance, mIssueCheck, mIssueState;
		ImageView mIssueTag;
		RelativeLayout mIssuePriceLayout;
	}
}
