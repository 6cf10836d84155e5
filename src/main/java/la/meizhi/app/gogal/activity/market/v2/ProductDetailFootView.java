/*
 * Footer of the product detail page that shows up to two related videos and up to three related
 * products, plus a legal entry. The owner calls loadProgramList and loadProductList. Their network
 * callbacks only post messages to a HandlerBinder, and handleMessage then fills fixed slots or
 * hides sections when a request fails or returns few items. Each filled slot keeps its data object
 * in the view tag, and the click listeners read it back from there to open a program or a product.
 * release() is passed on to the binder.
 */
package la.meizhi.app.gogal.activity.market.v2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.stat.StatService;

import java.util.List;

import la.meizhi.app.gogal.DisplayImageUtils;
import la.meizhi.app.gogal.QiNiuConfig;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.lvb.LoadProgramHelper;
import la.meizhi.app.gogal.entity.ProductInfo;
import la.meizhi.app.gogal.entity.ProgramInfo;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.product.GetProductRefProgramListV2Req;
import la.meizhi.app.gogal.proto.product.GetProductRefProgramListV2Rsp;
import la.meizhi.app.gogal.proto.product.GetRelateProductListReqV2;
import la.meizhi.app.gogal.proto.product.GetRelateProductListRspV2;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.HandlerBinder;
import la.meizhi.app.ui.utils.ActivityHelper;
import la.meizhi.app.utils.UserParams;

/**
 * 商品详情底部
 */
public class ProductDetailFootView extends FrameLayout implements Handler.Callback {

    /**
     * Message codes for handleMessage: success and failure of the program request and of the
     * product request.
     */
    private static final int MSG_LOAD_PROGRAM_SUC = 0;
    private static final int MSG_LOAD_PRODUCT_SUC = 1;
    private static final int MSG_LOAD_PROGRAM_FAIL = 2;
    private static final int MSG_LOAD_PRODUCT_FAIL = 3;

    /**
     * The binder routes messages to this view's handleMessage, so the network callbacks never
     * touch views directly.
     */
    private HandlerBinder mHandler;

    private BaseActivity mActivity;

    public ProductDetailFootView(Context context) {
        super(context);

        inflate(context, R.layout.view_product_detail_foot, this);
        // The context must be a BaseActivity; any other context throws ClassCastException here.
        mActivity = (BaseActivity) context;
        mHandler = new HandlerBinder(this);

        ivRmtVideo1 = (ImageView) findViewById(R.id.iv_recommend_video);
        ivRmtVideo2 = (ImageView) findViewById(R.id.iv_recommend_video2);

        tvRmtVideoTitle1 = (TextView) findViewById(R.id.tv_recommend_video_title);
        tvRmtVideoTitle2 = (TextView) findViewById(R.id.tv_recommend_video_title2);

        tvRmtVideoTag1 = (TextView) findViewById(R.id.tv_recommend_video_tag);
        tvRmtVideoTag2 = (TextView) findViewById(R.id.tv_recommend_video_tag2);

        // Both video images share one listener, which tells them apart by the ProgramInfo each
        // holds as its tag.
        ivRmtVideo1.setOnClickListener(vodClickListener);
        ivRmtVideo2.setOnClickListener(vodClickListener);

        ivLikePrd1 = (ImageView) findViewById(R.id.iv_like_product);
        ivLikePrd2 = (ImageView) findViewById(R.id.iv_like_product2);
        ivLikePrd3 = (ImageView) findViewById(R.id.iv_like_product3);

        tvLikeTitle1 = (TextView) findViewById(R.id.tv_like_product_title);
        tvLikeTitle2 = (TextView) findViewById(R.id.tv_like_product_title2);
        tvLikeTitle3 = (TextView) findViewById(R.id.tv_like_product_title3);

        // All three product images share prdClickListener; the product to open comes from each
        // image's tag.
        ivLikePrd1.setOnClickListener(prdClickListener);
        ivLikePrd2.setOnClickListener(prdClickListener);
        ivLikePrd3.setOnClickListener(prdClickListener);

        // Tapping the legal row opens ELawActivity.
        findViewById(R.id.root_law).setOnClickListener(onClickListener);

        // Resumes the binder only after every view field above is assigned, since handleMessage
        // writes into those fields.
        mHandler.resume(this);
    }

    private OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getContext(), ELawActivity.class);
            getContext().startActivity(intent);
        }
    };

    /**
     * Size 0 hides the whole video section, size 1 hides the second slot's image, play icon and
     * title, and 2 or more leaves both slots visible.
     */
    private void hideVideos(int size) {
        if (size == 0) {
            findViewById(R.id.video_root).setVisibility(GONE);
        } else if (size == 1) {
            findViewById(R.id.iv_recommend_video2).setVisibility(GONE);
            findViewById(R.id.iv_recommend_play2).setVisibility(GONE);
            findViewById(R.id.iv_recommend_title2).setVisibility(GONE);
        }
    }

    /**
     * Size 0 hides the whole product section, 1 hides slots two and three, 2 hides slot three, and
     * 3 or more shows all three slots.
     */
    private void hideProducts(int size) {
        if (size == 0) {
            findViewById(R.id.product_root).setVisibility(GONE);
        } else if (size == 1) {
            findViewById(R.id.product_root_sub2).setVisibility(GONE);
            findViewById(R.id.product_root_sub3).setVisibility(GONE);
        } else if (size == 2) {
            findViewById(R.id.product_root_sub3).setVisibility(GONE);
        }
    }

    /**
     * Walks the whole list but fills only the first two slots; further items are ignored. A null
     * list hides the section, just as an empty one does.
     */
    private void bindVideoInfo(List<ProgramInfo> programInfos) {
        if (programInfos != null) {
            for (int i = 0; i < programInfos.size(); i++) {
                ProgramInfo pgm = programInfos.get(i);
                // The crop parameter from QiNiuConfig is appended to the cover URL before loading.
                String url = pgm.coverPic + QiNiuConfig.PIC_PARAM_CROP_PROGRAM;
                String title = String.valueOf(pgm.title);
                String[] tempArray = pgm.tags;
                String tag = "";
                // The tag label is the program's first tag, or an empty string when tags is null
                // or empty.
                if (tempArray != null && tempArray.length > 0) {
                    tag = String.valueOf(pgm.tags[0]);
                }

                switch (i) {
                case 0:
                    // The ProgramInfo stored as the tag is what vodClickListener later opens.
                    ivRmtVideo1.setTag(pgm);
                    tvRmtVideoTitle1.setText(title);
                    tvRmtVideoTag1.setText(tag);
                    ImageLoader.getInstance().displayImage(url, ivRmtVideo1, DisplayImageUtils.getOptionForProgram());
                    break;
                case 1:
                    ivRmtVideo2.setTag(pgm);
                    tvRmtVideoTitle2.setText(title);
                    tvRmtVideoTag2.setText(tag);
                    ImageLoader.getInstance().displayImage(url, ivRmtVideo2, DisplayImageUtils.getOptionForProgram());
                    break;
                default:
                    break;
                }
            }
            // Hiding runs after binding and uses the full list size; for example, one program
            // fills slot one and then hides slot two.
            hideVideos(programInfos.size());
        } else {
            hideVideos(0);
        }
    }

    /**
     * Fills at most three product slots from the list in order and ignores any further items; a
     * null list hides the product section.
     */
    private void bindProductInfo(List<ProductInfo> productInfos) {
        if (productInfos != null) {
            for (int i = 0; i < productInfos.size(); i++) {
                ProductInfo pdt = productInfos.get(i);
                String title = String.valueOf(pdt.title);
                // Uses only the product's first picture, so each product here needs at least one;
                // the suffix requests a 300 by 300 image.
                String url = pdt.pictures.get(0) + "?imageView2/1/w/300/h/300";

                switch (i) {
                case 0:
                    // The ProductInfo stored as the tag is what prdClickListener passes to
                    // openProduct.
                    ivLikePrd1.setTag(pdt);
                    tvLikeTitle1.setText(title);
                    ImageLoader.getInstance().displayImage(url, ivLikePrd1,
                            DisplayImageUtils.getOptionForProductBgSmall());
                    break;
                case 1:
                    ivLikePrd2.setTag(pdt);
                    tvLikeTitle2.setText(title);
                    ImageLoader.getInstance().displayImage(url, ivLikePrd2,
                            DisplayImageUtils.getOptionForProductBgSmall());
                    break;
                case 2:
                    ivLikePrd3.setTag(pdt);
                    tvLikeTitle3.setText(title);
                    ImageLoader.getInstance().displayImage(url, ivLikePrd3,
                            DisplayImageUtils.getOptionForProductBgSmall());
                    break;
                default:
                    break;
                }
            }
            // For example, two products fill slots one and two, and hideProducts then hides slot
            // three.
            hideProducts(productInfos.size());
        } else {
            hideProducts(0);
        }
    }

    /**
     * Passes release on to the binder; the null check only guards the field.
     */
    public void release() {
        if (mHandler != null) {
            mHandler.release();
        }
    }

    /**
     * Hides the whole footer, videos, products and legal row alike.
     */
    public void hideRefVideoAndPrd() {
        findViewById(R.id.foot_root).setVisibility(GONE);
    }

    /**
     * Requests programs related to the product. Success posts the returned list, which may be
     * null, as MSG_LOAD_PROGRAM_SUC, and any error posts MSG_LOAD_PROGRAM_FAIL, which hides the
     * video section.
     */
    public void loadProgramList(long productId) {
        GetProductRefProgramListV2Req req = new GetProductRefProgramListV2Req();
        req.productId = productId;
        CmdConnector.sendRequest(CmdCommand.CMD_LIST_REF_PROGRAM_V2, req, GetProductRefProgramListV2Rsp.class,
                new CmdCallback() {
                    @Override
                    public void onSuccess(BaseResponse baseResponse) {
                        GetProductRefProgramListV2Rsp rsp = (GetProductRefProgramListV2Rsp) baseResponse;
                        Message msg = new Message();
                        msg.what = MSG_LOAD_PROGRAM_SUC;
                        // The list travels in msg.obj, and handleMessage casts it back to
                        // List<ProgramInfo>.
                        msg.obj = rsp.refProgramList;
                        mHandler.getHandler().sendMessage(msg);
                    }

                    @Override
                    public void onError(int errCode, String errMsg) {
                        mHandler.getHandler().obtainMessage(MSG_LOAD_PROGRAM_FAIL).sendToTarget();
                    }
                });
    }

    /**
     * Requests products related to the product; brandId is sent as the request's sellerId. Success
     * posts the product list and an error posts MSG_LOAD_PRODUCT_FAIL, which hides the product
     * section.
     */
    public void loadProductList(long productId, long brandId) {
        GetRelateProductListReqV2 req = new GetRelateProductListReqV2();
        req.productId = productId;
        req.sellerId = brandId;
        CmdConnector.sendRequest(CmdCommand.CMD_LIST_REF_PRODUCT_V2, req, GetRelateProductListRspV2.class,
                new CmdCallback() {
                    @Override
                    public void onSuccess(BaseResponse baseResponse) {
                        GetRelateProductListRspV2 rsp = (GetRelateProductListRspV2) baseResponse;
                        Message msg = new Message();
                        msg.what = MSG_LOAD_PRODUCT_SUC;
                        msg.obj = rsp.products;
                        mHandler.getHandler().sendMessage(msg);
                    }

                    @Override
                    public void onError(int errCode, String errMsg) {
                        mHandler.getHandler().obtainMessage(MSG_LOAD_PRODUCT_FAIL).sendToTarget();
                    }
                });
    }

    /**
     * Logs a statistics event first. While the stored "intent.extra.living" flag is true, it shows
     * a toast and opens nothing. Otherwise it opens the tagged program, and a slot with no tag yet
     * (data not bound) does nothing.
     */
    private OnClickListener vodClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            StatService.trackCustomEvent(mActivity, "a_productdetails_video", "商品详情页-相关视频");
            if (UserParams.getInstance().getBoolean("intent.extra.living")) {
                mActivity.getToastTip().showToast("您正在观看直播，无法打开其他视频");
            } else {
                ProgramInfo pi = (ProgramInfo) v.getTag();
                if (pi != null) {
                    LoadProgramHelper.handleClickProgram(mActivity, mActivity, (ProgramInfo) v.getTag());
                }
            }
        }
    };

    /**
     * Logs a statistics event, then opens whatever ProductInfo the tapped slot holds.
     */
    private OnClickListener prdClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            StatService.trackCustomEvent(mActivity, "a_productdetails_product", "商品详情页-相关商品");
            openProduct((ProductInfo) v.getTag());
        }
    };

    private void openProduct(ProductInfo p) {
        // getContext() must be an Activity for this cast to succeed.
        ActivityHelper.showProductDetailPage((Activity) getContext(), p);
    }

    /**
     * Views of the two video slots, looked up in the constructor and filled by bindVideoInfo.
     */
    private ImageView ivRmtVideo1;
    private ImageView ivRmtVideo2;
    private TextView tvRmtVideoTitle1;
    private TextView tvRmtVideoTitle2;
    private TextView tvRmtVideoTag1;
    private TextView tvRmtVideoTag2;

    /**
     * Views of the three product slots, looked up in the constructor and filled by
     * bindProductInfo.
     */
    private ImageView ivLikePrd1;
    private ImageView ivLikePrd2;
    private ImageView ivLikePrd3;
    private TextView tvLikeTitle1;
    private TextView tvLikeTitle2;
    private TextView tvLikeTitle3;

    /**
     * Dispatches on the message code: success binds the list, and failure hides the matching
     * section. Unknown codes are ignored. Returning false lets the Handler's own handleMessage run
     * as well.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
        case MSG_LOAD_PROGRAM_SUC:
            List<ProgramInfo> pl = (List<ProgramInfo>) msg.obj;
            bindVideoInfo(pl);
            break;
        case MSG_LOAD_PRODUCT_SUC:
            List<ProductInfo> pdl = (List<ProductInfo>) msg.obj;
            bindProductInfo(pdl);
            break;
        case MSG_LOAD_PRODUCT_FAIL:
            hideProducts(0);
            break;
        case MSG_LOAD_PROGRAM_FAIL:
            hideVideos(0);
            break;
        }
        return false;
    }
}
