/*
 * Product card that inflates widget_product_im and, in setProductInfo, fills its image, title,
 * price and a struck-through market price from a ProductInfo, keeping the last product for
 * getProduct.
 */
package la.meizhi.app.gogal.activity.lvb;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import la.meizhi.app.gogal.DisplayImageUtils;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.ProductInfo;

public class ImProductWidget extends RelativeLayout{

    private Context context;
    private ImageView mImage;
    private TextView mName;
    private TextView mPrice;
    private TextView mPrice2;
    private ProductInfo mProduct;

	public ImProductWidget(Context context) {
        super(context);
        initView(context);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public ImProductWidget(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
	}

	public ImProductWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
	}

	public ImProductWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
	}
	private void initView(Context context){
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.widget_product_im, this);
        mImage = (ImageView)findViewById(R.id.im_product_pic);
        mName = (TextView)findViewById(R.id.im_product_name);
        mPrice = (TextView)findViewById(R.id.im_product_price);
        mPrice2 = (TextView)findViewById(R.id.im_product_price2);
    }

    public void setProductInfo(ProductInfo product) {
        // A null product leaves both the widget and mProduct unchanged.
        if (product != null) {
        	mProduct = product;
            // Only the first picture is loaded, with a fixed size suffix appended to its URL; with
            // no pictures the ImageView keeps whatever it showed before.
            if (product.pictures != null && product.pictures.size() > 0) {
                ImageLoader.getInstance().displayImage(product.pictures.get(0)+"?imageView2/1/w/300/h/300", mImage, DisplayImageUtils.getOptionForProductBg());
			}
            mName.setText(product.title);
            mPrice.setText(product.getDisplayPrice());
            // The market price is shown only when it is non-null, non-empty and not the string
            // "0.00"; otherwise the text is cleared so a reused widget does not keep an earlier
            // product's price.
            if (product.marketPrice != null && !product.marketPrice.isEmpty() && !product.marketPrice.equals("0.00")) {
            	mPrice2.setText(product.getDisplayMarketPrice());
            	// setFlags replaces the paint's whole flag set with the strike-through flag, and
            	// the flag stays set when a later product clears the text.
            	mPrice2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); 
			} else {
				mPrice2.setText("");
			}
		}
    }
    
    public ProductInfo getProduct() {
        return mProduct;
    }
}
