/*
 * Binds paged product reviews to list rows. Each row shows the reviewer's head image and name, the
 * review date, the text and up to four review pictures. Rows are recycled through a ViewHolder
 * kept in the view's tag, so every field and picture view is reset on each bind and nothing is
 * left over from an earlier review.
 */
package la.meizhi.app.gogal.activity.market.v2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import la.meizhi.app.gogal.DisplayImageUtils;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.CommentProductInfo;
import la.meizhi.app.gogal.entity.UserInfo;
import la.meizhi.app.ui.widget.paging.PagingBaseAdapter;
import la.meizhi.app.utils.DateUtils;
import la.meizhi.app.utils.StringUtils;

public class ReviewAdapter extends PagingBaseAdapter<CommentProductInfo>{
	/**
	 * Caches a row's child views, so findViewById runs only when a row is first inflated.
	 */
	static class ViewHolder {
		private ImageView ivHead;
		private ImageView ivImg1;
		private ImageView ivImg2;
		private ImageView ivImg3;
		private ImageView ivImg4;
		private TextView tvName;
		private TextView tvDate;
		private TextView tvContent;
	}
	   public ReviewAdapter(Context context) {
	        super(context);
	    }

	    @Override
	    public long getItemId(int pos) {
	        // The review's own id serves as the row id.
	        return mItems.get(pos).id;
	    }

	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        ViewHolder holer = null;
	        if (convertView == null) {
	            holer = new ViewHolder();
	            convertView = View.inflate(mContext, R.layout.item_review_listview, null);
	            holer.ivHead = (ImageView) convertView.findViewById(R.id.img_user);
	            holer.ivImg1 = (ImageView) convertView.findViewById(R.id.image_review1);
	            holer.ivImg2 = (ImageView) convertView.findViewById(R.id.image_review2);
	            holer.ivImg3 = (ImageView) convertView.findViewById(R.id.image_review3);
	            holer.ivImg4 = (ImageView) convertView.findViewById(R.id.image_review4);
	            holer.tvContent = (TextView) convertView.findViewById(R.id.content_review);
	            holer.tvDate = (TextView) convertView.findViewById(R.id.date_user);
	            holer.tvName = (TextView) convertView.findViewById(R.id.name_user);
	            convertView.setTag(holer);
	        } else {
	            holer = (ViewHolder) convertView.getTag();
	        }

	        CommentProductInfo cpi = getItem(position);
	        UserInfo userInfo = cpi.userInfo;
	        // These defaults stay empty when the review has no user, or the user has no head
	        // picture or name, so a recycled row never keeps another reviewer's values.
	        String headUrl = "";
	        String name = "";

	        if (userInfo != null) {
	            if (!StringUtils.isNull(userInfo.headPic)) {
	                headUrl = userInfo.headPic;
	            }

	            if (!StringUtils.isNull(userInfo.userName)) {
	                name = userInfo.userName;
	            }
	        }
			// The image query is appended only to a real URL, so an empty head URL stays empty
			// instead of becoming a bare query.
			if (headUrl.length() > 0) {
				headUrl += "?imageView2/1/w/200/h/200";
			}
	        ImageLoader.getInstance().displayImage(headUrl, holer.ivHead, DisplayImageUtils.getOptionsForHead());
	        holer.tvName.setText(name);
	        // createdTime is multiplied by 1000L, treating it as seconds and turning it into
	        // milliseconds. The long literal keeps the product in long arithmetic: 1,500,000,000
	        // seconds gives 1,500,000,000,000, which is past the int range.
	        holer.tvDate.setText(DateUtils.getDate(mContext, cpi.createdTime * 1000L));
	        if (!StringUtils.isNull(cpi.productComment)) {
	            holer.tvContent.setText(cpi.productComment);
	        } else {
	            holer.tvContent.setText("");
	        }

	        // All four picture views are hidden first, because a recycled row may still show
	        // pictures from a review that had more of them.
	        holer.ivImg1.setVisibility(View.GONE);
	        holer.ivImg2.setVisibility(View.GONE);
	        holer.ivImg3.setVisibility(View.GONE);
	        holer.ivImg4.setVisibility(View.GONE);
	        // Shows at most the first four pictures; the loop stops as soon as the list is null,
	        // empty, or i reaches its size. A review with 2 pictures fills ivImg1 and ivImg2 and
	        // breaks at i = 2; one with 6 fills all four, and the remaining two are not shown.
	        for(int i=0; i<4; i++) {
				if(cpi.productPicture == null || cpi.productPicture.size() == 0 || cpi.productPicture.size() == i){
					break;
				}

				switch(i) {
				case 0:
					ImageLoader.getInstance().displayImage(cpi.productPicture.get(i) + "?imageView2/2/w/200", holer.ivImg1, DisplayImageUtils.getOptionForProductBgSmall());
					 holer.ivImg1.setVisibility(View.VISIBLE);
					break;
				case 1:
					ImageLoader.getInstance().displayImage(cpi.productPicture.get(i) + "?imageView2/2/w/200", holer.ivImg2, DisplayImageUtils.getOptionForProductBgSmall());
					 holer.ivImg2.setVisibility(View.VISIBLE);
					break;
				case 2:
					ImageLoader.getInstance().displayImage(cpi.productPicture.get(i) + "?imageView2/2/w/200", holer.ivImg3, DisplayImageUtils.getOptionForProductBgSmall());
					 holer.ivImg3.setVisibility(View.VISIBLE);
					break;
				case 3:
					ImageLoader.getInstance().displayImage(cpi.productPicture.get(i) + "?imageView2/2/w/200", holer.ivImg4, DisplayImageUtils.getOptionForProductBgSmall());
					 holer.ivImg4.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
	        }
	        return convertView;
	    }
}
