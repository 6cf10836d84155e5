/*
 * Wraps a horizontal RecyclerView of related products in a FrameLayout and routes its taps. The
 * constructor inflates the layout, configures the list, then builds the adapter over the given
 * list, which the adapter extends with its poster sentinel. A product tap opens that product's
 * detail page, and a poster tap opens the store of the seller of the first product in the list.
 */
package la.meizhi.app.gogal.activity.market.v3;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import java.util.List;

import la.meizhi.app.gogal.AppImp;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.ProductInfo;
import la.meizhi.app.gogal.entity.UserInfo;
import la.meizhi.app.ui.plug.RecyclerViewItemDecoration;
import la.meizhi.app.ui.utils.ActivityHelper;

public class ProductRelateWidget extends FrameLayout implements Handler.Callback {
    private Context context;
    private List<ProductInfo> products;

	/***************
     * VIEW HERE
     **********************/
    private RecyclerView mRelateRecycler;//推荐商品列表

    /***************
     * ADAPTER HERE
     **********************/
    private ProductRelateAdapter relateAdapter;

    private Handler mHandler = new Handler(this);

    /**
     * context must be an Activity, because both click handlers cast it to one.
     */
    public ProductRelateWidget(@NonNull Context context, List<ProductInfo> products) {
        super(context);
        this.context = context;
        this.products = products;

        setContentView();
    }

    /**
     * 设置视图
     */
    private void setContentView(){
        View rootView = LayoutInflater.from(context).inflate(R.layout.widget_relate_product, this);
        initView(rootView);

        // bindData needs mRelateRecycler from initView, so these calls must stay in this order.
        bindData();
    }

    /**
     * 初始化视图
     *
     * @param rootView 根布局
     */
    private void initView(View rootView){
        //推荐商品列表
        mRelateRecycler = (RecyclerView) rootView.findViewById(R.id.relate_recycler);
        mRelateRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        mRelateRecycler.setItemAnimator(new DefaultItemAnimator());
        RecyclerViewItemDecoration recyclerViewItemDecoration = new RecyclerViewItemDecoration.Builder(context)
                .mode(1).color(Color.WHITE).thickness(30).firstLineVisible(false).lastLineVisible(true).create();
        //添加recyclerview item间隔
        mRelateRecycler.addItemDecoration(recyclerViewItemDecoration);

    }

    /**
     * 填充数据
     */
    private void bindData(){
        // The null check keeps a repeat call from building a second adapter and appending another
        // sentinel; the listener is set again either way.
        if(relateAdapter == null){
            relateAdapter = new ProductRelateAdapter(context, products);
            mRelateRecycler.setAdapter(relateAdapter);
        }
        //实现点击事件
        relateAdapter.setOnItemClickListener(new ProductRelateAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ProductInfo productInfo) {
                //跳转商品详情
                ActivityHelper.showProductDetailPage(((Activity) context), productInfo);
            }

            @Override
            public void onRightClick() {
                //跳转进店
                UserInfo seller = products.get(0).sellerInfo;
                // isHost is true when the logged-in user's id equals the seller's id, and is
                // handed on to the store entry.
                boolean isHost = AppImp.getApp().getAS().getUserId() == seller.userId?true:false;
                ActivityHelper.entryUserStore((Activity) context, seller, seller.userId, isHost, false);
            }
        });
    }



    @Override
    public boolean handleMessage(Message msg) {

        // Returning false lets Handler fall through to its own handleMessage; this callback
        // handles no message types.
        return false;
    }
}
