/*
 * A list adapter that shows each string as a checkbox row and records which strings the user has
 * ticked. Checked state is kept by text in mCheckedList, not by position, so recycled rows redraw
 * correctly, and two equal strings share a single state. getCheckedList exposes that same live
 * list, ordered by when items were ticked.
 */
package la.meizhi.app.ui.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.gogal.R;

public class MultiChooseAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener {

	private List<String> mData, mCheckedList;
	private Context mContext;

	public MultiChooseAdapter(Context context, List<String> data) {
		this.mContext = context;
		this.mData = data;
		mCheckedList = new ArrayList<String>();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public String getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (null == convertView) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listview_item_mult_checkbox, null);
			holder = new ViewHolder();
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.cbx_name);
			int padding = holder.checkBox.getPaddingLeft();
			// Extra left padding is added only when the layout leaves it at zero.
			if(padding == 0){
				holder.checkBox.setPadding(
						mContext.getResources().getDimensionPixelSize(R.dimen.regist_checkbox_padding),
						0, 0, 0);
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String txt = getItem(position);
		holder.checkBox.setText(txt);
		// The listener is detached before setChecked because the tag still holds the recycled
		// row's old text. Restoring state with the listener attached would add or remove that
		// stale text.
		holder.checkBox.setOnCheckedChangeListener(null);
		holder.checkBox.setChecked(mCheckedList.contains(txt));
		holder.checkBox.setOnCheckedChangeListener(this);
		holder.checkBox.setTag(R.id.data_extra, txt);
		return convertView;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		Object obj = buttonView.getTag(R.id.data_extra);
		// A checkbox without a text tag falls back to "" as its key.
		String position = "";
		if(obj != null){
			 position = (String)obj;
		}
		if (isChecked && !mCheckedList.contains(position)) {
			mCheckedList.add(position);
		} else if(!isChecked){
			mCheckedList.remove(position);
		}
	}
	
	public List<String> getCheckedList(){
		return mCheckedList;
	}

	private class ViewHolder {
		CheckBox checkBox;
	}
}
