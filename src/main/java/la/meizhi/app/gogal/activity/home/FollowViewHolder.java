/*
 * Caches the views of one follow-feed row so that they are looked up only once, when the row is
 * inflated. The row layout holds three sections: a program card, a prevue card and a product card.
 * FollowListAdapter.createProgramView shows one section per item and fills its views, reading and
 * writing the public fields directly.
 */
package la.meizhi.app.gogal.activity.home;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import la.meizhi.app.gogal.R;

/**
 * Fields are grouped by section, and each group has a FrameLayout root (mProgram, mPrevue,
 * mProduct) whose visibility selects the section shown for the current item.
 */
public class FollowViewHolder {
    public ImageView mProgramUser;

    public ImageView mProgramVip;

    public TextView mProgramUserName;

    public TextView mProgramLocation;

    public TextView mProgramCreateTime;

    public TextView mProgramPrompt;

    public FrameLayout mProgram;

    public ImageView mProgramCover;

    public TextView mProgramTitle;

    public TextView mProgramLiveState;

    /**
     * Each count pair has two parts: the text view displays the number or label, and the
     * LinearLayout around it is the click target that carries the program tag.
     */
    public TextView mProgramtvShare;

    public LinearLayout mProgramllShare;

    public TextView mProgramtvReview;

    public LinearLayout mProgramllReview;

    public TextView mProgramtvPrise;

    public LinearLayout mProgramllPrise;

    public ImageView mPrevueUser;

    public ImageView mPrevueVip;

    public TextView mPrevueUserName;

    public TextView mPrevueLocation;

    public TextView mPrevueCreateTime;

    public TextView mPrevuePrompt;

    public FrameLayout mPrevue;

    public ImageView mPrevueCover;

    public TextView mPrevueTitle;

    public TextView mPrevueLiveDate;

    public TextView mPrevueLiveTime;

    public TextView mPrevueNumber;

    public TextView mPrevueShare;

    public ImageView mProductUser;

    public ImageView mProductVip;

    public TextView mProductUserName;

    public TextView mProductLocation;

    public TextView mProductCreateTime;

    public TextView mProductPrompt;

    public FrameLayout mProduct;

    public ImageView mProductImageOne;

    public ImageView mProductImageTwo;

    public ImageView mProductImageThree;

    public TextView mProductTitle;

    public TextView mProductMore;

    /**
     * The context parameter is not read; every field comes from findViewById on the inflated row.
     * When an id is absent from the layout the field is null, and createProgramView checks only
     * the avatars, create-time views and prevue date and time views for that.
     */
    public static FollowViewHolder create(Context context, View convertView) {
        FollowViewHolder holder = new FollowViewHolder();
        // Program card views; tv_share, ll_share and their review and praise siblings use plain
        // ids, which onClick compares against to dispatch counter clicks.
        holder.mProgramUser = (ImageView) convertView
                .findViewById(R.id.follow_program_img_user);
        holder.mProgramVip = (ImageView) convertView
                .findViewById(R.id.follow_program_img_vip);
        holder.mProgramUserName = (TextView) convertView
                .findViewById(R.id.follow_program_tv_username);
        holder.mProgramLocation = (TextView) convertView
                .findViewById(R.id.follow_program_tv_location);
        holder.mProgramCreateTime = (TextView) convertView
                .findViewById(R.id.follow_program_tv_time);
        holder.mProgramPrompt = (TextView) convertView
                .findViewById(R.id.follow_program_tv_prompt);
        holder.mProgram = (FrameLayout) convertView
                .findViewById(R.id.follow_program);
        holder.mProgramCover = (ImageView) convertView
                .findViewById(R.id.follow_program_cover);
        holder.mProgramTitle = (TextView) convertView
                .findViewById(R.id.follow_program_title);
        holder.mProgramLiveState = (TextView) convertView
                .findViewById(R.id.follow_program_state);
        holder.mProgramtvShare = (TextView) convertView.findViewById(R.id.tv_share);
        holder.mProgramllShare = (LinearLayout) convertView.findViewById(R.id.ll_share);
        holder.mProgramtvReview = (TextView) convertView.findViewById(R.id.tv_review);
        holder.mProgramllReview = (LinearLayout) convertView.findViewById(R.id.ll_review);
        holder.mProgramtvPrise = (TextView) convertView.findViewById(R.id.tv_prise);
        holder.mProgramllPrise = (LinearLayout) convertView.findViewById(R.id.ll_prise);

        // Prevue card views; the cover and share views are later tagged with the ProgramInfo, and
        // the avatar with its UserInfo.
        holder.mPrevueUser = (ImageView) convertView
                .findViewById(R.id.follow_prevue_img_user);
        holder.mPrevueVip = (ImageView) convertView
                .findViewById(R.id.follow_prevue_img_vip);
        holder.mPrevueUserName = (TextView) convertView
                .findViewById(R.id.follow_prevue_tv_username);
        holder.mPrevueLocation = (TextView) convertView
                .findViewById(R.id.follow_prevue_tv_location);
        holder.mPrevueCreateTime = (TextView) convertView
                .findViewById(R.id.follow_prevue_tv_time);
        holder.mPrevuePrompt = (TextView) convertView
                .findViewById(R.id.follow_prevue_tv_prompt);
        holder.mPrevue = (FrameLayout) convertView
                .findViewById(R.id.follow_prevue);
        holder.mPrevueCover = (ImageView) convertView
                .findViewById(R.id.follow_prevue_cover);
        holder.mPrevueTitle = (TextView) convertView
                .findViewById(R.id.follow_prevue_title);
        holder.mPrevueLiveDate = (TextView) convertView
                .findViewById(R.id.follow_prevue_date);
        holder.mPrevueLiveTime = (TextView) convertView
                .findViewById(R.id.follow_prevue_time);
        holder.mPrevueNumber = (TextView) convertView
                .findViewById(R.id.follow_prevue_num);
        holder.mPrevueShare = (TextView) convertView
                .findViewById(R.id.follow_prevue_share);

        // Product card views; the three image slots are filled in order from the product's
        // pictures and hidden when a product has fewer than three.
        holder.mProductUser = (ImageView) convertView
                .findViewById(R.id.follow_product_img_user);
        holder.mProductVip = (ImageView) convertView
                .findViewById(R.id.follow_product_img_vip);
        holder.mProductUserName = (TextView) convertView
                .findViewById(R.id.follow_product_tv_username);
        holder.mProductLocation = (TextView) convertView
                .findViewById(R.id.follow_product_tv_location);
        holder.mProductCreateTime = (TextView) convertView
                .findViewById(R.id.follow_product_tv_time);
        holder.mProductPrompt = (TextView) convertView
                .findViewById(R.id.follow_product_tv_prompt);
        holder.mProduct = (FrameLayout) convertView
                .findViewById(R.id.follow_product);
        holder.mProductImageOne = (ImageView) convertView
                .findViewById(R.id.follow_product_img_one);
        holder.mProductImageTwo = (ImageView) convertView
                .findViewById(R.id.follow_product_img_two);
        holder.mProductImageThree = (ImageView) convertView
                .findViewById(R.id.follow_product_img_three);
        holder.mProductTitle = (TextView) convertView
                .findViewById(R.id.follow_product_title);
        holder.mProductMore = (TextView) convertView
                .findViewById(R.id.follow_product_tv_more);
        // The caller stores this holder as the row's tag, so a recycled row reuses it without
        // another lookup.
        return holder;
    }
}
