/*
 * Wraps a horizontal RecyclerView of live notices in a frame, inflating its own layout and
 * building a LiveNotifyAdapter in the constructor; callers pass data only through setData.
 */
package la.meizhi.app.gogal.activity.home;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import java.util.List;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.HeraldInfo;

public class LiveNotifyWidget extends FrameLayout {

    private LiveNotifyAdapter adapter;
    private RecyclerView recyclerView;

    public LiveNotifyWidget(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_header_live_notify, this);
        recyclerView = (RecyclerView) findViewById(R.id.list_live_notify);
        recyclerView.setHasFixedSize(true);
        adapter = new LiveNotifyAdapter(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
    }

    public void setData(List<HeraldInfo> data) {
        // The adapter adds its two extra cells into this same list, so data must be non-empty and
        // modifiable, and it grows by two.
        adapter.update(data);
    }
}
