/*
 * Shopping cart screen that hosts a CartListWidget and a bottom bar with select-all, checkout and
 * delete controls. Button clicks and the hide-view callback post messages to the activity's
 * handler, and handleMsg then changes the widget and bar. Other widget callbacks update the bar
 * directly. isEditable holds the edit mode switched by the title button and decides whether
 * checkout or delete is shown. deleteCount keeps the count the widget last reported, which the
 * delete dialog uses. Checkout sends the checked products to OrderDetailsV13Activity, and the list
 * reloads when that activity returns.
 */
package la.meizhi.app.gogal.activity.user.cart;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.ProductInfo;
import la.meizhi.app.gogal.entity.ShowCarInfo;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.widget.PopupFloatWindow;

/**
 * 购物车页面
 */
public class ShoppingCartActivity extends BaseActivity {
    /**
     * The message codes are read in handleMsg; each click or hide event goes through the handler
     * instead of changing views inside the listener.
     */
    private static final int MSG_RIGHT_CLICK = 0x01;
    private static final int MSG_CHECK_CLICK = 0x02;
    private static final int MSG_CLEARING_CLICK = 0x03;
    private static final int MSG_DELETE_CLICK = 0x04;
    private static final int MSG_HIDE_VIEW = 0x05;

    private RelativeLayout mCartDetailsArea;
    private CheckBox mCartSelect;
    private ImageView mCartClearing;
    private ImageView mCartDelete;
    private TextView mCartSum;
    private TextView mCartCarriage;
    private RelativeLayout mCartTotalArea;
    private LinearLayout mCartListArea;
    private PopupFloatWindow floatWindow;
    private TextView mMessage;
    private ImageView mCartCancel;
    private ImageView mCartOk;


    private CartListWidget mCartListWidget;
    /**
     * Edit mode: while true the bar shows delete, and while false it shows the total and checkout.
     */
    private boolean isEditable = false;
    /**
     * The count last reported by onTotalCount; the delete dialog shows it in its message.
     */
    private int deleteCount = 0;

    /**
     * One listener serves select-all, checkout and delete, routed by view id to the matching
     * message.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cart_select_all:
                    getHandler().sendEmptyMessage(MSG_CHECK_CLICK);
                    break;
                case R.id.cart_order_clearing:
                    getHandler().sendEmptyMessage(MSG_CLEARING_CLICK);
                    break;
                case R.id.cart_order_delete:
                    getHandler().sendEmptyMessage(MSG_DELETE_CLICK);
                    break;
                default:
                    break;
            }

        }
    };

    OnCartBottomListener onCartBottomListener = new OnCartBottomListener() {

        @Override
        public void onUpdata(List<ShowCarInfo> arrayList) {
            if (arrayList != null && !arrayList.isEmpty()) {
                if (arrayList.size() == 0) {

                } else {

                }
            }
        }

        @Override
        public void onTotalPrice(double totalprice) {
            // Appends the double as is, so 12.5 shows as the currency string followed by "12.5".
            mCartSum.setText(getString(R.string.app_cny) + totalprice);
            // Checkout is clickable and red only while the total is non-zero.
            setCleaningBtn(totalprice == 0 ? false : true);
        }

        @Override
        public void onTotalCount(int count) {
            // A count of 0 also greys out and disables delete; any other count enables it.
            deleteCount = count;
            if (count == 0) {
                mCartDelete.setClickable(false);
                mCartDelete.setImageResource(R.drawable.btn_cart_delete_dark);
            } else {
                mCartDelete.setClickable(true);
                mCartDelete.setImageResource(R.drawable.btn_cart_delete);
            }

        }

        // Switches checkout between clickable with the red image and unclickable with the plain
        // image.
        public void setCleaningBtn(boolean state) {
            if (state) {
                mCartClearing.setClickable(true);
                mCartClearing.setImageResource(R.drawable.btn_cart_clearing_red);
            } else {
                mCartClearing.setClickable(false);
                mCartClearing.setImageResource(R.drawable.btn_cart_clearing);
            }
        }

        @Override
        public void isHasChecked(boolean hasChecked) {
            // The same delete-button switch as in onTotalCount, driven by whether any item is
            // checked.
            if (hasChecked) {
                mCartDelete.setClickable(true);
                mCartDelete.setImageResource(R.drawable.btn_cart_delete);
            } else {
                mCartDelete.setClickable(false);
                mCartDelete.setImageResource(R.drawable.btn_cart_delete_dark);
            }
        }

        @Override
        public void onCartDelete() {

        }

        @Override
        public void onCartClearing(List<ShowCarInfo> arrayList) {

        }

        @Override
        public void onCheckedAll(boolean isCheckedAll) {
            // Keeps the select-all box in step with the widget when the user checks or unchecks
            // every item one by one.
            mCartSelect.setChecked(isCheckedAll);
        }

        @Override
        public void onHideView(boolean isHideView) {
            // Pending hide messages are dropped first, then the bundled one applies the real value.
            getHandler().removeMessages(MSG_HIDE_VIEW);
            Message msg = new Message();
            msg.what = MSG_HIDE_VIEW;
            Bundle bundle = new Bundle();
            // The key "isHide" is what handleMsg reads back for MSG_HIDE_VIEW.
            bundle.putBoolean("isHide", isHideView);
            msg.setData(bundle);
            getHandler().sendMessage(msg);

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_cart);
        setTitleText(getString(R.string.shopping_cart));
        setTitleColor(R.color.order_more_title_bgc);

        setRightTextBtn(getString(R.string.shopping_cart_edit_all),
                R.color.c565656,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The mode is switched here before the message is posted, so handleMsg
                        // already sees the new value.
                        isEditable = !isEditable;
                        getHandler().sendEmptyMessage(MSG_RIGHT_CLICK);
                    }
                }
        );

        // The edit button stays hidden until the widget reports content through onHideView(false).
        hideRightTextBtn(true);

        initView();


    }

    /**
     * Sets the button text, stores the mode and shows delete in edit mode or checkout outside it.
     */
    public void resetRightBut(boolean isEdit) {
        if (isEdit) {
            setRightTextBtn(getString(R.string.complete));
            isEditable = isEdit;

            mCartClearing.setVisibility(View.GONE);
            mCartDelete.setVisibility(View.VISIBLE);
        } else {
            setRightTextBtn(getString(R.string.edit_all));
            isEditable = isEdit;

            mCartClearing.setVisibility(View.VISIBLE);
            mCartDelete.setVisibility(View.GONE);

        }
    }

    private void initView()

    {
        mCartDetailsArea = (RelativeLayout) findViewById(R.id.cart_details_area);
        // Hidden at start; MSG_HIDE_VIEW shows it once the widget reports it has items.
        mCartDetailsArea.setVisibility(View.GONE);
        mCartListArea = (LinearLayout) findViewById(R.id.cart_list_area);
        mCartListWidget = new CartListWidget(this);
        // The widget puts its list inside the layout's list area.
        mCartListWidget.addView(mCartListArea);
        mCartListWidget.setOnCartBottomListener(onCartBottomListener);

        mCartSelect = (CheckBox) findViewById(R.id.cart_select_all);

        mCartClearing = (ImageView) findViewById(R.id.cart_order_clearing);
        mCartClearing.setOnClickListener(clickListener);

        mCartDelete = (ImageView) findViewById(R.id.cart_order_delete);
        mCartDelete.setOnClickListener(clickListener);
        // Delete starts disabled with the dark image until the widget reports a non-zero count or
        // a checked item.
        mCartDelete.setClickable(false);
        mCartDelete.setImageResource(R.drawable.btn_cart_delete_dark);

        mCartTotalArea = (RelativeLayout) findViewById(R.id.cart_total_area);
        mCartSum = (TextView) findViewById(R.id.cart_total_sum);
        // The total starts at the currency string plus "0.0" until onTotalPrice reports a total.
        mCartSum.setText(getString(R.string.app_cny) + "0.0");
        mCartCarriage = (TextView) findViewById(R.id.cart_total_carriage);

        mCartSelect.setOnClickListener(clickListener);
    }

    /**
     * Shows the title button only when isEdit is true and makes the details area visible if it has
     * been found.
     */
    public void setBottomAreaVisibility(boolean isEdit) {
        hideRightTextBtn(!isEdit);
        if (isEdit) {
            if (mCartDetailsArea != null) {
                mCartDetailsArea.setVisibility(View.VISIBLE);
            }
        } else {
            if (mCartDetailsArea != null) {
                mCartDetailsArea.setVisibility(View.VISIBLE);
            }
        }
    }

    private void refreshView() {
    }

    public void setCheckboxSatae(boolean isCheck) {
        if (mCartSelect != null) {
            mCartSelect.setChecked(isCheck);
        }

    }


    /**
     * Adds each item's singleSTM and counts the literal text "null" as 0, so "12.5", "null" and
     * "3" give "15.5"; any other text that is not a number throws.
     */
    public String getTotalPrice(List<ShowCarInfo> carInfoList) {
        double totalPrice = 0;
        for (int i = 0; i < carInfoList.size(); i++) {
            double price = carInfoList.get(i).singleSTM.equals("null") ? 0 : Double.parseDouble(carInfoList.get(i).singleSTM);
            totalPrice += price;
        }
        return String.valueOf(totalPrice);
    }

    /**
     * 刷新底部视图
     */
    public void refreshBottomView(boolean isEdit) {
        // Unchecks select-all on every mode change, then shows either the total and checkout or
        // delete.
        mCartSelect.setChecked(false);
        if (!isEdit) {
            mCartTotalArea.setVisibility(View.VISIBLE);
            mCartClearing.setVisibility(View.VISIBLE);
            mCartDelete.setVisibility(View.GONE);
        } else {
            mCartTotalArea.setVisibility(View.GONE);
            mCartClearing.setVisibility(View.GONE);
            mCartDelete.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a new full-screen popup on each call and shows it centred.
     */
    public void showDialog() {
        floatWindow = new PopupFloatWindow(this);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_shopping_cart_delet, null);
        floatWindow.initWindow(view, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        initFloatWindow(view);
        floatWindow.showAtLocation(Gravity.CENTER, 0, 0);
    }

    private void initFloatWindow(View v) {

        LinearLayout mBaseLayout = (LinearLayout) v.findViewById(R.id.base_shop_car_delete);
        mMessage = (TextView) v.findViewById(R.id.cart_delete_title);
        mCartCancel = (ImageView) v.findViewById(R.id.cart_delete_cancel);
        mCartOk = (ImageView) v.findViewById(R.id.cart_delete_ok);

        if (mMessage != null) {
            // A count of 0 is shown as 1 in the confirmation text.
            mMessage.setText(getString(R.string.sure_delete_count_product,
                    deleteCount == 0 ? 1 : deleteCount));
        }
        mCartCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (floatWindow != null) {
                    floatWindow.dismiss();
                }
            }
        });

        // On confirm the widget deletes its checked items before the popup closes.
        mCartOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCartListWidget != null) {
                    mCartListWidget.deleteShopCar();
                }
                refreshView();
                if (floatWindow != null) {
                    floatWindow.dismiss();
                }
            }
        });
        // Tapping the dimmed backdrop also closes the popup.
        mBaseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                floatWindow.dismiss();
            }
        });

    }

    @Override
    protected void handleMsg(Message msg) {
        super.handleMsg(msg);
        switch (msg.what) {
            case MSG_RIGHT_CLICK:
                if (mCartListWidget != null) {
                    mCartListWidget.refreshEdit(isEditable);
                }

                if (!isEditable) {
                    setRightBtnText(getString(R.string.shopping_cart_edit_all));
                } else {
                    setRightBtnText(getString(R.string.shopping_cart_edit_finish));
                }

                refreshBottomView(isEditable);
                refreshView();
                // cleanView calls refreshBottomView again with the same mode, so the bar ends in
                // the same state.
                cleanView(isEditable);
                // Clears all checks whenever edit mode is switched.
                mCartListWidget.refreshChecked(isEditable, false);

                break;
            case MSG_CHECK_CLICK:
                // Copies the checked state into selected before asking the widget to check or
                // uncheck every item in the current mode.
                mCartSelect.setSelected(mCartSelect.isChecked());
                if (mCartListWidget != null) {
                    mCartListWidget.refreshChecked(isEditable, mCartSelect.isSelected());
                }

                break;
            case MSG_CLEARING_CLICK:
                if (mCartListWidget != null) {
                    List<ProductInfo> list = mCartListWidget.getCheckedNewCarInfos();
                    // Launches only when at least one product is checked.
                    if (!list.isEmpty() && list.size() != 0) {
                        // The checked products are copied into an ArrayList because
                        // putParcelableArrayList takes an ArrayList.
                        ArrayList<ProductInfo> checkedList = new ArrayList<ProductInfo>();
                        checkedList.addAll(list);
                        Intent intent = new Intent(this, OrderDetailsV13Activity.class);
                        Bundle bundle = new Bundle();
                        bundle.putParcelableArrayList("produceList", checkedList);
                        intent.putExtras(bundle);
                        // Request code 200 lets onActivityResult restore the bar to checkout mode.
                        startActivityForResult(intent, 200);
                    }
                }
                break;
            case MSG_DELETE_CLICK:
                showDialog();
                break;
            case MSG_HIDE_VIEW:
                // Hiding removes the details area and the edit button; showing brings both back.
                boolean isHide = msg.getData().getBoolean("isHide");
                if (isHide) {
                    mCartDetailsArea.setVisibility(View.GONE);
                    hideRightTextBtn(true);
                } else {
                    mCartDetailsArea.setVisibility(View.VISIBLE);
                    hideRightTextBtn(false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Resets the bottom bar for the given mode.
     */
    private void cleanView(boolean isEdit) {
        refreshBottomView(isEdit);
    }


    public void confirmOrder() {
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list reloads after any result so that products bought or removed in the order screen
        // disappear.
        mCartListWidget.loadDate(true);
        cleanView(true);
        // After cleanView(true) sets edit mode, a request or result code of 200 switches the bar
        // back to checkout mode.
        if (requestCode == 200 || resultCode == 200) {
            refreshBottomView(false);
        }
    }
}
