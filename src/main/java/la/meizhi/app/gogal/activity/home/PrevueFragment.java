/*
 * Shows the cover image of one upcoming broadcast as a page of the preview pager, fading it out
 * once each time its view is created.
 */
package la.meizhi.app.gogal.activity.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import la.meizhi.app.gogal.DisplayImageUtils;
import la.meizhi.app.gogal.QiNiuConfig;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.HeraldInfo;
import la.meizhi.app.utils.StringUtils;

/**
 * 直播预告图片Fragment
 *
 */
public class PrevueFragment extends MultilayerBaseFragment {

    private ImageView imageView;
    private HeraldInfo heraldInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The item comes from the arguments bundle under PrevueFragmentAdapter.TAG, which the
        // adapter's getItem fills; a fragment created without that bundle fails here.
        heraldInfo = getArguments().getParcelable(PrevueFragmentAdapter.TAG);
        View view = inflater.inflate(R.layout.fragment_prevue, container, false);
        imageView = (ImageView) view.findViewById(R.id.prevue_image);
        String url = heraldInfo.info.coverPic;
        // A non-empty cover gets the activity crop suffix; an empty one shows a bundled drawable
        // instead.
        if (!StringUtils.isNull(url)) {
            url = url + QiNiuConfig.PIC_PARAM_CROP_ACTIVITY;
            ImageLoader.getInstance().displayImage(url, imageView, DisplayImageUtils.getOptionForProgram());
        } else {
            ImageLoader.getInstance().displayImage(
                    "drawable://2130837894", imageView,
                    DisplayImageUtils.getOptionForProgram());
        }
        startAnimation(imageView);
        return view;
    }

    /**
     * Fades the view from fully opaque to transparent over 2000 ms. Since fill-after is not set,
     * the view shows fully opaque again once the animation ends.
     */
    private void startAnimation(ImageView v) {
        AlphaAnimation anim = new AlphaAnimation(1f, 0f);
        anim.setDuration(2000);
        v.startAnimation(anim);
    }

}
