package la.meizhi.app.ui.widget.pickerview2.listener;

/**
 * Listener for item selection
 */
public interface OnItemSelectedListener {
    /**
     * Receives an item index rather than the item itself.
     */
    void onItemSelected(int index);
}
