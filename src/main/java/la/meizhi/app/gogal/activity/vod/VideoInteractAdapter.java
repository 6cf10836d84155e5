/*
 * Builds one scrolling list that mixes products and comments, each row a WrapData tagged with one
 * of four view types. addProducts appends a product header and its product rows; addComments and
 * addComment put a single comment header after them and then comment rows, while mProductList and
 * mCommentList shadow what was added. getView picks a builder by the row's type, each inflating a
 * layout or reusing a recycled one through a holder kept in the view's tag. Header rows are
 * disabled, and tapping a comment's avatar opens that comment's user.
 */
package la.meizhi.app.gogal.activity.vod;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.gogal.DisplayImageUtils;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.market.ProductViewHolder;
import la.meizhi.app.gogal.entity.CommentEntity;
import la.meizhi.app.gogal.entity.ProductInfo;
import la.meizhi.app.gogal.entity.ProgramInfo;
import la.meizhi.app.gogal.entity.WrapData;
import la.meizhi.app.ui.utils.ActivityHelper;
import la.meizhi.app.ui.widget.paging.PagingBaseAdapter;
import la.meizhi.app.utils.DateUtils;
import la.meizhi.app.utils.MathUtils;

public class VideoInteractAdapter extends PagingBaseAdapter<WrapData> implements View.OnClickListener {

	public static final int TYPE_PRODUCT_HEAD = 0;
	public static final int TYPE_PRODUCT = 1;
	public static final int TYPE_COMMENT_HEAD = 2;
	public static final int TYPE_COMMENT = 3;
	private static final int VIEW_TYPE_COUNT = 4;

	/**
	 * Set once a comment header row is in mItems so later adds do not insert a second one; cleared
	 * by removeAllItems and removeAllComments.
	 */
	private boolean mHasCommentHead = false;
	private boolean mHasProductHead = false;
	/**
	 * Number shown in the comment header; set by setCommentCount and bumped by commentPlus, never
	 * by adding or removing comments.
	 */
	private int mCommentCount;

	/**
	 * Copies of what was added to mItems; addComment uses the product count to find the comment
	 * header, and removeAllComments rebuilds the product block from this list.
	 */
	private List<ProductInfo> mProductList = new ArrayList<ProductInfo>();
	private List<CommentEntity> mCommentList = new ArrayList<CommentEntity>();

	public VideoInteractAdapter(Context context, ProgramInfo entity) {
		super(context);
	}

	@Override
	public WrapData getItem(int position) {
		return super.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Each WrapData type must be one of the four constants, since ListView needs view types
		// from 0 to getViewTypeCount() - 1.
		return getItem(position).type;
	}

	@Override
	public boolean isEnabled(int position) {
		// Header rows are disabled, so ListView gives them no item clicks.
		return getItemViewType(position) != TYPE_COMMENT_HEAD && getItemViewType(position) != TYPE_PRODUCT_HEAD;
	}

	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE_COUNT;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		switch (getItemViewType(position)) {
		case TYPE_PRODUCT_HEAD:
			convertView = getProductHeadView(position, convertView, parent);
			break;
		case TYPE_PRODUCT:
			convertView = getProductView(position, convertView, parent);
			break;
		case TYPE_COMMENT_HEAD:
			convertView = getCommentHeadView(position, convertView, parent);
			break;
		case TYPE_COMMENT:
			convertView = getCommentView(position, convertView, parent);
			break;
		default:
			break;
		}
		return convertView;
	}

	private View getProductHeadView(int position, View convertView, ViewGroup parent) {
		CommentHeadViewHolder holder;
		if (convertView == null) {
			// Nothing is bound per position; the header shows the inflated layout as is, and the
			// holder is only cached as the tag.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_item_product_head, null);
			holder = CommentHeadViewHolder.create(convertView);
			convertView.setTag(holder);
		} else {
			holder = (CommentHeadViewHolder) convertView.getTag();
		}
		return convertView;
	}

	private View getProductView(int position, View convertView, ViewGroup parent) {
		ProductViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_item_product_s, null);
			holder = ProductViewHolder.create(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ProductViewHolder) convertView.getTag();
		}
		final WrapData data = getItem(position);
		final ProductInfo entity = (ProductInfo) data.data;

		holder.titleView.setText(entity.title);
		// The cover loads only when the view exists and there is a first picture; otherwise a
		// recycled row keeps the image it had.
		if (holder.coverView != null && entity.pictures != null && !entity.pictures.isEmpty()) {
			ImageLoader.getInstance().displayImage(
					entity.pictures.get(0) + "?imageView2/1/w/300/h/300", holder.coverView,
					DisplayImageUtils.getOptionForProductBgSmall());
		}

		// Price priority per priceType. 0: minPrice, else price. 1: seckillPrice,
		// minActivityPrice, minPrice, price. 2: productAttr live price or its own price, else
		// minActivityPrice, minPrice, price. 3 hides the price. The final fallback appends price
		// without MathUtils.keep.
		if (entity.priceType == 0) {
			holder.priceView.setVisibility(View.VISIBLE);
			if (entity.minPrice != 0) {
				holder.priceView.setText(mContext.getString(R.string.app_cny) + MathUtils.keep(entity.minPrice));
			} else
				holder.priceView.setText(mContext.getString(R.string.app_cny) + entity.price);
		} else if (entity.priceType == 1) {
			holder.priceView.setVisibility(View.VISIBLE);
			if (entity.seckillPrice != 0) {
				holder.priceView.setText(mContext.getString(R.string.app_cny) + MathUtils.keep(entity.seckillPrice));
			} else if (entity.minActivityPrice != 0) {
				holder.priceView.setText(mContext.getString(R.string.app_cny) + MathUtils.keep(entity.minActivityPrice));
			} else if (entity.minPrice != 0) {
				holder.priceView.setText(mContext.getString(R.string.app_cny) + MathUtils.keep(entity.minPrice));
			} else {
				holder.priceView.setText(mContext.getString(R.string.app_cny) + entity.price);
			}
		} else if (entity.priceType == 2) {
			holder.priceView.setVisibility(View.VISIBLE);
			if (entity.productAttr != null) {
				if (entity.productAttr.livePrice != 0) {
					holder.priceView.setText(mContext.getString(R.string.app_cny)
							+ MathUtils.keep(entity.productAttr.livePrice));
				} else {
					holder.priceView.setText(mContext.getString(R.string.app_cny)
							+ MathUtils.keep(entity.productAttr.price));
				}
			} else if (entity.minActivityPrice != 0) {
				holder.priceView.setText(mContext.getString(R.string.app_cny) + MathUtils.keep(entity.minActivityPrice));
			} else if (entity.minPrice != 0) {
				holder.priceView.setText(mContext.getString(R.string.app_cny) + MathUtils.keep(entity.minPrice));
			} else {
				holder.priceView.setText(mContext.getString(R.string.app_cny) + entity.price);
			}
		} else if (entity.priceType == 3) {
			holder.priceView.setVisibility(View.GONE);
		}
		return convertView;
	}

	private View getCommentHeadView(int position, View convertView, ViewGroup parent) {
		CommentHeadViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_item_comment_head, null);
			holder = CommentHeadViewHolder.create(convertView);
			convertView.setTag(holder);
		} else {
			holder = (CommentHeadViewHolder) convertView.getTag();
		}
		// Read from mCommentCount at bind time, so after setCommentCount or commentPlus the header
		// changes only when this row is bound again.
		holder.headView.setText(mContext.getString(R.string.comment_head_text, mCommentCount));
		return convertView;
	}

	private View getCommentView(int position, View convertView, ViewGroup parent) {
		CommentViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_item_comment, null);
			holder = CommentViewHolder.create(convertView);
			convertView.setTag(holder);
		} else {
			holder = (CommentViewHolder) convertView.getTag();
		}
		final WrapData data = getItem(position);
		final CommentEntity entity = (CommentEntity) data.data;

		holder.contentView.setText(entity.content);

		if (entity.user != null) {
			// An empty or missing avatar URL still calls displayImage, with null and the head
			// options, instead of leaving the recycled row's image untouched.
			if (entity.user.headPic != null && !entity.user.headPic.isEmpty()) {
				ImageLoader.getInstance().displayImage(entity.user.headPic + "?imageView2/1/w/200/h/200",
						holder.headView, DisplayImageUtils.getOptionsForHead());
			} else {
				ImageLoader.getInstance().displayImage(null, holder.headView, DisplayImageUtils.getOptionsForHead());
			}

			if (entity.user.vip == 1) {// 用户是否是VIP
				// A vipFrom outside 0 to 4 shows the badge with whatever drawable the recycled
				// view last had.
				holder.vipView.setVisibility(View.VISIBLE);
				/** vip头像角标 */
				// 0 个人用户；1 自媒体；2 商户；3 企业；4 官方；
				if (entity.user.vipFrom == 0) {/** 个人用户 */
					holder.vipView.setImageResource(R.drawable.ic_vip_personal);
				} else if (entity.user.vipFrom == 1) {/** 自媒体 */
					holder.vipView.setImageResource(R.drawable.ic_vip_reder);
				} else if (entity.user.vipFrom == 2) {/** 商户 */
					holder.vipView.setImageResource(R.drawable.ic_vip_merchant);
				} else if (entity.user.vipFrom == 3) {/** 企业 */
					holder.vipView.setImageResource(R.drawable.ic_vip_enterprise);
				} else if (entity.user.vipFrom == 4) {/** 官方 */
					holder.vipView.setImageResource(R.drawable.ic_vip_official);
				}
			} else {
				holder.vipView.setVisibility(View.GONE);
			}
			// createTime is in seconds; as a long it multiplies by 1000 without overflowing int
			// for values such as 1500000000.
			holder.timeView.setText(DateUtils.getCommentDateTime(mContext, entity.createTime * 1000));
			holder.nameView.setText(entity.user.userName);

			// The listener goes on the avatar and the entity is stored as the avatar's tag,
			// separate from the holder kept on the row; onClick reads it back.
			holder.headView.setOnClickListener(this);
			holder.headView.setTag(entity);
		} else {
			// Without a user every field is reset and the avatar loses its listener and tag, so a
			// recycled row neither shows nor opens an earlier user.
			ImageLoader.getInstance().displayImage(null, holder.headView, DisplayImageUtils.getOptionsForHead());
			holder.vipView.setVisibility(View.GONE);
			holder.timeView.setText(DateUtils.getCommentDateTime(mContext, entity.createTime * 1000));
			holder.nameView.setText("");
			holder.headView.setOnClickListener(null);
			holder.headView.setTag(null);
		}
		return convertView;
	}

	/**
	 * Every non-empty call appends a new product header before its products, so products belong in
	 * the list once and before any comments; addComment's index depends on that order.
	 */
	public void addProducts(List<ProductInfo> products) {
		if (products != null && !products.isEmpty()) {
			mItems.add(new WrapData(TYPE_PRODUCT_HEAD, null));
			mHasProductHead = true;

			for (ProductInfo p : products) {
				mItems.add(new WrapData(TYPE_PRODUCT, p));
			}
			mProductList.addAll(products);
		}
	}

	public void addComments(List<CommentEntity> comments) {
		if (comments != null && !comments.isEmpty()) {

			// The header is added only with the first non-empty batch; later batches append after
			// the existing comments.
			if (!mHasCommentHead) {
				mItems.add(new WrapData(TYPE_COMMENT_HEAD, null));
				mHasCommentHead = true;
			}
			for (CommentEntity c : comments) {
				mItems.add(new WrapData(TYPE_COMMENT, c));
			}
			mCommentList.addAll(comments);
		}
	}

	public void setCommentCount(int num) {
		mCommentCount = num;
	}

	public void commentPlus() {
		mCommentCount++;
	}

	/**
	 * 再评论头部下面添加一条
	 */
	public void addComment(CommentEntity comment) {
		// Inserts the comment as the first comment row, right under the comment header, while
		// appending it to the end of mCommentList; mCommentCount is left to commentPlus.
		if (comment != null) {
			// Position of the comment header: the product rows plus their header. With 3 products
			// it is 4 and the comment goes to 5; with none it is 0 and the comment goes to 1.
			int index = mProductList.size();
			if (index > 0) {
				index = index + 1;
			}
			if (!mHasCommentHead) {// 若没有评论头就要加头
				// A missing header is appended at the end, which lands at index only if mItems
				// held just the product block.
				mItems.add(new WrapData(TYPE_COMMENT_HEAD, null));
				mHasCommentHead = true;
			}
			mItems.add(index + 1, new WrapData(TYPE_COMMENT, comment));
			mCommentList.add(comment);
		}
	}

	@Override
	public void removeAllItems() {
		super.removeAllItems();
		mHasProductHead = false;
		mHasCommentHead = false;
		mCommentList.clear();
		mProductList.clear();
	}

	/**
	 * 清空所有评论，加上商品
	 */
	public void removeAllComments() {
		mHasCommentHead = false;
		mCommentList.clear();
		mItems.clear();

		// mProductList is copied before clearing because addProducts appends into it again;
		// passing the cleared list itself would add nothing.
		List<ProductInfo> tempList = new ArrayList<ProductInfo>();
		tempList.addAll(mProductList);

		mProductList.clear();
		// Rebuilds the product header and rows; mCommentCount stays as it was.
		addProducts(tempList);
	}

	@Override
	public void onClick(View v) {
		// Only avatars bound in getCommentView use this listener, and each carries a CommentEntity
		// tag; mContext must be an Activity for the cast.
		CommentEntity entity = (CommentEntity) v.getTag();
		ActivityHelper.showUser((Activity) mContext, entity.user);
	}

	static class CommentHeadViewHolder {
		public TextView headView;

		public static CommentHeadViewHolder create(View convertView) {
			CommentHeadViewHolder holder = new CommentHeadViewHolder();
			holder.headView = (TextView) convertView.findViewById(R.id.tv_comment_head);
			return holder;
		}
	}

	static class CommentViewHolder {
		public ImageView headView, vipView;
		public TextView nameView;
		public TextView contentView;
		public TextView timeView;

		/**
		 * Looks up every row view once so getCommentView can rebind without searching the layout
		 * again.
		 */
		public static CommentViewHolder create(View convertView) {
			CommentViewHolder holder = new CommentViewHolder();
			holder.headView = (ImageView) convertView.findViewById(R.id.img_user);
			holder.vipView = (ImageView) convertView.findViewById(R.id.img_vip);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
			holder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
			holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
			return holder;
		}
	}
}
