/*
 * Adapter that draws ProductClassifyResp rows in one of two styles, chosen once when it is built.
 * At level 0 a row shows the name plus a child line. That line holds the chosen child name when
 * the item is checked, and is shown empty-handed only as a marker when the item has subclasses. At
 * level 1 a row shows the name and a check icon, and the icon stays visible only for checked
 * items. Inflated row views are reused through a holder stored in each view's tag.
 */
package la.meizhi.app.gogal.activity.putaway;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.ProductClassifyResp;
import la.meizhi.app.ui.widget.paging.PagingBaseAdapter;

public class ProductClassifyAdapter extends PagingBaseAdapter<ProductClassifyResp> {

    /**
     * 第一级分类
     */
    public static final int LEVEL_PARENT = 0;

    /**
     * 第二级分类
     */
    public static final int LEVEL_SECOND = 1;

    /**
     * Fixed for the adapter's lifetime; a value other than the two constants matches neither
     * branch in getView, so no row text is set.
     */
    private int classifyLevel = LEVEL_PARENT;

    public ProductClassifyAdapter(Context context,int classifyLevel) {
        super(context);
        this.classifyLevel = classifyLevel;
    }

    @Override
    public long getItemId(int position) {
        // Every row gets id 0, so callers must identify rows by position.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final HolderView holderView;

        // Inflates only when there is no recycled view; the holder in the tag spares repeated
        // findViewById calls.
        if(convertView == null){
            holderView = new HolderView();

            // Inflated with no root and not attached, because the list view attaches the returned
            // row itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_product_classify,
                    null,false);

            holderView.mItemClassifyParent = (TextView) convertView.findViewById(R.id.item_classify_parent);
            holderView.mItemClassifyChild = (TextView) convertView.findViewById(R.id.item_classify_child);
            holderView.mItemClassifyCheck = (ImageView) convertView.findViewById(R.id.item_classify_check);

            convertView.setTag(holderView);
        }
        else{
            holderView = (HolderView) convertView.getTag();
        }

        final ProductClassifyResp productClassify = getItem(position);

        if(classifyLevel == LEVEL_PARENT){
            holderView.mItemClassifyCheck.setVisibility(View.GONE);
            holderView.mItemClassifyParent.setText(productClassify.classifyName);
            // A checked parent shows the chosen child name; an unchecked one shows the child line
            // only when hasSubclass is 1.
            if(productClassify.isChecked){
                holderView.mItemClassifyChild.setText(productClassify.childClassify);
                holderView.mItemClassifyChild.setVisibility(View.VISIBLE);
            }else {
                if(productClassify.hasSubclass == 1){
                    holderView.mItemClassifyChild.setVisibility(View.VISIBLE);
                }else{
                    holderView.mItemClassifyChild.setVisibility(View.GONE);
                }
            }

        }else if(classifyLevel == LEVEL_SECOND){

            holderView.mItemClassifyParent.setText(productClassify.classifyName);
            holderView.mItemClassifyChild.setVisibility(View.GONE);
            // The icon is first made visible and then hidden again for unchecked items, so a
            // recycled row never keeps a stale state.
            holderView.mItemClassifyCheck.setVisibility(View.VISIBLE);
            if(productClassify.isChecked){
                holderView.mItemClassifyCheck.setImageResource(R.drawable.ic_classify_check);
            }else {
                holderView.mItemClassifyCheck.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Cached child views of one row, kept in the row's tag.
     */
    class HolderView{
        private TextView mItemClassifyParent;
        private TextView mItemClassifyChild;
        private ImageView mItemClassifyCheck;
    }
}
