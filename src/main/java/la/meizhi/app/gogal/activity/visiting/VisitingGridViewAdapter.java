/*
 * Turns a paged list of ProgramInfo entries into recycled list rows. getView inflates the row
 * layout only when no view is recycled, keeps a VisitingGridViewHandler in the view's tag, and
 * hands both to the static createProgramView. That method fills in user data, cover image, VIP
 * badge, praise count, state label, tag icons and product thumbnails. Taps on row widgets come
 * back to onClick, which reads the object stored in the tapped view's tag and either forwards it
 * to the OnProgramListener or opens the user page. The two nested adapters feed the row's
 * horizontal RecyclerViews, and the update methods rebuild mItems in place to swap in changed
 * programs.
 */
package la.meizhi.app.gogal.activity.visiting;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.stat.StatService;

import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.gogal.DisplayImageUtils;
import la.meizhi.app.gogal.QiNiuConfig;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.ProductInfo;
import la.meizhi.app.gogal.entity.ProgramInfo;
import la.meizhi.app.gogal.entity.UserInfo;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.utils.ActivityHelper;
import la.meizhi.app.ui.widget.CircleImageView;
import la.meizhi.app.ui.widget.paging.PagingBaseAdapter;
import la.meizhi.app.utils.DateUtils;
import la.meizhi.app.utils.MathUtils;
import la.meizhi.app.utils.ScreenSizeUtils;
import la.meizhi.app.utils.StringUtils;
import la.meizhi.app.utils.TimeFormatUtils;
import la.meizhi.app.utils.ValidateHelper;

public class VisitingGridViewAdapter extends PagingBaseAdapter<ProgramInfo> implements View.OnClickListener {
	public static final int SHARENUM = 1;
	public static final int PARISENUM = 2;
	/**
	 * When false, createProgramView skips binding the avatar and the user name.
	 */
	private boolean mShowRefProduct = true;
	private int type;
	public Activity mActivity;
	/**
	 * Static because the static createProgramView reads it; each constructor overwrites it, so an
	 * adapter must be constructed before createProgramView is called.
	 */
	public static int[] screenSize;
	/**
	 * Static, so every instance of this adapter and every ProductAdapter share one listener, and
	 * the last call to setOnRecyclerViewItemClickListener wins.
	 */
	public static OnRecyclerViewItemClickListener mOnItemClickListener = null;

	public VisitingGridViewAdapter(Activity context, int type, boolean showRefProduct) {
		super(context);
		this.type = type;
		this.mActivity = context;
		this.mShowRefProduct = showRefProduct;
		screenSize = ScreenSizeUtils.getScreenSize(context);
	}

	@Override
	public ProgramInfo getItem(int position) {
		// Returns null while the list is null or empty; getItemId and getView both handle that
		// null.
		return ValidateHelper.isNotEmptyCollection(mItems) ? mItems.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		ProgramInfo programInfo = getItem(position);

		// Falls back to the position as the id when no item is available.
		return programInfo == null ? position : programInfo.programId;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		VisitingGridViewHandler holder;

		// A new row gets its holder built once and stored in the tag, so recycled rows reuse it
		// and the id lookups run only on creation.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(getItemLayout(), null);
			holder = VisitingGridViewHandler.create(mContext, convertView);
			convertView.setTag(holder);
		} else {
			holder = (VisitingGridViewHandler) convertView.getTag();
		}

		final ProgramInfo program = getItem(position);

		// When no item is found, view stays null and getView returns null.
		if (program != null) {
			view = createProgramView(mActivity, convertView, holder, program, isUserClickEnable(), isShowCreateTime(),
					this, type, mShowRefProduct);
		}

		return view;
	}

	/**
	 * Depends only on its arguments and the shared screenSize, and returns convertView after
	 * binding. When praiseNum is nonzero, activity must be a BaseActivity because of the cast
	 * below.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public static View createProgramView(Activity activity, View convertView, VisitingGridViewHandler holder,
			ProgramInfo program, final boolean isUserClickEnable, final boolean isShowCreateTime,
			View.OnClickListener listener,int type,boolean showRefProduct) {
		// Active programs are bound like any other, as a recycled view still shows its last
		// program.

		UserInfo userInfo;

		// Avatar and name are bound only when showRefProduct is true; otherwise those views are
		// left untouched.
		if (showRefProduct) {
			userInfo = program.user;

			if (holder.programUserPic != null) {
				String headPic = userInfo == null ? "" : userInfo.headPic;

				// The size suffix is appended only to a non-empty URL, so a missing avatar stays
				// an empty string for the loader.
				headPic = !StringUtils.isNull(headPic) ? (headPic + "?imageView2/1/w/200/h/200") : headPic;

				ImageLoader.getInstance().displayImage(headPic, holder.programUserPic,
						DisplayImageUtils.getOptionsForHead());

				// The user object goes into the avatar's tag so onClick can open that user's page.
				if (isUserClickEnable) {
					holder.programUserPic.setOnClickListener(listener);
					holder.programUserPic.setTag(program.user);
				}
			}

			String userName = userInfo == null ? "" : userInfo.userName;

			holder.programUserName.setText(userName);
		}

		// The sale widgets are hidden for every program.
		holder.programSale.setVisibility(View.GONE);
		holder.programSaleTitle.setVisibility(View.GONE);

		String title = program.title;

		holder.programTitle.setText(title);

		// A null or empty location, or any location containing "Unknown", shows the localized
		// unknown-location string instead.
		if (program.location == null || program.location.isEmpty() || program.location.contains("Unknown"))
			holder.programUserLoaction.setText(R.string.unknown_location);
		else
			holder.programUserLoaction.setText(program.location);

		String coverPic = program.coverPic;

		if (holder.programImage != null) {
			// A non-empty cover gets QiNiuConfig.PIC_PARAM_CROP_PROGRAM appended; an empty one
			// falls back to a built-in drawable URI.
			if (!StringUtils.isNull(coverPic)) {
				coverPic = coverPic + QiNiuConfig.PIC_PARAM_CROP_PROGRAM;
				ImageLoader.getInstance().displayImage(coverPic, holder.programImage,
						DisplayImageUtils.getOptionForProgram());
			} else {
				ImageLoader.getInstance().displayImage("drawable://2130837895", holder.programImage,
						DisplayImageUtils.getOptionForProgram());
			}
			ViewGroup.LayoutParams para;
			para = holder.programImage.getLayoutParams();
			// The cover spans screenSize[0] and its height is that value divided by 1.4, truncated
			// to an int. For example, 1080 gives a width of 1080 and a height of (int) 771.43 =
			// 771.
			para.height = (int)(screenSize[0] / 1.4);
			para.width = screenSize[0];
			holder.programImage.setLayoutParams(para);
		}

		userInfo = program.user;

		if (userInfo != null && userInfo.vip == 1) {
			holder.programUserVip.setVisibility(View.VISIBLE);

			// vipFrom 0 shows the red badge and 1 the blue one; any other value keeps the badge
			// visible but with no image.
			if (userInfo.vipFrom == 0) {
				holder.programUserVip.setImageResource(R.drawable.ic_v_small_red);
			} else if (userInfo.vipFrom == 1) {
				holder.programUserVip.setImageResource(R.drawable.ic_v_small_blue);
			} else {
				holder.programUserVip.setImageDrawable(null);
			}
		} else {
			holder.programUserVip.setVisibility(View.GONE);
		}

		
		
		// A zero count shows blank text rather than "0"; other counts are formatted by
		// MathUtils.getPraise.
		if (program.praiseNum == 0) {
			holder.programPraise.setText("");
		}else {
			String zanString = MathUtils.getPraise(program.praiseNum, (BaseActivity)activity);
			holder.programPraise.setText(zanString);
		}

		// Starts from the default label; each branch below may replace it, and the setText after
		// the branches applies whatever value remains.
		String stateString = activity.getString(R.string.program_type_default);

		// For VOD, the label becomes start_vod when at least one video exists, then the first
		// video's duration as a clock string when that duration is nonzero. With no videos, the
		// default label stays.
		if (program.programType == ProgramInfo.PROGRAM_TYPE_VOD) {
			if (program.videoList != null && program.videoList.size() > 0) {
				stateString = activity.getString(R.string.start_vod);
				if (!ValidateHelper.isEmptyCollection(program.videoList) && program.videoList.get(0).vDuration != 0) {
					stateString = TimeFormatUtils.getClockString(program.videoList.get(0).vDuration, true);
				}
				holder.programState.setText(stateString);
			}
		} else if (program.programType == ProgramInfo.PROGRAM_TYPE_PUSH_LVB) {
			Drawable drawableGreenPoint;

			// Only the live state shows the green point. The other cases clear compound
			// drawables because the TextView is recycled from earlier rows.
			switch (program.state) {
			case ProgramInfo.PROGRAM_STATE_PARADE:
				stateString = activity.getString(R.string.item_state_parade);
				holder.programState.setBackgroundResource(R.drawable.shape_item_state_notify);
				drawableGreenPoint = activity.getResources().getDrawable(R.drawable.ic_green_point);
				drawableGreenPoint.setBounds(0, 0, drawableGreenPoint.getMinimumWidth(),
						drawableGreenPoint.getMinimumHeight());
				holder.programState.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				break;

			case ProgramInfo.PROGRAM_STATE_ONLINE:
				stateString = activity.getString(R.string.start_live);
				drawableGreenPoint = activity.getResources().getDrawable(R.drawable.ic_green_point);
				drawableGreenPoint.setBounds(0, 0, drawableGreenPoint.getMinimumWidth(),
						drawableGreenPoint.getMinimumHeight());
				holder.programState.setCompoundDrawablesWithIntrinsicBounds(drawableGreenPoint, null, null, null);
				break;

			case ProgramInfo.PROGRAM_STATE_WAITING:
				stateString = activity.getString(R.string.program_state_waiting);
				drawableGreenPoint = activity.getResources().getDrawable(R.drawable.ic_green_point);
				drawableGreenPoint.setBounds(0, 0, drawableGreenPoint.getMinimumWidth(),
						drawableGreenPoint.getMinimumHeight());
				holder.programState.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				break;

			// Later assignments win: the replay text, then the first video's duration if nonzero,
			// then the creation date if createTime is nonzero. createTime is multiplied by 1000,
			// so it is read as seconds and passed on as milliseconds.
			case ProgramInfo.PROGRAM_STATE_REPLAY:
				stateString = activity.getString(R.string.item_state_replay);

				if (!ValidateHelper.isEmptyCollection(program.videoList) && program.videoList.size() > 0
						&& program.videoList.get(0).vDuration != 0)
					stateString = TimeFormatUtils.getClockString(program.videoList.get(0).vDuration, true);

				if (program.createTime != 0)
					stateString = DateUtils.getDateByCreateTime(activity, program.createTime * 1000L);

				drawableGreenPoint = activity.getResources().getDrawable(R.drawable.ic_green_point);
				drawableGreenPoint.setBounds(0, 0, drawableGreenPoint.getMinimumWidth(),
						drawableGreenPoint.getMinimumHeight());
				holder.programState.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				break;

			case ProgramInfo.PROGRAM_STATE_OFFLINE:
				stateString = activity.getString(R.string.program_invalid_offline);
				drawableGreenPoint = activity.getResources().getDrawable(R.drawable.ic_green_point);
				drawableGreenPoint.setBounds(0, 0, drawableGreenPoint.getMinimumWidth(),
						drawableGreenPoint.getMinimumHeight());
				holder.programState.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				break;

			default:
				break;
			}
		} else {
			// Any other program type is labelled as a replay.
			stateString = activity.getString(R.string.item_state_replay);
		}
		holder.programState.setText(stateString);

		holder.programPraise.setOnClickListener(listener);
		holder.programUserPic.setOnClickListener(listener);
		// The praise button's tag holds the whole program, so onClick can pass it to onPraise.
		holder.programPraise.setTag(program);

		String[] tags = program.tags;
		// A new TagsAdapter is built on every bind; a null tags array yields an empty strip.
		TagsAdapter tagsAdapter = new TagsAdapter(activity, tags);
		holder.programMark.setAdapter(tagsAdapter);

		List<ProductInfo> productList = program.productList;

		// A null or empty product list hides the product strip; otherwise a fresh ProductAdapter
		// is attached.
		if (ValidateHelper.isEmptyCollection(productList)) {
			holder.programProduct.setVisibility(View.GONE);
		} else {
			holder.programProduct.setVisibility(View.VISIBLE);

			ProductAdapter productAdapter = new ProductAdapter(activity, productList);
			holder.programProduct.setAdapter(productAdapter);
		}

		return convertView;
	}

	/**
	 * These protected hooks can be overridden by subclasses to change the row layout and the flags
	 * passed to createProgramView.
	 */
	protected int getItemLayout() {
		return R.layout.item_visiting_v10;
	}

	protected boolean isUserClickEnable() {
		return true;
	}

	protected boolean isShowCreateTime() {
		return false;
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the tapped view's id. Each branch casts that view's tag, so the view must
		// carry a ProgramInfo, or a UserInfo for the avatar. Listener-bound taps are dropped while
		// no OnProgramListener is set.
		int id = v.getId();
		
		if (id == R.id.ll_share) {
			if (listener != null) {
				listener.onShare((ProgramInfo) v.getTag());
			}
		} else if (id == R.id.ll_review) {
			if (listener != null) {
				listener.onReview((ProgramInfo) v.getTag());
			}
		}else if (id == R.id.home_praise) {
			if (listener != null) {
				listener.onPraise((ProgramInfo) v.getTag());
			}
		} else if (id == R.id.home_pic) {
			UserInfo entity = (UserInfo) v.getTag();

			// Nothing happens when the avatar's tag holds no user.
			if (entity != null) {
				// Logs a custom event through StatService before opening the user page.
				StatService.trackCustomEvent(mActivity, "a_main_user_head","主界面 头像");

				ActivityHelper.showUser(mActivity, entity);
			}
		} else if (id == R.id.tv_relevance) {
			if (listener != null) {
				listener.onFocus((ProgramInfo) v.getTag());
			}
		}
	}

	/**
	 * Replaces each item whose user has the same userId as entity's user with entity itself, and
	 * keeps items with no user as they are. mItems is copied, cleared and refilled, so the same
	 * list object stays in place and the order is unchanged. entity.user must be non-null whenever
	 * any item has a user.
	 */
	public void update(ProgramInfo entity) {

		if (entity != null) {
			List<ProgramInfo> tempList = new ArrayList<ProgramInfo>();

			tempList.addAll(mItems);
			mItems.clear();

			for (ProgramInfo p : tempList) {
				if (p.user != null) {
					if (entity.user.userId == p.user.userId) {
						mItems.add(entity);
					} else {
						mItems.add(p);
					}
				} else {
					mItems.add(p);
				}
			}
		}
	}

	/**
	 * Runs the same rebuild as update but matches on programId; items whose user is null are kept
	 * even if their programId matches.
	 */
	public void updateProgram(ProgramInfo entity) {

		if (entity != null) {
			List<ProgramInfo> tempList = new ArrayList<ProgramInfo>();

			tempList.addAll(mItems);
			mItems.clear();

			for (ProgramInfo p : tempList) {
				if (p.user != null) {
					if (entity.programId == p.programId) {
						mItems.add(entity);
					} else {
						mItems.add(p);
					}
				} else {
					mItems.add(p);
				}
			}
		}
	}

	/**
	 * Runs the same rebuild as updateProgram, matching on programId and keeping items with a null
	 * user, but sets a count on entity before it replaces the match. For example, type PARISENUM
	 * with Num 5 sets entity.praiseNum to 5.
	 */
	public void update(ProgramInfo entity, int Num, int type) {
		if (entity != null) {
			List<ProgramInfo> tempList = new ArrayList<ProgramInfo>();

			tempList.addAll(mItems);
			mItems.clear();

			for (ProgramInfo p : tempList) {
				if (p.user != null) {
					if (entity.programId == p.programId) {
						// Type codes match SHARENUM and PARISENUM; any other type replaces
						// the item without changing counts. The passed entity is mutated, not the
						// list's existing element.
						if (type == SHARENUM) {
							entity.shareNum = Num;
						} else if (type == PARISENUM) {
							entity.praiseNum = Num;
						}
						mItems.add(entity);
					} else {
						mItems.add(p);
					}
				} else {
					mItems.add(p);
				}
			}
		}
	}

	/**
	 * Receives share, review, praise and focus taps from onClick; while it is null, those taps are
	 * dropped.
	 */
	public OnProgramListener listener;

	public void setListener(OnProgramListener listener) {
		this.listener = listener;
	}

	/**
	 * Writes the static field, so the change affects all adapters of this class.
	 */
	public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	public interface OnRecyclerViewItemClickListener {
		void onItemClick(View view, ProductInfo data);
	}

	/**
	 * Fills the horizontal tag strip with one icon per tag string.
	 */
	static class TagsAdapter extends RecyclerView.Adapter<TagsAdapter.ViewHolder> {
		String[] tags;
		Context context;
		LayoutInflater inflater;

		public TagsAdapter(Context context, String[] tags) {
			this.context = context;
			this.tags = tags;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
			View view = inflater.inflate(R.layout.item_program_tags, viewGroup, false);
			TagsAdapter.ViewHolder viewHolder = new ViewHolder(view);
			return viewHolder;
		}

		@Override
		public void onBindViewHolder(ViewHolder viewHolder, int i) {
			// A null array or an empty tag returns without setting any image.
			if (null == tags) {
				return;
			}

			String tag = tags[i];
			if (tag == null || "".equals(tag)) {
				return;
			}
			// The check is whether the fixed category word contains the tag, so a tag that is any
			// substring of one of them matches. The first match wins, and an unmatched tag gets
			// the same icon as the first group.
			if ("生活".contains(tag) || "旅游".contains(tag)) {
				viewHolder.tagImage.setImageResource(R.drawable.tag_shenghuo);
			} else if ("水果生鲜".contains(tag)) {
				viewHolder.tagImage.setImageResource(R.drawable.tag_shuiguo);
			} else if ("母婴".contains(tag)) {
				viewHolder.tagImage.setImageResource(R.drawable.tag_muying);
			} else if ("美搭".contains(tag) || "搭配".contains(tag) || "美妆".contains(tag)) {
				viewHolder.tagImage.setImageResource(R.drawable.tag_meizhuang);
			} else {
				viewHolder.tagImage.setImageResource(R.drawable.tag_shenghuo);
			}
		}

		@Override
		public int getItemCount() {
			// A null tags array counts as zero items.
			return null == tags ? 0 : tags.length;
		}

		class ViewHolder extends RecyclerView.ViewHolder {
			private CircleImageView tagImage;

			public ViewHolder(View itemView) {
				super(itemView);
				tagImage = (CircleImageView) itemView.findViewById(R.id.home_tags);
			}
		}
	}

	/**
	 * Fills the product strip with one thumbnail per product; taps go to the shared static
	 * mOnItemClickListener with the product taken from the view's tag.
	 */
	static class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ViewHolder> {
		List<ProductInfo> productList;
		Context context;
		LayoutInflater inflater;

		View.OnClickListener itemClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps are ignored while no listener is set.
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(v, (ProductInfo) v.getTag());
				}
			}
		};

		public ProductAdapter(Context context, List<ProductInfo> productList) {
			this.context = context;
			this.productList = productList;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
			View view = inflater.inflate(R.layout.item_program_product, viewGroup, false);
			ViewHolder viewHolder = new ViewHolder(view);
			return viewHolder;
		}

		@Override
		public void onBindViewHolder(ViewHolder viewHolder, int i) {
			viewHolder.productImage.setOnClickListener(itemClick);

			ProductInfo info = productList.get(i);
			viewHolder.productImage.setTag(info);
			// Only the first picture is shown, so pictures must hold at least one entry. A
			// non-empty URL gets a fixed size suffix; an empty one falls back to the built-in
			// drawable URI.
			String productImage = info.pictures.get(0);
			if (!StringUtils.isNull(productImage)) {
				productImage = productImage + "?imageView2/1/w/300/h/300";
				ImageLoader.getInstance().displayImage(productImage, viewHolder.productImage,
						DisplayImageUtils.getOptionForProgram());
			} else {
				ImageLoader.getInstance().displayImage("drawable://2130837895",
						viewHolder.productImage, DisplayImageUtils.getOptionForProgram());
			}
		}

		@Override
		public int getItemCount() {
			// A null or empty list counts as zero items.
			return ValidateHelper.isEmptyCollection(productList) ? 0 : productList.size();
		}

		class ViewHolder extends RecyclerView.ViewHolder {
			private ImageView productImage;

			public ViewHolder(View itemView) {
				super(itemView);
				productImage = (ImageView) itemView.findViewById(R.id.home_program_product);
			}
		}
	}
}
