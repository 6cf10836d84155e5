/*
 * Edits a product's specification rows, each with a name, price, market price and stock, and hands
 * the edited list back to the calling screen. Rows arrive in an intent extra keyed by
 * GogalProductAttr's class name. One blank row is created when that extra is null or empty.
 * ProductAttrAdapter shares the mAttrs list and writes field edits straight into its objects, so
 * saving reads them directly. Deleting a row that already has a server id sends a delete request,
 * and the row is dropped only when the success message reaches handleMsg.
 */
package la.meizhi.app.gogal.activity.putaway;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sina.weibo.sdk.tools.HideSoftInput;

import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.product.GogalProductAttr;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.product.DeleteProductAttrReq;
import la.meizhi.app.ui.BaseActivity;

public class ProductAttrActivity extends BaseActivity implements View.OnClickListener{

    private TextView mAttrBtnUnitize;

    private RecyclerView mAttrContentLayout;

    private TextView mAttrBtnAppend;

    private static final int MSG_DETELE_ATTR_SUC = 1;

    private static final int MSG_DETELE_ATTR_ERR = 2;

    private ProductAttrAdapter mProductAttrAdapter;

    /**
     * The only list of rows; it is passed by reference to the adapter and to the unify callback,
     * and it is never reassigned, so every edit and append lands here.
     */
    private List<GogalProductAttr> mAttrs = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_attr);
        setTitleText("规格属性");
        //title 右边的文本按钮 并设置监听
        setRightTextBtn("保存",onRigthBtn);

        //获取intent传递过来的ProductAttr
        List<GogalProductAttr> productAttrs =  getIntent().getParcelableArrayListExtra(GogalProductAttr.class.toString());
        //add to mAttrs or instance Data
        if (productAttrs == null || productAttrs.size() == 0) {
            // The seeded row gets itemPosition 1, so row positions are 1-based.
            instanceData();
        } else { mAttrs.addAll(productAttrs);}

        initView();
        bindData();
    }

    View.OnClickListener onRigthBtn = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Saving is blocked if any row has an empty name or has price, marketPrice or stock
            // equal to 0; for example, a row with stock 0 shows the toast and the screen stays
            // open.
            for(GogalProductAttr attrs : mAttrs) {
                double  marketPrice = attrs.price;
                String attrName = attrs.attrName ;
                double sellingPrice = attrs.marketPrice;
                long stock = attrs.stock;
                if (attrName == null || TextUtils.isEmpty(attrName) ||  marketPrice== 0 || sellingPrice == 0 ||  stock == 0 ) {
                    getToastTip().showToast("请完善规格属性");
                    return ;
                }
            }
            Intent i = new Intent();
            // The cast holds because mAttrs is always the ArrayList created at its declaration;
            // the extra key matches the one read in onCreate.
            i.putParcelableArrayListExtra(GogalProductAttr.class.toString(), (ArrayList<? extends Parcelable>) mAttrs);
            setResult(PutawayProductActivity.RESULT_FOR_ATTRS, i);
            finish();
        }
    };

    private void initView() {
        mAttrBtnUnitize = (TextView) findViewById(R.id.attr_btn_unitize);
        mAttrContentLayout = (RecyclerView) findViewById(R.id.attr_content_layout);
        mAttrBtnAppend = (TextView) findViewById(R.id.attr_btn_append);

        mAttrContentLayout.setLayoutManager(new LinearLayoutManager(this));
        mAttrContentLayout.setItemAnimator(new DefaultItemAnimator());
        mAttrBtnAppend.setOnClickListener(this);
        mAttrBtnUnitize.setOnClickListener(this);
    }

    private void instanceData() {
        GogalProductAttr attr = new GogalProductAttr();
        attr.itemPosition = 1;
        mAttrs.add(attr);
    }

    private void bindData() {
        HideSoftInput softInput = new HideSoftInput(this);
        softInput.setBaseView(findViewById(R.id.base_product_attr));
        // The adapter is created only once, so a repeated bindData call does not replace it or
        // drop its shared list.
        if (mProductAttrAdapter == null) {
            mProductAttrAdapter = new ProductAttrAdapter(this, mAttrItemListener, mAttrs);
            mAttrContentLayout.setAdapter(mProductAttrAdapter);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.attr_btn_unitize: // 统一属性
                new ProductUnifyAttrWindow().showWindow(this, mOnUnifyAttrListener);
                break;
            case R.id.attr_btn_append : // 添加规格属性
                // The new row's position is one past the current count; for example, with 2 rows
                // the new row gets itemPosition 3.
                int position = mAttrs.size() + 1;
                GogalProductAttr attr = new GogalProductAttr() ;
                attr.attrId = 0; //添加时还没有上传服务器attrID设置为0
                attr.itemPosition = position;
                attr.attrName = null;
                attr.price = 0;
                attr.marketPrice =0 ;
                attr.stock = 0;
                // The adapter's list is mAttrs itself, so this append also adds the row to the
                // list that is saved.
                mProductAttrAdapter.updata(attr);
                break;
        }
    }

    ProductUnifyAttrWindow.OnUnifyAttrListener mOnUnifyAttrListener = new ProductUnifyAttrWindow.OnUnifyAttrListener() {
        @Override
        public void onUnifyAttr(String sellingPrice, String marketPrice, String productStock) {
            // Applies one price, market price and stock to every row. Text that does not parse,
            // such as a lone ".", leaves every row unchanged.
            double price, market;
            long stock;
            try {
                price = Double.parseDouble(sellingPrice);
                market = Double.parseDouble(marketPrice);
                stock = Long.parseLong(productStock);
            } catch (NumberFormatException e) {
                getToastTip().showToast("请完善规格属性");
                return;
            }
            for (int i =0 ;i < mAttrs.size() ; i ++ ) {
                GogalProductAttr attr = mAttrs.get(i);
                attr.price =  price ;  //售价
                attr.marketPrice =  market; //市场价
                attr.stock = stock; //库存
            }
            mProductAttrAdapter.updata(mAttrs);
        }
    };

    ProductAttrAdapter.OnAttrItemListener mAttrItemListener = new ProductAttrAdapter.OnAttrItemListener() {
        @Override
        public void onItemDelte(int position) {
            // position is an index into mAttrs, as reported by the adapter when the row was bound.
            long id = mAttrs.get(position).attrId;
            if (id == 0) { //id == 0 表示还没有上传服务器,属于本地新添加
                mAttrs.remove(position);
                mProductAttrAdapter.notifyDataSetChanged();
            } else {
                List<Long> attrIdList = new ArrayList<>();
                attrIdList.add(id);
                removeAttr(attrIdList);
                // The row leaves mAttrs, and the adapter redraws, only when MSG_DETELE_ATTR_SUC
                // arrives.
            }
        }
    };

    @Override
    protected void handleMsg(Message msg) {
        // The base class handles its own messages before this screen's cases run.
        super.handleMsg(msg);
        switch (msg.what) {
            case MSG_DETELE_ATTR_SUC :
                getProgressTip().dismissLoadingDialog();
                getToastTip().showToast("删除成功");
                @SuppressWarnings("unchecked")
                List<Long> deletedIds = (List<Long>) msg.obj;
                // Walking backwards keeps the indices that remain to be checked valid after each
                // removal; each long attrId is boxed to Long to match the list's entries.
                for (int i = mAttrs.size() - 1; i >= 0; i--) {
                    if (deletedIds.contains(mAttrs.get(i).attrId)) {
                        mAttrs.remove(i);
                    }
                }
                mProductAttrAdapter.notifyDataSetChanged();
                break;
            case MSG_DETELE_ATTR_ERR:
                getProgressTip().dismissLoadingDialog();
                // obj is the error text from the request callback.
                getToastTip().showToast((String) msg.obj);
                break;
        }

    }

    /**
     * The same id list is passed back as msg.obj on success, so handleMsg knows which rows to
     * drop.
     */
    private void removeAttr(final List<Long> attrIdList) {
        getProgressTip().showLoadingDialog("正在删除···");
        DeleteProductAttrReq req = new DeleteProductAttrReq();
        req.attrIdList = attrIdList;
        CmdConnector.sendRequest(CmdCommand.CMD_DETELE_PRODUCT_ATTR, req, BaseResponse.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                getHandler().obtainMessage(MSG_DETELE_ATTR_SUC, attrIdList).sendToTarget();
            }

            @Override
            public void onError(int error, String msg) {
                getHandler().obtainMessage(MSG_DETELE_ATTR_ERR, msg).sendToTarget();
            }
        });

    }
}
