package la.meizhi.app.ui.widget.pickerview2.adapter;

/**
 * Wheel adapter interface
 */
public interface WheelAdapter<T> {

    /**
     * Gets items count
     * @return the count of wheel items
     */
    int getItemsCount();

    /**
     * Gets a wheel item by index.
     *
     * @param index the item index
     * @return the wheel item text or null
     */
    T getItem(int index);

    /**
     * Return the data source item position
     *
     * @param o the wheel item
     */
    int indexOf(T o);
}
