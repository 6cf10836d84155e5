/*
 * A LinearLayout that inflates one order-detail product row and fills it from either an
 * ODProductInfo or a ProductIdList. Each constructor inflates the layout into itself, looks up the
 * six child views and calls the matching update overload, which can be called again later to
 * rebind. Once a click listener is set, a tap reports the stored ODProductInfo.
 */
package la.meizhi.app.gogal.activity.order;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import la.meizhi.app.gogal.DisplayImageUtils;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.ODProductInfo;
import la.meizhi.app.gogal.entity.ProductIdList;
import la.meizhi.app.utils.MathUtils;
import la.meizhi.app.utils.ValidateHelper;

/**
 * 订单详情界面的商品列表项，mock listview item.
 */
public class ODProductView extends LinearLayout {
    /**
     * Set by the ODProductInfo constructor or update; a view built only from a ProductIdList keeps
     * it null, so clicks and getProductInfo then yield null.
     */
    private ODProductInfo mProduct;
    private ProductIdList productIdList;

    private ImageView mPdtImage;
    private TextView mPdtName;
    private TextView mPdtPrice;
    private TextView mPdtNumber;
    private TextView mPdtAddress;
    private TextView mPdtAttr;
    private OnODItemListener mItemListener;

    public ODProductView(Context context, ODProductInfo product) {
        super(context);
        mProduct = product;
        // The layout is inflated with this view as parent, so its children attach here and the
        // lookups below find them.
        inflate(context, R.layout.item_od_product, this);

        mPdtImage = (ImageView) findViewById(R.id.od_image_product);
        mPdtName = (TextView) findViewById(R.id.od_name_product);
        mPdtPrice = (TextView) findViewById(R.id.od_price_product);
        mPdtNumber = (TextView) findViewById(R.id.od_pdt_number);
        mPdtAddress = (TextView) findViewById(R.id.od_address_product);
        mPdtAttr = (TextView) findViewById(R.id.od_product_attr);

        update(mProduct);

    }
    public ODProductView(Context context, ProductIdList productIdList) {
        super(context);
        this.productIdList = productIdList;
        inflate(context, R.layout.item_od_product, this);

        mPdtImage = (ImageView) findViewById(R.id.od_image_product);
        mPdtName = (TextView) findViewById(R.id.od_name_product);
        mPdtPrice = (TextView) findViewById(R.id.od_price_product);
        mPdtNumber = (TextView) findViewById(R.id.od_pdt_number);
        mPdtAddress = (TextView) findViewById(R.id.od_address_product);
        mPdtAttr = (TextView) findViewById(R.id.od_product_attr);

        update(productIdList);

    }

    /**
     * Rebinds from a ProductIdList; a null argument leaves every view as it was.
     */
    public void update(ProductIdList product) {
        productIdList = product;
        if(productIdList != null){
            if (ValidateHelper.isNotEmptyString(productIdList.picture)) {
                // picture holds comma-separated URLs and only the first is loaded with a resize
                // query appended: "a.jpg,b.jpg" loads a.jpg plus the suffix. With no picture the
                // image view keeps its previous image.
                String[] pictureSplit = productIdList.picture.split(",");
                ImageLoader.getInstance().displayImage(
                        pictureSplit[0] + "?imageView2/1/w/300/h/300",
                        mPdtImage,
                        DisplayImageUtils.getOptionForProductBg());
            }
            mPdtName.setText(ValidateHelper.isEmptyString(productIdList.title) ? "" : productIdList.title);
            mPdtPrice.setText("¥" + MathUtils.keep(productIdList.price));
            // The count is set only when positive, e.g. 2 shows "x 2"; a zero count leaves the
            // text view as it was.
            if (productIdList.buyCount > 0) {
                mPdtNumber.setText("x " + productIdList.buyCount);
            }
            mPdtAddress.setText(ValidateHelper.isEmptyString(productIdList.shipped) ? "" : productIdList.shipped);
            // The attribute view is hidden when there is no attribute name, so it takes no space.
            if (!TextUtils.isEmpty(productIdList.attrName)) {
                mPdtAttr.setVisibility(VISIBLE);
                mPdtAttr.setText(productIdList.attrName);
            } else {
                mPdtAttr.setVisibility(GONE);
            }
        }
    }
    /**
     * Same binding as the ProductIdList overload, reading pictures, productTitle and productPrice
     * instead.
     */
    public void update(ODProductInfo product) {
        mProduct = product;
        if(mProduct != null){
            if (ValidateHelper.isNotEmptyString(mProduct.pictures)) {
                String[] pictureSplit = mProduct.pictures.split(",");
                ImageLoader.getInstance().displayImage(
                        pictureSplit[0] + "?imageView2/1/w/300/h/300",
                        mPdtImage,
                        DisplayImageUtils.getOptionForProductBg());
            }
            mPdtName.setText(ValidateHelper.isEmptyString(mProduct.productTitle) ? "" : mProduct.productTitle);
            mPdtPrice.setText("¥" + MathUtils.keep(mProduct.productPrice));
            if (mProduct.buyCount > 0) {
                mPdtNumber.setText("x " + mProduct.buyCount);
            }
            mPdtAddress.setText(ValidateHelper.isEmptyString(mProduct.shipped) ? "" : mProduct.shipped);
            if (!TextUtils.isEmpty(mProduct.attrName)) {
                mPdtAttr.setVisibility(VISIBLE);
                mPdtAttr.setText(mProduct.attrName);
            } else {
                mPdtAttr.setVisibility(GONE);
            }
        }
    }

    public ODProductInfo getProductInfo() {
        return mProduct;
    }

    /**
     * 点击监听
     */
    public void setOnItemClickListener(OnODItemListener listener) {
        // Installs a click handler on the whole view that forwards mProduct to the listener;
        // passing null leaves a handler that does nothing.
        mItemListener = listener;
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemListener != null) {
                    mItemListener.onItemClick(mProduct);
                }
            }
        });
    }

    /**
     * Callback that receives the ODProductInfo bound to the clicked row.
     */
    public static interface OnODItemListener {
        public void onItemClick(ODProductInfo product);
    }
}
