/*
 * Lists the entries returned by AppraiseHelper.getAppLists, each shown as an icon and a name, and
 * when one is tapped asks the helper to open this app's detail page in that entry's package.
 * onCreate loads the list once and hands the same list reference to the adapter. It then attaches
 * a message view to the ListView's parent as its empty view, so the message shows instead of rows
 * when the list has no entries.
 */
package la.meizhi.app.gogal.activity.user.us;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import la.meizhi.app.gogal.R;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.utils.AppraiseHelper;

public class AppraiseActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	
	private AppraiseHelper helper;
	private List<AppraiseHelper.AppInfo> mAppInfoList;
	private ListView mAppraiseList;
	private MyAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appraise);
		setTitleText("评分列表");

		helper  = new AppraiseHelper(this);
		mAppInfoList = helper.getAppLists();
		mAppraiseList = (ListView) findViewById(R.id.appraise_list);
		mAppraiseList.setOnItemClickListener(this);

		mAdapter = new MyAdapter(this, mAppInfoList);
		mAppraiseList.setAdapter(mAdapter);

		// The empty view is inflated without a parent, so it gets explicit full-size layout params
		// when added to the ListView's parent. setEmptyView only switches visibility between the
		// list and that view, so the view must already be in the hierarchy.
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
		View view = LayoutInflater.from(this).inflate(R.layout.layout_empty_view, null);
		TextView tvMsg = (TextView)view.findViewById(R.id.empty_message);
		tvMsg.setText("呜呜，没有找到应用市场哦···");
		((ViewGroup) mAppraiseList.getParent()).addView(view, params);
		mAppraiseList.setEmptyView(view);

	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		// Position i maps straight to a list index, because getItem reads mAppInfoList at that
		// position.
		AppraiseHelper.AppInfo appInfo = (AppraiseHelper.AppInfo) mAdapter.getItem(i);
		// The first argument is this app's own package name; the second is the package of the
		// tapped entry.
		helper.launchAppDetail(getPackageName(), appInfo.getPackageName());
	}

	class MyAdapter extends BaseAdapter{
		private Context context;
		private List<AppraiseHelper.AppInfo> mAppInfoList;
		public MyAdapter(Context c, List<AppraiseHelper.AppInfo> appInfoList){
			context = c;
			mAppInfoList = appInfoList;
		}

		@Override
		public int getCount() {
			return mAppInfoList.size();
		}

		@Override
		public Object getItem(int i) {
			return mAppInfoList.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			Holder holder;
			// A null view means no recycled row is available, so a new row is inflated and its
			// child views are cached in a Holder tag; reused rows then skip findViewById.
			if (view == null){
				holder = new Holder();
				view = LayoutInflater.from(context).inflate(R.layout.item_appraise_layout, null, false);
				holder.icon = (ImageView) view.findViewById(R.id.appraise_icon);
				holder.name = (TextView) view.findViewById(R.id.appraise_name);
				view.setTag(holder);
			} else{
				holder = (Holder) view.getTag();
			}
			AppraiseHelper.AppInfo appInfo = mAppInfoList.get(i);
			Drawable appIcon = appInfo.getAppIcon();
			holder.icon.setImageDrawable(appIcon);
			holder.name.setText(appInfo.getAppName());
			return view;
		}

		class Holder{
			private ImageView icon;
			private TextView name;
		}
	}
}
