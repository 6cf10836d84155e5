/*
 * Share dialog for the product detail page. The constructor first records whether Weibo and QQ are
 * installed. It then inflates the layout and disables and darkens the icons of missing apps,
 * WeChat included. All buttons, close included, report to the single listener passed to
 * setOnClickListerer, which must tell them apart by view. The award area starts invisible and its
 * image does not respond to clicks.
 */
package la.meizhi.app.gogal.activity.market.v2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import la.meizhi.app.gogal.R;
import la.meizhi.app.ui.share.ShareQQHelper;
import la.meizhi.app.ui.share.ShareWeiboHelper;
import la.meizhi.app.ui.widget.CircleImageView;
import la.meizhi.app.utils.CheckOtherAppUtils;

/**
 * 商品详情底部分享dialog
 */
public class ProductDetailShareView extends Dialog {

    private Context context;

    public RecyclerView recyclerView;

    public ImageView iv_qq;

    public ImageView iv_weixin;

    public ImageView iv_pengyouquan;

    public ImageView iv_kongjian;

    public ImageView iv_weibo;

    public ImageView iv_line;

    public ImageView iv_close;

    public LinearLayout layout_award;

    public ImageView iv_award;

    public TextView tv_award;

    private View.OnClickListener mListener;

    /**
     * Both install flags are computed once, at construction, and are not refreshed while the
     * dialog lives.
     */
    public boolean isWeiboInstalled;

    public boolean isQQInstalled;

    public ProductDetailShareView(Context context, int theme) {
        super(context, theme);
        this.context = context;
        // The context must be an Activity, since it is cast for both share helpers.
        ShareWeiboHelper shareWeiboHelper = new ShareWeiboHelper((Activity) context);
        isWeiboInstalled = shareWeiboHelper.isWeiboInstalled();
        ShareQQHelper mShareQQHelper = new ShareQQHelper();
        isQQInstalled = mShareQQHelper.isQQInstalled(context, (Activity) context);

        // Order matters: initView reads the install flags set just above, and initEvent needs the
        // views that initView finds.
        initView();
        initDate();
        initEvent();
    }

    public ProductDetailShareView(Context context) {
        // Uses R.style.MyDialogStyle as the default theme.
        this(context, R.style.MyDialogStyle);
    }

    private void initEvent() {
        // mListener is still unassigned at this point, so the buttons get a null listener until a
        // caller passes one to setOnClickListerer.
        setOnClickListerer(mListener);

    }

    private void initDate() {

    }

    private void initView() {
        setContentView(R.layout.view_product_detail_share);
        iv_qq = (ImageView) findViewById(R.id.iv_share_qq);
        iv_weixin = (ImageView) findViewById(R.id.iv_share_weixin);
        iv_pengyouquan = (ImageView) findViewById(R.id.iv_share_pengyouquan);
        iv_kongjian = (ImageView) findViewById(R.id.iv_share_kongjian);
        iv_weibo = (ImageView) findViewById(R.id.iv_share_weibo);
        iv_line = (ImageView) findViewById(R.id.iv_share_line);
        iv_close = (ImageView) findViewById(R.id.iv_share_close);
        layout_award = (LinearLayout) findViewById(R.id.layout_share_award);
        // The view at this id must be a CircleImageView; it is stored as a plain ImageView.
        iv_award = (CircleImageView) findViewById(R.id.iv_share_award);
        tv_award = (TextView) findViewById(R.id.tv_share_award);
        // INVISIBLE keeps the award area's space in the layout while hiding it.
        layout_award.setVisibility(View.INVISIBLE);
        iv_award.setClickable(false);

        recyclerView = (RecyclerView) findViewById(R.id.share_recycle_view);

        if (!isWeiboInstalled) {
            iv_weibo.setEnabled(false);
            iv_weibo.setBackgroundResource(R.drawable.ic_weibo_dark);
        }

        // A missing QQ disables both the QQ and the Qzone icons.
        if (!isQQInstalled) {
            iv_qq.setEnabled(false);
            iv_qq.setBackgroundResource(R.drawable.ic_qq_dark);
            iv_kongjian.setEnabled(false);
            iv_kongjian.setBackgroundResource(R.drawable.ic_qzone_dark);
        }

        // WeChat chat and timeline share one check, so both are disabled together.
        if (!CheckOtherAppUtils.isWXAppInstalledAndSupported(context)) {
            iv_weixin.setEnabled(false);
            iv_pengyouquan.setEnabled(false);
            iv_weixin.setBackgroundResource(R.drawable.ic_weixin_dark);
            iv_pengyouquan.setBackgroundResource(R.drawable.ic_weixin_timeline_dark);
        }

    }

    /**
     * Stores the listener and attaches it to all eight views, replacing any earlier one. The Line
     * icon has no install check above.
     */
    public void setOnClickListerer(android.view.View.OnClickListener listener) {
        this.mListener = listener;
        iv_qq.setOnClickListener(listener);
        iv_kongjian.setOnClickListener(listener);
        iv_weixin.setOnClickListener(listener);
        iv_pengyouquan.setOnClickListener(listener);
        iv_weibo.setOnClickListener(listener);
        iv_line.setOnClickListener(listener);
        iv_close.setOnClickListener(listener);
        iv_award.setOnClickListener(listener);
    }

}
