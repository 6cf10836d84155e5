/*
 * A RecyclerView adapter that lists receipt addresses and shows a default label and a check mark
 * from each item's flags. Selection state lives in the data items and not in the adapter. A single
 * click listener serves every row and reports the tapped position, stored as the row's tag, along
 * with the whole list.
 */
package la.meizhi.app.gogal.activity.lvb.award;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.ReceiptAddress;

public class AwardAddressListAdapter extends RecyclerView.Adapter<AwardAddressListAdapter.HolderView> implements View.OnClickListener {

	private Context context;
	private List<ReceiptAddress> data;
	private OnListItemClickListener onListItemClickListener;
	private int position = 0;

	public AwardAddressListAdapter(Context context, List<ReceiptAddress> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public HolderView onCreateViewHolder(ViewGroup viewGroup, int i) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_award_address_list, null);
		view.setOnClickListener(this);
		return new HolderView(view);
	}

	@Override
	public void onBindViewHolder(HolderView holderView, int position) {
		ReceiptAddress address = data.get(position);
		// The tag is refreshed on every bind, so a recycled row reports its current position in
		// onClick.
		holderView.itemView.setTag(position);
		// Only isDefault == 1 shows the label. Otherwise the label is made INVISIBLE, which keeps
		// its space so the address text stays aligned.
		if (address.isDefault == 1) {
			holderView.mAddressDefault.setText("（默认地址）");
			holderView.mAddressDefault.setVisibility(View.VISIBLE);
		} else {
			holderView.mAddressDefault.setText("（默认地址）");
			holderView.mAddressDefault.setVisibility(View.INVISIBLE);
		}
		holderView.mAddressText.setText(address.address);
		// Only isSelected == 1 shows the check mark; the caller sets these flags before notifying.
		if (address.isSelected == 1) {
			holderView.mAddressSelected.setBackgroundResource(R.drawable.ic_address_checked);
			holderView.mAddressSelected.setVisibility(View.VISIBLE);
		} else {
			holderView.mAddressSelected.setBackgroundResource(R.drawable.ic_address_checked);
			holderView.mAddressSelected.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public int getItemCount() {
		return data.size();
	}


	class HolderView extends RecyclerView.ViewHolder {

		private TextView mAddressSelected;
		private TextView mAddressText;
		private TextView mAddressDefault;

		public HolderView(View itemView) {
			super(itemView);
			mAddressSelected = (TextView) itemView.findViewById(R.id.item_address_checked);
			mAddressText = (TextView) itemView.findViewById(R.id.item_address_text);
			mAddressDefault = (TextView) itemView.findViewById(R.id.item_address_default);
		}
	}

	@Override
	public void onClick(View view) {
		if (onListItemClickListener != null) {
			// Clicks are ignored until a listener is set.
			onListItemClickListener.onItemClick(view, data, (Integer) view.getTag());
		}
	}

	public void setOnItemClickListener(OnListItemClickListener onListItemClickListener) {
		this.onListItemClickListener = onListItemClickListener;
	}

	public interface OnListItemClickListener {
		void onItemClick(View view, List<ReceiptAddress> data, int position);
	}

}
