/*
 * Drives a list of program cards showing host avatar, name and VIP badge, a screen-wide cover, a
 * title over a shared blurred background, location, sale and praise counts, a state label, and
 * horizontal rows of tag icons and product thumbnails. getView builds a HolderView once per
 * inflated row, reuses it through the view tag, and binds each field from the ProgramInfo at that
 * position. Avatar and praise taps reach onClick, which routes them by view id; product taps go
 * through the static item listener. The caller's list is held directly and changed in place by
 * updata, notify and clearData.
 */
package la.meizhi.app.gogal.activity.visiting.search;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.stat.StatService;

import java.util.List;

import la.meizhi.app.gogal.DisplayImageUtils;
import la.meizhi.app.gogal.QiNiuConfig;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.home.FastblurView;
import la.meizhi.app.gogal.activity.visiting.OnProgramListener;
import la.meizhi.app.gogal.entity.ProductInfo;
import la.meizhi.app.gogal.entity.ProgramInfo;
import la.meizhi.app.gogal.entity.UserInfo;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.utils.ActivityHelper;
import la.meizhi.app.ui.utils.ItemDivider;
import la.meizhi.app.ui.widget.CircleImageView;
import la.meizhi.app.utils.DateUtils;
import la.meizhi.app.utils.MathUtils;
import la.meizhi.app.utils.ScreenSizeUtils;
import la.meizhi.app.utils.StringUtils;
import la.meizhi.app.utils.TimeFormatUtils;
import la.meizhi.app.utils.ValidateHelper;

public class VisitingAdapter extends BaseAdapter implements OnClickListener {
    private List<ProgramInfo> programInfos;
    private Context context;
    public OnProgramListener listener;
    /**
     * Holds the screen size; index 0 is used as the width that sizes each cover image.
     */
    private int[] screenSize;
    /**
     * When false, getView leaves the avatar and name views untouched.
     */
    private boolean mShowRefProduct = true;

    /**
     * Static, so every instance shares one bitmap, and each new adapter replaces it. getView wraps
     * it as the background of every title area.
     */
    public static Bitmap fastblur;

    // 构造
    public VisitingAdapter(List<ProgramInfo> programInfos, Context context,
                           boolean mShowRefProduct) {
        super();
        this.programInfos = programInfos;
        this.context = context;
        this.mShowRefProduct = mShowRefProduct;
        screenSize = ScreenSizeUtils.getScreenSize(context);
        // Blurs the dark drawable with radius 10 once here rather than once per row.
        fastblur = FastblurView.fastblur(context, BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_dark), 10);
    }

    public void setListener(OnProgramListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // No cap is applied; programInfos must be non-null.
        return programInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return programInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the row position, not a program id.
        return position;
    }

    // 填充控件
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holderView = null;
        // The two nested RecyclerViews get their layout managers, dividers and animators only when
        // a row is first inflated; later binds only swap in new adapters.
        if (convertView == null) {
            holderView = new HolderView();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_visiting_v10, null);
            holderView.programUserPic = (CircleImageView) convertView
                    .findViewById(R.id.home_pic);
            holderView.programUserVip = (ImageView) convertView
                    .findViewById(R.id.home_vip);
            holderView.programUserName = (TextView) convertView
                    .findViewById(R.id.home_name);
            holderView.programUserLoaction = (TextView) convertView
                    .findViewById(R.id.home_local);
            holderView.programSale = (TextView) convertView
                    .findViewById(R.id.home_sale);
            holderView.programSaleTitle = (TextView) convertView
                    .findViewById(R.id.home_sale_title);
            holderView.programImage = (ImageView) convertView
                    .findViewById(R.id.home_image);
            holderView.programState = (TextView) convertView
                    .findViewById(R.id.home_program_state);
            holderView.programTitle = (TextView) convertView
                    .findViewById(R.id.home_title);
            holderView.programPraise = (TextView) convertView
                    .findViewById(R.id.home_praise);
            holderView.programMark = (RecyclerView) convertView
                    .findViewById(R.id.home_mark_recycle);
            holderView.homeTitleArea = (RelativeLayout) convertView
                    .findViewById(R.id.home_title_area);
            holderView.programMark.setHasFixedSize(true);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            layoutManager.scrollToPosition(1);
            holderView.programMark.setLayoutManager(layoutManager);
            // A transparent ItemDivider spaces the horizontal tag icons.
            holderView.programMark.addItemDecoration(new ItemDivider(context,
                    LinearLayoutManager.HORIZONTAL,
                    android.R.color.transparent));
            holderView.programMark.setItemAnimator(new DefaultItemAnimator());

            holderView.programProduct = (RecyclerView) convertView
                    .findViewById(R.id.home_program_recycler);
            holderView.programProduct.setHasFixedSize(true);
            LinearLayoutManager productLayoutManager = new LinearLayoutManager(
                    context);
            productLayoutManager
                    .setOrientation(LinearLayoutManager.HORIZONTAL);
            productLayoutManager.scrollToPosition(1);
            holderView.programProduct.setLayoutManager(productLayoutManager);
            holderView.programProduct.addItemDecoration(new ItemDivider(
                    context, LinearLayoutManager.HORIZONTAL,
                    android.R.color.transparent));
            holderView.programProduct.setItemAnimator(new DefaultItemAnimator());

            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
        final ProgramInfo visitingInfo = programInfos.get(position);
        // Every program is bound, whatever its isActive flag.
        {
            if (mShowRefProduct) {
                if (holderView.programUserPic != null) {
                    // visitingInfo.user must be non-null here and again for the VIP badge below.
                    String userImage = visitingInfo.user.headPic;
                    if (!StringUtils.isNull(userImage)) {
                        // The thumbnail parameter is added only to a non-empty URL; an empty one
                        // goes to ImageLoader unchanged.
                        userImage += "?imageView2/1/w/200/h/200";
                    }
                    ImageLoader.getInstance().displayImage(userImage,
                            holderView.programUserPic,
                            DisplayImageUtils.getOptionsForHead());
                    holderView.programUserPic.setOnClickListener(this);
                    // onClick reads this UserInfo back to open the host's page.
                    holderView.programUserPic.setTag(visitingInfo.user);
                }

                String userName = visitingInfo.user.userName;
                if (StringUtils.isNull(userName)) {
                    userName = "";
                }
                holderView.programUserName.setText(userName);

            }


            // A count of zero hides both the number and its label.
            if (visitingInfo.saleNum == 0) {
                holderView.programSale.setVisibility(View.GONE);
                holderView.programSaleTitle.setVisibility(View.GONE);
            } else {
                holderView.programSale.setVisibility(View.VISIBLE);
                holderView.programSaleTitle.setVisibility(View.VISIBLE);
                holderView.programSale.setText(String
                        .valueOf(visitingInfo.saleNum));
            }

            String programTitle = visitingInfo.title;
            // A new drawable is made on each bind, but all of them share the one static bitmap.
            holderView.homeTitleArea.setBackground(new BitmapDrawable(fastblur));
            holderView.programTitle.setText(programTitle);

            // A null or empty location, or one containing "Unknown", falls back to the string
            // resource.
            if (visitingInfo.location != null
                    && !visitingInfo.location.isEmpty()
                    && !visitingInfo.location.contains("Unknown")) {
                holderView.programUserLoaction.setText(visitingInfo.location);
            } else {
                holderView.programUserLoaction
                        .setText(R.string.unknown_location);
            }

            String programImage = visitingInfo.coverPic;
            if (holderView.programImage != null) {
                if (!StringUtils.isNull(programImage)) {
                    programImage += QiNiuConfig.PIC_PARAM_CROP_PROGRAM;
                    ImageLoader.getInstance().displayImage(programImage,
                            holderView.programImage,
                            DisplayImageUtils.getOptionForProgram());

                } else {
                    ImageLoader.getInstance().displayImage("drawable://2130837895",
                            holderView.programImage,
                            DisplayImageUtils.getOptionForProgram());
                }

                ViewGroup.LayoutParams params = holderView.programImage
                        .getLayoutParams();
                // The cover keeps a 1.4 width-to-height ratio: a 1080-pixel-wide screen gives 1080
                // / 1.4 = 771.4, cast down to 771.
                params.height = (int) (screenSize[0] / 1.4);
                params.width = screenSize[0];
                holderView.programImage.setLayoutParams(params);
            }

            // Only vip == 1 shows the badge. A vipFrom other than 0 or 1 clears the icon.
            if (visitingInfo.user.vip == 1) {
                holderView.programUserVip.setVisibility(View.VISIBLE);
                if (visitingInfo.user.vipFrom == 0) {
                    holderView.programUserVip
                            .setImageResource(R.drawable.ic_v_small_red);
                } else if (visitingInfo.user.vipFrom == 1) {
                    holderView.programUserVip
                            .setImageResource(R.drawable.ic_v_small_blue);
                } else {
                    holderView.programUserVip.setImageDrawable(null);
                }
            } else {
                holderView.programUserVip.setVisibility(View.GONE);
            }

            if (visitingInfo.praiseNum == 0) {
                holderView.programPraise.setText("");
            } else {
                // The context must be a BaseActivity, or this cast throws.
                String praiseString = MathUtils.getPraise(visitingInfo.praiseNum, (BaseActivity) context);
                holderView.programPraise.setText(praiseString);
            }

            // This default is shown for a VOD program with no videos, since the label is set again
            // after the branches.
            String mState = context.getString(R.string.program_type_default);
            if (visitingInfo.programType == ProgramInfo.PROGRAM_TYPE_VOD) {//视频
                // With videos, the label is start_vod, replaced by the clock string of the first
                // video's duration when that duration is non-zero.
                if (visitingInfo.videoList != null && visitingInfo.videoList.size() > 0) {
                    mState = context.getString(R.string.start_vod);
                    if (!ValidateHelper.isEmptyCollection(visitingInfo.videoList) && visitingInfo.videoList.get(0).vDuration != 0) {
                        mState = TimeFormatUtils.getClockString(visitingInfo.videoList.get(0).vDuration, true);
                    }
                    holderView.programState.setText(mState);
                }
            } else if (visitingInfo.programType == ProgramInfo.PROGRAM_TYPE_PUSH_LVB) {//直播
                // Only the online state shows the green dot at the left; the other listed states
                // clear every compound drawable. States not listed keep the default label.
                switch (visitingInfo.state) {
                    case ProgramInfo.PROGRAM_STATE_PARADE:
                    {
                        mState = context.getString(R.string.item_state_parade);
                        // Only the parade state changes the label background.
                        holderView.programState.setBackgroundResource(R.drawable.shape_item_state_notify);
                        Drawable d = context.getResources().getDrawable(R.drawable.ic_green_point);
                        d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
                        holderView.programState.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    }
                    break;
                    case ProgramInfo.PROGRAM_STATE_ONLINE:
                    {
                        mState = context.getString(R.string.start_live);
                        Drawable d = context.getResources().getDrawable(R.drawable.ic_green_point);
                        d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
                        holderView.programState.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
                    }
                    break;
                    case ProgramInfo.PROGRAM_STATE_WAITING:
                    {
                        mState = context.getString(R.string.program_state_waiting);
                        Drawable d = context.getResources().getDrawable(R.drawable.ic_green_point);
                        d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
                        holderView.programState.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    }
                    break;
                    // Three values are tried in order, each overriding the last: the replay
                    // string, the first video's duration, then the creation date.
                    case ProgramInfo.PROGRAM_STATE_REPLAY: {
                        mState = context.getString(R.string.item_state_replay);
                        if (!ValidateHelper.isEmptyCollection(visitingInfo.videoList) && visitingInfo.videoList.size() > 0 && visitingInfo.videoList.get(0).vDuration != 0) {
                            mState = TimeFormatUtils.getClockString(visitingInfo.videoList.get(0).vDuration, true);
                        }
                        if (visitingInfo.createTime != 0) {
                            mState = DateUtils.getDateByCreateTime(context,
                                    visitingInfo.createTime * 1000L);
                        }
                        Drawable d = context.getResources().getDrawable(R.drawable.ic_green_point);
                        d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
                        holderView.programState.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    }
                    break;
                    case ProgramInfo.PROGRAM_STATE_OFFLINE:
                    {
                        mState = context.getString(R.string.program_invalid_offline);
                        Drawable d = context.getResources().getDrawable(R.drawable.ic_green_point);
                        d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
                        holderView.programState.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        break;
                    }
                    default:
                        break;
                }

            } else {
                // Any other program type shows the replay label.
                mState = context.getString(R.string.item_state_replay);
            }
            holderView.programState.setText(mState);

            holderView.programPraise.setOnClickListener(this);
            holderView.programUserPic.setOnClickListener(this);
            // onClick reads this ProgramInfo back to report the praise.
            holderView.programPraise.setTag(visitingInfo);

            String[] tags = visitingInfo.tags;
            // A new TagsAdapter is built on every bind, so the tag icons always follow this row's
            // program.
            TagsAdapter tagsAdapter = new TagsAdapter(context, tags);
            holderView.programMark.setAdapter(tagsAdapter);

            List<ProductInfo> products = visitingInfo.productList;
            // productList must be non-null; an empty list hides the product row.
            if (products.size() == 0) {
                holderView.programProduct.setVisibility(View.GONE);
            } else {
                holderView.programProduct.setVisibility(View.VISIBLE);
                ProductAdapter productAdapter = new ProductAdapter(context,
                        products);
                holderView.programProduct.setAdapter(productAdapter);
            }
        }
        return convertView;
    }

    /**
     * Appends to the held list and redraws; an empty list is ignored. A null list throws.
     */
    public void updata(List<ProgramInfo> programInfo) {
        if (!programInfo.isEmpty()) {
            this.programInfos.addAll(programInfo);
            notifyDataSetChanged();
        }
    }

    /**
     * Replaces the contents of the held list but does not call notifyDataSetChanged, so the caller
     * must redraw. An empty list leaves the old items.
     */
    public void notify(List<ProgramInfo> programInfo) {
        if (!programInfo.isEmpty()) {
            this.programInfos.clear();
            this.programInfos.addAll(programInfo);
        }
    }

    public void notify(ProgramInfo programInfo) {

    }

    /**
     * Empties the held list without notifying; the caller must redraw.
     */
    public void clearData() {
        programInfos.clear();
    }

    class HolderView {
        public CircleImageView programUserPic;
        public ImageView programUserVip;
        public TextView programUserName;
        public TextView programUserLoaction;
        public TextView programSale;
        public TextView programSaleTitle;
        public ImageView programImage;
        public TextView programState;
        public TextView programTitle;
        public TextView programPraise;
        public RecyclerView programMark;
        public RecyclerView programProduct;
        public RelativeLayout homeTitleArea;
    }

    /**
     * Receives a tap on a product thumbnail together with that product's ProductInfo.
     */
    public static interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, ProductInfo data);
    }

    /**
     * Static, so the last listener set on any instance serves the product thumbnails of all
     * instances.
     */
    public static OnRecyclerViewItemClickListener mOnItemClickListener = null;

    public void setOnRecyclerViewItemClickListener(
            OnRecyclerViewItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Shows one category icon per tag string.
     */
    static class TagsAdapter extends RecyclerView.Adapter<TagsAdapter.ViewHolder> {

        String[] tags;
        Context context;
        LayoutInflater inflater;

        public TagsAdapter(Context context, String[] tags) {
            this.context = context;
            this.tags = tags;
            this.inflater = LayoutInflater.from(context);
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private CircleImageView tagImage;

            public ViewHolder(View itemView) {
                super(itemView);
                tagImage = (CircleImageView) itemView.findViewById(R.id.home_tags);
            }
        }

        @Override
        public TagsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                         int viewType) {
            View rootView = inflater.inflate(R.layout.item_program_tags, parent,
                    false);
            ViewHolder view = new ViewHolder(rootView);
            return view;
        }

        @Override
        public void onBindViewHolder(TagsAdapter.ViewHolder holder, int position) {
            String tag = tags[position];
            // A null or empty tag sets no image, so a reused holder keeps its previous icon.
            if (tag != null && !"".equals(tag)) {
                // Each test asks whether the fixed word contains the tag, so a tag matching only
                // part of a word still matches. A tag that matches nothing gets the same icon as
                // the first group.
                if ("生活".contains(tag) || "旅游".contains(tag)) {
                    holder.tagImage.setImageResource(R.drawable.tag_shenghuo);
                } else if ("水果生鲜".contains(tag)) {
                    holder.tagImage.setImageResource(R.drawable.tag_shuiguo);
                } else if ("母婴".contains(tag)) {
                    holder.tagImage.setImageResource(R.drawable.tag_muying);
                } else if ("美搭".contains(tag) || "搭配".contains(tag)
                        || "美妆".contains(tag)) {
                    holder.tagImage.setImageResource(R.drawable.tag_meizhuang);
                } else {
                    holder.tagImage.setImageResource(R.drawable.tag_shenghuo);
                }

            }
        }

        @Override
        public int getItemCount() {
            // tags must be non-null.
            return tags.length;
        }

    }

    static class ProductAdapter extends
            RecyclerView.Adapter<ProductAdapter.ViewHolder> {

        List<ProductInfo> productList;
        Context context;
        LayoutInflater inflater;

        public ProductAdapter(Context context, List<ProductInfo> products) {
            this.context = context;
            this.productList = products;
            this.inflater = LayoutInflater.from(context);
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            private ImageView productImage;

            public ViewHolder(View itemView) {
                super(itemView);
                productImage = (ImageView) itemView
                        .findViewById(R.id.home_program_product);
            }
        }

        @Override
        public ProductAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                            int viewType) {
            View rootView = inflater.inflate(R.layout.item_program_product,
                    parent, false);
            ViewHolder view = new ViewHolder(rootView);
            return view;
        }

        @Override
        public void onBindViewHolder(ProductAdapter.ViewHolder holder,
                                     int position) {
            // The ProductInfo stored as the view's tag is what itemClick passes on.
            holder.productImage.setOnClickListener(itemClick);
            ProductInfo product = productList.get(position);
            holder.productImage.setTag(product);
            // Only the first picture is shown, as a 300x300 thumbnail. An empty URL or picture
            // list uses the fallback drawable URI.
            String picString = ValidateHelper.isEmptyCollection(product.pictures) ? "" : product.pictures.get(0);
            // Only the first picture is used, shown as a 300x300 thumbnail.
            if (!StringUtils.isNull(picString)) {
                picString += "?imageView2/1/w/300/h/300";
                ImageLoader.getInstance().displayImage(picString,
                        holder.productImage,
                        DisplayImageUtils.getOptionForProgram());
            } else {
                ImageLoader.getInstance().displayImage("drawable://2130837895",
                        holder.productImage,
                        DisplayImageUtils.getOptionForProgram());
            }
        }

        @Override
        public int getItemCount() {
            return productList.size();
        }

        /**
         * Reads the static listener at tap time, so a listener set after binding still receives
         * the tap.
         */
        OnClickListener itemClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, (ProductInfo) v.getTag());
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        // Every branch except home_pic needs listener to be set and reads a ProgramInfo from the
        // view's tag.
        switch (v.getId()) {
            case R.id.ll_share: {
                if (listener != null) {
                    listener.onShare((ProgramInfo) v.getTag());
                }
                break;
            }
            case R.id.ll_review: {
                if (listener != null) {
                    listener.onReview((ProgramInfo) v.getTag());
                }
                break;
            }
            case R.id.home_praise: {
                if (listener != null) {
                    listener.onPraise((ProgramInfo) v.getTag());
                }
                break;
            }
            case R.id.home_pic: {
                // The tag is the UserInfo set on the avatar in getView.
                UserInfo userInfo = (UserInfo) v.getTag();
                if (userInfo != null) {
                    StatService.trackCustomEvent(context, "a_main_user_head", "主界面 头像");
                    // The context must be an Activity, or this cast throws.
                    ActivityHelper.showUser((Activity) context, userInfo);
                }
                break;
            }
            case R.id.tv_relevance:{
                if (listener != null){
                    // Reports the ProgramInfo stored on the view to listener.onFocus.
                    listener.onFocus((ProgramInfo) v.getTag());
                }
            }
            break;
            default:
                break;
        }

    }

}
