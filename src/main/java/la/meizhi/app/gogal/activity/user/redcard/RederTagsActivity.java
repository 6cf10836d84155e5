/*
 * Lets the user pick profile tags in six groups (style, skill, body type, field of expertise,
 * product category, language), each shown as a grid. onCreate reads the sex and any previously
 * chosen tags from the launching intent, restores or creates the shared selection grid, then
 * getAllTags fetches the available tags. The network callback posts a message; handleMsg builds
 * the grids, first marking the incoming tags as checked if any were passed. Clicks toggle cells in
 * the shared boolean grid under a per-group cap. The Done button collects the checked tags,
 * requires at least one in every group, and returns them as result code 100.
 */
package la.meizhi.app.gogal.activity.user.redcard;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.gogal.AppImp;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.RederTgas;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.redcard.UserCardTagsReq;
import la.meizhi.app.gogal.proto.redcard.UserCardTagsRsp;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.widget.NoScrollGridView;

public class RederTagsActivity extends BaseActivity {
    /**
     * Intent keys: INTENT_TAGS is read on launch as the previously chosen tags and written back as
     * the full selection; the other INTENT_TAGS_* keys carry the per-group selections in the
     * result.
     */
    public static final String INTENT_TAGS = "tags";
    /**
     * Sex flag read from the launching intent; 0 selects the female body-type tags and any other
     * value the male ones, both for display and for the returned body-type list.
     */
    public static final String SEX_TYPE = "sex";
    public static final String INTENT_TAGS_STYLE = "styleTags";
    public static final String INTENT_TAGS_ADEPT = "adeptTags";
    public static final String INTENT_TAGS_LANGUAGE = "languageTags";
    public static final String INTENT_TAGS_SKILL = "skillTags";
    public static final String INTENT_TAGS_STATURE = "statureTags";
    public static final String INTENT_TAGS_PRODUCT = "prductTags";
    private NoScrollGridView rTagsStyle;
    private NoScrollGridView rTagsTalent;
    private NoScrollGridView rTagsStature;
    private NoScrollGridView rTagsSpecialty;
    private NoScrollGridView rTagsCategory;
    private NoScrollGridView rTagsLanguage;
    private RederTagsAdapter mStyleAdapter;
    private RederTagsAdapter mTalentAdapter;
    private RederTagsAdapter mStatureAdapter;
    private RederTagsAdapter mSpecialtyAdapter;
    private RederTagsAdapter mCategoryAdapter;
    private RederTagsAdapter mLanguageAdapter;
    private int iSexType;
    /**
     * Previously chosen tags from the intent; null when the launcher passed none, which makes
     * handleMsg keep the restored grid instead of rebuilding it.
     */
    private List<String> tags;
    /**
     * Available tags per group, filled once by resetUI; the adapters hold these same list objects,
     * so adding to them and notifying refreshes the grids.
     */
    private List<String> adeptTags = new ArrayList<>();
    private List<String> languageTags = new ArrayList<>();
    private List<String> productTypeTags = new ArrayList<>();
    private List<String> skillTags = new ArrayList<>();
    /**
     * Both body-type lists are loaded, but only the one matching iSexType is bound to the grid and
     * used for group 2.
     */
    private List<String> statureFemaleTags = new ArrayList<>();
    private List<String> statureManTags = new ArrayList<>();
    private List<String> styleTags = new ArrayList<>();

    /**
     * Per-group selections rebuilt by pickCheckTags on each Done press; they are ArrayLists, so
     * the casts when putting them into the result intent succeed.
     */
    private List<String> adeptChecked = new ArrayList<>();
    private List<String> languageChecked = new ArrayList<>();
    private List<String> productTypeChecked = new ArrayList<>();
    private List<String> skillChecked = new ArrayList<>();
    private List<String> statureFemaleChecked = new ArrayList<>();
    private List<String> statureManChecked = new ArrayList<>();
    private List<String> styleChecked = new ArrayList<>();

    /**
     * Every checked tag across all groups, in group order; pickCheckTags returns this same list
     * object each time.
     */
    private List<String> checkedTags = new ArrayList<>();
    /**
     * Selection grid indexed [group][position]: 0 style, 1 skill, 2 body type, 3 expertise, 4
     * product category, 5 language. The same array is shared with all six adapters, which read it
     * to colour each cell.
     */
    private boolean[][] checkedPosition;
    private static final int MSG_CARD_TAGS_SUC = 1;
    private static final int MSG_CARD_TAGS_ERR = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reder_tags);
        // Defaults to 0 (female tags) when the intent has no sex extra.
        iSexType = getIntent().getIntExtra(SEX_TYPE, 0);
        tags = getIntent().getStringArrayListExtra(INTENT_TAGS);
        setTitleText(getString(R.string.reder_tags));
        setRightTextBtn("完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recomputes the per-group lists from checkedPosition, so the emptiness checks
                // below see the current selection.
                List<String> stringList = pickCheckTags();
                if (stringList != null && stringList.size() > 0) {
                    // Groups are checked in display order and only the first empty group is
                    // reported, one toast per press.
                    if (styleChecked.isEmpty()) {
                        getToastTip().showToast("请选择你的个人风格标签");
                    } else
                    if (skillChecked.isEmpty()) {
                        getToastTip().showToast("请选择你的才艺");
                    } else
                    if (statureFemaleChecked.isEmpty() && statureManChecked.isEmpty()) {
                        getToastTip().showToast("请选择你的身材类型");
                    } else
                    if (adeptChecked.isEmpty()) {
                        getToastTip().showToast("请选择你擅长的领域");
                    } else
                    if (productTypeChecked.isEmpty()) {
                        getToastTip().showToast("请选择你熟知的商品分类");
                    } else
                    if (languageChecked.isEmpty()) {
                        getToastTip().showToast("请选择你擅长的语言");
                    } else {
                        // Stores the grid so a later launch without INTENT_TAGS reopens with the
                        // same cells checked.
                        AppImp.setCheckedTags(checkedPosition);
                        Intent intent = new Intent();
                        intent.putStringArrayListExtra(INTENT_TAGS, (ArrayList<String>) stringList);
                        intent.putStringArrayListExtra(INTENT_TAGS_STYLE, (ArrayList<String>) styleChecked);
                        intent.putStringArrayListExtra(INTENT_TAGS_ADEPT, (ArrayList<String>) adeptChecked);
                        intent.putStringArrayListExtra(INTENT_TAGS_LANGUAGE, (ArrayList<String>) languageChecked);
                        intent.putStringArrayListExtra(INTENT_TAGS_SKILL, (ArrayList<String>) skillChecked);
                        // Returns the body-type selection for the current sex under a single key.
                        intent.putStringArrayListExtra(INTENT_TAGS_STATURE, iSexType==0?(ArrayList<String>) statureFemaleChecked:(ArrayList<String>) statureManChecked);
                        intent.putStringArrayListExtra(INTENT_TAGS_PRODUCT, (ArrayList<String>) productTypeChecked);
                        setResult(100, intent);
                        finish();
                    }
                } else {
                    getToastTip().showToast("请选择标签");
                }
            }
        });
        // Restores the grid from an earlier Done press; otherwise a fresh 6x50 grid with nothing
        // checked is used, so each group can hold up to 50 tag positions.
        if (AppImp.getCheckedTags() != null) {
            checkedPosition = AppImp.getCheckedTags();
        } else {
            checkedPosition = new boolean[6][50];
        }
        // Must run after checkedPosition is set, because the success message later builds the
        // adapters around it.
        getAllTags();
    }

    /**
     * Creates the six adapters over the still-empty tag lists and binds the click listeners; the
     * group index passed to each adapter selects its row in the grid.
     */
    private void initView(boolean[][] checkedPosition) {
        rTagsStyle = (NoScrollGridView) findViewById(R.id.tags_style);
        rTagsTalent = (NoScrollGridView) findViewById(R.id.tags_talent);
        rTagsStature = (NoScrollGridView) findViewById(R.id.tags_stature);
        rTagsSpecialty = (NoScrollGridView) findViewById(R.id.tags_specialty);
        rTagsCategory = (NoScrollGridView) findViewById(R.id.tags_category);
        rTagsLanguage = (NoScrollGridView) findViewById(R.id.tags_language);
        mStyleAdapter = new RederTagsAdapter(this, styleTags, checkedPosition, 0);
        mTalentAdapter = new RederTagsAdapter(this, skillTags, checkedPosition, 1);
        // Binds the body-type grid to the list for the current sex; group 2 of the grid refers to
        // positions in that list.
        mStatureAdapter = new RederTagsAdapter(this, iSexType == 0 ? statureFemaleTags : statureManTags, checkedPosition, 2);
        mSpecialtyAdapter = new RederTagsAdapter(this, adeptTags, checkedPosition, 3);
        mCategoryAdapter = new RederTagsAdapter(this, productTypeTags, checkedPosition, 4);
        mLanguageAdapter = new RederTagsAdapter(this, languageTags, checkedPosition, 5);
        rTagsStyle.setAdapter(mStyleAdapter);
        rTagsTalent.setAdapter(mTalentAdapter);
        rTagsStature.setAdapter(mStatureAdapter);
        rTagsSpecialty.setAdapter(mSpecialtyAdapter);
        rTagsCategory.setAdapter(mCategoryAdapter);
        rTagsLanguage.setAdapter(mLanguageAdapter);
        rTagsStyle.setOnItemClickListener(styleItemClcik);
        rTagsTalent.setOnItemClickListener(talentItemClick);
        rTagsStature.setOnItemClickListener(statureItemClick);
        rTagsSpecialty.setOnItemClickListener(specialtyItemClick);
        rTagsCategory.setOnItemClickListener(categoryItemClcik);
        rTagsLanguage.setOnItemClickListener(languageItemClcik);
    }

    /**
     * Fills the tag lists from the server data and refreshes the grids; initView must already have
     * run, since this notifies the adapters it creates.
     */
    private void resetUI(RederTgas rederTgas) {
        getProgressTip().dismissLoadingDialog();
        styleTags.addAll(rederTgas.styleTags);
        adeptTags.addAll(rederTgas.adeptTags);
        statureFemaleTags.addAll(rederTgas.womanStatureTags);
        statureManTags.addAll(rederTgas.manStatureTags);
        productTypeTags.addAll(rederTgas.productTypeTags);
        skillTags.addAll(rederTgas.skillTags);
        languageTags.addAll(rederTgas.languageTags);
        mStyleAdapter.notifyDataSetChanged();
        mLanguageAdapter.notifyDataSetChanged();
        mCategoryAdapter.notifyDataSetChanged();
        mTalentAdapter.notifyDataSetChanged();
        mSpecialtyAdapter.notifyDataSetChanged();
        mStatureAdapter.notifyDataSetChanged();
    }

    /**
     * Used when the launcher passed earlier tags: clears the whole grid, checks every cell whose
     * tag text equals any incoming tag, then builds the views. For example, if styleTags holds
     * "A","B","C" and tags holds "C", only checkedPosition[0][2] becomes true. A tag text that
     * appears in several groups is checked in each of them.
     */
    private void initTags(RederTgas rederTgas) {
        // Clears stale selections restored from AppImp so only the incoming tags end up checked.
        for (int i = 0; i < checkedPosition.length; i++) {
            for (int j = 0; j < checkedPosition[i].length; j++) {
                checkedPosition[i][j] = false;
            }
        }
        for (int i = 0; i < rederTgas.styleTags.size(); i++) {
            for (int j = 0; j < tags.size(); j++) {
                if (rederTgas.styleTags.get(i).equals(tags.get(j))) {
                    checkedPosition[0][i] = true;
                }
            }
        }

        for (int i = 0; i < rederTgas.skillTags.size(); i++) {
            for (int j = 0; j < tags.size(); j++) {
                if (rederTgas.skillTags.get(i).equals(tags.get(j))) {
                    checkedPosition[1][i] = true;
                }
            }
        }

        // Only the body-type list for the current sex is matched, consistent with the list bound
        // to group 2.
        if (iSexType == 0) {
            for (int i = 0; i < rederTgas.womanStatureTags.size(); i++) {
                for (int j = 0; j < tags.size(); j++) {
                    if (rederTgas.womanStatureTags.get(i).equals(tags.get(j))) {
                        checkedPosition[2][i] = true;
                    }
                }
            }
        } else {
            for (int i = 0; i < rederTgas.manStatureTags.size(); i++) {
                for (int j = 0; j < tags.size(); j++) {
                    if (rederTgas.manStatureTags.get(i).equals(tags.get(j))) {
                        checkedPosition[2][i] = true;
                    }
                }
            }
        }

        for (int i = 0; i < rederTgas.adeptTags.size(); i++) {
            for (int j = 0; j < tags.size(); j++) {
                if (rederTgas.adeptTags.get(i).equals(tags.get(j))) {
                    checkedPosition[3][i] = true;
                }
            }
        }

        for (int i = 0; i < rederTgas.productTypeTags.size(); i++) {
            for (int j = 0; j < tags.size(); j++) {
                if (rederTgas.productTypeTags.get(i).equals(tags.get(j))) {
                    checkedPosition[4][i] = true;
                }
            }
        }

        for (int i = 0; i < rederTgas.languageTags.size(); i++) {
            for (int j = 0; j < tags.size(); j++) {
                if (rederTgas.languageTags.get(i).equals(tags.get(j))) {
                    checkedPosition[5][i] = true;
                }
            }
        }
        // Views are built only after the grid is filled, then resetUI loads the lists and notifies
        // the adapters.
        initView(checkedPosition);
        resetUI(rederTgas);

    }

    @Override
    protected void handleMsg(Message msg) {
        super.handleMsg(msg);
        // Runs on the handler's thread after getAllTags' callback posts a message.
        switch (msg.what) {
            case MSG_CARD_TAGS_SUC:
                RederTgas rederTgas = (RederTgas) msg.obj;
                // Without incoming tags, the grid restored in onCreate (or the fresh empty one) is
                // shown as is.
                if (tags == null) {
                    initView(checkedPosition);
                    resetUI(rederTgas);
                } else {
                    initTags(rederTgas);
                }
                break;
            // On failure only the loading dialog is closed; the grids are never built and the tag
            // lists stay empty, so Done shows the general choose-tags prompt.
            case MSG_CARD_TAGS_ERR:
                getProgressTip().dismissLoadingDialog();
                break;
        }
    }

    /**
     * Toggles a style cell: unchecking is always allowed, checking only while the group holds
     * fewer than 4; the adapter is refreshed either way to redraw the cell colour.
     */
    AdapterView.OnItemClickListener styleItemClcik = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (!checkedPosition[0][position]) {
                if (!isMaxTags(checkedPosition, 0, 4)) {
                    checkedPosition[0][position] = true;
                } else {
                    getToastTip().showToast("最多选择4个");
                }
            } else {
                checkedPosition[0][position] = false;
            }
            mStyleAdapter.notifyDataSetChanged();
        }
    };

    AdapterView.OnItemClickListener talentItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (!checkedPosition[1][position]) {
                if (!isMaxTags(checkedPosition, 1, 4)) {
                    checkedPosition[1][position] = true;
                } else {
                    getToastTip().showToast("最多选择4个");
                }
            } else {
                checkedPosition[1][position] = false;
            }
            mTalentAdapter.notifyDataSetChanged();
        }
    };

    AdapterView.OnItemClickListener statureItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (!checkedPosition[2][position]) {
                if (!isMaxTags(checkedPosition, 2, 4)) {
                    checkedPosition[2][position] = true;
                } else {
                    getToastTip().showToast("最多选择4个");
                }
            } else {
                checkedPosition[2][position] = false;
            }
            mStatureAdapter.notifyDataSetChanged();
        }
    };

    AdapterView.OnItemClickListener specialtyItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (!checkedPosition[3][position]) {
                if (!isMaxTags(checkedPosition, 3, 4)) {
                    checkedPosition[3][position] = true;
                } else {
                    getToastTip().showToast("最多选择4个");
                }
            } else {
                checkedPosition[3][position] = false;
            }
            mSpecialtyAdapter.notifyDataSetChanged();
        }
    };

    AdapterView.OnItemClickListener categoryItemClcik = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (!checkedPosition[4][position]) {
                // Product category is the only group capped at 3 instead of 4.
                if (!isMaxTags(checkedPosition, 4, 3)) {
                    checkedPosition[4][position] = true;
                } else {
                    getToastTip().showToast("最多选择3个");
                }
            } else {
                checkedPosition[4][position] = false;
            }
            mCategoryAdapter.notifyDataSetChanged();
        }
    };

    AdapterView.OnItemClickListener languageItemClcik = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (!checkedPosition[5][position]) {
                if (!isMaxTags(checkedPosition, 5, 4)) {
                    checkedPosition[5][position] = true;
                } else {
                    getToastTip().showToast("最多选择4个");
                }
            } else {
                checkedPosition[5][position] = false;
            }
            mLanguageAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Walks each group's available tags by position and collects those whose grid cell is checked,
     * refilling both the combined list and the per-group lists.
     */
    private List<String> pickCheckTags() {
        // Clears first because the same lists are reused across Done presses.
        checkedTags.clear();
        styleChecked.clear();
        skillChecked.clear();
        statureFemaleChecked.clear();
        statureManChecked.clear();
        adeptChecked.clear();
        productTypeChecked.clear();
        languageChecked.clear();
        for (int i = 0; i < styleTags.size(); i++) {
            if (checkedPosition[0][i]) {
                checkedTags.add(styleTags.get(i));
                styleChecked.add(styleTags.get(i));
            }
        }

        for (int i = 0; i < skillTags.size(); i++) {
            if (checkedPosition[1][i]) {
                checkedTags.add(skillTags.get(i));
                skillChecked.add(skillTags.get(i));
            }
        }

        // Only the body-type list for the current sex is read, so the other sex's selection list
        // stays empty.
        if (iSexType == 0) {
            for (int i = 0; i < statureFemaleTags.size(); i++) {
                if (checkedPosition[2][i]) {
                    checkedTags.add(statureFemaleTags.get(i));
                    statureFemaleChecked.add(statureFemaleTags.get(i));
                }
            }
        } else {
            for (int i = 0; i < statureManTags.size(); i++) {
                if (checkedPosition[2][i]) {
                    checkedTags.add(statureManTags.get(i));
                    statureManChecked.add(statureManTags.get(i));
                }
            }
        }

        for (int i = 0; i < adeptTags.size(); i++) {
            if (checkedPosition[3][i]) {
                checkedTags.add(adeptTags.get(i));
                adeptChecked.add(adeptTags.get(i));
            }
        }

        for (int i = 0; i < productTypeTags.size(); i++) {
            if (checkedPosition[4][i]) {
                checkedTags.add(productTypeTags.get(i));
                productTypeChecked.add(productTypeTags.get(i));
            }
        }

        for (int i = 0; i < languageTags.size(); i++) {
            if (checkedPosition[5][i]) {
                checkedTags.add(languageTags.get(i));
                languageChecked.add(languageTags.get(i));
            }
        }
        return checkedTags;
    }

    // True when checking one more tag in the group would exceed maxSize.
    private boolean isMaxTags(boolean[][] checkedPosition, int group, int maxSize) {
        // Starts at 1 to count the tag about to be checked. With a cap of 4: three cells already
        // checked gives 4, not over the cap, so false; four checked gives 5, so true.
        int size = 1;
        for (int i = 0; i < checkedPosition[group].length; i++) {
            if (checkedPosition[group][i]) {
                size++;
            }
        }
        if (size <= maxSize) {
            return false;
        }
        return true;
    }

    /**
     * Shows the loading dialog and requests all available tags; the result reaches handleMsg as
     * MSG_CARD_TAGS_SUC carrying rsp.commonTags, or MSG_CARD_TAGS_ERR with the error code and
     * message.
     */
    public void getAllTags() {
        getProgressTip().showLoadingDialog("加载数据中···");
        final UserCardTagsReq req = new UserCardTagsReq();
        CmdConnector.sendRequest(CmdCommand.CMD_USER_CARD_TAGS, req, UserCardTagsRsp.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                UserCardTagsRsp rsp = (UserCardTagsRsp) data;
                // Posts through the handler so the views are built in handleMsg rather than inside
                // the callback.
                getHandler().obtainMessage(MSG_CARD_TAGS_SUC, 0, 0, rsp.commonTags).sendToTarget();
            }

            @Override
            public void onError(int error, String msg) {
                getHandler().obtainMessage(MSG_CARD_TAGS_ERR, error, 0, msg).sendToTarget();
            }
        });
    }
}
