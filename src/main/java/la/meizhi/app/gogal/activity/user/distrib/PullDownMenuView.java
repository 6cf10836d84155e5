/*
 * Builds a PopupWindow holding a ListView of strings and passes item taps to the caller's
 * listener. Both creatMenuView variants inflate layout_pull_down_mennu and size the window to w by
 * h. They make it focusable and closable by an outside touch, fill the list through setAdapter,
 * and keep the window in popupWindow, replacing any earlier one. The first variant takes a
 * drawable resource id and returns the window unshown, so the caller must show it. The second
 * takes a Drawable and shows the window as a drop-down under v at once.
 */
package la.meizhi.app.gogal.activity.user.distrib;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;

import la.meizhi.app.gogal.R;

public class PullDownMenuView extends View {

	/** 下拉菜单 */
	public PopupWindow popupWindow;
	public Context context;
	public View view;

	public PullDownMenuView(Context context) {
		super(context);
		this.context = context;
	}

	public PopupWindow creatMenuView(Activity activity, ArrayList<String> list, int w, int h, int drawable,
			AdapterView.OnItemClickListener listener) {
		View view = LayoutInflater.from(context).inflate(R.layout.layout_pull_down_mennu, null);
		popupWindow = new PopupWindow(activity);
		popupWindow.setHeight(h);
		popupWindow.setWidth(w);
		// The resource id is resolved through this View's own resources, so drawable must name a
		// drawable resource.
		Drawable bgc  = getResources().getDrawable(drawable);
		popupWindow.setBackgroundDrawable(bgc);
		popupWindow.setFocusable(true);
		// With a background set, a touch outside the window closes it, and being focusable lets it
		// receive keys such as back.
		popupWindow.setOutsideTouchable(true);
		popupWindow.setContentView(view);
		ListView mListPopWindow = (ListView) view.findViewById(R.id.pull_dwon_menu_list);
		setAdapter(mListPopWindow, list);
		mListPopWindow.setOnItemClickListener(listener);
		return popupWindow;
	}

	public PopupWindow creatMenuView(View v, Activity activity, ArrayList<String> list, int w, int h,
			Drawable drawable, AdapterView.OnItemClickListener listener) {
		View view = LayoutInflater.from(context).inflate(R.layout.layout_pull_down_mennu, null);
		popupWindow = new PopupWindow(activity);
		popupWindow.setHeight(h);
		popupWindow.setWidth(w);
		popupWindow.setBackgroundDrawable(drawable);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setContentView(view);
		// Anchored below v, starting at v's bottom-left corner.
		popupWindow.showAsDropDown(v);
		ListView mListPopWindow = (ListView) view.findViewById(R.id.pull_dwon_menu_list);
		setAdapter(mListPopWindow, list);
		mListPopWindow.setOnItemClickListener(listener);
		return popupWindow;
	}

	public void setAdapter(ListView listView, ArrayList<String> list) {
		// Each row inflates item_pull_down and places its string in the item_pull_down_msg text
		// view.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.item_pull_down, R.id.item_pull_down_msg, list);
		listView.setAdapter(adapter);
	}
}
