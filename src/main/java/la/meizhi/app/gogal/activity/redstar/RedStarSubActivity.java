/*
 * Shows one paged section of featured users, chosen by an int extra on the launching intent.
 * onCreate first sets the title and anchorType through getTitleText, then builds either a list
 * with the hot adapter or a grid with one of two other adapters, and then loads page 1. Each
 * load-more raises pageNum and calls loadList, whose callbacks pass the response to handleMsg
 * through the activity's handler. handleMsg feeds that response to whichever paging view was
 * built.
 */
package la.meizhi.app.gogal.activity.redstar;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.redstar.adapters.RedStarSubAdapter;
import la.meizhi.app.gogal.activity.redstar.adapters.RedStarSubHotAdapter;
import la.meizhi.app.gogal.activity.redstar.adapters.RedStarSubNewAdapter;
import la.meizhi.app.gogal.entity.RedRecommendInfo;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.user.RedRecommendReq;
import la.meizhi.app.gogal.proto.user.RedRecommendRes;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.widget.paging.PagingBaseAdapter;
import la.meizhi.app.ui.widget.paging.PagingGridView;
import la.meizhi.app.ui.widget.paging.PagingListView;
import la.meizhi.app.ui.widget.paging.Pagingable;

/**
 * Description : 其他版块
 */
public class RedStarSubActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private static final int MSG_RED_STAR_SUC = 100;
    private static final int MSG_RED_STAR_ERR = 101;
    private PagingBaseAdapter adapter;
    private List<RedRecommendInfo> redStarList = new ArrayList<RedRecommendInfo>();
    private PagingListView listView;
    private PagingGridView gridView;
    /**
     * Set from each successful response; only the value 1 is read as more pages existing.
     */
    private int hasMore ;
    /**
     * Overwritten by getTitleText before any view is built; it is sent with every request and also
     * decides which view is used.
     */
    private int anchorType = 1001;
    private int colnum = 2;
    /**
     * 1-based page of the latest request; raised before each load-more and lowered again if that
     * request fails.
     */
    private int pageNum = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_star_sub);
        Intent intent = getIntent();
        // The key is the string form of the main activity's Class object; a missing extra gives 0,
        // which maps to the hot section.
        int vDex = intent.getIntExtra(RedStarMainActivity.class.toString(), 0);
        // Must come before the branch below, since getTitleText is what sets anchorType.
        setTitleText(getTitleText(vDex));
        // Only one of listView and gridView is assigned, and handleMsg chooses between them by
        // this same anchorType test.
        if (anchorType == 1001) {
            listView = (PagingListView) findViewById(R.id.lv_red_sub);
            listView.setVisibility(View.VISIBLE);
            adapter = new RedStarSubHotAdapter(RedStarSubActivity.this,redStarList);
            listView.setPagingableListener(new Pagingable() {
                @Override
                public void onLoadMoreItems() {
                    pageNum++;
                    loadList();
                }
            });
            listView.setAdapter(adapter);
        }else {
            gridView = (PagingGridView) findViewById(R.id.gv_red_sub);
            gridView.setVisibility(View.VISIBLE);
            // Only the 1003 section forces two columns; the others keep the grid's existing column
            // count.
            if(anchorType == 1003){
                gridView.setNumColumns(colnum);
            }
            if(anchorType == 1004){
                adapter = new RedStarSubNewAdapter(RedStarSubActivity.this,redStarList);
                gridView.setVerticalSpacing(getResources().getDimensionPixelSize(R.dimen.dp_20));
                gridView.setHorizontalSpacing(getResources().getDimensionPixelSize(R.dimen.dp_15));
            }else {
                adapter = new RedStarSubAdapter(RedStarSubActivity.this,redStarList);
            }
            gridView.setAdapter(adapter);
            gridView.setPagingableListener(new Pagingable() {
                @Override
                public void onLoadMoreItems() {
                    pageNum++;
                    loadList();
                }
            });
            gridView.setOnItemClickListener(this);
        }

        //加载列表
        loadList();
    }
    private void loadList() {
        RedRecommendReq req = new RedRecommendReq();
        req.anchorType = anchorType;
        req.pageNum = pageNum;
        // Uses pageNum as it stands when the request is built, and asks for 48 rows at a time.
        req.pageSize = 48;
        CmdConnector.sendRequest(CmdCommand.CMD_RED_STAR_LIST,req,RedRecommendRes.class,new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                RedRecommendRes rsp = (RedRecommendRes) data;
                // Views are not touched here; the response reaches handleMsg as the message
                // object.
                getHandler().obtainMessage(MSG_RED_STAR_SUC,0,0,rsp).sendToTarget();
            }

            @Override
            public void onError(int error, String msg) {
                getHandler().obtainMessage(MSG_RED_STAR_ERR,error,0,msg).sendToTarget();
            }
        });
    }
    /**
     * Returns the title and, as a side effect, sets anchorType: 1 gives 1002, 2 gives 1003, 3
     * gives 1004, and any other value, 0 included, gives 1001.
     */
    private String getTitleText(int vDex) {//判断不同的版块，返回不同的title
        String titleText ="";
        if(vDex == 1){
            titleText = "电商红人";
            anchorType = 1002;
        }else if(vDex == 2){
            titleText = "直播红人";
            anchorType = 1003;
        }else if(vDex == 3){
            titleText = "新晋红人";
            anchorType = 1004;
        }else{
            titleText = "热榜红人";
            anchorType = 1001;
        }
        return titleText;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    protected void handleMsg(Message msg) {
        switch (msg.what){
            case MSG_RED_STAR_SUC:
                if(msg.obj != null){
                    RedRecommendRes rsp = (RedRecommendRes) msg.obj;
                    hasMore = rsp.hasMore;
                    // An empty page stops paging even if the server set hasMore to 1.
                    if(rsp.result.size()>0){
                        if(anchorType == 1001){
                            listView.onFinishLoading(hasMore==1,rsp.result);
                        }else {
                            gridView.onFinishLoading(hasMore==1,rsp.result);
                        }
                    }else {
                        if(anchorType == 1001){
                            listView.setHasMoreItems(false);
                        }else {
                            gridView.setHasMoreItems(false);
                        }
                    }
                }
                break;
            case MSG_RED_STAR_ERR:
                // Undoes the increment made before the failed request. For example, a failed page
                // 3 leaves pageNum at 2, so the next load-more asks for page 3 again; pageNum
                // never goes below 1.
                if(pageNum > 1){
                    pageNum--;
                }
                // Only the loading state ends: finishing with hasMore would relayout the list and
                // at once ask for the failed page again. The next scroll to the end retries it.
                if(anchorType == 1001){
                    listView.setIsLoading(false);
                }else {
                    gridView.setIsLoading(false);
                }
                if(msg.obj != null){
                    getToastTip().showToast((String) msg.obj);
                }
                break;
        }
    }
}
