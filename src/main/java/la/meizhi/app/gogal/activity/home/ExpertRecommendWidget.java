/*
 * Header view that inflates its own layout and shows recommended users in a horizontal
 * RecyclerView backed by ExpertRecommendHAdapter. Tapping a user records a custom statistics event
 * and opens that user through ActivityHelper. setData forwards a new list to the adapter, which
 * keeps only the first ten.
 */
package la.meizhi.app.gogal.activity.home;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.tencent.stat.StatService;

import java.util.List;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.UserInfo;
import la.meizhi.app.ui.utils.ActivityHelper;

public class ExpertRecommendWidget extends FrameLayout {

    private RecyclerView recyclerView;
    private ExpertRecommendHAdapter adapter;

    public ExpertRecommendWidget(final Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.view_header_expert_recommend, this);
        recyclerView = (RecyclerView) findViewById(R.id.list_experts);

        adapter = new ExpertRecommendHAdapter(context);
        // Declares that adapter changes do not change the RecyclerView's own size, so it can skip
        // a full layout pass on updates.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter.setListener(new ExpertRecommendHAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(UserInfo userInfo) {
                if (userInfo != null) {
                    StatService.trackCustomEvent(context, "a_main_attentiontab_mastercommend", "主界面-关注tab-达人推荐");
                    // The Context passed to the constructor must be an Activity; any other Context
                    // causes a ClassCastException here on the first tap.
                    ActivityHelper.showUser((Activity) context, userInfo);
                }
            }
        });
    }

    public void setData(List<UserInfo> users) {
        // users must be non-null, since the adapter calls size() on it.
        adapter.update(users);
    }
}
