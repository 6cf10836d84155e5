/*
 * Shows or hides a verification badge on a view, based on a VIP flag and a source code. When the
 * flag is 1, the view is made visible and one of five badge drawables is chosen by the source
 * code. The badge is set as the image of an ImageView, or as the background of any other view.
 */
package la.meizhi.app.utils;

import android.view.View;
import android.widget.ImageView;

import la.meizhi.app.gogal.R;

/**
 * 类描述：红人，星人认证标识设置
 */
public class RedStarRcertificationUtil {

    /**
     * setImageLabel 若isVip为1图标设置为自身类型的认证标识否则不显示
     *
     * @param imageLabel 进行设置的图标
     * @param isVip      是否认证
     * @param vipFrom    认证类型
     */
    public static void setImageLabel(View imageLabel, int isVip, int vipFrom) {
        // Any flag other than 1, such as 0 or -1, hides the view with GONE, so it also gives up
        // its layout space.
        if (isVip != 1) {
            imageLabel.setVisibility(View.GONE);
        } else {
            imageLabel.setVisibility(View.VISIBLE);
            // An ImageView takes the badge as its image source, while other views can only show it
            // as a background.
            if (imageLabel instanceof ImageView) {
                ImageView imageView = (ImageView) imageLabel;
                // Source codes 0 to 4 each map to one drawable. Any other code leaves the view
                // visible with whatever image it already had.
                if (vipFrom == 0) {
                    imageView.setImageResource(R.drawable.ic_vip_personal);
                } else if (vipFrom == 1) {
                    imageView.setImageResource(R.drawable.ic_vip_reder);
                } else if (vipFrom == 2) {
                    imageView.setImageResource(R.drawable.ic_vip_merchant);
                } else if (vipFrom == 3) {
                    imageView.setImageResource(R.drawable.ic_vip_enterprise);
                } else if (vipFrom == 4) {
                    imageView.setImageResource(R.drawable.ic_vip_official);
                }
            } else {
                // Same mapping as the ImageView branch, applied as a background, so an unknown
                // code keeps the old background.
                if (vipFrom == 0) {
                    imageLabel.setBackgroundResource(R.drawable.ic_vip_personal);
                } else if (vipFrom == 1) {
                    imageLabel.setBackgroundResource(R.drawable.ic_vip_reder);
                } else if (vipFrom == 2) {
                    imageLabel.setBackgroundResource(R.drawable.ic_vip_merchant);
                } else if (vipFrom == 3) {
                    imageLabel.setBackgroundResource(R.drawable.ic_vip_enterprise);
                } else if (vipFrom == 4) {
                    imageLabel.setBackgroundResource(R.drawable.ic_vip_official);
                }
            }
        }
    }
}
