/*
 * Callback with one method that receives an int id when a tab is clicked.
 */
package la.meizhi.app.gogal.activity.user;

public interface ITabChanged {
    void onTabClick(int id);
}
