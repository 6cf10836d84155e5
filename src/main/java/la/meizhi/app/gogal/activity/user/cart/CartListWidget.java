/*
 * Builds and drives the shopping-cart list inside a host view. addView inflates the layout,
 * requests the cart from the server and wires the pull-to-refresh list. Each network callback only
 * posts a message to getHandler(), and handleMsg does the view work: it replaces carInfos, appends
 * a placeholder item (productId -1) to each group and rebuilds the CartListAdapter. Adapter events
 * arrive through onCartItemListener and become update or delete requests, and each successful one
 * is followed by a reload of the list. Totals and visibility changes go out through the optional
 * OnCartBottomListener, and the context is cast to Activity, BaseActivity and
 * ShoppingCartActivity.
 */
package la.meizhi.app.gogal.activity.user.cart;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.weibo.sdk.tools.LogTool;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.gogal.AppImp;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.home.MultilayerBaseFragment;
import la.meizhi.app.gogal.activity.market.v3.AddShoppingCartWidget;
import la.meizhi.app.gogal.activity.product.v2.ProductMgrListActivityV2;
import la.meizhi.app.gogal.entity.ProductInfo;
import la.meizhi.app.gogal.entity.ShoppingCar;
import la.meizhi.app.gogal.entity.ShowCarInfo;
import la.meizhi.app.gogal.entity.UserInfo;
import la.meizhi.app.gogal.entity.product.GogalProductAttr;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.cart.DeleteShopCarReq;
import la.meizhi.app.gogal.proto.GetCartListReq;
import la.meizhi.app.gogal.proto.cart.Response;
import la.meizhi.app.gogal.proto.cart.UpdateShopCarReq;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.utils.ActivityHelper;
import la.meizhi.app.ui.widget.PopupFloatWindow;
import la.meizhi.app.utils.Log;

/**
 * Description: 购物车大管家
 */

@SuppressLint("ValidFragment")
public class CartListWidget extends MultilayerBaseFragment implements PtrHandler {

    /**
     * Page size sent with every cart request; with pageNum staying at 1, up to 100 entries are
     * fetched per load.
     */
    private static final int LOAD_SIZE = 100;
    // message
    private static final int MSG_GET_CART_LIST_SUC = 1;
    private static final int MSG_GET_CART_LIST_FAIL = 2;
    private static final int MSG_UPDATE_COUNT_SUC = 3;
    private static final int MSG_UPDATE_COUNT_FAIL = 4;
    private static final int MSG_DELETE_SUC = 5;
    private static final int MSG_DELETE_FAIL = 6;
    private static final int MSG_UPDATE_SUC = 7;
    private static final int MSG_UPDATE_ERR = 8;

    private PtrClassicFrameLayout mFrameLayout;
    private ExpandableListView mListView;
    private CartListAdapter mAdapter;
    private OnCartBottomListener onCartBottomListener;

    private LinearLayout mCartListNone;

    /**
     * Page requested by loadDate; this class only ever sets it to 1.
     */
    private int pageNum = 1;
    /**
     * Cart groups as last received from the server, each with a trailing placeholder item once
     * dealDate has run; the adapter is built on this list.
     */
    private List<ShowCarInfo> carInfos = new ArrayList<ShowCarInfo>();
    private List<ShowCarInfo> newCarInfos = new ArrayList<>();
    /**
     * Group and child position of the item whose attributes were last opened for editing in
     * onModifyAttr.
     */
    public int groupTemp = 0,childTemp = 0;

    private PopupFloatWindow floatWindow;
    private TextView mMessage;
    private ImageView mCartCancel,mCartOk;
    /**
     * Checked-item count last reported by the adapter through onCheckedCount; the delete
     * confirmation shows it, and shows 1 when it is 0.
     */
    private int deleteCount = 0;

    /**
     * The context must be an Activity that is also a BaseActivity and a ShoppingCartActivity,
     * because later code casts it to each of these.
     */
    @SuppressLint("ValidFragment")
    public CartListWidget(Context context) {
        this.context = context;
    }

    private Context context;

    /**
     * Inflates the cart layout into rootView and starts the first load before the views are bound;
     * the reply is handled later through a handler message in handleMsg, which uses the views that
     * initView binds.
     */
    public void addView(LinearLayout rootView) {
        View view = LayoutInflater.from(context).inflate(R.layout.widget_cart_list, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        rootView.addView(view, layoutParams);
        loadDate(false);
        initView(view);
    }

    private void initView(View view) {
        mCartListNone = (LinearLayout) view.findViewById(R.id.cart_none_area);
        mFrameLayout = (PtrClassicFrameLayout) view.findViewById(R.id.cart_list_ptr_frame);
        // This fragment supplies the pull-to-refresh rules through checkCanDoRefresh and
        // onRefreshBegin.
        mFrameLayout.setPtrHandler(this);
        mFrameLayout.setLastUpdateTimeRelateObject(this);
        // Keeps horizontal swipes inside list rows from starting a pull-to-refresh.
        mFrameLayout.disableWhenHorizontalMove(true);

        mListView = (ExpandableListView) view.findViewById(R.id.cart_list);
        mListView.setGroupIndicator(null);
        mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
                // Consuming every group click keeps groups from collapsing, so the expandGroup
                // calls in initViewAdapter stay in effect.
                return true;
            }
        });
    }

    /**
     * 在每组商品末尾追加一个占位商品（productId 为 -1）*/
    private void dealDate(){

        // One ProductInfo instance is appended to every group, so all groups share the same
        // placeholder object; the counting, update and delete loops in this class skip it by its
        // productId of -1.
        ProductInfo info = new ProductInfo();
        info.productId = -1;
        for (int i = 0; i < carInfos.size(); i++) {

            // Adding at index size() appends, so the placeholder is the last child of its group.
            carInfos.get(i).getProductInfos().add(carInfos.get(i).getProductInfos().size(),info);
        }
        // The adapter is rebuilt after every load rather than refreshed.
        initViewAdapter();
    }

    private void initViewAdapter() {

        // A new adapter over carInfos replaces the old one, so any state held by the previous
        // adapter is dropped.
        mAdapter = new CartListAdapter(context, carInfos);
        mAdapter.notifyDataSetChanged();
        mListView.setAdapter(mAdapter);
        // Every group is expanded after setAdapter; a group click cannot undo this because
        // initView's listener consumes it.
        for(int i = 0; i < mAdapter.getGroupCount(); i++){
            mListView.expandGroup(i);
        }

        // The listener is attached to each new adapter, so events from the rebuilt list still
        // reach onCartItemListener.
        mAdapter.setOnCartItemListener(onCartItemListener);
        ((ShoppingCartActivity)context).setBottomAreaVisibility(true);
    }

    public int getDeleteSum(){
        return 0;
    }

    /**
     * Opens a full-screen confirmation for deleting the item at groupPosition/childPosition; a new
     * PopupFloatWindow is built on each call and kept in floatWindow for the button handlers.
     */
    public void showDialog(final int groupPosition,final int childPosition){

        floatWindow = new PopupFloatWindow((Activity) context);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_shopping_cart_delet, null);
        floatWindow.initWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        initFloatWindow(view, groupPosition, childPosition);
        floatWindow.showAtLocation(Gravity.CENTER, 0, 0);
    }

    /**
     * 初始化layout_shopping_cart_delet里的控件
     */
    private void initFloatWindow(View popView, final int groupPosition, final int childPosition) {
        LinearLayout mBaseLayout = (LinearLayout) popView.findViewById(R.id.base_shop_car_delete);
        mMessage = (TextView) popView.findViewById(R.id.cart_delete_title);
        mCartCancel = (ImageView) popView.findViewById(R.id.cart_delete_cancel);
        mCartOk = (ImageView) popView.findViewById(R.id.cart_delete_ok);

        if(mMessage != null){
            // With deleteCount at 0 the message shows 1; otherwise it shows the last checked count
            // from onCheckedCount. getString needs the fragment to be attached, which
            // onDeleteChildItem checks before calling showDialog.
            mMessage.setText(getString(R.string.sure_delete_count_product,deleteCount == 0 ? 1 : deleteCount));
        }

        mCartCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (floatWindow != null) {
                    floatWindow.dismiss();
                }
            }
        });

        mCartOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The scId is read from carInfos at confirm time, using the positions captured
                // when the window opened; only that one entry is sent for deletion.
                long scId = carInfos.get(groupPosition).getProductInfos().get(childPosition).scId;
                List<Long> scIds = new ArrayList<Long>();
                scIds.add(scId);

                deleteShopCar(scIds);
                // Only redraws the current data; the list actually changes when MSG_DELETE_SUC
                // triggers a reload.
                mAdapter.notifyDataSetChanged();

                if (floatWindow != null) {
                    floatWindow.dismiss();
                }
            }
        });

        // Tapping the window's background layout dismisses it, the same as cancel.
        mBaseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                floatWindow.dismiss();
            }
        });

    }

    /**
     * Switches every row between edit (1) and normal (0) mode in the adapter.
     */
    public void refreshEdit(boolean isChanged) {
        if (isChanged) {
            mAdapter.editAllItem(1);
        } else {
            mAdapter.editAllItem(0);
        }
    }

    /**
     * Applies select-all (1) or deselect-all (0) through the adapter and recomputes the checked
     * count; the price is recomputed only when isChanged is false.
     */
    public void refreshChecked(boolean isChanged, boolean isChecked) {

        if (isChanged) {
            if (isChecked) {
                mAdapter.checkAllItem(isChanged, 1);
                countTotalNum();
            } else {
                mAdapter.checkAllItem(isChanged, 0);
                countTotalNum();
            }
        } else {
            if (isChecked) {
                mAdapter.checkAllItem(isChanged, 1);
                countTotalPrice();
                countTotalNum();
            } else {
                mAdapter.checkAllItem(isChanged, 0);
                countTotalPrice();
                countTotalNum();
            }
        }

    }

    /**
     * 计算总价格
     */
    public void countTotalPrice() {
        // Sums buyCount times price for each checked item. For example, 3 × 19.90 gives 59.70,
        // which becomes the double 59.7 and goes back into a BigDecimal through its string form
        // before being added.
        BigDecimal totalPrice = new BigDecimal("0.00");
        List<ProductInfo> productInfos = mAdapter.getCheckedNewCarInfos();
        if (productInfos != null) {
            for (int i = 0; i < productInfos.size(); i++) {
                BigDecimal productCount = new BigDecimal(Integer.toString(productInfos.get(i).buyCount));
                BigDecimal productPrice = new BigDecimal(productInfos.get(i).price);
                double mu_price = productCount.multiply(productPrice).doubleValue();
                totalPrice = totalPrice.add(new BigDecimal(Double.toString(mu_price)));
            }
        }

        if (onCartBottomListener != null) {
            // The result reaches the bottom bar only when a listener is set.
            onCartBottomListener.onTotalPrice(totalPrice.doubleValue());
        }
    }

    /**
     * 计算选中总数
     */
    public void countTotalNum(){
        // Counts the checked items from the adapter, leaving out placeholders with productId -1.
        int checkedNum = 0;
        List<ProductInfo> productInfos = mAdapter.getCheckedNewCarInfos();
        if(productInfos != null){
            for(int i = 0; i < productInfos.size(); i++){
                if(productInfos.get(i).productId != -1){
                    checkedNum ++;
                }
            }
        }

        if(onCartBottomListener != null){
            onCartBottomListener.onTotalCount(checkedNum);
        }
    }

    /**
     * 结算删除操作
     */
    public void deleteShopCar(){

        // Collects the scId of every checked real item across all groups of the adapter's current
        // data; the local carInfos shadows the field.
        List<Long> scIds = new ArrayList<>();
        List<ShowCarInfo> carInfos = mAdapter.getNewCarInfos();


        int productCount = 0;
        for(int i = 0; i < carInfos.size(); i++){

            List<ProductInfo> productInfos = carInfos.get(i).getProductInfos();
            for(int j = 0 ; j < productInfos.size(); j++){

                int productId = productInfos.get(j).productId;
                int isWartChecked = productInfos.get(j).isWartChecked;
                long scId = productInfos.get(j).scId;
                productCount = productCount + productInfos.get(j).buyCount;
                if(productId != -1 && isWartChecked == 1){
                    scIds.add(scId);
                }
            }
        }

        // No request is sent when nothing is checked.
        if(!scIds.isEmpty()){
            deleteShopCar(scIds);
        }
    }

    //返回新的购物车数据
    public List<ShowCarInfo> getNewCarInfos(){
        return mAdapter.getNewCarInfos();
    }

    public List<ProductInfo> getCheckedNewCarInfos(){
        return mAdapter.getCheckedNewCarInfos();
    }

    /**
     * 点击回调 接口
     */
    OnCartItemListener onCartItemListener = new OnCartItemListener() {
        // Opens the seller's product list, passing the whole UserInfo and its userId as extras.
        @Override
        public void onGoShopping(UserInfo userInfo) {
            Intent intent = new Intent(context, ProductMgrListActivityV2.class);
            intent.putExtra("intent.extra.userinfo", userInfo);
            intent.putExtra("intent.extra.userid", userInfo.userId);
            context.startActivity(intent);
        }

        @Override
        public void onClickImage(ProductInfo productInfo) {

            //跳转到商品详情界面
            ActivityHelper.showProductDetailPage((Activity) context, productInfo);
        }

        // Sends the current buyCount of real items to the server in one update, covering only the
        // given group, or every group when groupPosition is -1. Items without a productAttr go out
        // with attrId 0; sellerId comes from sellerInfo and userId from the app's current account.
        @Override
        public void onEditCount(List<ShowCarInfo> cartInfo, int groupPosition) {

            List<ShoppingCar> scLists = new ArrayList<>();
            if(groupPosition != -1){

                List<ProductInfo> productInfos = cartInfo.get(groupPosition).getProductInfos();
                for(int m = 0; m < productInfos.size(); m++){
                    int productId = productInfos.get(m).productId;
                    if(productId != -1){

                        ShoppingCar shoppingCar = new ShoppingCar();
                        if(productInfos.get(m).productAttr == null){
                            shoppingCar.attrId = 0;
                        }else {
                            shoppingCar.attrId = productInfos.get(m).productAttr.attrId;
                        }
                        shoppingCar.buyCount = productInfos.get(m).buyCount;
                        shoppingCar.productId = productInfos.get(m).productId;
                        shoppingCar.scId = productInfos.get(m).scId;
                        shoppingCar.sellerId = productInfos.get(m).sellerInfo.userId;
                        shoppingCar.userId = AppImp.getApp().getAS().getUserId();
                        scLists.add(shoppingCar);
                    }
                }

            }else {
                for (int i = 0; i < cartInfo.size(); i++) {
                    List<ProductInfo> productInfos = cartInfo.get(i).getProductInfos();
                    for(int j = 0; j < productInfos.size(); j++){
                        int productId = productInfos.get(j).productId;
                        if(productId != -1){
                            //需要访问一次服务器修改一次购物车信息
                            ShoppingCar shoppingCar = new ShoppingCar();
                            if(productInfos.get(j).productAttr == null){
                                shoppingCar.attrId = 0;
                            }else {
                                shoppingCar.attrId = productInfos.get(j).productAttr.attrId;
                            }
                            shoppingCar.buyCount = productInfos.get(j).buyCount;
                            shoppingCar.productId = productInfos.get(j).productId;
                            shoppingCar.scId = productInfos.get(j).scId;
                            shoppingCar.sellerId = productInfos.get(j).sellerInfo.userId;
                            shoppingCar.userId = AppImp.getApp().getAS().getUserId();
                            scLists.add(shoppingCar);
                        }
                    }
                }
            }


            // An empty list, such as a group that holds only its placeholder, sends nothing.
            if(!scLists.isEmpty()){
                updateShopCar(scLists);
            }
        }

        // Deletes the checked real items (isWartChecked 1) of one group, or of all groups when
        // groupPosition is -1, in a single request; nothing is sent if none are checked.
        @Override
        public void onDelete(List<ShowCarInfo> cartInfos, int groupPosition) {

            List<Long> scLists = new ArrayList<>();


            if(groupPosition != -1){

                List<ProductInfo> productInfos = cartInfos.get(groupPosition).getProductInfos();
                for(int j = 0; j < productInfos.size(); j ++){
                    int productId = productInfos.get(j).productId;
                    int isWartChecked = productInfos.get(j).isWartChecked;
                    if(productId != -1 && isWartChecked == 1){
                        long scId = productInfos.get(j).scId;
                        scLists.add(scId);
                    }
                }
            }else {

                //将购物车所有的产品都遍历
                for(int i = 0 ; i < cartInfos.size(); i++){
                    List<ProductInfo> productInfos = cartInfos.get(i).getProductInfos();

                    for(int j = 0; j < productInfos.size(); j ++){
                        int productId = productInfos.get(j).productId;
                        int isWartChecked = productInfos.get(j).isWartChecked;
                        if(productId != -1 && isWartChecked == 1){
                            long scId = productInfos.get(j).scId;
                            scLists.add(scId);
                        }
                    }
                }
            }

            if(!scLists.isEmpty()){
                deleteShopCar(scLists);
            }
        }

        // Forwards the adapter's select-all state to the bottom bar.
        @Override
        public void onChangeBottonChecked(boolean isChecked) {
            if (onCartBottomListener != null) {
                onCartBottomListener.onCheckedAll(isChecked);
            }
        }

        // When isRemove is true and the fragment is attached, this opens the delete confirmation,
        // whose text uses getString; in every other case a toast says the quantity cannot be
        // reduced further.
        @Override
        public void onDeleteChildItem(List<ShowCarInfo> cartInfos, int groupPosition, int childPosition, boolean isRemove) {

            //弹出一个对话框确定是否删除当前商品
            if(isRemove && isAdded()){
                showDialog(groupPosition,childPosition);
            }else {
                Toast.makeText(context,"数量不能减少了哦",Toast.LENGTH_SHORT).show();
            }
        }

        // Passes a price computed by the adapter straight to the bottom bar.
        @Override
        public void onCountPrice(double price) {
            if (onCartBottomListener != null) {
                onCartBottomListener.onTotalPrice(price);
            }
        }

        // Stores the count for the delete confirmation before forwarding it.
        @Override
        public void onCheckedCount(int childCount) {
            deleteCount = childCount;
            if (onCartBottomListener != null) {
                onCartBottomListener.onTotalCount(childCount);
            }
        }

        // Resets the selection: unchecks everything, recomputes price and count, and clears the
        // activity's select-all checkbox.
        @Override
        public void onInitialize() {
            refreshChecked(false, false);
            ((ShoppingCartActivity)context).setCheckboxSatae(false);
        }

        // Remembers the positions in groupTemp/childTemp and opens the add-to-cart window in mode
        // 1 for this product; its confirmation comes back to mShopCartListener.
        @Override
        public void onModifyAttr(ProductInfo productInfo, int groupPosition, int childPosition) {

            groupTemp = groupPosition;
            childTemp = childPosition;
            LogTool.logK("productInfo:" + productInfo.maxPrice + ";" + productInfo.minPrice);
            AddShoppingCartWidget mCartWidget = new AddShoppingCartWidget((Activity) context, productInfo, 1);
            mCartWidget.showWindow(mShopCartListener);
        }

    };

    /**
     * Receives the add-to-cart window's result when that window is used to change an existing cart
     * entry.
     */
    AddShoppingCartWidget.OnShopCartListener mShopCartListener = new AddShoppingCartWidget.OnShopCartListener() {
        @Override
        public void onConfirm(int num, long productAttrId, ProductInfo productInfo) {

                // Builds one update with the chosen attribute and count, keeping the entry's scId,
                // product and seller; the other two callbacks do nothing here.
                ShoppingCar shoppingCar = new ShoppingCar();
                shoppingCar.attrId = productAttrId;
                shoppingCar.buyCount = num;
                shoppingCar.productId = productInfo.productId;
                shoppingCar.scId = productInfo.scId;
                shoppingCar.sellerId = productInfo.sellerInfo.userId;
                shoppingCar.userId = AppImp.getApp().getAS().getUserId();
                LogTool.logK("shoppingCar:" + shoppingCar.attrId + ";" + shoppingCar.buyCount + ";" + shoppingCar.productId + ";" + shoppingCar.scId + ";" + shoppingCar.sellerId + ";" + shoppingCar.userId);
                List<ShoppingCar> shoppingCars = new ArrayList<>();
                shoppingCars.add(shoppingCar);
                updateShopCar(shoppingCars);
        }

        @Override
        public void onBuyNew(int num, GogalProductAttr productAttr, ProductInfo productInfo) {

        }

        @Override
        public void onAddRespone(boolean _isSuc, int connectSeqId) {

        }
    };

    /**
     * Pull-to-refresh starts only when the list cannot scroll further up.
     */
    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    /**
     * Clears the activity's select-all checkbox and retracts the header at once; the reload
     * arrives later through handleMsg, which rebuilds the list.
     */
    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        ((ShoppingCartActivity)context).setCheckboxSatae(false);
        mFrameLayout.refreshComplete();
        loadDate(true);
    }

    /**
     * When isMore is true the page is reset to 1 before the request; both paths fetch pageNum with
     * LOAD_SIZE.
     */
    public void loadDate(boolean isMore) {
        if (isMore) {
            pageNum = 1;
        }

        getCartList(pageNum, LOAD_SIZE);
    }

    /*****************************************
     * CMD COMMAND（获取购物车列表）
     *****************************************/
    private void getCartList(int pageNum, int pageSize) {

        // Fetches one page of the cart; success posts the parsed Response to the handler, while
        // failure posts only MSG_GET_CART_LIST_FAIL without the error code or text.
        GetCartListReq req = new GetCartListReq();
        req.pageNum = pageNum;
        req.pageSize = pageSize;

        CmdConnector.sendRequest(
                CmdCommand.CMD_SHOP_CAR_LIST, req, Response.class,
                new CmdCallback() {

                    @Override
                    public void onSuccess(BaseResponse baseResponse) {

                        Response res = (Response) baseResponse;
                        getHandler().obtainMessage(MSG_GET_CART_LIST_SUC, res).sendToTarget();
                    }

                    @Override
                    public void onError(int errCode, String errString) {
                        getHandler().obtainMessage(MSG_GET_CART_LIST_FAIL).sendToTarget();

                    }
                }
        );
    }

    /**
     * 删除商品
     */

    private void deleteShopCar(List<Long> scIds){
        // Deletes the given cart entries by scId in one request; handleMsg receives the outcome as
        // MSG_DELETE_SUC or MSG_DELETE_FAIL.
        DeleteShopCarReq req = new DeleteShopCarReq();
        req.scIds = scIds;

        CmdConnector.sendRequest(
                CmdCommand.CMD_SHOP_CAR_DELETED, req, Response.class,
                new CmdCallback() {
                    @Override
                    public void onSuccess(BaseResponse baseResponse) {

                        Response res = (Response) baseResponse;
                        getHandler().obtainMessage(MSG_DELETE_SUC,res).sendToTarget();
                    }

                    @Override
                    public void onError(int errCode, String errString) {
                        getHandler().obtainMessage(MSG_DELETE_FAIL).sendToTarget();
                    }
                }
        );
    }

    /**
     * 修改商品数量
     */

    private void updateShopCar(List<ShoppingCar> shoppingCars){

        ((BaseActivity)context).getProgressTip().showLoadingDialog("");

        // The loading dialog shown just above stays up until handleMsg receives MSG_UPDATE_SUC or
        // MSG_UPDATE_ERR, and both of these dismiss it.
        UpdateShopCarReq req = new UpdateShopCarReq();
        req.shopCarList = shoppingCars;
        CmdConnector.sendRequest(
                CmdCommand.CMD_SHOP_CAR_UPDATE, req, BaseResponse.class,
                new CmdCallback() {
                    @Override
                    public void onSuccess(BaseResponse baseResponse) {
                        getHandler().obtainMessage(MSG_UPDATE_SUC).sendToTarget();
                    }

                    @Override
                    public void onError(int errCode, String errString) {
                        getHandler().obtainMessage(MSG_UPDATE_ERR).sendToTarget();
                    }
                }
        );

    }

    @Override
    protected void handleMsg(Message msg) {
        super.handleMsg(msg);

        // Handles the network outcomes posted by the callbacks; a successful update or delete ends
        // in loadDate(false), which fetches the cart again and rebuilds the list.
        switch (msg.what) {
            case MSG_GET_CART_LIST_SUC:
                Response cartList = (Response) msg.obj;
                // An empty cart shows the empty area and hides the list and bottom bar; otherwise
                // the list shows and the bottom bar receives the new groups.
                if (cartList.rspMap.lists.isEmpty()) {
                    mCartListNone.setVisibility(View.VISIBLE);
                    mFrameLayout.setVisibility(View.GONE);
                    if (onCartBottomListener != null) {
                        onCartBottomListener.onHideView(true);
                    }else {
                        Log.e("sos","onCartBottomListener is null:");
                    }
                }else {
                    mCartListNone.setVisibility(View.GONE);
                    mFrameLayout.setVisibility(View.VISIBLE);
                    if(onCartBottomListener != null){
                        onCartBottomListener.onUpdata(cartList.rspMap.lists);
                        onCartBottomListener.onHideView(false);
                    }
                }
                // carInfos is replaced in place and dealDate runs in both cases, so the adapter is
                // rebuilt even for an empty cart.
                carInfos.clear();
                carInfos.addAll(cartList.rspMap.lists);
                dealDate();
                break;

            // After a failed load the bottom bar is hidden and a toast asks the user to check the
            // network; carInfos and the adapter are left as they were.
            case MSG_GET_CART_LIST_FAIL:
                if (onCartBottomListener != null) {
                    onCartBottomListener.onHideView(true);
                }
                Toast.makeText(context, "请求失败，请检查网络", Toast.LENGTH_SHORT).show();
                break;

            case MSG_UPDATE_COUNT_SUC:

                loadDate(false);
                break;

            case MSG_UPDATE_COUNT_FAIL:
                Toast.makeText(context, "请求失败，请检查网络", Toast.LENGTH_SHORT).show();
                break;

            // A successful delete resets the activity's right button and reloads the cart.
            case MSG_DELETE_SUC:

                ((ShoppingCartActivity) context).resetRightBut(false);
                loadDate(false);
                break;

            case MSG_DELETE_FAIL:
                Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
                break;

            case MSG_UPDATE_SUC:
                ((BaseActivity)context).getProgressTip().dismissLoadingDialog();
                loadDate(false);
                break;

            // A failed update closes the loading dialog and shows a toast, and does not reload the
            // list.
            case MSG_UPDATE_ERR:
                ((BaseActivity)context).getProgressTip().dismissLoadingDialog();
                Toast.makeText(context,"更新购物车失败",Toast.LENGTH_SHORT).show();
                break;
        }

    }

    /**
     * May be left unset or null, since each use checks for null first.
     */
    public void setOnCartBottomListener(OnCartBottomListener onCartBottomListener) {
        this.onCartBottomListener = onCartBottomListener;
    }

}
