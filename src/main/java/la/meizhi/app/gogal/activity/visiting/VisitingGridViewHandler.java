/*
 * Holds direct references to one row's views so that VisitingGridViewAdapter's binding code can
 * reach them without repeated lookups. create finds each view by id in the inflated row and
 * prepares the tag strip and the product strip as horizontal RecyclerViews. The adapter stores the
 * result in the row's tag and reuses it when the row is recycled. findViewById yields null for an
 * id absent from the layout, and createProgramView checks for null only on programUserPic and
 * programImage.
 */
package la.meizhi.app.gogal.activity.visiting;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import la.meizhi.app.gogal.R;
import la.meizhi.app.ui.utils.ItemDivider;
import la.meizhi.app.ui.widget.CircleImageView;

public class VisitingGridViewHandler {
	public CircleImageView programUserPic;
	public ImageView programUserVip;
	public TextView programUserName;
	public TextView programState;
	public TextView programUserLoaction;
	public TextView programSale;
	public TextView programSaleTitle;
	public TextView programTitle;
	public TextView programPraise;
	public ImageView programImage;
	public RecyclerView programMark;

	public RecyclerView programProduct;
	public RelativeLayout homeTitleArea;

	/**
	 * Both strips get the same setup: fixed size, a horizontal LinearLayoutManager, a transparent
	 * ItemDivider and the default animator. The ids home_pic and home_praise are the ones onClick
	 * dispatches on.
	 */
	public static VisitingGridViewHandler create(Context context, View convertView) {
		VisitingGridViewHandler viewHolder = new VisitingGridViewHandler();

		viewHolder.programUserPic = (CircleImageView) convertView.findViewById(R.id.home_pic);
		viewHolder.programUserVip = (ImageView) convertView.findViewById(R.id.home_vip);
		viewHolder.programUserName = (TextView) convertView.findViewById(R.id.home_name);
		viewHolder.programUserLoaction = (TextView) convertView.findViewById(R.id.home_local);
		viewHolder.programSale = (TextView) convertView.findViewById(R.id.home_sale);
		viewHolder.programSaleTitle = (TextView) convertView.findViewById(R.id.home_sale_title);
		viewHolder.programImage = (ImageView) convertView.findViewById(R.id.home_image);
		viewHolder.programState = (TextView) convertView.findViewById(R.id.home_program_state);
		viewHolder.programTitle = (TextView) convertView.findViewById(R.id.home_title);
		viewHolder.programPraise = (TextView) convertView.findViewById(R.id.home_praise);
		viewHolder.programMark = (RecyclerView) convertView.findViewById(R.id.home_mark_recycle);
		viewHolder.homeTitleArea = (RelativeLayout) convertView.findViewById(R.id.home_title_area);

		// setHasFixedSize lets the RecyclerView skip measuring itself again when only its item
		// content changes.
		viewHolder.programMark.setHasFixedSize(true);

		LinearLayoutManager markManager = new LinearLayoutManager(context);
		markManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		// scrollToPosition is called before any adapter is attached, so the layout manager keeps
		// it as a pending position for its first layout.
		markManager.scrollToPosition(1);

		viewHolder.programMark.setLayoutManager(markManager);
		viewHolder.programMark.addItemDecoration(new ItemDivider(context, 0, android.R.color.transparent));
		viewHolder.programMark.setItemAnimator(new DefaultItemAnimator());

		viewHolder.programProduct = (RecyclerView) convertView.findViewById(R.id.home_program_recycler);

		viewHolder.programProduct.setHasFixedSize(true);

		LinearLayoutManager productManager = new LinearLayoutManager(context);
		productManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		productManager.scrollToPosition(1);

		viewHolder.programProduct.setLayoutManager(productManager);
		viewHolder.programProduct.addItemDecoration(new ItemDivider(context, 0,
				android.R.color.transparent));
		viewHolder.programProduct.setItemAnimator(new DefaultItemAnimator());

		return viewHolder;
	}
}
