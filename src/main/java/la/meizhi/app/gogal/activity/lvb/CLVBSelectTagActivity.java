/*
 * Category picking step of live broadcast setup. It asks the server for the category list and
 * shows it in a grid, with any preselected category passed to the adapter. It records the name and
 * icon of the tapped item. The network callback posts the response through the activity's handler
 * to handleMsg, which fills the adapter. Next either returns the choice as a result, when opened
 * from release, or opens the cover screen and finishes.
 */
package la.meizhi.app.gogal.activity.lvb;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import la.meizhi.app.MZAppBase;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseRequest;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.program.GetProgramTagsRsp;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.utils.ValidateHelper;

public class CLVBSelectTagActivity extends BaseActivity implements AdapterView.OnItemClickListener {


    private MZAppBase mAppBase;
    private GridView mGridView;
    private TagsGridAdapter adapter;
    private boolean isCreateNotice;
    private String selectedTag;
    private String currentTag = "";
    private boolean formRelease;
    private String currentCover;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_tag);
        setTitleText(R.string.select_lvb_category);
        this.mAppBase = ((MZAppBase) this.getApplication());

        mAppBase.addActivity2CLVBActivities(this);
        isCreateNotice = getIntent().getBooleanExtra("intent.extra.is.create.notice", false);
        formRelease = getIntent().getBooleanExtra("intent.extra.from.release",false);
        selectedTag = getIntent().getStringExtra("intent.extra.category.selected");
        // Starting from the preselected tag lets Next proceed without a tap.
        currentTag = selectedTag;
        setRightTextBtn(R.string.btn_next, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty or missing category blocks Next and shows a prompt instead.
                if (ValidateHelper.isEmptyString(currentTag)) {
                    getToastTip().showToast("请先选择一个分类");
                } else {
                    // From release, the choice goes back to the caller as a result instead of
                    // opening the next screen.
                    if (formRelease){
                        Intent data = new Intent();
                        data.putExtra("intent.extra.category",currentTag);
                        // currentCover stays null unless a grid item was tapped, even when a tag
                        // was preselected.
                        data.putExtra("intent.extra.cover",currentCover);
                        setResult(RESULT_OK, data);
                        finish();
                    }else{
                        Intent intent = new Intent(CLVBSelectTagActivity.this, CLVBCoverTitleActivity.class);
                        intent.putExtra("intent.extra.is.create.notice", isCreateNotice);
                        intent.putExtra("intent.extra.category", currentTag);
                        intent.putExtra("intent.extra.cover", currentCover);
                        startActivity(intent);
                        finish();
                    }

                }
            }
        });

        mGridView = (GridView) findViewById(R.id.gridview);

        adapter = new TagsGridAdapter(this);
        mGridView.setAdapter(adapter);
        mGridView.setOnItemClickListener(this);
        getTagsByServer();

    }

    @Override
    protected void handleMsg(Message msg) {
        super.handleMsg(msg);

        // msg.obj is cast to the tag response that getTagsByServer posts.
        GetProgramTagsRsp data = (GetProgramTagsRsp) msg.obj;
        // selectedTag is passed so the adapter can mark the preselected category in the new data.
        adapter.setData(data.tags, selectedTag);
        adapter.notifyDataSetChanged();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter updates its selection mark first; then the tapped item's name and icon
        // become the current choice.
        adapter.onSelected(position);
        currentTag = adapter.getItem(position).name;
        currentCover = adapter.getItem(position).icon;
    }

    /**
     * 服务器获取数据
     */
    private void getTagsByServer() {

        CmdConnector.sendRequest(CmdCommand.CMD_GET_CATEGORY, new BaseRequest(), GetProgramTagsRsp.class,
                new CmdCallback() {

                    @Override
                    public void onSuccess(BaseResponse data) {

                        // The response is handed to handleMsg through the activity's handler
                        // instead of touching the adapter inside the callback.
                        Message msg = new Message();
                        msg.obj = data;
                        getHandler().sendMessage(msg);

                    }

                    @Override
                    public void onError(int error, String msg) {

                    }
                });

    }

}
