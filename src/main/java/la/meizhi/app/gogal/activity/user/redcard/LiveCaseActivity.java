/*
 * Lets the user build a list of at most three cases, each a Platform, starting from the list
 * passed in by the caller and returning the edited list as a result. The bottom bar opens
 * SelectPlatformActivity to add one more entry. A long press on a row opens a bottom sheet whose
 * delete action removes that row. The Done button hands the list back with result code 107. The
 * activity and LiveCaseAdapter share the same platforms list, so each add or remove is followed by
 * notifyDataSetChanged, a title refresh and a swap between the empty view and the list.
 */
package la.meizhi.app.gogal.activity.user.redcard;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.Platform;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.common.ActionSheetWindow;

/**
 * 案例
 */
public class LiveCaseActivity extends BaseActivity implements AdapterView.OnItemLongClickListener,View.OnClickListener{

    private List<Platform> cases = new ArrayList<>();

    /**
     * Working list of cases. The adapter reads this same instance, so it must be changed in place,
     * never replaced.
     */
    private List<Platform> platforms = new ArrayList<>();

    private LinearLayout mCaseEmptyLayout;

    private LinearLayout mCaseBottomLayout;

    private ListView mCaseList;

    private LiveCaseAdapter caseAdapter;

    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reder_case);

        setRightTextBtn("完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Done with an empty list only shows a toast and the screen stays open. Otherwise
                // the list goes back inside a bundle under INTENT_BUNDLE, the same layout used to
                // read the input.
                if (platforms.size()>0){
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // The cast holds because platforms is created as an ArrayList.
                    bundle.putParcelableArrayList(INTENT_PLATFORM, (ArrayList<? extends Parcelable>) platforms);
                    intent.putExtra(INTENT_BUNDLE,bundle);
                    setResult(107, intent);
                    finish();
                }else {
                    getToastTip().showToast("请填写案例");
                }

            }
        });

        // Expects the launching intent to carry a bundle under INTENT_BUNDLE. Only the list inside
        // it may be absent, which leaves the case list empty.
        ArrayList<Platform> list =getIntent().getBundleExtra(INTENT_BUNDLE).getParcelableArrayList(INTENT_PLATFORM);
        if (list!=null){
            for (int i=0;i<list.size();i++){
                platforms.add(list.get(i));
            }
        }

        // The count title is set here only when the start list is non-empty. With no cases, no
        // count title is set until the first add or delete.
        if (platforms!=null&&platforms.size()>0){
            setTitleText("案例（"+platforms.size()+"/3)");
        }

        initView();
    }


    private void initView() {
        mCaseEmptyLayout=(LinearLayout)findViewById(R.id.reder_case_empty);
        mCaseBottomLayout =(LinearLayout)findViewById(R.id.reder_case_bottom_layout);
        mCaseBottomLayout.setOnClickListener(this);
        mCaseList =(ListView)findViewById(R.id.reder_case_list_view);
        mCaseList.setOnItemLongClickListener(this);

        caseAdapter= new LiveCaseAdapter(this, platforms);
        mCaseList.setAdapter(caseAdapter);

        // Must run after the adapter is set, since it reads the adapter count to choose between
        // the empty view and the list.
        setVisibility(caseAdapter.getCount());
    }

    /**
     * Shows the empty placeholder for a count of zero or less and the list otherwise. The two
     * views are always toggled together.
     */
    public void setVisibility(int count){
        if (count > 0) {
            mCaseEmptyLayout.setVisibility(View.GONE);
            mCaseList.setVisibility(View.VISIBLE);
        }else {
            mCaseEmptyLayout.setVisibility(View.VISIBLE);
            mCaseList.setVisibility(View.GONE);
        }
    }


    /**
     * ListView长按事件
     * @param adapterView
     * @param view
     * @param position
     * @param id
     * @return
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        showWindow(position);
        // Returning false does not mark the long press as consumed.
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.reder_case_bottom_layout:
                // Caps the list at three: with 3 cases the tap only shows a toast, and with 2 it
                // opens the picker.
                if (caseAdapter.getCount()<3){
                    intent = new Intent(LiveCaseActivity.this, SelectPlatformActivity.class);
                    startActivityForResult(intent,CODE_PLATFROM);
                }else {
                    getToastTip().showToast("只能上传3个案例哦");
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatches on the result code, not the request code. A result of CODE_PLATFROM appends
        // the single Platform returned under INTENT_PLATFORM, then refreshes the count, title and
        // empty-state views.
        switch (resultCode){
            case CODE_PLATFROM:{
                platforms.add((Platform) data.getParcelableExtra(INTENT_PLATFORM));
                caseAdapter.notifyDataSetChanged();
                setVisibility(caseAdapter.getCount());
                setTitleText("案例（"+caseAdapter.getCount()+"/3)");
                setVisibility(caseAdapter.getCount());
                break;
            }
        }
    }

    /**
     * 底部弹窗
     * @param position
     */
    public void showWindow(final int position){
        final List<ActionSheetWindow.SheetAction> actions = new ArrayList<ActionSheetWindow.SheetAction>();
        // Only the delete entry is offered, and its id 1 matches CMD_DELETE_CASE.
        actions.add(new ActionSheetWindow.SheetAction(1, getString(R.string.reder_case_delete)));
        ActionSheetWindow window = new ActionSheetWindow(LiveCaseActivity.this, actions, new ActionSheetWindow.ActionSheetListener() {
            @Override
            public void onCancel() {}
            @Override
            public void onClick(int action) {
                switch (action){
                    case CMD_SCAN_CASE:
                    {
                        scanCase(platforms.get(position));
                        break;
                    }
                    case CMD_DELETE_CASE:
                    {
                        // position is the one captured at the long press. Removing from the shared
                        // list and then notifying keeps the adapter in step. For example, deleting
                        // row 1 of 3 leaves 2 rows and a title of 2/3.
                        platforms.remove(position);
                        caseAdapter.notifyDataSetChanged();
                        setTitleText("案例（"+caseAdapter.getCount()+"/3)");
                        setVisibility(caseAdapter.getCount());
                        break;
                    }

                }
            }
        });

        window.setContentViewEnterAnimation(R.anim.push_up_bottom);
        window.setContentViewExitAnimation(R.anim.push_down_bottom);
        window.showAtLocation(Gravity.BOTTOM, 0, 0);

    }

    private void scanCase(Platform p){

    }

    /**
     * Extra key under which platforms are read from and written to intents and bundles.
     */
    public static final String INTENT_PLATFORM = "platfrom";
    public static final String INTENT_BUNDLE = "bundle";
    private static final int CMD_SCAN_CASE = 0;
    private static final int CMD_DELETE_CASE  = 1;
    /**
     * Request code for the picker, and also the result code that onActivityResult accepts.
     */
    public static final int CODE_PLATFROM = 1000;

}
