/*
 * Holds every view of a program row, looked up once when the row is inflated and then kept in the
 * row's tag by ProgramListAdapter. It is not a RecyclerView holder; the paged list adapter reaches
 * it through the row view's tag. Views whose ids are absent from a layout stay null, which is why
 * the binding checks some of them before use.
 */
package la.meizhi.app.gogal.activity.visiting;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import la.meizhi.app.gogal.R;

public class ProgramViewHolder {
    public LinearLayout baseLayout; // 背景

    /**
     * Only one of the program root and the banner root is shown per row, chosen by the item's
     * isActive flag.
     */
    public View rootProgram;
    public View rootActive;
    public View rootStage;

    public View bottomLine;

    public View subRootCover;// 封面视图结构
    public View subRootOperation; // 互动部分
    public View subRootGoods; // 商品部分

    public ImageView userIconView;
    public ImageView vip;
    public TextView titleView; // 标题
    public TextView locationView; // 节目来源
    public TextView playNumView;
    public ImageView coverView; // 封面
    public TextView playView; // 正在播放
    public TextView timeView; // 视频时间
    public RecyclerView productListView; // 产品列表
    public TextView tagView;

    public TextView tvUserName; // 用户名
    public TextView tvFocus; // 关注

    public TextView tvShare;
    public LinearLayout llShare;
    public TextView tvReview;
    public LinearLayout llReview;
    public TextView tvPrise;
    public LinearLayout llPrise;

    public ImageView actImage;// 封面图片
    public TextView actTitle; //标题

    public TextView stageTime;//更新时间
    public ImageView recommend; //置顶
    public ImageView off;//取消上架

    /**
     * Builds the holder from an inflated row. findViewById returns null for ids the layout lacks,
     * so with another layout any field here may be null.
     */
    public static ProgramViewHolder create(Context context, View convertView) {

        ProgramViewHolder holder = new ProgramViewHolder();
        holder.baseLayout = (LinearLayout) convertView.findViewById(R.id.mission_base_layout);

        holder.rootProgram = convertView.findViewById(R.id.root_program);
        holder.rootActive = convertView.findViewById(R.id.root_everyday);
        holder.rootStage = convertView.findViewById(R.id.root_stage);

        holder.subRootOperation = convertView.findViewById(R.id.root_operation);
        holder.subRootGoods = convertView.findViewById(R.id.root_goods);
        holder.subRootCover = convertView.findViewById(R.id.root_cover);

        holder.userIconView = (ImageView) convertView.findViewById(R.id.img_user);
        holder.vip = (ImageView) convertView.findViewById(R.id.img_vip);
        holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
        holder.locationView = (TextView) convertView.findViewById(R.id.tv_location);
        holder.playNumView = (TextView) convertView.findViewById(R.id.tv_playNum);

        holder.coverView = (ImageView) convertView.findViewById(R.id.img_cover);
        holder.playView = (TextView) convertView.findViewById(R.id.tv_play);
        holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
        // The product row gets a horizontal layout manager and a fixed size once, here, so each
        // bind only swaps the adapter or its data.
        holder.productListView = (RecyclerView) convertView.findViewById(R.id.list_products);
        if (holder.productListView != null) {
            holder.productListView.setHasFixedSize(true);
            holder.productListView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        }
        holder.tagView = (TextView) convertView.findViewById(R.id.tv_tags);
        holder.tvUserName = (TextView) convertView.findViewById(R.id.tv_username);
        holder.tvFocus = (TextView) convertView.findViewById(R.id.tv_relevance);

        holder.tvShare = (TextView) convertView.findViewById(R.id.tv_share);
        holder.llShare = (LinearLayout) convertView.findViewById(R.id.ll_share);
        holder.tvReview = (TextView) convertView.findViewById(R.id.tv_review);
        holder.llReview = (LinearLayout) convertView.findViewById(R.id.ll_review);
        holder.tvPrise = (TextView) convertView.findViewById(R.id.tv_prise);
        holder.llPrise = (LinearLayout) convertView.findViewById(R.id.ll_prise);

        holder.actImage = (ImageView) convertView.findViewById(R.id.img_active);
        holder.actTitle = (TextView) convertView.findViewById(R.id.tv_active_title);

        holder.stageTime = (TextView) convertView.findViewById(R.id.time_stage);
        holder.recommend = (ImageView) convertView.findViewById(R.id.user_program_recommend);//置顶
        holder.off = (ImageView) convertView.findViewById(R.id.user_program_off);//	下架
        // The binding hides this divider for mission lists and shows it otherwise.
        holder.bottomLine = convertView.findViewById(R.id.bottom_line);

        return holder;
    }

}
