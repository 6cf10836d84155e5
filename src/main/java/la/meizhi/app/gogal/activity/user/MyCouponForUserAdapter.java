/*
 * Binds a paged list of UserInfo entries to rows showing head picture, name, intro and a VIP
 * badge. Tapping a row's enter icon opens ProductMgrListActivityV2 for that row's user. getView
 * reuses row views through a ViewHolder stored as the view tag, then refills every widget from the
 * item at that position, so no value from a recycled row stays on screen.
 */
package la.meizhi.app.gogal.activity.user;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import la.meizhi.app.gogal.DisplayImageUtils;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.product.v2.ProductMgrListActivityV2;
import la.meizhi.app.gogal.entity.UserInfo;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.widget.CircleImageView;
import la.meizhi.app.ui.widget.paging.PagingBaseAdapter;

public class MyCouponForUserAdapter extends PagingBaseAdapter<UserInfo>{

    private BaseActivity mContext;

    /**
     * The context is cast to BaseActivity, so passing any other Context throws ClassCastException
     * here. The cast copy is then used for inflating, strings and starting activities.
     */
    public MyCouponForUserAdapter(Context context){
        super(context);

        mContext = (BaseActivity) context;
    }

    @Override
    public long getItemId(int i) {
        // Item ids are just positions, so the same user at another position gets another id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder holder;

        // A null view means there is no recycled row: inflate one and cache its widgets in a
        // holder. Otherwise take the holder back from the tag.
        if(view == null){
            holder = new ViewHolder();
            view = View.inflate(mContext, R.layout.listview_item_coupon_for_user, null);

            holder.name = (TextView) view.findViewById(R.id.coupon_for_user_name);
            holder.intro = (TextView) view.findViewById(R.id.coupon_for_user_intro);

            holder.cover = (CircleImageView) view.findViewById(R.id.coupon_for_user_img);
            holder.vip = (ImageView) view.findViewById(R.id.coupon_for_user_vip);

            holder.enter = (ImageView) view.findViewById(R.id.coupon_for_user_enter);

            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }

        final UserInfo info = getItem(i);

        String url = info.headPic;
        if (url != null && url.length() > 0) {
            // The suffix asks the image host for a 200 by 200 version. A null or empty headPic
            // replaces the previous picture without loading.
            ImageLoader.getInstance().displayImage(url+"?imageView2/1/w/200/h/200", holder.cover, DisplayImageUtils.getOptionsForHead());
        } else {
            ImageLoader.getInstance().displayImage(url, holder.cover, DisplayImageUtils.getOptionsForHead());
        }

        //v用户
        if(info.vip == 1){   //v用户
            holder.vip.setVisibility(View.VISIBLE);

            //显示用户类型
            if(info.vipFrom == 0){
                holder.vip.setImageResource(R.drawable.ic_v_small_red);
            }else if(info.vipFrom == 1){
                holder.vip.setImageResource(R.drawable.ic_v_small_blue);
            }else{
                holder.vip.setImageDrawable(null);
            }

        }else{
            // GONE also undoes a VISIBLE left over from a recycled VIP row.
            holder.vip.setVisibility(View.GONE);
        }


        holder.name.setText(info.userName);

        if(!TextUtils.isEmpty(info.intro)){
            holder.intro.setText(info.intro);
        }else{
            holder.intro.setText(mContext.getString(R.string.user_desc_empty));
        }


        // A fresh listener is set on each bind so it captures this position's info. The target
        // activity gets the whole UserInfo plus its userId as a separate extra.
        holder.enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, ProductMgrListActivityV2.class);
                intent.putExtra("intent.extra.userinfo", info);
                intent.putExtra("intent.extra.userid", info.userId);
                mContext.startActivity(intent);
            }
        });

        return view;
    }

    class ViewHolder{

        TextView name;
        TextView intro;
        CircleImageView cover;
        ImageView vip;
        ImageView enter;

    }
}
