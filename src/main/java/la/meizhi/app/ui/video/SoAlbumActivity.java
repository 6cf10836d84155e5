/*
 * Displays local media as a four-column grid. onCreate reads the album type from the launching
 * intent to choose the title, loads the list from VideoProvider, and then initView wires the
 * swipe-refresh layout and the RecyclerView adapter. The refresh spinner is started and stopped
 * through runnables posted to the layout. Both therefore run after initView returns, in posting
 * order, which leaves the spinner off once they have run.
 */
package la.meizhi.app.ui.video;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.util.List;

import la.meizhi.app.gogal.R;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.plug.ListItemDecoration;

public class SoAlbumActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Intent extra key for the album type. SoAlbum writes it with one of its ALBUM_TYPE_ values.
     */
    public static final String TAG_WHERE = "albumType";

    private int albumType;

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private List<?> videos;
    private SoAlbumAdapter albumAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_so_album);

        // A missing extra falls back to the photo album. A value outside the three known types
        // leaves the title unset.
        albumType = getIntent().getIntExtra(TAG_WHERE, SoAlbum.ALBUM_TYPE_PHOTO);

        if(albumType == SoAlbum.ALBUM_TYPE_PHOTO){
            setTitleText("照片相册");
        }else if(albumType == SoAlbum.ALBUM_TYPE_VOIDE){
            setTitleText("视频相册");
        }else if(albumType == SoAlbum.ALBUM_TYPE_ALL){
            setTitleText("相册");
        }
        // The list is cast unchecked to List<AlbumResInfo> in initView. Each element must
        // therefore be an AlbumResInfo, or binding a cell throws ClassCastException.
        videos = new VideoProvider(this).getList();
        initView();
    }

    private void initView(){
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.video_swipe_layout);
        refreshLayout.setOnRefreshListener(this);
        //设置顺时针颜色变化
        refreshLayout.setColorSchemeResources(R.color.cff3c6f, R.color.cff3c6f, R.color.cff3c6f, R.color.cff3c6f);
        //设置主动加载
        startRefreshing(refreshLayout);

        recyclerView = (RecyclerView) findViewById(R.id.video_recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new ListItemDecoration(this, 1));
        recyclerView.addItemDecoration(new ListItemDecoration(this, 0));

        albumAdapter = new SoAlbumAdapter(this, (List<AlbumResInfo>) videos);
        recyclerView.setAdapter(albumAdapter);

        // Posted after the start runnable, so it runs second and clears the spinner the start
        // runnable turned on.
        stopRefreshing(refreshLayout);
    }

    protected void startRefreshing(final SwipeRefreshLayout swipeRefreshLayout) {
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });
    }

    protected void stopRefreshing(final SwipeRefreshLayout swipeRefreshLayout) {
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                // Clears only when the spinner is showing, so a call while it is already off
                // changes nothing.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    @Override
    public void onRefresh() {

    }
}
