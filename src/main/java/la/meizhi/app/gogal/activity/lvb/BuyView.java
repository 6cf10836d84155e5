/*
 * Shows one purchase notice: the buyer's avatar and name, the product picture and a quantity
 * badge. init inflates the layout, finds the child views and attaches the entry animation.
 * updateInfo then fills those views from a CustomerMsg, whose data field holds the product as
 * JSON.
 */
package la.meizhi.app.gogal.activity.lvb;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import la.meizhi.app.gogal.DisplayImageUtils;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.network.CmdParser;
import la.meizhi.app.im.proto.CustomerMsg;
import la.meizhi.app.im.proto.ProductObj;
import la.meizhi.app.utils.ValidateHelper;

public class BuyView extends FrameLayout {

    private TextView mName;

    private ImageView mHead;

    private ImageView mProductPic;

    private TextView mNum;

    public BuyView(Context context) {
        super(context);
        init(context);
    }

    public BuyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BuyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {

        inflate(context, R.layout.view_buy_anim, this);
        mHead = (ImageView) findViewById(R.id.img_user);
        mProductPic = (ImageView) findViewById(R.id.product_pic);
        mName = (TextView) findViewById(R.id.name_user);
        mNum = (TextView) findViewById(R.id.num_product);

        // The animation is attached with setAnimation rather than started, so it runs once the
        // view is drawn.
        setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.view_buy));
    }

    public void updateInfo(CustomerMsg info) {

        // A null message changes nothing, so the views keep whatever they showed before.
        if (info == null) {
            return;
        }
        ImageLoader.getInstance().displayImage(info.getUrl(), mHead, DisplayImageUtils.getOptionsForHead());
        mName.setText(ValidateHelper.isEmptyString(info.getName()) ? "" : info.getName());
        // The message's data string is parsed as JSON into a ProductObj, which supplies the
        // picture URL and quantity.
        ProductObj pdt = CmdParser.fromJsonObject(info.getData(), ProductObj.class);
        ImageLoader.getInstance().displayImage(pdt.productUrl, mProductPic,
                DisplayImageUtils.getOptionForProductBgSmall());
        // The badge appears only for quantities above one: 3 shows "x 3", while 1 or 0 hides it.
        // GONE also frees the badge's layout space.
        if (pdt.productNum > 1) {
            mNum.setVisibility(View.VISIBLE);
            mNum.setText("x " + pdt.productNum);
            mNum.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.view_buy_number));
        } else {
            mNum.setVisibility(View.GONE);
        }

    }

}
