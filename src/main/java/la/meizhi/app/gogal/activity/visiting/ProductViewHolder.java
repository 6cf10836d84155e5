/*
 * Caches the title and cover views of a product item, so ProductHListAdapter binds each product
 * without repeating view lookups.
 */
package la.meizhi.app.gogal.activity.visiting;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import la.meizhi.app.gogal.R;

class ProductViewHolder extends RecyclerView.ViewHolder {
    public TextView nameView;
    public ImageView coverView;
    public ProductViewHolder(View convertView){
        super(convertView);
        nameView = (TextView) convertView.findViewById(R.id.tv_title);
        coverView = (ImageView) convertView.findViewById(R.id.img_cover);
    }
}
