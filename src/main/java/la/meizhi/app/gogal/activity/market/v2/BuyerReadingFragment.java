/*
 * Builds its page in code as a ScrollView holding one padded TextView with the goods_buyer_reading
 * text, and hands that ScrollView out through getScrollableView.
 */
package la.meizhi.app.gogal.activity.market.v2;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import la.meizhi.app.gogal.R;

/**
 * "购物须知" page of the older product screens: what a buyer should know about ordering.
 */
public class BuyerReadingFragment extends Fragment {
    private ScrollView mScrollView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A ScrollView takes only one direct child, so the whole text sits in the single TextView.
        mScrollView = new ScrollView(getActivity());
        TextView text = new TextView(getActivity());
        int padding = getResources().getDimensionPixelSize(R.dimen.goods_text_padding);
        text.setPadding(padding, padding, padding, padding);
        text.setText(R.string.goods_buyer_reading);
        mScrollView.addView(text);
        return mScrollView;
    }

    /**
     * Returns null until onCreateView has run, and after that the ScrollView made by the latest
     * call.
     */
    public View getScrollableView() {
        return mScrollView;
    }
}
