/*
 * Entry screen for search. It shows the stored search history under the search bar and opens
 * SearchContentActivity with a keyword in the KEY_WORD extra, either typed in the bar or picked
 * from the history. The history is read again from SearchHistoryRecords on every resume, so
 * searches added on the result screen appear on return. A footer under the list wipes the stored
 * history.
 */
package la.meizhi.app.gogal.activity.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.interfaces.OnSearchBarBackClickListener;
import la.meizhi.app.gogal.interfaces.OnSearchClickListener;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.widget.search.SearchBar;
import la.meizhi.app.utils.ValidateHelper;

/**
 * 搜索activity
 */

public class SearchActivity extends BaseActivity implements OnSearchBarBackClickListener, OnSearchClickListener, AdapterView.OnItemClickListener {

    /**
     * SearchContentActivity reads the keyword from the intent under this extra key.
     */
    public static final String KEY_WORD = "keyword"; // 关键词
    private SearchBar mBar;
    private ListView mRecords;
    private SearchRecordsAdapter adapter;
    /**
     * The adapter is given this list, and later resumes refill the same instance instead of
     * replacing it.
     */
    private List<String> list = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_new);
        mTitleView.setVisibility(View.GONE);
        initView();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The first resume takes the list straight from storage, and later resumes refill the
        // existing list.
        if (list != null) {
            list.clear();
            list.addAll(SearchHistoryRecords.get(this, ""));
        } else {
            list = SearchHistoryRecords.get(this, "");
        }

        // A non-empty history gets a new adapter and a visible list. An empty history hides the
        // list.
        if (ValidateHelper.isNotEmptyCollection(list)) {
            mRecords.setVisibility(View.VISIBLE);
            adapter = new SearchRecordsAdapter(this, list);
            mRecords.setAdapter(adapter);
        } else {
            if (adapter != null)
                adapter.notifyDataSetChanged();
            mRecords.setVisibility(View.GONE);
        }
    }

    private void initView() {
        mBar = (SearchBar) findViewById(R.id.search_bar);
        mBar.setBackClickListener(this);
        mBar.setOnSearchClickListener(this);
        mRecords = (ListView) findViewById(R.id.lv_history_records);
        mRecords.setOnItemClickListener(this);
        // The inflated view is added with addFooterView, so it scrolls in after the last record.
        View headerView = LayoutInflater.from(this).inflate(R.layout.search_records_footer, mRecords, false);
        TextView footer = (TextView) headerView.findViewById(R.id.tv_search_records_footer);
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchHistoryRecords.clear(SearchActivity.this);
                // The stored history is cleared first. The in-memory list and the view are only
                // updated when an adapter has been set.
                if (adapter != null) {
                    list.clear();
                    adapter.notifyDataSetChanged();
                    mRecords.setVisibility(View.GONE);
                }
            }
        });
        mRecords.addFooterView(headerView);
    }

    @Override
    public void onBackClick(View view) {
        finish();
    }

    @Override
    public void onSearchClick(String keyword) {
        Intent intent = new Intent(this, SearchContentActivity.class);
        intent.putExtra(KEY_WORD, keyword);
        startActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The history is read from storage again, and position indexes it newest first, in the
        // order get returns.
        String keyWord = SearchHistoryRecords.get(this, "").get(position);
        // Picking the newest entry leaves the history as it is. Any other entry is moved to the
        // front by add.
        if (!keyWord.equals(SearchHistoryRecords.get(this, "").get(0)))
            SearchHistoryRecords.add(this, keyWord);
        Intent intent = new Intent(this, SearchContentActivity.class);
        intent.putExtra(KEY_WORD, keyWord);
        startActivity(intent);
    }
}
