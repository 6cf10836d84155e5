/*
 * Keeps its own copy of the picture URLs, filled by update, and draws each one as a full-width
 * ImageView whose height follows the picture. Images load through the Universal Image Loader
 * singleton with the banner display options, and the QiNiuConfig crop suffix is appended to each
 * URL.
 */
package la.meizhi.app.gogal.activity.market.v2;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.gogal.DisplayImageUtils;
import la.meizhi.app.gogal.QiNiuConfig;

/**
 * The detail pictures of a product, one full-width image a row.
 */
public class ProductDetailImgsAdapter extends BaseAdapter {
    private FragmentActivity mActivity;
    /**
     * The adapter's own list: update copies into it, so later changes to the caller's list don't
     * show until update is called again.
     */
    private List<String> mPictures = new ArrayList<String>();

    public ProductDetailImgsAdapter(FragmentActivity activity) {
        mActivity = activity;
    }

    public void update(List<String> pictures) {
        mPictures.clear();
        // A null list empties the adapter rather than failing.
        if (pictures != null) {
            mPictures.addAll(pictures);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mPictures.size();
    }

    @Override
    public String getItem(int position) {
        return mPictures.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are bare ImageViews, so a recycled row is the ImageView itself, and a new one is
        // built only when none is given.
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(mActivity);
            // adjustViewBounds together with a WRAP_CONTENT height lets each row keep the
            // picture's aspect ratio at full width.
            imageView.setAdjustViewBounds(true);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT));
        }
        // The suffix is appended to the stored URL as it stands. Calling displayImage on a
        // recycled view replaces that view's earlier request, so fast scrolling doesn't leave
        // another row's picture in place.
        ImageLoader.getInstance().displayImage(getItem(position) + QiNiuConfig.PIC_PARAM_CROP_BIG_PRODUCT, imageView,
                DisplayImageUtils.getOptionsForBanner());
        return imageView;
    }
}
