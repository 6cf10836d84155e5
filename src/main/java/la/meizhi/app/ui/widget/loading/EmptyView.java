/*
 * Inflates the empty-state layout, sets its image and tip text, and adds it full-size to a
 * container. The list overload adds the view to the list's parent and also registers it as the
 * list's empty view. The container overload leaves showing and hiding the view to the caller.
 */
package la.meizhi.app.ui.widget.loading;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import la.meizhi.app.gogal.R;

/**
 * Builds an empty-state view and attaches it to a given container. The static fields hold the
 * views only while a call runs; each call clears them before returning.
 */
public class EmptyView {
    private static ImageView mEmptyImage;
    private static TextView mEmptyMessage;


    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_GRID_VIEW = 1;


    /**
     * The list is passed as the inflate parent with attachToRoot false, so the layout's root
     * params resolve without adding the view to the list. The list's parent must be a ViewGroup,
     * or the cast below throws.
     */
    public static View createEmptyView(Context context, AbsListView absListView, Drawable drawable, String tipsText) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_empty, absListView, false);
        mEmptyImage = (ImageView) rootView.findViewById(R.id.empty_image);
        mEmptyMessage = (TextView) rootView.findViewById(R.id.empty_message);

        mEmptyImage.setImageDrawable(drawable);
        mEmptyMessage.setText(tipsText);
        mEmptyImage = null;
        mEmptyMessage = null;

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ((ViewGroup)absListView.getParent()).addView(rootView, layoutParams);
        // AdapterView then shows this view and hides the list whenever the adapter reports no
        // items.
        absListView.setEmptyView(rootView);
        return rootView;
    }

    /**
     * Inflates with no parent, so root layout params from the XML are dropped and replaced by the
     * full-size params below.
     */
    public static View createEmptyView(Context context, ViewGroup viewGroup, Drawable drawable, String tipsText) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_empty, null);
        mEmptyImage = (ImageView) rootView.findViewById(R.id.empty_image);
        mEmptyMessage = (TextView) rootView.findViewById(R.id.empty_message);

        mEmptyImage.setImageDrawable(drawable);
        mEmptyMessage.setText(tipsText);
        mEmptyImage = null;
        mEmptyMessage = null;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        viewGroup.addView(rootView, layoutParams);
        return rootView;
    }
}
