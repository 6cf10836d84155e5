/*
 * Holds direct references to the child views of one inflated prevue list row. They are looked up
 * once by id in the constructor, so PrevueListAdapter can rebind a recycled row without searching
 * the view tree again. The adapter creates one holder per newly inflated row and stores it as that
 * row's tag. It then reads the public fields to set text, images, visibility and click listeners.
 */
package la.meizhi.app.gogal.activity.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import la.meizhi.app.gogal.R;

public class PrevueHolderView {
    public TextView mShaftTime;

    public TextView mShaftData;

    public View mShaftState;

    public ImageView mItemPrevueImage;

    public ImageView mItemPrevueImageCover;

    public ImageView mItemPrevueCheck;

    public TextView mItemPrevueLable;

    public TextView mItemPrevueIamgeOrder;

    public TextView mItemPrevueTitle;

    public TextView mItemPrevueBegin;

    public LinearLayout mItemPrevueHostLayout;

    public TextView mItemPrevueLive;

    public TextView mItemPrevueEdit;

    public LinearLayout mItemPrevueGuestLayout;

    public TextView mItemPrevueOrder;

    public TextView mItemPrevueOrderNum;

    private View view;


    /**
     * The row view must already be inflated from a layout that contains these ids; any id the
     * layout lacks leaves the matching field null.
     */
    public PrevueHolderView(View view){
        this.view=view;
        initView(view);
    }

    /**
     * This method is public, so it can be rerun against another view. That would repoint every
     * field to the new view's children, while the stored view field still holds the first one.
     */
    public void initView(View view) {
        mItemPrevueCheck= (ImageView) view.findViewById(R.id.item_prevue_check);
        mShaftTime =(TextView) view.findViewById(R.id.shaft_time);
        mShaftData=(TextView)view.findViewById(R.id.shaft_data);
        mShaftState=view.findViewById(R.id.shaft_state);
        mItemPrevueImage=(ImageView)view.findViewById(R.id.item_prevue_image);
        mItemPrevueImageCover=(ImageView)view.findViewById(R.id.item_prevue_image_cover);
        mItemPrevueIamgeOrder=(TextView)view.findViewById(R.id.item_prevue_iamge_order);
        mItemPrevueLable=(TextView)view.findViewById(R.id.item_prevue_lable);
        mItemPrevueTitle=(TextView)view.findViewById(R.id.item_prevue_title);
        mItemPrevueBegin=(TextView)view.findViewById(R.id.item_prevue_begin);
        mItemPrevueHostLayout=(LinearLayout)view.findViewById(R.id.item_prevue_host_layout);
        mItemPrevueLive=(TextView)view.findViewById(R.id.item_prevue_live);
        mItemPrevueEdit=(TextView)view.findViewById(R.id.item_prevue_edit);
        mItemPrevueGuestLayout=(LinearLayout)view.findViewById(R.id.item_prevue_guest_layout);
        mItemPrevueOrder=(TextView)view.findViewById(R.id.item_prevue_order);
        mItemPrevueOrderNum=(TextView)view.findViewById(R.id.item_prevue_order_num);
    }
}
