/*
 * Fills the header of the weekly recommendation list with a cover banner and a text block, hiding
 * each part whose input is empty.
 */
package la.meizhi.app.gogal.activity.goods;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import la.meizhi.app.gogal.DisplayImageUtils;
import la.meizhi.app.gogal.QiNiuConfig;
import la.meizhi.app.gogal.R;
import la.meizhi.app.utils.ValidateHelper;

public class RecommendWeekListTopWidget extends FrameLayout {
	private ImageView banner;
	private TextView content;
	private RelativeLayout view_info;

	public RecommendWeekListTopWidget(Context context) {
		super(context);
		LayoutInflater.from(getContext()).inflate(
				R.layout.view_recommend_week_list_top, this);
		banner = (ImageView) findViewById(R.id.top_img);
		content = (TextView) findViewById(R.id.top_content);
		view_info = (RelativeLayout) findViewById(R.id.top_info);
	}

	public void setDate(String coverPic, String content) {
		// Both parts are made visible first because an earlier call may have hidden them; the
		// checks below hide them again when needed.
		banner.setVisibility(View.VISIBLE);
		view_info.setVisibility(View.VISIBLE);
		
		// 封面图片
		if (coverPic != null && coverPic.length() > 0) {
			// The banner URL is the cover path with QiNiuConfig.PIC_PARAM_SCREEN_WIDTH appended.
			ImageLoader.getInstance().displayImage(
					coverPic + QiNiuConfig.PIC_PARAM_SCREEN_WIDTH, banner,
					DisplayImageUtils.getOptionsForBanner());
		}else{
			banner.setVisibility(View.GONE);
		}
		
		// 推荐语
		if(ValidateHelper.isEmptyString(content)){
			// An empty text, as ValidateHelper judges it, hides the whole info block.
			view_info.setVisibility(View.GONE);
		}else{
			this.content.setText(content);
		}
	}

}
