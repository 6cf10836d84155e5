/*
 * Shows the products picked for a flash sale in a RecyclerView and lets the user drop any of them
 * with a long press. The next button in the title bar turns the list into seckill price entries.
 * These are handed back as the result of PickProductActivity. The list arrives as a Parcelable
 * array extra in onCreate, and both removal and submission work on that list.
 */
package la.meizhi.app.gogal.activity.seckill;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.product.PickProductActivity;
import la.meizhi.app.gogal.entity.ProductInfo;
import la.meizhi.app.gogal.entity.product.GogalProductPrice;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.seckill.DeleteSeckillProductReq;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.common.ActionSheetWindow;
import la.meizhi.app.ui.plug.ListItemDecoration;

public class SeckillProductActivity extends BaseActivity {
	private final static String TAG = SeckillProductActivity.class.toString();

	private static final int MSG_DELETE_SECKILL_ERR = 2;
	private static final int MSG_DELETE_SECKILL_SUC = 3;

	private static final int CMD_REMOVE_ITEM = 1;

	private List<ProductInfo> mProductInfos;

	private RecyclerView mSeckillRecycler;
	private SeckillProductAdapter mProductAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seckill_product);

		setTitleText("秒杀商品");
		setRightTextBtn("下一步", onRightClick);
		// The product list is read from the intent under ProductInfo's class name.
		mProductInfos = getIntent().getParcelableArrayListExtra(ProductInfo.class.toString());

		initView();
		bindEvent();
		bindData();
	}

	private void initView() {
		mSeckillRecycler = (RecyclerView) findViewById(R.id.seckill_product_recycler);
		mSeckillRecycler.setLayoutManager(new LinearLayoutManager(this));
		mSeckillRecycler.setItemAnimator(new DefaultItemAnimator());
		mSeckillRecycler.addItemDecoration(new ListItemDecoration(this, 1,
				getResources().getDrawable(R.drawable.shape_bottom_line_f4f4f4), 5));
	}

	private void bindEvent() {

	}

	private void bindData() {
		mProductAdapter = new SeckillProductAdapter(this, mProductInfos);
		mSeckillRecycler.setAdapter(mProductAdapter);
		// Long presses are routed by row position to removeItemWindow.
		mProductAdapter.setOnItemLongClickListener(mOnItemLongClickListener);
	}

	View.OnClickListener onRightClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// An empty list shows a prompt and neither sets a result nor finishes.
			if (!mProductInfos.isEmpty()) {
				List<GogalProductPrice> products = new ArrayList<>();
				for (ProductInfo info : mProductInfos) {
					// Products are checked one by one: the first with a zero seckill price or
					// stock shows a prompt and aborts the whole submission, so no partial list is
					// returned.
					if (info.seckillPrice == 0 || info.seckillStock == 0) {
						getToastTip().showToast("请完善秒杀商品信息");
						return;
					}
					GogalProductPrice product = new GogalProductPrice();
					product.productId = info.productId;
					// The price is sent as a string.
					product.priceType = GogalProductPrice.TYPE_PRICE_SECKILL;
					product.stock = info.seckillStock;
					product.price = String.valueOf(info.seckillPrice);
					products.add(product);
				}
				Intent intent = new Intent();
				// The cast holds because products was created as an ArrayList.
				intent.putParcelableArrayListExtra(GogalProductPrice.class.toString(), (ArrayList<GogalProductPrice>) products);
				// Result code 100 and the price list are set on the PickProductActivity held in
				// its static instance field, and both screens then close, so the list reaches
				// whatever started PickProductActivity.
				PickProductActivity.instance.setResult(100, intent);
				SeckillProductActivity.this.finish();
				PickProductActivity.instance.finish();
			} else {
				getToastTip().showToast("请关联秒杀商品");
			}
		}
	};

	SeckillProductAdapter.OnItemLongClickListener mOnItemLongClickListener = new SeckillProductAdapter.OnItemLongClickListener() {

		@Override
		public void onItemLongClick(View v, int position) {
			removeItemWindow(position);
		}
	};

	/**
	 * Offers a single delete action for the long-pressed row; the removal only changes this list
	 * and sends no request.
	 */
	private void removeItemWindow(final int position) {
		List<ActionSheetWindow.SheetAction> actions = new ArrayList<>();
		actions.add(new ActionSheetWindow.SheetAction(CMD_REMOVE_ITEM, "删除"));
		ActionSheetWindow sheetWindow = new ActionSheetWindow(this, actions,
				new ActionSheetWindow.ActionSheetListener() {

					@Override
					public void onClick(int action) {
						switch (action) {
						case CMD_REMOVE_ITEM:
							// Removes only when the position is still inside the list.
							if (mProductInfos.size() > position) {
								mProductInfos.remove(position);
								// notifyDataSetChanged redraws every row; the items after the
								// removed one move up a position, so removing index 2 of 5 moves
								// the old items 3 and 4 to 2 and 3.
								mProductAdapter.notifyDataSetChanged();
							}
							break;
						}
					}

					@Override
					public void onCancel() {
					}
				});
		sheetWindow.setContentViewEnterAnimation(R.anim.push_up_bottom);
		sheetWindow.setContentViewExitAnimation(R.anim.push_down_bottom);
		sheetWindow.showAtLocation(Gravity.BOTTOM, 0, 0);
	}

	@Override
	protected void handleMsg(Message msg) {
		super.handleMsg(msg);
		switch (msg.what) {
		case MSG_DELETE_SECKILL_ERR:
			getToastTip().showToast((String) msg.obj);
			break;
		case MSG_DELETE_SECKILL_SUC:
			// The index is boxed in msg.obj, and intValue() makes this call remove(int) by
			// position rather than remove(Object).
			mProductInfos.remove(((Integer) msg.obj).intValue());
			mProductAdapter.notifyDataSetChanged();
			getToastTip().showToast("删除成功");
			break;
		}
	}

	private void deleteSeckillProduct(final int position) {
		DeleteSeckillProductReq req = new DeleteSeckillProductReq();
		req.ppId = mProductInfos.get(position).productId;
		CmdConnector.sendRequest(CmdCommand.CMD_SECKILL_PRODUCT_DELETE, req, BaseResponse.class, new CmdCallback() {

			@Override
			public void onSuccess(BaseResponse data) {
				getHandler().obtainMessage(MSG_DELETE_SECKILL_SUC, position).sendToTarget();
			}

			@Override
			public void onError(int error, String msg) {
				getHandler().obtainMessage(MSG_DELETE_SECKILL_ERR, error, 0, msg).sendToTarget();
			}
		});
	}

}
