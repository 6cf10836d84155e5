/*
 * Shows a full-screen popup where the user picks a product option and a quantity, then adds the
 * product to the cart, buys it now, or confirms the choice for the cart screen. showWindow
 * inflates the layout and initAddCartView fills it from the ProductInfo. The option, quantity and
 * button listeners all read and write the shared fields cartNum, checkedAttr and productAttrId.
 * Add-to-cart sends a network request whose callbacks post messages to mHandler, and handleMessage
 * then closes the popup and reports to the OnShopCartListener. showWindow must run before any
 * listener fires, because the listeners use floatWindow.
 */
package la.meizhi.app.gogal.activity.market.v3;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import la.meizhi.app.gogal.DisplayImageUtils;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.ProductInfo;
import la.meizhi.app.gogal.entity.product.GogalProductAttr;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.market.AddShoppingCartReq;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.widget.PopupFloatWindow;
import la.meizhi.app.ui.widget.RadioGroupEx;
import la.meizhi.app.utils.EditTextUtils;
import la.meizhi.app.utils.MathUtils;

/**
 * Acts as the callback of its own Handler, so network results are handled in handleMessage on the
 * thread that created the widget.
 */
public class AddShoppingCartWidget implements Handler.Callback {
  /**
   * Message codes posted by addCartRequest's callbacks and switched on in handleMessage.
   */
  private static final int MSG_ADD_SHOPPING_CART_SUCCESS = 1;
  private static final int MSG_ADD_SHOPPING_CART_FAIL = 2;

  /**
   * Values for mode: MODE_SHOP_CART shows only the confirm button, and any other value shows the
   * add and buy buttons.
   */
  public static final int MODE_PRODUCT_DETAIL = 0;
  public static final int MODE_SHOP_CART = 1;
  private Activity activity;

  private ProductInfo productInfo;

  /**
   * The no-argument Handler binds to the Looper of the constructing thread, so the widget must be
   * built on a thread that has a Looper, normally the UI thread.
   */
  private Handler mHandler = new Handler(this);

  /**
   * Quantity currently chosen; 0 means the field is empty or zero, and the action buttons then do
   * nothing.
   */
  private int cartNum = 0;

  private RelativeLayout mBaseAddCart;
  private TextView mCartBtnAdd;
  private TextView mCartBtnBuy;
  private TextView mCartBtnConfirm;
  private ImageView mCartProductImage;
  private ImageView mCartWindowClose;
  private TextView mCartProductPrice;
  private TextView mCartProductStock;
  private TextView mCartProductPostage;
  private TextView mCartAttrTitle;
  private RadioGroupEx mCartExrgAttr;
  private ImageView mCartNumCut;
  private ImageView mCartNumAdd;
  private EditText mCartProductNum;

  private OnShopCartListener mShopCartListener;

  private PopupFloatWindow floatWindow;

  private int mode;

  /**
   * attrId of the selected in-stock option, or 0 when no option is selected; this value is what
   * gets sent to the server and to onConfirm.
   */
  private long productAttrId = 0;

  /**
   * Selected option, or null; it also decides which stock limit maxBuyCount applies.
   */
  private GogalProductAttr checkedAttr;

  public AddShoppingCartWidget(Activity activity, ProductInfo productInfo, int mode) {
    this.activity = activity;
    this.productInfo = productInfo;
    this.mode = mode;
  }

  /**
   * Each call builds a new popup and view tree, replaces the listener, and resets the quantity to
   * 1 through initAddCartView.
   */
  public void showWindow(OnShopCartListener listener) {
    mShopCartListener = listener;
    floatWindow = new PopupFloatWindow(activity);
    View contentView = LayoutInflater.from(activity).inflate(R.layout.layout_add_cart, null);
    initAddCartView(contentView);
    floatWindow.initWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    floatWindow.showAtLocation(Gravity.CENTER, 0, 0);
  }

  @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
  private void initAddCartView(View convertView) {
    cartNum = 1;

    mBaseAddCart = (RelativeLayout) convertView.findViewById(R.id.base_add_cart);
    // Touching the outer layout outside the inner views closes the popup.
    mBaseAddCart.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        floatWindow.dismiss();
      }
    });
    mBaseAddCart = (RelativeLayout) convertView.findViewById(R.id.base_add_cart);
    mCartBtnAdd = (TextView) convertView.findViewById(R.id.cart_btn_add);
    mCartBtnBuy = (TextView) convertView.findViewById(R.id.cart_btn_buy);
    mCartBtnConfirm = (TextView) convertView.findViewById(R.id.cart_btn_confirm);
    mCartProductImage = (ImageView) convertView.findViewById(R.id.cart_product_image);
    mCartWindowClose = (ImageView) convertView.findViewById(R.id.cart_window_close);
    mCartProductPrice = (TextView) convertView.findViewById(R.id.cart_product_price);
    mCartProductStock = (TextView) convertView.findViewById(R.id.cart_product_stock);
    mCartProductPostage = (TextView) convertView.findViewById(R.id.cart_product_postage);
    mCartAttrTitle = (TextView) convertView.findViewById(R.id.cart_title_attr);
    mCartExrgAttr = (RadioGroupEx) convertView.findViewById(R.id.cart_exrg_attr);
    mCartNumAdd = (ImageView) convertView.findViewById(R.id.cart_num_add);
    mCartNumCut = (ImageView) convertView.findViewById(R.id.cart_num_cut);
    mCartProductNum = (EditText) convertView.findViewById(R.id.cart_product_num);

    if (productInfo.pictures != null && productInfo.pictures.size() > 0) {
      String url = productInfo.pictures.get(0);
      ImageLoader.getInstance().displayImage(url + "?imageView2/1/w/300/h/300", mCartProductImage, DisplayImageUtils.getOptionsForBanner());
    }
    // A non-zero priceType shows the activity price, either as one value when min and max match or
    // as a "min-max" range.
    if (productInfo.priceType != 0) {
      if (productInfo.minActivityPrice == productInfo.maxActivityPrice) {
        mCartProductPrice.setText(activity.getString(R.string.app_cny) + MathUtils.keep(productInfo.minActivityPrice));
      } else {
        mCartProductPrice.setText(activity.getString(R.string.app_cny) + MathUtils.keep(productInfo.minActivityPrice) + "-" + activity.getString(R.string.app_cny) + MathUtils.keep(productInfo.maxActivityPrice));
      }
    } else {
      // With more than one option, the normal min-max price range is shown and the postage line is
      // hidden.
      if (productInfo.productAttrList != null && productInfo.productAttrList.size() > 1) {
        mCartProductPostage.setVisibility(View.GONE);
        mCartProductPrice.setText(activity.getString(R.string.app_cny) + MathUtils.keep(productInfo.minPrice) + "-" + activity.getString(R.string.app_cny) + MathUtils.keep(productInfo.maxPrice));
      } else if (productInfo.productAttrList != null && productInfo.productAttrList.size() == 1) {
        mCartProductPostage.setVisibility(View.GONE);
        // With exactly one option, the price text is set only when minPrice equals maxPrice;
        // otherwise it is left unchanged.
        if (productInfo.minPrice == productInfo.maxPrice) {
          mCartProductPrice.setText(activity.getString(R.string.app_cny) + MathUtils.keep(productInfo.minPrice));
        }
      } else {
        mCartProductPostage.setVisibility(View.GONE);
        // With no option list, the price comes from the price string, which must parse as a number
        // here.
        mCartProductPrice.setText(activity.getString(R.string.app_cny) + MathUtils.keep(Double.parseDouble(productInfo.price)));
      }
    }
    // Stock above 999 is capped in the text, so a stock of 1500 shows "999+".
    if (productInfo.stock <= 999) {
      mCartProductStock.setText("库存" + productInfo.stock + "件");
    } else {
      mCartProductStock.setText("库存 999+ 件");
    }
    EditTextUtils.setSelection(mCartProductNum);

    // The mode picks which buttons are shown.
    if (mode == MODE_SHOP_CART) {
      mCartBtnAdd.setVisibility(View.GONE);
      mCartBtnBuy.setVisibility(View.GONE);
      mCartBtnConfirm.setVisibility(View.VISIBLE);
    } else {
      mCartBtnAdd.setVisibility(View.VISIBLE);
      mCartBtnBuy.setVisibility(View.VISIBLE);
      mCartBtnConfirm.setVisibility(View.GONE);
    }

    // One RadioButton is added per option, with no radio circle, so only the background selector
    // marks the checked state.
    if (productInfo.productAttrList != null && productInfo.productAttrList.size() > 0) {
      mCartAttrTitle.setVisibility(View.VISIBLE);
      mCartExrgAttr.setVisibility(View.VISIBLE);
      mCartExrgAttr.setOnCheckedChangeListener(mChangeListener);
      for (int i = 0; i < productInfo.productAttrList.size(); i++) {
        GogalProductAttr attr = productInfo.productAttrList.get(i);
        RadioButton rb = new RadioButton(activity);
        RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(
            RadioGroup.LayoutParams.WRAP_CONTENT,
            RadioGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        rb.setButtonDrawable(null);
        rb.setText(attr.attrName);
        // Options with zero stock get grey text but stay clickable; mChangeListener rejects them
        // when they are picked.
        if (attr.stock != 0) {
          rb.setTextColor(Color.BLACK);
        }else {
          rb.setTextColor(activity.getResources().getColor(R.color.ca8a8a8));
        }
        rb.setTextSize(13);
        rb.setBackground(activity.getResources().getDrawable(R.drawable.selector_attr_select_bg));
        rb.setPadding(20, 0, 20, 0);
        layoutParams.setMargins(15, 0, 15, 15);
        mCartExrgAttr.addView(rb, layoutParams);
        // The tag holds the option's index in productAttrList, which mChangeListener uses to find
        // the option again.
        rb.setTag(i);
      }
    } else {
      mCartExrgAttr.setVisibility(View.GONE);
      mCartAttrTitle.setVisibility(View.GONE);
    }
    mCartWindowClose.setOnClickListener(cartClick);
    // The field starts at "1" with the cursor at its end.
    mCartProductNum.setText(String.valueOf(cartNum));
    mCartProductNum.setSelection(String.valueOf(cartNum).length());
    mCartNumCut.setOnClickListener(cartClick);
    mCartNumAdd.setOnClickListener(cartClick);
    mCartBtnAdd.setOnClickListener(cartClick);
    mCartBtnBuy.setOnClickListener(cartClick);
    mCartBtnConfirm.setOnClickListener(cartClick);
    mCartProductNum.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

      }

      @Override
      public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Keep the typed quantity within the selected option's stock, or the product stock
        String num = mCartProductNum.getText().toString().trim();
        // Every edit is clamped: with a limit of 5, typing 12 shows a toast, rewrites the text to
        // "5" and sets cartNum to 5. The setText call fires this watcher again, and that second
        // pass parses 5 and takes the plain branch.
        if (num != null && num.length() > 0) {
          // A typed 0 clears the field, so the quantity can never show as zero.
          if (Integer.parseInt(num) == 0) {
            mCartProductNum.setText("");
            cartNum = 0;
          } else if (Integer.parseInt(num) > maxBuyCount()) {
            ((BaseActivity) activity).getToastTip().showToast("不能购买更多数量了");
            mCartProductNum.setText(String.valueOf(maxBuyCount()));
            mCartProductNum.setSelection(mCartProductNum.getText().toString().trim().length());
            cartNum = maxBuyCount();
          } else {
            cartNum = Integer.parseInt(num);
          }
        } else {
          cartNum = 0;
        }
      }

      @Override
      public void afterTextChanged(Editable editable) {

      }
    });
  }

  /**
   * Runs when an option button is checked. It updates price, stock, the selected label and the
   * image for in-stock options, and refuses options with no stock.
   */
  RadioGroup.OnCheckedChangeListener mChangeListener = new RadioGroup.OnCheckedChangeListener() {

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
      // Both values are cleared first, so refusing an option leaves nothing selected.
      productAttrId = 0;
      checkedAttr = null;
      RadioButton radioButton = (RadioButton) radioGroup.findViewById(i);
      // The tag is the index set when the button was built.
      int position = (int) radioButton.getTag();
      checkedAttr = productInfo.productAttrList.get(position);
      // Only an in-stock option sets productAttrId; its price follows priceType in the same way as
      // the product-level price.
      if (checkedAttr.stock != 0) {
        productAttrId = checkedAttr.attrId;
        radioButton.setChecked(true);
        if (productInfo.priceType != 0) {
          mCartProductPrice.setText(activity.getString(R.string.app_cny) + MathUtils.keep(checkedAttr.livePrice));
        } else {
          mCartProductPrice.setText(activity.getString(R.string.app_cny) + MathUtils.keep(checkedAttr.price));
        }
        // The 999+ threshold checks the option's stock, and the text shows the option's
        // stock.
        if (checkedAttr.stock <= 999) {
          mCartProductStock.setText("库存" + checkedAttr.stock + "件");
        } else {
          mCartProductStock.setText("库存：999+件");
        }
        mCartProductPostage.setText("已选：" + checkedAttr.attrName);
        String url = checkedAttr.banner;
        if ((url != null) && (!"".equals(url))) {
          ImageLoader.getInstance().displayImage(url + "?imageView2/1/w/300/h/300", mCartProductImage, DisplayImageUtils.getOptionsForBanner());
        }
      } else {
        checkedAttr = null;
        // The out-of-stock button is unchecked and checkedAttr stays null, so the action buttons
        // will ask for an option again.
        radioButton.setChecked(false);
        ((BaseActivity) activity).getToastTip().showToast("没有库存了");
      }
    }
  };

  /**
   * Handles close, quantity minus and plus, add to cart, buy now and confirm, all dispatched by
   * view id.
   */
  View.OnClickListener cartClick = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      switch (v.getId()) {
        case R.id.cart_window_close:
          floatWindow.dismiss();
          break;
        case R.id.cart_num_cut:
          // Minus never goes below 1; from an empty field, cartNum 0 becomes -1 and is then set
          // back to 1.
          cartNum--;
          if (cartNum <= 1) {
            cartNum = 1;
            mCartProductNum.setText("" + cartNum);
          } else {
            mCartProductNum.setText("" + cartNum);
          }
          mCartProductNum.setSelection(mCartProductNum.getText().toString().trim().length());
          break;
        case R.id.cart_num_add:
          // Plus does not check the limit itself; setText fires the TextWatcher, which clamps the
          // value to maxBuyCount.
          cartNum++;
          mCartProductNum.setText("" + cartNum);
          mCartProductNum.setSelection(mCartProductNum.getText().toString().trim().length());
          break;
        case R.id.cart_btn_add:
          // When the product has options, one must be selected before any action goes ahead.
          if (productInfo.productAttrList != null && productInfo.productAttrList.size() > 0) {
            if (checkedAttr == null) {
              ((BaseActivity) activity).getToastTip().showToast("请选择规格属性");
              break;
            }
          }
          // The chosen count and option are written back into the shared ProductInfo before the
          // request is sent.
          productInfo.buyCount = cartNum;
          productInfo.productAttr = checkedAttr;
          // A zero quantity sends nothing; the popup stays open and closes only when the success
          // message arrives.
          if (cartNum > 0) {
            addCartRequest(productInfo, cartNum, productAttrId);
          }
          break;
        case R.id.cart_btn_buy:
          if (productInfo.productAttrList != null && productInfo.productAttrList.size() > 0) {
            if (checkedAttr == null) {
              ((BaseActivity) activity).getToastTip().showToast("请选择规格属性");
              break;
            }
          }
          // Buy closes the popup and passes the option object to the listener; nothing happens
          // without a listener or when the quantity is zero.
          if (cartNum > 0 && mShopCartListener != null) {
            floatWindow.dismiss();
            productInfo.buyCount = cartNum;
            productInfo.productAttr = checkedAttr;
            mShopCartListener.onBuyNew(cartNum, checkedAttr, productInfo);
          }
          break;
        case R.id.cart_btn_confirm:
          if (productInfo.productAttrList != null && productInfo.productAttrList.size() > 0) {
            if (checkedAttr == null) {
              ((BaseActivity) activity).getToastTip().showToast("请选择规格属性");
              break;
            }
          }
          // Confirm works like buy, but passes productAttrId, which is 0 when the product has no
          // options.
          if (cartNum > 0 && mShopCartListener != null) {
            floatWindow.dismiss();
            productInfo.buyCount = cartNum;
            productInfo.productAttr = checkedAttr;
            mShopCartListener.onConfirm(cartNum, productAttrId, productInfo);
          }
          break;
      }
    }
  };

  @Override
  public boolean handleMessage(Message msg) {
    // Success closes the popup and reports the current cartNum; failure keeps the popup open and
    // reports 0.
    switch (msg.what) {
      case MSG_ADD_SHOPPING_CART_SUCCESS:
        floatWindow.dismiss();
        ((BaseActivity) activity).getToastTip().showToast("添加购物车成功");
        if (mShopCartListener != null) {
          mShopCartListener.onAddRespone(true, cartNum);
        }
        break;
      case MSG_ADD_SHOPPING_CART_FAIL:
        ((BaseActivity) activity).getToastTip().showToast("添加购物车失败");
        if (mShopCartListener != null) {
          mShopCartListener.onAddRespone(false, 0);
        }
        break;
    }
    // Returning false lets the Handler fall through to its own handleMessage after this one.
    return false;
  }

  private int maxBuyCount() {
    // The selected option's stock limits the quantity; with no option selected, the product stock
    // applies.
    return checkedAttr != null ? (int) checkedAttr.stock : productInfo.stock;
  }

  /**
   * Receives the outcome of the popup: the add-to-cart result, a buy-now choice, or a confirmed
   * choice on the cart screen.
   */
  public interface OnShopCartListener {
    void onAddRespone(boolean isSuccess, int cartNum);

    void onBuyNew(int buyCount, GogalProductAttr attr, ProductInfo productInfo);

    void onConfirm(int buyCount, long attrId, ProductInfo productInfo);
  }

  /**
   * Builds the add-to-cart request from the product, its seller and the chosen option; sellerInfo
   * must not be null.
   */
  private void addCartRequest(ProductInfo productInfo, int buyCount, long attrId) {
    AddShoppingCartReq req = new AddShoppingCartReq();
    req.productId = productInfo.productId;
    req.buyCount = buyCount;
    req.sellerId = productInfo.sellerInfo.userId;
    req.attrId = attrId;
    CmdConnector.sendRequest(CmdCommand.CMD_ADD_SHOPPING_CART_V2,
        req, BaseResponse.class, new CmdCallback<BaseResponse>() {
          @Override
          public void onSuccess(BaseResponse data) {
            // The callbacks only post messages, so the UI work happens in handleMessage on the
            // Handler's thread.
            mHandler.obtainMessage(MSG_ADD_SHOPPING_CART_SUCCESS, data).sendToTarget();
          }

          @Override
          public void onError(int errCode, String errDesc) {
            mHandler.obtainMessage(MSG_ADD_SHOPPING_CART_FAIL).sendToTarget();
          }
        });
  }

}
