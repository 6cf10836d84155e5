/*
 * Shows a weekly recommendation block: a cover picture, a top bar with a more button, and a grid
 * of products. The constructor wires the views and sends the request at once. The network
 * callbacks post success or failure messages to the handler from mHandlerBinder, which is built
 * with this widget as its callback. handleMessage fills the grid and cover on a non-empty list and
 * hides the block on an empty list or an error. Taps on the cover or the more button open
 * RecommendWeekListActivity, and grid taps open the tapped product's page.
 */
package la.meizhi.app.gogal.activity.goods;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.gogal.DisplayImageUtils;
import la.meizhi.app.gogal.QiNiuConfig;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.ProductInfo;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.goods.GetRecommendWeekReq;
import la.meizhi.app.gogal.proto.goods.GetRecommendWeekRsp;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.HandlerBinder;
import la.meizhi.app.ui.utils.ActivityHelper;
import la.meizhi.app.ui.widget.NoScrollGridView;
import la.meizhi.app.utils.ValidateHelper;

public class RecommendWeekWidget extends FrameLayout implements Handler.Callback,AdapterView.OnItemClickListener{
	private static final int MSG_GET_RECOMMEND_WEEK_SUC = 1;
	private static final int MSG_GET_RECOMMEND_WEEK_FAIL = 2;
	/**
	 * Created at field initialization with this widget as its Handler.Callback, before the
	 * constructor body sends the request.
	 */
	private HandlerBinder mHandlerBinder = new HandlerBinder(this);
	
	public NoScrollGridView mGridView;
	public RecommendWeekGridAdapter mAdapter;
	private ImageView pic;
	private RelativeLayout top;
	private ImageView mMore;
	private View view;
	
	private BaseActivity mActivity;
	
	public RecommendWeekWidget(Activity context) {
		super(context);
		this.mActivity = (BaseActivity)context;
		LayoutInflater.from(getContext()).inflate(R.layout.view_goods_recommend_week, this);
		mGridView = (NoScrollGridView)findViewById(R.id.recommend_week_gridview);
		// Starts with an empty list; setData fills it when the response arrives.
		mAdapter = new RecommendWeekGridAdapter(context, new ArrayList<ProductInfo>());
		pic = (ImageView)findViewById(R.id.recommend_week_pic);
		top = (RelativeLayout)findViewById(R.id.recommend_week_top);
		mMore = (ImageView) findViewById(R.id.recommend_week_more);
		view = findViewById(R.id.recommend_week_view);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(this);
		initEvent();
		// Each widget instance fetches once on construction; reloading requires calling the public
		// getRecommendWeek again.
		getRecommendWeek();
	}

	public void initEvent(){
		mMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity,RecommendWeekListActivity.class);
				mActivity.startActivity(intent);
			}
		});
		
		pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity,RecommendWeekListActivity.class);
				mActivity.startActivity(intent);
			}
		});
	}
	
	public void getRecommendWeek(){
		GetRecommendWeekReq req = new GetRecommendWeekReq();
		// Same location value that RecommendWeekListActivity sends for this command.
		req.location = "RecommendOnSingleWeek";
		CmdConnector.sendRequest(CmdCommand.CMD_GET_RECOMMEND_WEEK, req,GetRecommendWeekRsp.class,new CmdCallback() {
			@Override
			public void onSuccess(BaseResponse data) {
				mHandlerBinder.getHandler().obtainMessage(MSG_GET_RECOMMEND_WEEK_SUC, data).sendToTarget();
			}
			@Override
			public void onError(int error, String msg) {
				mHandlerBinder.getHandler().obtainMessage(MSG_GET_RECOMMEND_WEEK_FAIL).sendToTarget();
			}
		});
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_GET_RECOMMEND_WEEK_SUC:
			// A success message without a response object changes nothing, leaving the block as it
			// was.
			if (msg.obj != null) {
				GetRecommendWeekRsp rsp = (GetRecommendWeekRsp) msg.obj;
				List<ProductInfo> list = rsp.productList;
				if (ValidateHelper.isNotEmptyCollection(list)) {
					view.setVisibility(View.VISIBLE);
					top.setVisibility(View.VISIBLE);
					pic.setVisibility(View.VISIBLE);
					mGridView.setVisibility(View.VISIBLE);
					//加载数据
					mAdapter.setData(list);
					//加载图片
					String coverPic = rsp.picture;
					// An empty cover path keeps whatever image the view already holds; only the
					// grid and visibility change.
					if(coverPic != null && coverPic.length() >0){
						ImageLoader.getInstance().displayImage(coverPic+QiNiuConfig.PIC_PARAM_SCREEN_WIDTH, pic, DisplayImageUtils.getOptionsForBanner());
					}
				}else{
					//没有数据，隐藏
					view.setVisibility(View.GONE);
					top.setVisibility(View.GONE);
					pic.setVisibility(View.GONE);
					mGridView.setVisibility(View.GONE);
				}
			}
			break;
		case MSG_GET_RECOMMEND_WEEK_FAIL:
			// A failed request hides the same four views as an empty list.
			view.setVisibility(View.GONE);
			top.setVisibility(View.GONE);
			pic.setVisibility(View.GONE);
			mGridView.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		// Returning false reports the message as not handled by this callback.
		return false;
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View v, int position, long arg3) {
		// Unlike the list activity, the grid has no header, so the position indexes the adapter
		// directly.
		ProductInfo product = mAdapter.getItem(position);
		if(product != null){
			ActivityHelper.showProductDetailPage(mActivity,product);
		}
	}
}
