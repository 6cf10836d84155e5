/*
 * Tests three custom widgets on a plain application. PagingListView asks its Pagingable listener
 * for a page when its end is laid out in view, not again while loading, and no more once
 * onFinishLoading reports no further pages. LoadingLayout switches between content, loading, empty
 * and no-network pages by status, and tapping the no-network page calls the reload listener.
 * PopupFloatWindow shown as a drop-down keeps its window focusable. The counters are instance
 * fields because the anonymous listeners change them, and JUnit makes a new instance per test.
 */
package la.meizhi.app.ui.widget;

import static la.meizhi.app.gogal.StartSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import la.meizhi.app.gogal.R;
import la.meizhi.app.ui.widget.loading.LoadingLayout;
import la.meizhi.app.ui.widget.paging.PagingBaseAdapter;
import la.meizhi.app.ui.widget.paging.PagingListView;
import la.meizhi.app.ui.widget.paging.Pagingable;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WidgetsTest {

    private final Context mContext = RuntimeEnvironment.getApplication();
    private int mLoads;
    private int mReloads;

    private static void layout(View view) {
        // A fixed 480 by 800 pass makes the list create its rows; in these tests layout is what
        // runs the paging check.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    @Test
    public void pagingListAsksForTheNextPageAtItsEndUntilNoMore() {
        PagingListView list = new PagingListView(mContext);
        // Item storage and getItem come from PagingBaseAdapter, so only ids and row views are
        // supplied.
        PagingBaseAdapter<String> adapter = new PagingBaseAdapter<String>(mContext) {
            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = new TextView(mContext);
                view.setText(getItem(position));
                return view;
            }
        };
        list.setAdapter(adapter);
        list.setPagingableListener(new Pagingable() {
            @Override
            public void onLoadMoreItems() {
                mLoads++;
            }
        });
        // A first page of two items with more to come; two text rows fit in 800 pixels, so the end
        // is already in view at the first layout.
        list.onFinishLoading(true, Arrays.asList("a", "b"));
        layout(list);
        // the end is in view: one request, and none again while it loads
        assertEquals(1, mLoads);
        assertTrue(list.isLoading());
        // A second layout while the page is still loading must not ask again.
        layout(list);
        assertEquals(1, mLoads);

        // Finishing the load appends the item and clears the loading state, so the next layout
        // asks for another page.
        list.onFinishLoading(true, Arrays.asList("c"));
        assertEquals(3, adapter.getCount());
        layout(list);
        assertEquals(2, mLoads);

        // false means no more pages: the item is still added, but no further request follows and
        // loading stays off.
        list.onFinishLoading(false, Arrays.asList("d"));
        layout(list);
        assertEquals(4, adapter.getCount());
        assertEquals(2, mLoads);
        assertFalse(list.isLoading());
    }

    @Test
    public void loadingLayoutSwitchesPagesAndReloadsFromTheErrorPage() {
        // A real layout file provides a LoadingLayout with a content view; it is the content's
        // parent that gets hidden and shown.
        View root = LayoutInflater.from(mContext).inflate(R.layout.fragment_moshop_home, null);
        LoadingLayout loading = (LoadingLayout) root.findViewById(R.id.moshop_home_loading_layout);
        View content = root.findViewById(R.id.moshop_home_grid_view);
        loading.setLoadingPage(R.layout.define_loading_page);
        loading.setOnReloadListener(new LoadingLayout.OnReloadListener() {
            @Override
            public void onReload(View v) {
                mReloads++;
            }
        });
        // The custom loading page is looked up only after setLoadingPage, which puts it into the
        // tree.
        View loadingPage = root.findViewById(R.id.base_difine_laoding_page);

        loading.setStatus(LoadingLayout.LOADING);
        assertEquals(View.GONE, ((View) content.getParent()).getVisibility());
        assertEquals(View.VISIBLE, loadingPage.getVisibility());

        loading.setStatus(LoadingLayout.SUCCESS);
        assertEquals(View.VISIBLE, ((View) content.getParent()).getVisibility());
        assertEquals(View.GONE, loadingPage.getVisibility());

        loading.setStatus(LoadingLayout.EMPTY);
        assertEquals(View.GONE, ((View) content.getParent()).getVisibility());
        // The empty and no-network pages are found by their text, since they are not looked up by
        // id here.
        assertEquals(View.VISIBLE, withText(loading, mContext.getString(R.string.widgets_empty)).getVisibility());

        loading.setStatus(LoadingLayout.NO_NETWORK);
        View error = withText(loading, mContext.getString(R.string.widgets_no_network));
        assertEquals(View.VISIBLE, error.getVisibility());
        // Tapping the no-network page is what calls the reload listener.
        error.performClick();
        assertEquals(1, mReloads);
    }

    @Test
    public void popupShownAsDropDownTakesTheFocusForItsMenuKey() {
        // A set-up Activity gives the popup a window to anchor to.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View anchor = new View(activity);
        activity.setContentView(anchor);
        PopupFloatWindow popup = new PopupFloatWindow(activity);
        popup.initWindow(new TextView(activity), 200, 200);
        popup.showAsDropDown(anchor);
        // The shown popup's root view carries the WindowManager params its window was added with.
        WindowManager.LayoutParams shown = (WindowManager.LayoutParams) popup.getPopupWindow().getContentView().getRootView().getLayoutParams();
        // No FLAG_NOT_FOCUSABLE means the popup window can take key focus, which its menu key
        // handling needs.
        assertEquals(0, shown.flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }
}
