package la.meizhi.app.ui.widget.pickerview.kankan.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * getEmptyItem supplies a view without an index. An observer must be unregistered with the same
 * instance it was registered with.
 */
public interface WheelViewAdapter {
	// Gets items count
	int getItemsCount();
	// Gets a view item 
	View getItem(int index, View convertView, ViewGroup parent);
	// Gets an empty item view
	View getEmptyItem(View convertView, ViewGroup parent);
	// register an observer that is called when changes happen to the data used by this adapter
	void registerDataSetObserver(DataSetObserver observer);
	// unregister an observer from data change
	void unregisterDataSetObserver(DataSetObserver observer);

}
