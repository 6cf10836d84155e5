/*
 * Shows a product's text description and its detail images in one list, and opens a full-screen
 * picture viewer when an image row is tapped. onAttach reads the ProductInfo from the fragment
 * arguments. onCreateView then inflates the layout, finds the ListView and registers this fragment
 * as its item-click listener, and only after that binds data. When the description is non-empty it
 * becomes a list header ahead of the image rows, which is why onItemClick subtracts the header
 * count.
 */
package la.meizhi.app.gogal.activity.market.v3;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.home.MultilayerBaseFragment;
import la.meizhi.app.gogal.activity.market.v2.ProductDetailImgsAdapter;
import la.meizhi.app.gogal.entity.ProductInfo;
import la.meizhi.app.ui.common.MultiPicDisplayActivity;
import la.meizhi.app.utils.ValidateHelper;

public class DetailsPageFragment extends MultilayerBaseFragment implements AdapterView.OnItemClickListener{
    private ProductDetailImgsAdapter adapter;
    private ProductInfo productInfo;
    private ListView mDetailListView;
    private TextView prdDesc;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The fragment must be created with arguments holding a ProductInfo under the key
        // ProductInfo.class.toString(), because both bindData and onItemClick read productInfo.
        Bundle bundle=getArguments();
        productInfo= (ProductInfo) bundle.getParcelable(ProductInfo.class.toString());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view= inflater.inflate(R.layout.fragment_details_page,container,false);

        initView(view);
        // bindData needs mDetailListView, so it must run after initView.
        bindData();
        return view;
    }

    private void initView(View view) {
        mDetailListView=(ListView)view.findViewById(R.id.detail_list_view);
        mDetailListView.setOnItemClickListener(this);
    }

    private void bindData() {
        String desc=productInfo.desc;
        List<String> pictures=productInfo.detailsImage;

        if(!TextUtils.isEmpty(desc)){
            View v= View.inflate(getActivity(), R.layout.view_product_detail_head,null);
            // A clickable header handles its own taps, so the list raises no item click for it.
            // onItemClick would reject it anyway, since its index comes out negative.
            v.setClickable(true);
            prdDesc=(TextView)v.findViewById(R.id.textview);
            prdDesc.setText(desc);
            // The header is added before setAdapter, an order that older platform versions require
            // of ListView.
            mDetailListView.addHeaderView(v);
        }

        adapter=new ProductDetailImgsAdapter(getActivity());
        mDetailListView.setAdapter(adapter);
        // With a null image list the adapter stays empty, and only the header, if any, is shown.
        if(pictures!=null) {
            adapter.update(pictures);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Header rows (the description, when present) come first, so image n (0-based) arrives as
        // position n plus the header count. Subtracting that count maps back to indexes 0..count-1.
        int index=position-mDetailListView.getHeaderViewsCount();
        // This range check also rejects taps on header or footer rows. For example, with one
        // header and three images, positions 1 to 3 give indexes 0 to 2, and position 0 gives -1.
        if(index<adapter.getCount()&&index>=0) {
            if (productInfo != null) {
                Intent intent=new Intent(getActivity(), MultiPicDisplayActivity.class);

                // The viewer gets the detailsImage list shown here. If
                // that list is empty, the activity is started with no extras.
                if (ValidateHelper.isNotEmptyCollection(productInfo.detailsImage)) {
                    intent.putExtra("intent.extra.data", (ArrayList) productInfo.detailsImage);
                    intent.putExtra("intent.extra.index", index);
                }
                startActivity(intent);
            }
        }
    }
}
