/*
 * Shows a product's banner media as a swipeable pager with a dot indicator. The constructor wraps
 * each URL in a BannerObjInfo whose id is its index, then inflates the layout, finds the pager and
 * the dot bar, and feeds the wrappers to a SliderAdapter. Tapping a page reads the BannerObjInfo
 * from the tapped view's tag. A URL containing ".mp4" opens the video preview, and any other URL
 * opens the picture preview over bannerList with its video URLs removed. Both previews cast the
 * context to Activity.
 */
package la.meizhi.app.gogal.activity.market.v3;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.sina.weibo.sdk.tools.LogTool;

import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.gogal.DisplayImageUtils;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.proto.BannerObjInfo;
import la.meizhi.app.ui.utils.ActivityHelper;
import la.meizhi.app.ui.widget.slider.DotStyleNavBar;
import la.meizhi.app.ui.widget.slider.SliderAdapter;

/**
 * 商品详情的Banner集合
 */
public class ProductBannerWidget extends FrameLayout {

    private Context context;
    /**
     * This is the caller's list, not a copy. The click handler removes ".mp4" entries from it in
     * place, which the caller also sees.
     */
    public List<String> bannerList;

    /**
     * 存放轮播的数据列表
     */
    private List<BannerObjInfo> banners;
    private ViewPager mProductViewpager;
    private DotStyleNavBar mProductDotnavbar;
    private SliderAdapter mSliderAdapter;

    public ProductBannerWidget(@NonNull Context context, List<String> bannerList) {
        super(context);
        this.context = context;
        this.bannerList=bannerList;
        banners=new ArrayList<>();

        // bannerList must be non-null. For example, ["a.jpg", "b.mp4"] gives wrappers with ids 0
        // and 1.
        for(int i=0;i<bannerList.size();i++){
            BannerObjInfo banner=new BannerObjInfo();
            banner.bannerObjId=i;
            banner.pictures=bannerList.get(i);
            banners.add(banner);
            LogTool.logK("bannerList:"+bannerList.get(i));
        }
        setContentView();
    }

    private void setContentView() {
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_product_banner, this);
        initView(rootView);
        bindData();
    }

    private void initView(View rootView) {
        mProductViewpager = (ViewPager) rootView.findViewById(R.id.product_viewpager);
        mProductDotnavbar = (DotStyleNavBar) rootView.findViewById(R.id.product_dotnavbar);
    }

    private void bindData() {
        // The adapter is created and the dot bar linked to the pager only on the first call. Every
        // call then pushes banners and refreshes the dot count.
        if (mSliderAdapter == null) {
            mSliderAdapter = new SliderAdapter(context, mOnClickListener, false, DisplayImageUtils.getOptionsForBanner());
            mProductViewpager.setAdapter(mSliderAdapter);
            mProductDotnavbar.setViewPager(mProductViewpager);
        }
        mSliderAdapter.setData(banners);
        mSliderAdapter.notifyDataSetChanged();

        mProductDotnavbar.setDotCnt(banners.size());
    }

    /**
     * Instance initializers run right after super(context) and before the rest of the constructor
     * body, so this listener already exists when bindData passes it to SliderAdapter.
     */
    OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {

            // The cast requires the tapped view's tag to be a BannerObjInfo, or it throws
            // ClassCastException.
            BannerObjInfo obj= (BannerObjInfo) v.getTag();
            String pict=obj.pictures;

            // The match is a substring test, so ".mp4" anywhere in the URL counts as a video.
            if(pict.contains(".mp4")){
                ActivityHelper.previewDubsmash((Activity) context,pict);
            }else{

                // drop videos so only pictures are previewed
                for(int i=0;i<bannerList.size();i++){
                    if(bannerList.get(i).contains(".mp4")){
                        bannerList.remove(i);
                        // Stepping back rechecks the element that shifted into slot i. For
                        // example, with ["v.mp4", "w.mp4", "p.jpg"], removing v moves w to 0, i
                        // returns to 0, w is then removed as well, and only p is kept.
                        i--;
                    }
                }
                // bannerList must be an ArrayList for this cast. The removals are permanent, but
                // banners still holds the video wrappers, so video pages keep opening the video
                // preview.
                ActivityHelper.previewPics((Activity) context, (ArrayList<String>) bannerList);
            }


        }
    };
}
