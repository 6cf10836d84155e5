/*
 * Header view that inflates view_header_expert and turns taps on four option areas into positions
 * 0 to 3 for an ExpertHListAdapter.OnItemClickListener. It also hosts a horizontal RecyclerView
 * backed by a TopicAdapter. The list, the adapter and the "hot" and "focus" text views are public,
 * so the host can fill and style them after construction.
 */
package la.meizhi.app.gogal.activity.find;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.home.ExpertHListAdapter;

public class TopicWidget extends FrameLayout {

    private ExpertHListAdapter.OnItemClickListener listener;
    public RecyclerView recyclerView;
    public TopicAdapter topicAdapter;
    public TextView hot;
    public TextView focus;

    /**
     * One click handler is shared by all four option views. The view id picks the position, and an
     * id outside the four leaves it at 0. Taps are dropped while no listener is set.
     */
    private View.OnClickListener lis = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int position = 0;
            switch (v.getId()) {
                case R.id.root_opt1:
                    position = 0;
                    break;
                case R.id.root_opt2:
                    position = 1;
                    break;
                case R.id.root_opt3:
                    position = 2;
                    break;
                case R.id.root_opt4:
                    position = 3;
                    break;
            }

            if (listener != null) {
                listener.onItemClick(position);
            }
        }
    };

    public TopicWidget(Context context) {
        super(context);

        LayoutInflater.from(getContext()).inflate(R.layout.view_header_expert, this);

        findViewById(R.id.root_opt1).setOnClickListener(lis);
        findViewById(R.id.root_opt2).setOnClickListener(lis);
        findViewById(R.id.root_opt3).setOnClickListener(lis);
        findViewById(R.id.root_opt4).setOnClickListener(lis);

        recyclerView = (RecyclerView) findViewById(R.id.find_list_live_notify);
        // setHasFixedSize lets the list skip re-measuring its own size when the adapter's contents
        // change.
        recyclerView.setHasFixedSize(true);
        // The adapter receives this constructor's Context, which TopicAdapter casts to Activity.
        topicAdapter = new TopicAdapter(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.setAdapter(topicAdapter);

        hot = (TextView) findViewById(la.meizhi.app.gogal.R.id.find_tv_hot);
        focus = (TextView) findViewById(la.meizhi.app.gogal.R.id.find_tv_focus);
    }

    public void setListener(ExpertHListAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }
}
