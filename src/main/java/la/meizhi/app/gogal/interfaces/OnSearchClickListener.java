/*
 * Callback that receives the entered search text when a search runs.
 */
package la.meizhi.app.gogal.interfaces;

public interface OnSearchClickListener{
    void onSearchClick(String searchStr);
}
