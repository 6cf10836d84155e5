/*
 * Callbacks for a grid's add, remove and click actions on objects.
 */
package la.meizhi.app.gogal.activity.comm;

public interface GridPlusOpListener<T> {
    public void onAddObj();

    public void onRemoveObj(T pic);

    public void onClickObj(T pic);
}
