/*
 * Callback that receives a search string.
 */
package la.meizhi.app.gogal.activity.visiting.search;

public interface SearchTagListener {
    void Search(String str);
}
