/*
 * Lets the user pick tags from two lists and returns the picks to the caller. onCreate wires up a
 * single-choice system list and a multi-choice user list capped at four. getTagList then fills
 * both lists and marks any names passed in under KEY_TAG. Whether the finish button is enabled
 * depends on a system tag being chosen. Pressing it returns RESULT_OK with system picks followed
 * by user picks, while the title-bar cancel returns RESULT_CANCELED with no data.
 */
package la.meizhi.app.gogal.activity.lvb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.gogal.R;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.utils.ProgramTagHelper;
import la.meizhi.app.ui.widget.LineBreakAdapterView;

public class TagListActivity extends BaseActivity {

    /**
     * Extra key used both for the incoming preselected names, as a String array, and for the
     * returned choices, as an ArrayList of String.
     */
    public static final String KEY_TAG = "key_tag";
    private static final int MSG_REFRESH_COMPLETE = 1;
    private static final int MSG_CHOOSE_TAG_ERR = 2;

    private LineBreakAdapterView mSysTagView, mUserTagView;
    private TagListAdapter mSysAdapter, mUserAdapter;
    private TextView mFinishBtn;
    private String[] mChoosedTags;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag_list, true, R.color.cover_layer);
        hideLeftBtn();
        setTitleText("");
        setRightTextBtn(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });
        setRightBtnTextColor(R.drawable.btn_tags_right_color_selector);

        // May be null when the caller passes no preselection; getTagList checks for that before
        // using it.
        mChoosedTags = getIntent().getStringArrayExtra(KEY_TAG);
        mSysTagView = (LineBreakAdapterView) findViewById(R.id.sys_tags);
        mSysAdapter = new TagListAdapter(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter stores each row's position as the view tag, so this shared listener
                // can tell which tag was tapped.
                int index = (int) v.getTag();
                // Single-select: the tapped system tag becomes the only chosen one, so a system
                // tag is now surely chosen and finish can be enabled directly.
                mSysAdapter.setItemChoosed(index, true);
                mFinishBtn.setEnabled(true);

            }
        });
        mSysTagView.setAdapter(mSysAdapter);

        mUserTagView = (LineBreakAdapterView) findViewById(R.id.user_tags);
        mUserAdapter = new TagListAdapter(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = (int) v.getTag();
                // False means four user tags were already chosen and the tapped one was not, so
                // nothing changed and the handler shows the four-tag limit toast.
                if(!mUserAdapter.setItemChoosed(index, false)){
                    getHandler().sendEmptyMessage(MSG_CHOOSE_TAG_ERR);
                }
                checkChosed();
            }
        });
        mUserTagView.setAdapter(mUserAdapter);

        mFinishBtn = (TextView) findViewById(R.id.tags_finish);
        mFinishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseFinish();
            }
        });

        // Runs after mFinishBtn is looked up, because it may enable that button.
        getTagList();
    }

    /**
     * Finish is enabled only while at least one system tag is chosen; user tags alone never enable
     * it, and unchoosing user tags can disable it.
     */
    private void checkChosed(){
        List<String> sysChose = mSysAdapter.getChoosedTags();
        if(sysChose != null && sysChose.size() >= 1){
            mFinishBtn.setEnabled(true);
        }else{
            mFinishBtn.setEnabled(false);
        }
    }

    private void chooseFinish(){
        ArrayList<String> chosedTags = new ArrayList<String>();
        // System choices come first, then user choices, each in list order.
        chosedTags.addAll(mSysAdapter.getChoosedTags());
        chosedTags.addAll(mUserAdapter.getChoosedTags());
        setResult(Activity.RESULT_OK, new Intent().putStringArrayListExtra(KEY_TAG, chosedTags));
        finish();
    }

    @Override
    protected void handleMsg(Message msg) {
        switch (msg.what) {
            case MSG_REFRESH_COMPLETE:
                break;
            case MSG_CHOOSE_TAG_ERR:
                getToastTip().showToast("其他标签最多选择4个");
                break;
        }
    }

    private void getTagList() {
        mSysAdapter.setData(ProgramTagHelper.getSysTags());
        mUserAdapter.setData(ProgramTagHelper.getUserTags());
        // The same names go to both lists and are matched case-insensitively, so a name present in
        // both lists ends up chosen in both.
        if (mChoosedTags != null && mChoosedTags.length > 0) {
            mSysAdapter.setChoosedTag(mChoosedTags);
            mUserAdapter.setChoosedTag(mChoosedTags);
        }
        if(mSysAdapter.getChoosedTags().size() > 0){
            mFinishBtn.setEnabled(true);
        }
    }

    @Override
    public void finish() {
        // Every exit, cancel or finish, fades this screen out with no enter animation for the
        // screen below.
        overridePendingTransition(0, R.anim.activity_alpha_out);
        super.finish();
    }
}
