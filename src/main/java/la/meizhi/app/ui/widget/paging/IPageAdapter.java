/*
 * Contract for adapters whose item list grows by page or resets.
 */
package la.meizhi.app.ui.widget.paging;

import java.util.List;

public interface IPageAdapter<T> {
    void addMoreItems(List<T> moreItems);

    void removeAllItems();

    List<T> getItems();
}
