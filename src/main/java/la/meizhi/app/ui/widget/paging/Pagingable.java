/*
 * Callback the paging view uses to request the next page.
 */
package la.meizhi.app.ui.widget.paging;

public interface Pagingable {
    void onLoadMoreItems();
}
