/*
 * Shows a dialog pinned to the bottom of the screen with three tabs picked by radio buttons. One
 * tab is a grid of the products passed in. One is a form with an image, title, price and stock
 * fields, plus two buttons. The last is a paged grid of products fetched from the server for the
 * program. The constructor builds the views first, then the adapters and data, then the listeners.
 * Each page of the server grid is requested by loadSaleProduct, and its callback posts a message
 * to the handler, which applies the result. The mPage counter is shared by the paging listener,
 * the request code and the failure handling. Outside code supplies click handling through the two
 * listener setters.
 */
package la.meizhi.app.gogal.activity.lvb;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.DataKeeper;
import la.meizhi.app.gogal.DisplayImageUtils;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.ProductInfo;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.product.GetExceptProductListReq;
import la.meizhi.app.gogal.proto.product.GetExceptProductListRsp;
import la.meizhi.app.ui.widget.paging.PagingGridView;
import la.meizhi.app.ui.widget.paging.Pagingable;
import la.meizhi.app.utils.AppInfoUtils;
import la.meizhi.app.utils.StringUtils;

public class LvbProductShowDialog extends Dialog implements TextWatcher {

    public LinearLayout saleView;

    public EditText title;
    public EditText price;
    public EditText stock;
    public Button mButtonOne;
    public Button   mButtonTwo;
    public ImageView image;
    private FrameLayout mFLayoutNewComer;
    private ImageView mNewComerZBSaleOne;
    private ImageView mNewComerZBSaleTwo;
    private ImageView mButtonNewComerNext;
    private ImageView mButtonNewComerFinish;

    /**
     * Backs the first tab's grid and reads the list field, so replacing or changing that list
     * changes what the grid shows.
     */
    private MyAdapter myAdapter;
    private List<ProductInfo> list = new ArrayList<ProductInfo>();
    private AdapterView.OnItemClickListener mItemListener;
    private View.OnClickListener mListener;
    public OnSaleProductAdapter mSaleAdapter;

    public GridView   gridView;
    public PagingGridView mSaleGridView;

    public RadioButton mButtonLeft;
    public RadioButton mButtonMiddle;
    public RadioButton mButtonRight;

    public TextView close;
    public RadioGroup group;
    private Context context;
    private long mProgramId;
    private boolean isUpNew;
    /**
     * Step of the first-use guide: "ONE" before the next arrow is pressed, "TWO" after it.
     */
    private String NEW_COMER_FLAG = "ONE";
    /**
     * Page number of the next server request; starts at 1 and grows by one for each load-more.
     */
    private int mPage = 1;
    private static final String TAG = "LvbProductShowDialog";

    private static final int MSG_REFRESH_SUC  = 0;
    private static final int MSG_REFRESH_FAIL = 1;
    private static final int MSG_LOAD_MORE_SUC = 2;
    private static final int MSG_LOAD_MORE_FAIL = 3;
    /**
     * Built while the dialog is constructed, so it runs on that thread's looper; the network
     * callbacks post here so grid updates happen on this handler's thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_MORE_SUC:
                case MSG_REFRESH_SUC:
                    if (msg.what == MSG_REFRESH_SUC) {
                        Log.d(TAG, "获取数据成功");
                    }
                    // arg1 carries the response's hasMore value as an int, and only 1 counts as
                    // true; arg2 carries the total.
                    boolean hasMore = msg.arg1 == 1 ? true : false;
                    if (msg.what == MSG_REFRESH_SUC) {
                        // A refresh empties the adapter before handing over page 1; a load-more
                        // keeps the items of earlier pages.
                        mSaleAdapter.removeAllItems();
                    }
                    List<ProductInfo> data = (List<ProductInfo>) msg.obj;
                    mSaleGridView.onFinishLoading(hasMore, data);
                    break;
                case MSG_REFRESH_FAIL:
                    mSaleGridView.setHasMoreItems(false);
                    break;
                case MSG_LOAD_MORE_FAIL:
                    // onLoadMoreItems raised mPage before sending, so a failure rolls it back. For
                    // example, if page 3 fails, mPage returns to 2 and the next attempt asks for 3
                    // again. Both failure cases stop paging through setHasMoreItems(false).
                    --mPage;
                    mSaleGridView.setHasMoreItems(false);
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Uses the showProductDialog style as the theme.
     */
    public LvbProductShowDialog(Context context, List<ProductInfo> list, long programId, boolean isUpNew) {
        this(context, R.style.showProductDialog, list, programId, isUpNew);
    }

    /**
     * The list is kept as given and drives the first tab. isUpNew selects which tabs exist.
     * initView must come first, because initDate and initEvent use the views it looks up.
     */
    public LvbProductShowDialog(Context context, int theme, List<ProductInfo> list, long programId, boolean isUpNew) {
            super(context, theme);
            this.context = context;
            this.list = list;
            this.mProgramId = programId;
            this.isUpNew = isUpNew;
            Window window = getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            // Anchors the window to the bottom edge, centred horizontally.
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            window.setAttributes(params);
            initView(context);
            initDate();
            initEvent();
    }

    /**
     * Hooks the tab group to control, attaches one shared text watcher to the three form fields,
     * and turns paging requests into load-more calls. It ends by checking a tab, which runs
     * control and picks the first visible panel.
     */
    private void initEvent() {
        setOnClickListerer(mListener);
        setOnItemClickListerer(mItemListener);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                control(i);
            }
        });
        title.addTextChangedListener(this);
        price.addTextChangedListener(this);
        stock.addTextChangedListener(this);
        mSaleGridView.setPagingableListener(new Pagingable() {
            @Override
            public void onLoadMoreItems() {
                // Raised before the request; the failure path lowers it again.
                ++mPage;
                loadSaleProduct(false);
            }
        });

        mButtonLeft.setChecked(true);
        // In isUpNew mode only the right button is visible, so checking it switches the dialog to
        // the form panel. Otherwise the left tab, the passed-in grid, stays selected.
        if (isUpNew) {
            mButtonRight.setChecked(true);
        } else {
            mButtonLeft.setChecked(true);
        }
    }

    /**
     * Shows only the right tab in isUpNew mode, and the left and middle tabs otherwise. It then
     * sets both adapters and starts loading page 1 of the server grid.
     */
    private void initDate() {
        if (isUpNew) {
            mButtonLeft.setVisibility(View.GONE);
            mButtonMiddle.setVisibility(View.GONE);
            mButtonRight.setVisibility(View.VISIBLE);
        } else {
            mButtonLeft.setVisibility(View.VISIBLE);
            mButtonMiddle.setVisibility(View.VISIBLE);
            mButtonRight.setVisibility(View.GONE);
        }
        myAdapter = new MyAdapter();
        gridView.setAdapter(myAdapter);
        mSaleAdapter = new OnSaleProductAdapter(context);
        mSaleGridView.setAdapter(mSaleAdapter);
        loadSaleProduct(true);
    }

    /**
     * Looks up every view and wires the two-step guide overlay. The guide appears only outside
     * isUpNew mode, and only the first time for the current app version.
     */
    private void initView(Context context) {
        setContentView(R.layout.dialog_lvb_show_product);
        close = (TextView) findViewById(R.id.close);
        group = (RadioGroup) findViewById(R.id.dialog_lvb_show_product_rg);
        mButtonLeft = (RadioButton) findViewById(R.id.rb_title_left);
        mButtonMiddle = (RadioButton) findViewById(R.id.rb_title_middle);
        mButtonRight = (RadioButton) findViewById(R.id.rb_title_right);
        gridView = (GridView) findViewById(R.id.dialog_lvb_show_product_gview);
        mSaleGridView = (PagingGridView) findViewById(R.id.dialog_lvb_show_product_gridview);
        saleView = (LinearLayout) findViewById(R.id.dialog_lvb_show_product_sale_view);
        image = (ImageView) findViewById(R.id.dialog_lvb_show_product_sale_image);
        title = (EditText) findViewById(R.id.dialog_lvb_show_product_sale_title);
        price = (EditText) findViewById(R.id.dialog_lvb_show_product_sale_price);
        stock = (EditText) findViewById(R.id.dialog_lvb_show_product_sale_stock);
        mButtonOne = (Button) findViewById(R.id.dialog_lvb_show_product_sale_btn1);
        mButtonTwo = (Button) findViewById(R.id.dialog_lvb_show_product_sale_btn2);

        mFLayoutNewComer = (FrameLayout) findViewById(R.id.dialog_lvb_newcomer);
        mNewComerZBSaleOne = (ImageView) findViewById(R.id.dialog_lvb_newcomer_zb_sale_one);
        mNewComerZBSaleTwo = (ImageView) findViewById(R.id.dialog_lvb_newcomer_zb_sale_two);
        mButtonNewComerNext = (ImageView) findViewById(R.id.dialog_lvb_newcomer_next);
        mButtonNewComerNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The next arrow moves the guide from the first image to the second and swaps the
                // arrow for the finish button.
                if (NEW_COMER_FLAG == "ONE") {
                    mNewComerZBSaleOne.setVisibility(View.GONE);
                    mNewComerZBSaleTwo.setVisibility(View.VISIBLE);
                    mButtonNewComerNext.setVisibility(View.GONE);
                    mButtonNewComerFinish.setVisibility(View.VISIBLE);
                    NEW_COMER_FLAG = "TWO";
                }
            }
        });
        // Finish hides the whole overlay and resets the step to "ONE".
        mButtonNewComerFinish = (ImageView) findViewById(R.id.dialog_lvb_newcomer_finish);
        mButtonNewComerFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFLayoutNewComer.setVisibility(View.GONE);
                mNewComerZBSaleTwo.setVisibility(View.GONE);
                mButtonNewComerFinish.setVisibility(View.GONE);
                NEW_COMER_FLAG = "ONE";
            }
        });

        // The isUpNew test runs first, so in isUpNew mode checkNewFeature is never called. Its
        // stored key stays unset until the dialog is opened in the other mode.
        if(!isUpNew && checkNewFeature("new.comer.zb.sale")) {
            mFLayoutNewComer.setVisibility(View.VISIBLE);
            mNewComerZBSaleOne.setVisibility(View.VISIBLE);
            mButtonNewComerNext.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stores the listener and applies it to both grids. The position it receives refers to
     * whichever grid's adapter was clicked.
     */
    public void setOnItemClickListerer(AdapterView.OnItemClickListener listener) {
        mItemListener = listener;
        gridView.setOnItemClickListener(mItemListener);
        mSaleGridView.setOnItemClickListener(mItemListener);
    }

    /**
     * One listener serves close, the image and both buttons, so it has to tell them apart by the
     * clicked view.
     */
    public void setOnClickListerer(View.OnClickListener listerer) {
        mListener = listerer;
        close.setOnClickListener(mListener);
        image.setOnClickListener(mListener);
        mButtonOne.setOnClickListener(mListener);
        mButtonTwo.setOnClickListener(mListener);
    }

    /**
     * Makes exactly one panel visible for the checked id and logs a matching analytics event. Any
     * id other than the right and left buttons, which in practice is the middle button, shows the
     * server grid.
     */
    public void control(int i) {
        if (i == R.id.rb_title_right) {
            MobclickAgent.onEvent(this.context,"a_anchorlive_showgoodscover");
            gridView.setVisibility(View.GONE);
            saleView.setVisibility(View.VISIBLE);
            mSaleGridView.setVisibility(View.GONE);
        } else if (i == R.id.rb_title_left) {
            MobclickAgent.onEvent(this.context,"a_anchorlive_launchgoods");
            gridView.setVisibility(View.VISIBLE);
            saleView.setVisibility(View.GONE);
            mSaleGridView.setVisibility(View.GONE);
        } else {
            MobclickAgent.onEvent(this.context,"a_anchorlive_insalegoods");
            gridView.setVisibility(View.GONE);
            saleView.setVisibility(View.GONE);
            mSaleGridView.setVisibility(View.VISIBLE);
        }
    }

    class ViewHolder {
        public TextView title;
        public TextView price;
        public ImageView image;
    }

    /**
     * The item id is simply the position. Rows reuse a ViewHolder stored in the view's tag.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public ProductInfo getItem(int item) {
            return list.get(item);
        }

        @Override
        public long getItemId(int item) {
            return item;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.dialog_gride_item, null);
                holder = new ViewHolder();
                holder.title = (TextView) view.findViewById(R.id.text_item_title);
                holder.price = (TextView) view.findViewById(R.id.text_item_price);
                holder.image = (ImageView) view.findViewById(R.id.image_item);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.title.setText(list.get(position).title);
            holder.price.setText(list.get(position).getDisplayPrice());
            // The query appended to the first picture URL asks for a 300×300 image, loaded with
            // the small product-background display options.
            ImageLoader.getInstance().displayImage(list.get(position).pictures.get(0) + "?imageView2/1/w/300/h/300", holder.image, DisplayImageUtils.getOptionForProductBgSmall());
            return view;
        }
    }
    //产品标题，产品价格的输入控件
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    /**
     * The same watcher serves title, price and stock, so every edit checks all three. Both buttons
     * are enabled only while each field is non-empty after trimming.
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        if (!StringUtils.isNull(title.getText().toString().trim()) && !StringUtils.isNull(price.getText().toString().trim()) && !StringUtils.isNull(stock.getText().toString().trim())) {
            mButtonOne.setEnabled(true);
            mButtonTwo.setEnabled(true);
        } else {
            mButtonOne.setEnabled(false);
            mButtonTwo.setEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    /**
     * Returns true once per feature name and app version, and records that it has done so. For
     * example, name "new.comer.zb.sale" with version code 25 gives the key "new.comer.zb.sale25".
     * The first call finds the key false, saves true and returns true; later calls return false
     * until the version code changes.
     */
    private boolean checkNewFeature(String funcName) {
        boolean result = false;
        DataKeeper dataKeeper = new DataKeeper(this.context);
        int mCurrentVersionCode = AppInfoUtils.getAppVersionCode(this.context);
        String key = funcName + mCurrentVersionCode;
        if ( !dataKeeper.getBool(key)) {
            dataKeeper.saveBool(key, true).commit();
            result = true;
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    private void loadSaleProduct(final boolean refresh) {
        if (refresh) {
            mPage = 1;
        }
        GetExceptProductListReq req = new GetExceptProductListReq();
        req.pageNum = mPage;
        req.pageSize = 15;
        req.programId = (int) mProgramId;

        CmdConnector.sendRequest(CmdCommand.CMD_GET_EXCEPT_PROGRAM,
                req, GetExceptProductListRsp.class, new CmdCallback() {
                    @Override
                    public void onSuccess(BaseResponse data) {
                        GetExceptProductListRsp rsp = (GetExceptProductListRsp) data;
                        if (refresh) {
                            handler.obtainMessage(MSG_REFRESH_SUC, rsp.hasMore, rsp.total, rsp.products).sendToTarget();
                        } else {
                            handler.obtainMessage(MSG_LOAD_MORE_SUC, rsp.hasMore, rsp.total, rsp.products).sendToTarget();
                        }
                    }

                    @Override
                    public void onError(int errorCode, String desc) {
                        // The refresh flag captured at call time decides which failure message is
                        // sent, so only a failed load-more rolls mPage back.
                        handler.obtainMessage(refresh ? MSG_REFRESH_FAIL : MSG_LOAD_MORE_FAIL).sendToTarget();
                    }
                });
    }
}
