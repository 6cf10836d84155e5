/*
 * Backs a two-level expandable shopping-cart list. Each group is a ShowCarInfo whose sellerInfo
 * fills the shop header, and each child is one of its ProductInfo entries. A child is drawn as a
 * product row, or as a "collect" row (shop total plus a shopping link) when its productId is -1.
 * Check and edit state lives in 0/1 int flags on the UserInfo and ProductInfo objects themselves.
 * Click handlers change those flags, keep checkedCarInfos in step, recompute the shop and
 * whole-cart check state, report price and count through OnCartItemListener, and call
 * notifyDataSetChanged to redraw. editAllItem and checkAllItem apply edit or check state to every
 * shop at once.
 */
package la.meizhi.app.gogal.activity.user.cart;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.gogal.DisplayImageUtils;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.ProductInfo;
import la.meizhi.app.gogal.entity.ShowCarInfo;
import la.meizhi.app.gogal.entity.UserInfo;
import la.meizhi.app.ui.widget.CircleImageView;
import la.meizhi.app.utils.StringUtils;

/**
 * Holds no view state of its own beyond isEditAll and checkedCarInfos. Everything else a row shows
 * is read back from flags on the data objects at bind time, so state survives view recycling.
 */
public class CartListAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<ShowCarInfo> newCarInfos;
    private OnCartItemListener onCartItemListener;
    /**
     * Set only by editAllItem. A value of 1 hides every shop header's own edit toggle, because
     * edit-all mode drives all shops together.
     */
    private int isEditAll; //是否全选进行编辑
    /**
     * Returned by getChildTypeCount. The two constants below must match the values getChildType
     * returns (0 for a product row, 1 for a collect row), because getChildView switches on them to
     * choose the layout and holder.
     */
    final int CHILD_VIEW_TYPE = 2;
    final int CHILD_VIEW_TYPE_CHILD = 0;
    final int CHILD_VIEW_TYPE_COLLECT = 1;

    /**
     * The products currently selected for pricing and counting. Every add path checks contains
     * first, so an entry appears at most once. Collect rows (productId -1) can still get in
     * through checkAllItem or a shop check in edit-all mode, so countCheckedPrice and
     * setCheckedCount skip them.
     */
    private List<ProductInfo> checkedCarInfos = new ArrayList<ProductInfo>();

    /**
     * Keeps the caller's list by reference, so changes the caller makes to it show up on the next
     * redraw. Edit-all starts off, so shop edit toggles are shown.
     */
    public CartListAdapter(Context context, List<ShowCarInfo> newCarInfos) {
        this.isEditAll = 0;
        this.context = context;
        this.newCarInfos = newCarInfos;
    }

    @Override
    public int getGroupCount() {
        return newCarInfos.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The count includes collect rows, because they sit in the same product list as real
        // products.
        return newCarInfos.get(groupPosition).getProductInfos().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return newCarInfos.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return newCarInfos.get(groupPosition).getProductInfos().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Ids are plain positions, so they are not stable across data changes; the false here is
     * consistent with that.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows are not selectable as list items; taps are handled by click listeners set on
        // individual views inside each row.
        return false;
    }

    /**
     * Reuses the holder stored in the view tag. Listeners are set again on every bind, so they
     * always capture the current groupPosition and that shop's UserInfo.
     */
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder groupHolder;
        if (convertView == null) {
            groupHolder = new GroupHolder();
            // Inflated without a parent. The holder is stored in the tag, so findViewById runs
            // only once per new view.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_group_cart_list, null);
            groupHolder.mGroupChecked = (CheckBox) convertView.findViewById(R.id.item_group_checkbox);
            groupHolder.mGroupPic = (CircleImageView) convertView.findViewById(R.id.item_group_pic);
            groupHolder.mGroupTitle = (TextView) convertView.findViewById(R.id.item_group_title);
            groupHolder.mGroupEdit = (TextView) convertView.findViewById(R.id.item_group_edit);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }

        //是否选中全选编辑
        if (isEditAll == 1) {
            groupHolder.mGroupEdit.setVisibility(View.GONE);
        } else {
            groupHolder.mGroupEdit.setVisibility(View.VISIBLE);
        }
        //是否选中
        final UserInfo userInfo = newCarInfos.get(groupPosition).sellerInfo;
        if (userInfo.isWartChecked == 0) {
            groupHolder.mGroupChecked.setChecked(false);
        } else {
            groupHolder.mGroupChecked.setChecked(true);
        }
        //是否全选编辑
        if (userInfo.isWartEditAll == 0) {
            if (isCheckboxHide(groupPosition)) {
                userInfo.isWartHide = 1;
            } else {
                userInfo.isWartHide = 0;
            }
        } else {
            userInfo.isWartHide = 0;
        }
        //是否隐藏
        if (userInfo.isWartHide == 0) {
            groupHolder.mGroupChecked.setVisibility(View.VISIBLE);
        } else if (userInfo.isWartHide == 1) {
            groupHolder.mGroupChecked.setVisibility(View.INVISIBLE);
        }

        //店铺头像
        if (userInfo.headPic != null) {
            // Appends a resize query with width and height 200 to the shop avatar URL before
            // loading it.
            final String url = userInfo.headPic;
            ImageLoader.getInstance().displayImage(url + "?imageView2/1/w/200/h/200",
                    groupHolder.mGroupPic, DisplayImageUtils.getOptionsForBanner());
        } else {
            ImageLoader.getInstance().displayImage(null, groupHolder.mGroupPic,
                    DisplayImageUtils.getOptionsForBanner());
        }
        //店铺名字
        groupHolder.mGroupTitle.setText(userInfo.userName);
        //是否是编辑状态
        if (userInfo.isWartEditable == 0) {
            groupHolder.mGroupEdit.setText("编辑");
        } else {
            groupHolder.mGroupEdit.setText("完成");
        }

        //店铺是否被选中
        groupHolder.mGroupChecked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //部分状态改变
                if (userInfo.isWartChecked == 0) {
                    userInfo.isWartChecked = 1;
                } else {
                    userInfo.isWartChecked = 0;
                }
                //店铺和商品保持状态一致
                List<ProductInfo> productInfos = newCarInfos.get(groupPosition).getProductInfos();
                for (int i = 0; i < productInfos.size(); i++) {
                    productInfos.get(i).isWartChecked = userInfo.isWartChecked;
                }

                if (userInfo.isWartEditAll == 0) {
                    if (userInfo.isWartChecked == 1) {
                        for (int i = 0; i < newCarInfos.get(groupPosition).getProductInfos().size(); i++) {
                            if (newCarInfos.get(groupPosition).getProductInfos().get(i).stock > 0) {
                                if (!checkedCarInfos.contains(newCarInfos.get(groupPosition).getProductInfos().get(i))) {
                                    checkedCarInfos.add(newCarInfos.get(groupPosition).getProductInfos().get(i));
                                }
                            }
                        }
                    } else {
                        for (int i = 0; i < newCarInfos.get(groupPosition).getProductInfos().size(); i++) {
                            //有库存
                            if (newCarInfos.get(groupPosition).getProductInfos().get(i).stock > 0) {
                                checkedCarInfos.remove(newCarInfos.get(groupPosition).getProductInfos().get(i));
                            }
                        }
                    }
                } else {
                    if (userInfo.isWartChecked == 1) {
                        for (int i = 0; i < newCarInfos.get(groupPosition).getProductInfos().size(); i++) {
                            if (!checkedCarInfos.contains(newCarInfos.get(groupPosition).getProductInfos().get(i))) {
                                checkedCarInfos.add(newCarInfos.get(groupPosition).getProductInfos().get(i));
                            }
                        }
                    } else {
                        for (int i = 0; i < newCarInfos.get(groupPosition).getProductInfos().size(); i++) {
                            if (checkedCarInfos.contains(newCarInfos.get(groupPosition).getProductInfos().get(i))) {
                                checkedCarInfos.remove(newCarInfos.get(groupPosition).getProductInfos().get(i));
                            }
                        }
                    }
                }

                //设置父item是否选中
                String isParentAllChecked = notifyParentChecked(groupPosition);
                if (onCartItemListener != null) {
                    onCartItemListener.onChangeBottonChecked(!isParentAllChecked.contains("false"));
                }


                //计算总价
                countCheckedPrice();
                //商品数量
                setCheckedCount();

                // Redraws so product checkboxes pick up the flags copied from the shop.
                notifyDataSetChanged();
            }
        });

        //点击店铺商品
        groupHolder.mGroupPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        //是否在编辑状态
        groupHolder.mGroupEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //改变店铺状态
                if (userInfo.isWartEditable == 0) {
                    userInfo.isWartEditable = 1;
                } else {
                    userInfo.isWartEditable = 0;
                }

                //改变商品状态
                List<ProductInfo> productInfos = newCarInfos.get(groupPosition).getProductInfos();
                for (int i = 0; i < productInfos.size(); i++) {
                    productInfos.get(i).isWartEditable = userInfo.isWartEditable;
                }

                // The flags are already updated before the listener callbacks below run, so they
                // see the new edit state.
                notifyDataSetChanged();

                //编辑完成后通知数量修改
                if (userInfo.isWartEditable == 0) {
                    if (onCartItemListener != null) {
                        onCartItemListener.onEditCount(newCarInfos, groupPosition);
                    }
                }

                if (onCartItemListener != null) {
                    onCartItemListener.onInitialize();
                }
            }
        });

        return convertView;
    }

    @Override
    public int getChildTypeCount() {
        // 表示item的布局有多少种。
        return CHILD_VIEW_TYPE;
    }

    /**
     * A productId of -1 selects the collect layout (1); anything else selects the product layout
     * (0). The result must stay below getChildTypeCount for recycling to work.
     */
    @Override
    public int getChildType(int groupPosition, int childPosition) {
        // 表示当前数据和position对应的布局类型。
        return newCarInfos.get(groupPosition).getProductInfos().get(childPosition).productId != -1 ? 0 : 1;
    }

    /**
     * Because two view types are declared, the list only offers a convertView inflated for the
     * same type, so casting the tag to the matching holder is consistent.
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition, final boolean isLastChild, View convertView, ViewGroup parent) {

        // Exactly one of these holders ends up non-null, depending on viewType.
        ChildHolder childHolder = null;
        CollectHolder collectHolder = null;
        int viewType = getChildType(groupPosition, childPosition);
        if (convertView == null) {
            switch (viewType) {
                case CHILD_VIEW_TYPE_CHILD:
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_child_cart_list, null);
                    childHolder = new ChildHolder();
                    childHolder.mChildLayout = (LinearLayout) convertView.findViewById(R.id.item_child_layout);
                    childHolder.mChildChecked = (CheckBox) convertView.findViewById(R.id.item_child_checkbox);
                    childHolder.mChildInvalid = (TextView) convertView.findViewById(R.id.item_child_invalid);
                    childHolder.mChildImage = (ImageView) convertView.findViewById(R.id.item_child_image);
                    childHolder.mChildTitle = (TextView) convertView.findViewById(R.id.item_child_title);
                    childHolder.mChildPrice = (TextView) convertView.findViewById(R.id.item_child_price);
                    childHolder.mChildNum = (TextView) convertView.findViewById(R.id.item_child_num);
                    childHolder.mChildNone = (TextView) convertView.findViewById(R.id.item_child_none);
                    childHolder.mChildContent = (RelativeLayout) convertView.findViewById(R.id.item_child_content);
                    childHolder.mChildEditLayout = (RelativeLayout) convertView.findViewById(R.id.item_child_edit);
                    childHolder.mChildAdd = (ImageView) convertView.findViewById(R.id.item_child_add);
                    childHolder.mChildCut = (ImageView) convertView.findViewById(R.id.item_child_cut);
                    childHolder.mChildEdit = (EditText) convertView.findViewById(R.id.item_child_edit_num);
                    childHolder.mChildAttr = (TextView) convertView.findViewById(R.id.item_child_attr);
                    childHolder.mChildEditPerson = (LinearLayout) convertView.findViewById(R.id.item_child_edit_person);
                    childHolder.mChildEditAttr = (TextView) convertView.findViewById(R.id.item_child_edit_attr);
                    convertView.setTag(childHolder);
                    break;
                case CHILD_VIEW_TYPE_COLLECT:
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_collect_cart_list, null);
                    collectHolder = new CollectHolder();
                    collectHolder.mCollectPrice = (TextView) convertView.findViewById(R.id.item_collect_price);
                    collectHolder.mCollectShopping = (TextView) convertView.findViewById(R.id.item_collect_shopping);
                    convertView.setTag(collectHolder);
                    break;
            }
        } else {
            switch (viewType) {
                case CHILD_VIEW_TYPE_CHILD:
                    childHolder = (ChildHolder) convertView.getTag();
                    break;
                case CHILD_VIEW_TYPE_COLLECT:
                    collectHolder = (CollectHolder) convertView.getTag();
                    break;
            }
        }

        //商品设置
        switch (viewType) {
            case CHILD_VIEW_TYPE_COLLECT:
                // singleSTM is a shop-level value from the group, shown after the currency string.
                String singleSTM = newCarInfos.get(groupPosition).singleSTM;
                collectHolder.mCollectPrice.setText(context.getString(R.string.app_cny) + singleSTM);
                collectHolder.mCollectShopping.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //点击凑单
                        if (onCartItemListener != null) {
                            // Passes the shop's seller UserInfo so the listener knows which shop
                            // to go shopping in.
                            onCartItemListener.onGoShopping(newCarInfos.get(groupPosition).sellerInfo);
                        }
                    }
                });
                break;
            case CHILD_VIEW_TYPE_CHILD:
                //商品状态
                final ProductInfo productInfo = newCarInfos.get(groupPosition).getProductInfos().get(childPosition);


                //商品属性
                if (productInfo.productAttr != null) {
                    childHolder.mChildEditAttr.setText(productInfo.productAttr.attrName);
                    childHolder.mChildAttr.setVisibility(View.VISIBLE);
                    childHolder.mChildAttr.setText(productInfo.productAttr.attrName);
                } else {
                    childHolder.mChildAttr.setVisibility(View.GONE);
                }

                //修改属性
                childHolder.mChildEditAttr.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onCartItemListener != null) {
                            onCartItemListener.onModifyAttr(productInfo, groupPosition, childPosition);
                        }
                    }
                });

                if (productInfo.isWartEditAll == 0) {
                    //库存是否为0
                    if (productInfo.stock == 0) {
                        childHolder.mChildChecked.setVisibility(View.GONE);
                        childHolder.mChildInvalid.setVisibility(View.VISIBLE);
                        childHolder.mChildPrice.setVisibility(View.GONE);
                        childHolder.mChildNum.setVisibility(View.GONE);
                        childHolder.mChildNone.setVisibility(View.VISIBLE);
                        childHolder.mChildEditPerson.setVisibility(View.GONE);
                        childHolder.mChildContent.setVisibility(View.VISIBLE);
                        childHolder.mChildLayout.setVisibility(View.VISIBLE);

                        //是否显示选择框
                        if (productInfo.stock == 0) {
                            childHolder.mChildChecked.setVisibility(View.GONE);
                        } else {
                            childHolder.mChildChecked.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // An in-stock row shows the checkbox with the product's own check flag,
                        // the price after the currency string, and the count.
                        childHolder.mChildInvalid.setVisibility(View.GONE);
                        childHolder.mChildNone.setVisibility(View.GONE);
                        childHolder.mChildChecked.setVisibility(View.VISIBLE);

                        //是否选中
                        if (productInfo.isWartChecked == 0) {
                            childHolder.mChildChecked.setChecked(false);
                        } else {
                            childHolder.mChildChecked.setChecked(true);
                        }

                        //价格类型
                        childHolder.mChildPrice.setVisibility(View.VISIBLE);
                        if (productInfo.priceType != 0) {
                            childHolder.mChildPrice.setText(context.getString(R.string.app_cny) + productInfo.price);
                        } else {
                            childHolder.mChildPrice.setText(context.getString(R.string.app_cny) + productInfo.price);
                        }

                        //商品数量
                        childHolder.mChildNum.setVisibility(View.VISIBLE);
                        // Prefixes the count with a multiplication sign; for example, buyCount 2
                        // shows "×2".
                        childHolder.mChildNum.setText("×" + productInfo.buyCount);
                    }

                    //是否编辑
                    if (productInfo.isWartEditable == 0) {
                        // The content and editor panels are swapped only for products in stock; an
                        // out-of-stock row keeps the content panel shown above.
                        if (productInfo.stock != 0) {
                            childHolder.mChildContent.setVisibility(View.VISIBLE);
                            childHolder.mChildEditPerson.setVisibility(View.GONE);
                        }
                    } else if (productInfo.isWartEditable == 1) {
                        // In edit mode, an in-stock row swaps its content panel for the count
                        // editor.
                        if (productInfo.stock != 0) {
                            childHolder.mChildContent.setVisibility(View.GONE);
                            childHolder.mChildEditPerson.setVisibility(View.VISIBLE);
                        }

                        // An out-of-stock row in edit mode shows the invalid marker instead of a
                        // checkbox.
                        if (productInfo.stock <= 0) {
                            childHolder.mChildChecked.setVisibility(View.GONE);
                            childHolder.mChildInvalid.setVisibility(View.VISIBLE);
                        }

                        //数量修改
                        childHolder.mChildAdd.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (productInfo.buyCount < productInfo.stock) {
                                    productInfo.buyCount = productInfo.buyCount + 1;
                                    notifyDataSetChanged();
                                } else if (productInfo.stock < productInfo.buyCount) {
                                    productInfo.buyCount = productInfo.stock;
                                } else {
                                    Toast.makeText(context, "库存不足", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        // Decrements down to 1 and redraws. At exactly 1, the listener is asked to
                        // delete the item with the last argument true. A count below 1 is reset to
                        // 1.
                        childHolder.mChildCut.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (productInfo.buyCount > 1) {
                                    productInfo.buyCount = productInfo.buyCount - 1;
                                    notifyDataSetChanged();
                                } else if (productInfo.buyCount == 1) {
                                    //删除
                                    if (onCartItemListener != null) {
                                        onCartItemListener.onDeleteChildItem(newCarInfos, groupPosition, childPosition, true);
                                    }
                                } else if (productInfo.buyCount < 1) {
                                    productInfo.buyCount = 1;
                                }
                            }
                        });
                        // Only the hint shows the current count; the text itself is not set, so
                        // typing starts from an empty field.
                        childHolder.mChildEdit.setHint(String.valueOf(productInfo.buyCount));
                        childHolder.mChildEdit.clearFocus();
                        childHolder.mChildEdit.requestFocus();
                        childHolder.mChildEdit.setFocusable(true);
                        childHolder.mChildEdit.setFocusableInTouchMode(true);
                        // The EditText is reused across products, so the previous watcher is
                        // detached first. Otherwise the old watcher would keep writing typed
                        // counts into a different product.
                        if (childHolder.mChildTextWatcher != null) {
                            childHolder.mChildEdit.removeTextChangedListener(childHolder.mChildTextWatcher);
                        }
                        childHolder.mChildTextWatcher = new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {


                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                if (s.toString() != null && !s.toString().equals("")) {
                                    int num;
                                    try {
                                        num = Integer.parseInt(s.toString());
                                    } catch (NumberFormatException e) {
                                        return;
                                    }
                                    if (num <= productInfo.stock && num > 0) {
                                        productInfo.buyCount = num;
                                    } else if (num > productInfo.stock) {
                                        productInfo.buyCount = productInfo.stock;
                                    } else if (num < 1) {
                                        productInfo.buyCount = 1;
                                        if (num == 0) {
                                            productInfo.buyCount = 1;
                                            if (onCartItemListener != null) {
                                                onCartItemListener.onDeleteChildItem(newCarInfos, groupPosition, childPosition, false);
                                            }
                                        }
                                    }
                                }
                            }
                        };
                        childHolder.mChildEdit.addTextChangedListener(childHolder.mChildTextWatcher);
                    }

                    //点击选中商品
                    childHolder.mChildChecked.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (productInfo.isWartChecked == 0) {
                                productInfo.isWartChecked = 1;
                            } else {
                                productInfo.isWartChecked = 0;
                            }

                            //根据组内商品是否全选设置店铺选中状态
                            String isAllChecked = notifyGroupChecked(groupPosition);
                            if (!(isAllChecked.contains("false"))) {
                                newCarInfos.get(groupPosition).sellerInfo.isWartChecked = 1;
                            } else {
                                newCarInfos.get(groupPosition).sellerInfo.isWartChecked = 0;
                            }

                            //更新选中商品列表
                            if (newCarInfos.get(groupPosition).getProductInfos().get(childPosition).isWartChecked == 1) {
                                if (!checkedCarInfos.contains(newCarInfos.get(groupPosition).getProductInfos().get(childPosition))) {
                                    checkedCarInfos.add(newCarInfos.get(groupPosition).getProductInfos().get(childPosition));
                                }
                            } else {
                                checkedCarInfos.remove(newCarInfos.get(groupPosition).getProductInfos().get(childPosition));
                            }

                            //设置父item是否选中
                            String isParentAllChecked = notifyParentChecked(groupPosition);
                            if (onCartItemListener != null) {
                                onCartItemListener.onChangeBottonChecked(!isParentAllChecked.contains("false"));
                            }


                            //计算总价
                            countCheckedPrice();
                            //商品数量
                            setCheckedCount();

                            notifyDataSetChanged();
                        }
                    });

                    //加载产品照片详情
                    String picString = productInfo.pictures.get(0);
                    if (!StringUtils.isNull(picString)) {
                        // Appends a resize query with width and height 300 before loading.
                        picString += "?imageView2/1/w/300/h/300";
                        ImageLoader.getInstance().displayImage(picString, childHolder.mChildImage, DisplayImageUtils.getOptionForProgram());
                    } else {
                        //默认图片资源
                        ImageLoader.getInstance().displayImage("drawable://2130837895", childHolder.mChildImage, DisplayImageUtils.getOptionForProgram());
                    }

                    //点击商品图片
                    childHolder.mChildImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onCartItemListener != null) {
                                onCartItemListener.onClickImage(productInfo);
                            }
                        }
                    });

                    //点击商品详情
                    childHolder.mChildLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onCartItemListener != null) {
                                onCartItemListener.onClickImage(productInfo);
                            }
                        }
                    });

                    //商品名称
                    childHolder.mChildTitle.setText(productInfo.title);


                } else {
                    //是否编辑
                    if (productInfo.isWartEditAll == 1 || productInfo.isWartEditable == 1) {

                        if (productInfo.stock == 0) {
                            childHolder.mChildContent.setVisibility(View.VISIBLE);
                            childHolder.mChildEditPerson.setVisibility(View.GONE);
                        } else {
                            childHolder.mChildContent.setVisibility(View.GONE);
                            childHolder.mChildEditPerson.setVisibility(View.VISIBLE);
                        }
                        childHolder.mChildChecked.setVisibility(View.VISIBLE);
                        childHolder.mChildInvalid.setVisibility(View.GONE);


                        //是否选中
                        if (productInfo.isWartChecked == 0) {
                            childHolder.mChildChecked.setChecked(false);
                        } else {
                            childHolder.mChildChecked.setChecked(true);
                        }

                        //数量修改
                        childHolder.mChildAdd.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (productInfo.buyCount < productInfo.stock) {
                                    productInfo.buyCount = productInfo.buyCount + 1;
                                    notifyDataSetChanged();
                                } else if (productInfo.stock < productInfo.buyCount) {
                                    productInfo.buyCount = productInfo.stock;
                                } else {
                                    Toast.makeText(context, "库存不足", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        childHolder.mChildCut.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (productInfo.buyCount > 1) {
                                    productInfo.buyCount = productInfo.buyCount - 1;
                                    notifyDataSetChanged();
                                } else if (productInfo.buyCount == 1) {
                                    //删除
                                    if (onCartItemListener != null) {
                                        onCartItemListener.onDeleteChildItem(newCarInfos, groupPosition, childPosition, true);
                                    }
                                } else if (productInfo.buyCount < 1) {
                                    productInfo.buyCount = 1;
                                }
                            }
                        });
                        childHolder.mChildEdit.setHint(String.valueOf(productInfo.buyCount));
                        childHolder.mChildEdit.clearFocus();
                        childHolder.mChildEdit.requestFocus();
                        childHolder.mChildEdit.setFocusable(true);
                        childHolder.mChildEdit.setFocusableInTouchMode(true);
                        // Detaches the previous watcher for the same reason as in the normal
                        // layout, before attaching a new one bound to this product.
                        if (childHolder.mChildTextWatcher != null) {
                            childHolder.mChildEdit.removeTextChangedListener(childHolder.mChildTextWatcher);
                        }
                        childHolder.mChildTextWatcher = new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {


                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                if (s.toString() != null && !s.toString().equals("")) {
                                    int num;
                                    try {
                                        num = Integer.parseInt(s.toString());
                                    } catch (NumberFormatException e) {
                                        return;
                                    }
                                    if (num <= productInfo.stock && num > 0) {
                                        productInfo.buyCount = num;
                                    } else if (num > productInfo.stock) {
                                        productInfo.buyCount = productInfo.stock;
                                    } else if (num < 1) {
                                        productInfo.buyCount = 1;
                                        if (num == 0) {
                                            productInfo.buyCount = 1;
                                            if (onCartItemListener != null) {
                                                onCartItemListener.onDeleteChildItem(newCarInfos, groupPosition, childPosition, false);
                                            }
                                        }
                                    }
                                }
                            }
                        };
                        childHolder.mChildEdit.addTextChangedListener(childHolder.mChildTextWatcher);
                    }

                    //点击选中商品
                    childHolder.mChildChecked.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (productInfo.isWartChecked == 0) {
                                productInfo.isWartChecked = 1;
                            } else {
                                productInfo.isWartChecked = 0;
                            }

                            //根据组内商品是否全选设置店铺选中状态
                            String isAllChecked = notifyGroupChecked(groupPosition);
                            if (!(isAllChecked.contains("false"))) {
                                newCarInfos.get(groupPosition).sellerInfo.isWartChecked = 1;
                            } else {
                                newCarInfos.get(groupPosition).sellerInfo.isWartChecked = 0;
                            }

                            //更新选中商品列表
                            if (newCarInfos.get(groupPosition).getProductInfos().get(childPosition).isWartChecked == 1) {
                                if (!checkedCarInfos.contains(newCarInfos.get(groupPosition).getProductInfos().get(childPosition))) {
                                    checkedCarInfos.add(newCarInfos.get(groupPosition).getProductInfos().get(childPosition));
                                }
                            } else {
                                checkedCarInfos.remove(newCarInfos.get(groupPosition).getProductInfos().get(childPosition));
                            }

                            //设置父item是否选中
                            String isParentAllChecked = notifyParentChecked(groupPosition);
                            if (onCartItemListener != null) {
                                onCartItemListener.onChangeBottonChecked(!isParentAllChecked.contains("false"));
                            }


                            //商品数量
                            setCheckedCount();

                            notifyDataSetChanged();
                        }
                    });

                    //加载产品照片详情
                    String picString = productInfo.pictures.get(0);
                    if (!StringUtils.isNull(picString)) {
                        picString += "?imageView2/1/w/300/h/300";
                        ImageLoader.getInstance().displayImage(picString, childHolder.mChildImage, DisplayImageUtils.getOptionForProgram());
                    } else {
                        //默认图片资源
                        ImageLoader.getInstance().displayImage("drawable://2130837895", childHolder.mChildImage, DisplayImageUtils.getOptionForProgram());
                    }

                    //点击商品图片
                    childHolder.mChildImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onCartItemListener != null) {
                                onCartItemListener.onClickImage(productInfo);
                            }
                        }
                    });

                    //点击商品详情
                    childHolder.mChildLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onCartItemListener != null) {
                                onCartItemListener.onClickImage(productInfo);
                            }
                        }
                    });

                    //商品名称
                    childHolder.mChildTitle.setText(productInfo.title);
                }
                break;
            default:
                break;
        }
        return convertView;
    }

    /**
     * Writes isEdit into both the edit and edit-all flags of every shop and product, so a single
     * value switches every row between layouts. Finishing (isEdit 0) reports onEditCount with
     * group index -1 rather than a shop position.
     */
    public void editAllItem(int isEdit) {

        //设置全选is状态
        this.isEditAll = isEdit;
        //组分类全部状态控制
        for (int i = 0; i < newCarInfos.size(); i++) {
            newCarInfos.get(i).getSellerInfo().isWartEditable = isEdit;
            newCarInfos.get(i).getSellerInfo().isWartEditAll = isEdit;
            List<ProductInfo> productInfos = newCarInfos.get(i).getProductInfos();
            for (int j = 0; j < productInfos.size(); j++) {
                productInfos.get(j).isWartEditAll = isEdit;
                productInfos.get(j).isWartEditable = isEdit;
            }
        }
        notifyDataSetChanged();


        //编辑完成后通知数量修改
        if (isEdit == 0) {
            if (onCartItemListener != null) {
                onCartItemListener.onEditCount(newCarInfos, -1);
            }
        }

    }

    /**
     * Sets every shop and product check flag to isCheck. With isEdited true, every product,
     * including out-of-stock ones and collect rows, is added to or removed from checkedCarInfos.
     * Otherwise only products with stock other than 0 are added when checking, and all others are
     * removed. Price and count are not recomputed here.
     */
    public void checkAllItem(boolean isEdited, int isCheck) {

        if (isEdited) {
            for (int i = 0; i < newCarInfos.size(); i++) {
                newCarInfos.get(i).getSellerInfo().isWartChecked = isCheck;
                //组分类全部状态控制
                List<ProductInfo> productInfos = newCarInfos.get(i).getProductInfos();
                for (int j = 0; j < productInfos.size(); j++) {
                    productInfos.get(j).isWartChecked = isCheck;
                    if (isCheck == 1) {
                        if (!checkedCarInfos.contains(productInfos.get(j))) {
                            checkedCarInfos.add(productInfos.get(j));
                        }
                    } else {
                        if (checkedCarInfos.contains(productInfos.get(j))) {
                            checkedCarInfos.remove(productInfos.get(j));
                        }
                    }
                }
            }
        } else {
            for (int i = 0; i < newCarInfos.size(); i++) {
                newCarInfos.get(i).getSellerInfo().isWartChecked = isCheck;
                List<ProductInfo> productInfos = newCarInfos.get(i).getProductInfos();
                for (int j = 0; j < productInfos.size(); j++) {
                    productInfos.get(j).isWartChecked = isCheck;
                    if (isCheck == 1 && productInfos.get(j).stock != 0) {
                        if (!checkedCarInfos.contains(productInfos.get(j))) {
                            checkedCarInfos.add(productInfos.get(j));
                        }
                    } else {
                        if (checkedCarInfos.contains(productInfos.get(j))) {
                            checkedCarInfos.remove(productInfos.get(j));
                        }
                    }
                }
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, not a copy, so callers that change it change what the
     * adapter draws.
     */
    public List<ShowCarInfo> getNewCarInfos() {
        return newCarInfos;
    }

    /**
     * Returns the live selection list, not a copy, so edits by the caller also change later price
     * and count results.
     */
    public List<ProductInfo> getCheckedNewCarInfos() {
        return checkedCarInfos;
    }

    /**
     * Sums buyCount × price over checked non-collect products and reports the total through
     * onCountPrice; an empty selection reports 0.0. Each line total passes through double and
     * Double.toString before being added. Example: buyCount 2 and price 19.9 give 39.8.
     */
    public void countCheckedPrice() {

        //通过BigDecimal来转换精度
        BigDecimal totalPrice = new BigDecimal("0.00");
        if (checkedCarInfos != null) {
            for (int i = 0; i < checkedCarInfos.size(); i++) {
                if (checkedCarInfos.get(i).productId != -1) {
                    BigDecimal buyCount = new BigDecimal(Integer.toString(checkedCarInfos.get(i).buyCount));
                    BigDecimal price = new BigDecimal(checkedCarInfos.get(i).price);
                    double total = buyCount.multiply(price).doubleValue();
                    totalPrice = totalPrice.add(new BigDecimal(Double.toString(total)));
                }
            }
        }

        if (onCartItemListener != null) {
            onCartItemListener.onCountPrice(totalPrice.doubleValue());
        }
    }

    /**
     * Counts distinct checked products, not units; collect rows are skipped. Example: two checked
     * products with buyCount 3 and 1 report 2.
     */
    public void setCheckedCount() {
        int count = 0;
        for (int i = 0; i < checkedCarInfos.size(); i++) {
            if (checkedCarInfos.get(i).productId != -1) {
                count++;
            }
        }
        if (onCartItemListener != null) {
            onCartItemListener.onCheckedCount(count);
        }
    }

    //获取分组内是否被全选
    public String notifyGroupChecked(int groupPosition) {

        String buffer = "";
        List<ProductInfo> productInfos = newCarInfos.get(groupPosition).getProductInfos();
        // Collect rows (productId -1) are skipped. With no products the result is "" (read as
        // all checked).
        for (int i = 0; i < productInfos.size(); i++) {
            if (productInfos.get(i).productId == -1) {
                continue;
            }
            if (productInfos.get(i).isWartChecked == 1) {
                buffer += "true";
            } else {
                buffer += "false";
            }
        }

        return buffer;
    }

    /**
     * Returns one token per shop in list order, reading every shop's check flag. An empty cart
     * yields "", which callers read as everything checked.
     */
    public String notifyParentChecked(int groupPosition) {

        String buffer = "";
        for (int i = 0; i < newCarInfos.size(); i++) {
            if (newCarInfos.get(i).sellerInfo.isWartChecked == 1) {
                buffer += "true";
            } else {
                buffer += "false";
            }
        }

        return buffer;
    }

    /**
     * Looks only at the first product. Example: stocks 0 then 5 give true, so the shop checkbox is
     * hidden. A shop with no products also gives true.
     */
    public boolean isCheckboxHide(int groupPosition) {
        List<ProductInfo> productInfos = newCarInfos.get(groupPosition).getProductInfos();
        //只根据第一个商品的库存判断
        if (productInfos.size() > 0) {
            return productInfos.get(0).stock <= 0;
        }

        return true;
    }

    public void notifyGroupEdited() {

    }

    public void notifyParentEdited() {

    }

    /**
     * Views of a shop header, looked up once and kept in the view's tag.
     */
    class GroupHolder {
        CheckBox mGroupChecked;
        CircleImageView mGroupPic;
        TextView mGroupTitle;
        TextView mGroupEdit;
    }

    /**
     * Views of a product row, kept in the view's tag so that rebinding skips findViewById.
     */
    class ChildHolder {
        CheckBox mChildChecked;
        TextView mChildInvalid;
        LinearLayout mChildLayout;
        ImageView mChildImage;
        TextView mChildTitle;
        TextView mChildPrice;
        TextView mChildNum;
        TextView mChildNone;

        RelativeLayout mChildContent;
        RelativeLayout mChildEditLayout;
        LinearLayout mChildEditPerson;
        ImageView mChildAdd;
        ImageView mChildCut;
        EditText mChildEdit;
        TextView mChildAttr;
        TextView mChildEditAttr;
        /**
         * The watcher currently attached to mChildEdit, kept so the next bind can detach it before
         * adding its own.
         */
        TextWatcher mChildTextWatcher;

    }

    /**
     * Views of a collect row: the shop total text and the go-shopping link.
     */
    class CollectHolder {
        TextView mCollectPrice;
        TextView mCollectShopping;
    }

    /**
     * 设置公开接口
     */
    public void setOnCartItemListener(OnCartItemListener onCartItemListener) {
        // Every callback in this adapter checks for null first, so until a listener is set, clicks
        // still update flags and redraw but report nothing.
        this.onCartItemListener = onCartItemListener;
    }


}
