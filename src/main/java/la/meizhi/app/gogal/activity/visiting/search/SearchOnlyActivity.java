/*
 * Shows a paged list of search results for one category (live programs, products, users, rooms or
 * previews), chosen by an int extra, and lets the user run the search again with new text. Each
 * request goes out either as a general search or, when the intent carries a nonzero userId and a
 * true serachByUserId flag, as a by-user search with its own request and response classes. Both
 * request callbacks post a message whose what code marks refresh versus load-more and success
 * versus failure, and handleMsg unpacks the response into the adapter attached for the category.
 * mPage is the shared paging cursor: a refresh resets it to 1, the paging listener raises it
 * before each load-more, and a failed load-more lowers it again. Pull-to-refresh does not reload
 * anything; it only closes its header shortly after the pull. Tapping a row opens a user, product,
 * player, appointment or preview-list screen, depending on the category.
 */
package la.meizhi.app.gogal.activity.visiting.search;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import la.meizhi.app.gogal.AppImp;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.lvb.LoadProgramHelper;
import la.meizhi.app.gogal.activity.lvb.appointment.AppointmentActivity;
import la.meizhi.app.gogal.activity.user.PrevueListActivity;
import la.meizhi.app.gogal.entity.ParadeProgramInfo;
import la.meizhi.app.gogal.entity.ProductInfo;
import la.meizhi.app.gogal.entity.ProgramInfo;
import la.meizhi.app.gogal.entity.ProgramRoom;
import la.meizhi.app.gogal.entity.UserInfo;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.search.OnlySearchReq;
import la.meizhi.app.gogal.proto.search.OnlySearchRsp;
import la.meizhi.app.gogal.proto.search.SearchByUserIdReq;
import la.meizhi.app.gogal.proto.search.SearchByUserIdRsp;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.common.TwoButtonAlertWindow;
import la.meizhi.app.ui.utils.ActivityHelper;
import la.meizhi.app.ui.widget.paging.PagingListView;
import la.meizhi.app.ui.widget.paging.Pagingable;
import la.meizhi.app.utils.NetworkUtils;
import la.meizhi.app.utils.UserParams;
import la.meizhi.app.utils.ValidateHelper;

public class SearchOnlyActivity extends BaseActivity implements View.OnClickListener, PtrHandler, AdapterView.OnItemClickListener {

    /**
     * Message what codes that handleMsg switches on. The request callbacks pick one of the first
     * four from isRefresh and the outcome, and onRefreshBegin posts MSG_CLOSE_PTR.
     */
    private static final int MSG_LOAD_MORE_SUC = 1;
    private static final int MSG_LOAD_MORE_FAIL = 2;
    private static final int MSG_REFRESH_SUC = 3;
    private static final int MSG_REFRESH_FAIL = 4;
    private static final int MSG_CLOSE_PTR = 500;

    private ImageView mIvBack;
    private ImageView mIvSearch;
    private ImageView mIvClean;
    private EditText mEditSearch;
    private TextView mTopTitle;
    private PtrClassicFrameLayout mPtrFrame;
    private PagingListView mListView;

    /**
     * Intent extra keys read in initData for the category code and the starting search text.
     * initData calls length() on the text with no null check, so callers are expected to pass it.
     */
    public static final String INTENT_SEARCH_TYPE = "intent.search.type";
    public static final String INTENT_SEAERCH_INFO = "intent.seaerch.info";

    /**
     * Category codes. They select the adapter, title and hint in initData and the branch in
     * handleMsg and onItemClick, and in general mode they are sent as the request type. An
     * unlisted value attaches no adapter, and 0 also makes loadSearchInfo send nothing.
     */
    public static final int PROGRAM = 1;
    public static final int PRODUCT = 2;
    public static final int USER = 3;
    public static final int GOGAL_NO = 5;
    public static final int PRE = 20;

    /**
     * One adapter per category. initData builds all five, but only the one matching type is
     * attached to the list, and handleMsg feeds only that one.
     */
    private SerachOnlyProgramAdapter mProgramAdapter;
    private SerachOnlyPeopleAdapter mPeopleAdapter;
    private SerachOnlyProductAdapter mProductAdapter;
    private SerachOnlyGogalNoAdapter mGogalNoAdapter;
    private SerachOnlyAdvanceAdapter advanceAdapter;
    private int type;
    private String mSearchInfo;
    /**
     * Page number for the next request, starting at 1. For example, the first refresh asks for
     * page 1, and the first scroll to the end raises mPage to 2 and asks for page 2. If that
     * request fails, mPage drops back to 1, so the next scroll asks for page 2 again.
     */
    private int mPage = 1;
    /**
     * Page size sent with every request, in both modes.
     */
    private static final int PAGE_COUNT = 10;
    /**
     * Filled from intent extras in onCreate. By-user mode needs both a nonzero userId and a true
     * flag. searchType is sent only in that mode, in place of type.
     */
    private long userId;
    private boolean serachByUserId;
    private int searchType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are read before initView, initEvent and initData because initData and the
        // first request it fires depend on them. initView must also run before initData, since
        // initData writes text, hint and adapter into the views that initView finds.
        super.onCreate(savedInstanceState);
        userId = getIntent().getLongExtra("userId", 0);
        serachByUserId = getIntent().getBooleanExtra("serachByUserId", false);
        searchType = getIntent().getIntExtra("searchType", 0);
        initView();
        initEvent();
        initData();
    }

    private void initData() {
        type = getIntent().getIntExtra(INTENT_SEARCH_TYPE, 0);
        mSearchInfo = getIntent().getStringExtra(INTENT_SEAERCH_INFO);
        mEditSearch.setText(mSearchInfo);
        // Puts the cursor after the prefilled text.
        mEditSearch.setSelection(mSearchInfo.length());
        mPeopleAdapter = new SerachOnlyPeopleAdapter(this);
        mGogalNoAdapter = new SerachOnlyGogalNoAdapter(this);
        mProductAdapter = new SerachOnlyProductAdapter(this);
        mProgramAdapter = new SerachOnlyProgramAdapter(this);
        advanceAdapter = new SerachOnlyAdvanceAdapter(this);
        // For an unlisted type, the switch sets no adapter, title or hint, though a request can
        // still be sent below.
        switch (type) {
            case PROGRAM:
                mListView.setAdapter(mProgramAdapter);
                mTopTitle.setText("直播");
                mEditSearch.setHint("请输入直播的关键字");
                break;
            case PRODUCT:
                mListView.setAdapter(mProductAdapter);
                mTopTitle.setText("商品");
                mEditSearch.setHint("请输入商品的关键字");
                break;
            case USER:
                mListView.setAdapter(mPeopleAdapter);
                mTopTitle.setText("主播");
                mEditSearch.setHint("请输入主播的关键字");
                break;
            case GOGAL_NO:
                mListView.setAdapter(mGogalNoAdapter);
                mTopTitle.setText("够格号");
                mEditSearch.setHint("请输入够格号关键字");
                break;
            case PRE:
                mListView.setAdapter(advanceAdapter);
                mTopTitle.setText("预告");
                mEditSearch.setHint("请输入预告的关键字");
                break;
        }
        // The first load is a refresh, so mPage is reset to 1 and, on success, the attached
        // adapter's rows are replaced.
        if (userId != 0 && serachByUserId) {
            loadSearchInfoUserId(true);
        } else{
            loadSearchInfo(true);
        }
    }

    private void initEvent() {
        mEditSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Reads the field itself rather than the callback argument. The text is trimmed,
                // so whitespace alone hides the clean button.
                String entiy = mEditSearch.getText().toString().trim();
                if (entiy != null && entiy.length() > 0) {
                    mIvClean.setVisibility(View.VISIBLE);
                } else {
                    mIvClean.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private void initView() {
        setContentView(R.layout.activity_search_only);
        hideTitleView();
        mIvSearch = (ImageView) findViewById(R.id.iv_search_only_do);
        mIvClean = (ImageView) findViewById(R.id.iv_search_only_clean);
        mIvBack = (ImageView) findViewById(R.id.iv_search_only_back);
        mIvBack.setOnClickListener(this);
        mIvClean.setOnClickListener(this);
        mIvSearch.setOnClickListener(this);
        mEditSearch = (EditText) findViewById(R.id.et_search_only);
        mTopTitle = (TextView) findViewById(R.id.tv_search_only_top_title);
        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.search_only_ptr_frame);
        // This activity's checkCanDoRefresh and onRefreshBegin decide when the header can be
        // pulled and what a pull does.
        mPtrFrame.setPtrHandler(this);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.disableWhenHorizontalMove(true);
        mListView = (PagingListView) findViewById(R.id.search_only_listview);
        // Image loading is paused while the list scrolls and while it flings.
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true, null));
        mListView.setOnItemClickListener(this);
        // The paging callback raises mPage before sending, so the request asks for the next page.
        // It uses the same mode test as initData and onClick.
        mListView.setPagingableListener(new Pagingable() {
            @Override
            public void onLoadMoreItems() {
                mPage++;
                if (userId != 0 && serachByUserId) {
                    loadSearchInfoUserId(false);
                } else {
                    loadSearchInfo(false);
                }

            }
        });

    }


    /**
     * General search. When mSearchInfo is null or type is 0, nothing is sent and no loading dialog
     * is shown. A refresh resets mPage to 1, while a load-more keeps the value the paging listener
     * set.
     */
    private void loadSearchInfo(final boolean isRefresh) {
        if (mSearchInfo != null && type != 0) {
            getProgressTip().showLoadingDialog("");
            if (isRefresh) {
                mPage = 1;
            }
            OnlySearchReq req = new OnlySearchReq();
            req.title = mSearchInfo;
            req.type = type;
            req.pageSize = PAGE_COUNT;
            req.pageNum = mPage;
            // Both callbacks only post to the activity's handler, so all UI changes happen in
            // handleMsg. A failure message carries no obj, and the error code and text are
            // dropped.
            CmdConnector.sendRequest(CmdCommand.CMD_SEARCH_ONLY, req, OnlySearchRsp.class, new CmdCallback() {
                @Override
                public void onSuccess(BaseResponse data) {
                    getHandler().obtainMessage(isRefresh ? MSG_REFRESH_SUC : MSG_LOAD_MORE_SUC, data).sendToTarget();
                }

                @Override
                public void onError(int error, String msg) {
                    getHandler().obtainMessage(isRefresh ? MSG_REFRESH_FAIL : MSG_LOAD_MORE_FAIL).sendToTarget();
                }
            });
        }
    }

    /**
     * By-user search. Unlike loadSearchInfo, it checks neither the text nor the type. It sends
     * searchType and targetUserId under a different command, and parses the reply as
     * SearchByUserIdRsp.
     */
    private void loadSearchInfoUserId(final boolean isRefresh) {
        getProgressTip().showLoadingDialog("");
        if (isRefresh) {
            mPage = 1;
        }
        SearchByUserIdReq req = new SearchByUserIdReq();
        req.title = mSearchInfo;
        req.type = searchType;
        req.pageSize = PAGE_COUNT;
        req.pageNum = mPage;
        req.targetUserId = userId;
        CmdConnector.sendRequest(CmdCommand.CMD_SEARCH_ALL_V2, req, SearchByUserIdRsp.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                getHandler().obtainMessage(isRefresh ? MSG_REFRESH_SUC : MSG_LOAD_MORE_SUC, data).sendToTarget();
            }

            @Override
            public void onError(int error, String msg) {
                getHandler().obtainMessage(isRefresh ? MSG_REFRESH_FAIL : MSG_LOAD_MORE_FAIL).sendToTarget();
            }
        });
    }

    @Override
    protected void handleMsg(Message msg) {
        switch (msg.what) {
            case MSG_REFRESH_SUC:
                getProgressTip().dismissLoadingDialog();
                // A null obj skips every branch, including the refreshComplete call at the end.
                if (msg.obj != null) {
                    if (type == USER) {
                        // The by-user response carries no users, so it counts as an empty result.
                        OnlySearchRsp rsp = userId != 0 && serachByUserId ? new OnlySearchRsp() : (OnlySearchRsp) msg.obj;
                        List<UserInfo> userList = rsp.userInfo;
                        if (ValidateHelper.isNotEmptyCollection(userList)) {
                            boolean hasMore;
                            // For example, hasMore 1 lets the list ask for another page at the
                            // end, and 0 makes this page the last.
                            if (rsp.hasMore == 1) {
                                hasMore = true;
                            } else {
                                hasMore = false;
                            }
                            // The order matters: old rows are cleared, then the paging list is
                            // told that loading finished and whether more exists, and then the new
                            // rows go to the adapter together with the query text.
                            mPeopleAdapter.removeAllItems();
                            mListView.onFinishLoading(hasMore, userList);
                            mPeopleAdapter.upData(userList, mSearchInfo);
                        } else {
                            // An empty refresh stops paging and removes every row, so results from
                            // an earlier query do not stay on screen.
                            mListView.setHasMoreItems(false);
                            mPeopleAdapter.removeAllData();
                        }
                    } else if (type == PRODUCT) {
                        // Products come from productInfoList in by-user mode and from productInfo
                        // otherwise. In the general branch, a null response or list leaves
                        // productList empty and hasMore false, which falls into the empty case
                        // below.
                        List<ProductInfo> productList = new ArrayList<>();
                        boolean hasMore = false;
                        if (userId != 0 && serachByUserId) {
                            SearchByUserIdRsp rsp = (SearchByUserIdRsp) msg.obj;
                            productList.addAll(0, rsp.productInfoList);
                            if (rsp.hasMore == 1) {
                                hasMore = true;
                            } else {
                                hasMore = false;
                            }
                        } else {
                            OnlySearchRsp rsp = (OnlySearchRsp) msg.obj;
                            if (rsp != null && rsp.productInfo != null) {
                                productList.addAll(0, rsp.productInfo);
                                if (rsp.hasMore == 1) {
                                    hasMore = true;
                                } else {
                                    hasMore = false;
                                }
                            }
                        }
                        if (ValidateHelper.isNotEmptyCollection(productList)) {
                            mProductAdapter.removeAllItems();
                            mListView.onFinishLoading(hasMore, productList);
                            mProductAdapter.upData(productList, mSearchInfo);
                        } else {
                            mListView.setHasMoreItems(false);
                            mProductAdapter.removeAllData();
                        }
                    } else if (type == PRE) {
                        // The general response holds no previews, so it counts as an empty result.
                        SearchByUserIdRsp rsp = userId != 0 && serachByUserId ? (SearchByUserIdRsp) msg.obj : new SearchByUserIdRsp();
                        // In by-user mode, previews are read from paradeProgramInfoList.
                        List<ParadeProgramInfo> ParadeProgramInfo = rsp.paradeProgramInfoList;
                        if (ValidateHelper.isNotEmptyCollection(ParadeProgramInfo)) {
                            boolean hasMore;
                            if (rsp.hasMore == 1) {
                                hasMore = true;
                            } else {
                                hasMore = false;
                            }
                            advanceAdapter.removeAllItems();
                            mListView.onFinishLoading(hasMore, ParadeProgramInfo);
                            advanceAdapter.upData(ParadeProgramInfo, mSearchInfo);
                        } else {
                            mListView.setHasMoreItems(false);
                            advanceAdapter.removeAllData();
                        }
                    } else if (type == PROGRAM) {
                        // Programs come from programInfoList in by-user mode and from programInfo
                        // otherwise, and are copied into a fresh list before the emptiness check.
                        List<ProgramInfo> programInfo = new ArrayList<>();
                        boolean hasMore;
                        if (userId != 0&&serachByUserId) {
                            SearchByUserIdRsp rsp = (SearchByUserIdRsp) msg.obj;
                            programInfo.addAll(0,rsp.programInfoList);
                            if (rsp.hasMore == 1) {
                                hasMore = true;
                            } else {
                                hasMore = false;
                            }
                        } else {
                            OnlySearchRsp rsp = (OnlySearchRsp) msg.obj;
                            programInfo.addAll(0, rsp.programInfo);
                            if (rsp.hasMore == 1) {
                                hasMore = true;
                            } else {
                                hasMore = false;
                            }
                        }
                        if (ValidateHelper.isNotEmptyCollection(programInfo)) {
                            mProgramAdapter.removeAllItems();
                            mListView.onFinishLoading(hasMore, programInfo);
                            mProgramAdapter.upData(programInfo, mSearchInfo);
                        } else {
                            mListView.setHasMoreItems(false);
                            mProgramAdapter.removeAllData();
                        }
                    } else if (type == GOGAL_NO) {
                        // The by-user response carries no rooms either.
                        OnlySearchRsp rsp = userId != 0 && serachByUserId ? new OnlySearchRsp() : (OnlySearchRsp) msg.obj;
                        List<ProgramRoom> programRoom = rsp.programRoomInfo;
                        if (ValidateHelper.isNotEmptyCollection(programRoom)) {
                            boolean hasMore;
                            if (rsp.hasMore == 1) {
                                hasMore = true;
                            } else {
                                hasMore = false;
                            }
                            mGogalNoAdapter.removeAllItems();
                            mListView.onFinishLoading(hasMore, programRoom);
                            mGogalNoAdapter.upData(programRoom, mSearchInfo);
                        } else {
                            mListView.setHasMoreItems(false);
                            mGogalNoAdapter.removeAllData();
                        }
                    }
                    // Closes the pull header after any category's refresh, whether the result was
                    // empty or not.
                    mPtrFrame.refreshComplete();
                }
                break;
            // A failed refresh leaves the current rows and paging state as they were and shows a
            // toast.
            case MSG_REFRESH_FAIL:
                getProgressTip().dismissLoadingDialog();
                getToastTip().showToast("搜索错误，请重新搜索！");
                break;
            // Appends a page: no rows are cleared. refreshComplete runs only when the page is
            // non-empty.
            case MSG_LOAD_MORE_SUC:
                getProgressTip().dismissLoadingDialog();
                if (msg.obj != null) {
                    if (type == USER) {
                        OnlySearchRsp rsp = (OnlySearchRsp) msg.obj;
                        List<UserInfo> userList = rsp.userInfo;
                        if (ValidateHelper.isNotEmptyCollection(userList)) {
                            mPtrFrame.refreshComplete();
                            boolean hasMore;
                            if (rsp.hasMore == 1) {
                                hasMore = true;
                            } else {
                                hasMore = false;
                            }
                            mListView.onFinishLoading(hasMore, userList);
                            mPeopleAdapter.upData(userList, mSearchInfo);
                        } else {
                            // An empty extra page stops paging and keeps the rows already loaded.
                            mListView.setHasMoreItems(false);
                        }
                    } else if (type == PRODUCT) {
                        List<ProductInfo> productList = new ArrayList<>();
                        boolean hasMore;
                        if (userId != 0 && serachByUserId) {
                            SearchByUserIdRsp rsp = (SearchByUserIdRsp) msg.obj;
                            productList.addAll(0, rsp.productInfoList);
                            if (rsp.hasMore == 1) {
                                hasMore = true;
                            } else {
                                hasMore = false;
                            }
                        } else {
                            OnlySearchRsp rsp = (OnlySearchRsp) msg.obj;
                            // Here a null productInfo counts as an empty page, while hasMore is
                            // still read from the response.
                            if (rsp.productInfo != null) {
                                productList.addAll(0, rsp.productInfo);
                            }
                            if (rsp.hasMore == 1) {
                                hasMore = true;
                            } else {
                                hasMore = false;
                            }
                        }
                        if (ValidateHelper.isNotEmptyCollection(productList)) {
                            mPtrFrame.refreshComplete();
                            mListView.onFinishLoading(hasMore, productList);
                            mProductAdapter.upData(productList, mSearchInfo);
                        } else {
                            mListView.setHasMoreItems(false);
                        }
                    } else if (type == PRE) {
                        // The reply is always read as SearchByUserIdRsp here, with no mode test.
                        SearchByUserIdRsp rsp = (SearchByUserIdRsp) msg.obj;
                        List<ParadeProgramInfo> ParadeProgramInfo = rsp.paradeProgramInfoList;
                        if (ValidateHelper.isNotEmptyCollection(ParadeProgramInfo)) {
                            boolean hasMore;
                            if (rsp.hasMore == 1) {
                                hasMore = true;
                            } else {
                                hasMore = false;
                            }
                            mPtrFrame.refreshComplete();
                            mListView.onFinishLoading(hasMore, ParadeProgramInfo);
                            advanceAdapter.upData(ParadeProgramInfo, mSearchInfo);
                        } else {
                            mListView.setHasMoreItems(false);
                        }
                    } else if (type == PROGRAM) {
                        List<ProgramInfo> programInfo = new ArrayList<>();
                        boolean hasMore;
                        if (userId != 0&&serachByUserId) {
                            SearchByUserIdRsp rsp = (SearchByUserIdRsp) msg.obj;
                            programInfo.addAll(0, rsp.programInfoList);
                            if (rsp.hasMore == 1) {
                                hasMore = true;
                            } else {
                                hasMore = false;
                            }
                        } else {
                            OnlySearchRsp rsp = (OnlySearchRsp) msg.obj;
                            programInfo.addAll(0, rsp.programInfo);
                            if (rsp.hasMore == 1) {
                                hasMore = true;
                            } else {
                                hasMore = false;
                            }
                        }
                        if (ValidateHelper.isNotEmptyCollection(programInfo)) {
                            mPtrFrame.refreshComplete();
                            mListView.onFinishLoading(hasMore, programInfo);
                            mProgramAdapter.upData(programInfo, mSearchInfo);
                        } else {
                            mListView.setHasMoreItems(false);
                        }
                    } else if (type == GOGAL_NO) {
                        OnlySearchRsp rsp = (OnlySearchRsp) msg.obj;
                        List<ProgramRoom> programRoom = rsp.programRoomInfo;
                        if (ValidateHelper.isNotEmptyCollection(programRoom)) {
                            mPtrFrame.refreshComplete();
                            boolean hasMore;
                            if (rsp.hasMore == 1) {
                                hasMore = true;
                            } else {
                                hasMore = false;
                            }
                            mListView.onFinishLoading(hasMore, programRoom);
                            mGogalNoAdapter.upData(programRoom, mSearchInfo);
                        } else {
                            mListView.setHasMoreItems(false);
                        }
                    }
                }
                break;
            case MSG_LOAD_MORE_FAIL:
                // A failed load-more shows no message. mPage goes back so the same page is asked
                // for again.
                mPage--;
                getProgressTip().dismissLoadingDialog();

                break;
            // Posted by onRefreshBegin 100 ms after a pull starts.
            case MSG_CLOSE_PTR:
                mPtrFrame.refreshComplete();
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_search_only_back:
                finish();
                break;
            // The button runs the same request as paging, chosen by userId and serachByUserId.
            case R.id.iv_search_only_do:
                // checkInput has already stored the trimmed text. It is stored again before the
                // request, which resets mPage to 1 and replaces the rows.
                if (checkInput()) {
                    mSearchInfo = mEditSearch.getText().toString().trim();
                    if (userId != 0 && serachByUserId) {
                        loadSearchInfoUserId(true);
                    } else {
                        loadSearchInfo(true);
                    }
                    hideKeyBoard();
                }
                break;
            case R.id.iv_search_only_clean:
                // Clearing the text triggers the TextWatcher, which hides this button.
                mEditSearch.setText("");
                break;
        }
    }

    /**
     * Returns true only for non-empty trimmed text in which isEmoji finds nothing, and shows a
     * toast otherwise. It stores the trimmed text in mSearchInfo either way, so paging after a
     * rejected search sends that text.
     */
    private boolean checkInput() {
        boolean valid = false;
        mSearchInfo = mEditSearch.getText().toString().trim();
        if (mSearchInfo != null && mSearchInfo.length() > 0) {
            if (isEmoji(mSearchInfo)) {
                getToastTip().showToast("暂不支持表情搜索哦！");
            } else {
                valid = true;
            }
        } else {
            getToastTip().showToast("搜索内容不能为空哦！");
        }
        return valid;
    }

    public boolean isEmoji(String string) {
        // The pattern has three character ranges, the first two written as surrogate pairs. find()
        // returns true if any single character anywhere in the string falls in any range, so one
        // such character inside plain text rejects the search. The pattern is compiled on each
        // call.
        Pattern p = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]", Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(string);
        return m.find();
    }

    public void hideKeyBoard() {
        InputMethodManager manager = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
        // Hides the keyboard using the window token of the view that currently has focus.
        manager.hideSoftInputFromWindow((getCurrentFocus().getWindowToken()), 0);
    }


    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Pulling is allowed only when the library's default check says the content can be pulled
        // down.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // No data is reloaded. Removing any pending MSG_CLOSE_PTR first leaves only one close
        // message, so the header closes 100 ms after the latest pull.
        getHandler().removeMessages(MSG_CLOSE_PTR);
        getHandler().sendEmptyMessageDelayed(MSG_CLOSE_PTR, 100);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // flag is always true, so the ishost extra is false when userId equals the signed-in
        // user's id and true otherwise.
        boolean flag = true;
        switch (type) {
            // A preview tap ignores the tapped row and opens the preview list for userId, and only
            // when userId is nonzero.
            case PRE:
                if(userId!=0){
                    Intent mIntent = new Intent(this,PrevueListActivity.class);
                    mIntent.putExtra("intent.extra.userid",userId);
                    mIntent.putExtra("intent.extra.ishost",userId == AppImp.getApp().getAS().getUserId()? false : flag);
                    startActivity(mIntent);
                }
                break;
            case USER:
                // A row opens only if it exists and has a positive user id. The same test guards
                // programs, products and rooms below.
                if (mPeopleAdapter.getItem(position) != null && mPeopleAdapter.getItem(position).userId > 0) {
                    ActivityHelper.showUser(this, mPeopleAdapter.getItem(position));
                }
                break;
            case PROGRAM:
                if (mProgramAdapter.getItem(position) != null && mProgramAdapter.getItem(position).programId > 0) {
                    // A stored living flag blocks opening another program and shows a toast
                    // instead.
                    if (UserParams.getInstance().getBoolean("intent.extra.living")) {
                        getToastTip().showToast("您正在观看直播，无法打开其他视频");
                    } else {
                        NetworkTypePrompt(mProgramAdapter.getItem(position));
                    }
                }
                break;
            case PRODUCT:
                if (mProductAdapter.getItem(position) != null && mProductAdapter.getItem(position).productId > 0) {
                    ActivityHelper.showProductDetailPage(this, mProductAdapter.getItem(position));
                }

                break;
            case GOGAL_NO:
                if (mGogalNoAdapter.getItem(position) != null && mGogalNoAdapter.getItem(position).userInfo.userId > 0) {
                    ProgramRoom programRoom = mGogalNoAdapter.getItem(position);
                    // A live room opens the room player, and an unused room opens the appointment
                    // screen with the room passed as a Parcelable inside a Bundle. Any other state
                    // does nothing.
                    if (programRoom.state == ProgramRoom.STATE_LIVING) {
                        entryLive(programRoom);
                    } else if (programRoom.state == ProgramRoom.STATE_UNUSED) {
                        Intent intent = new Intent(this, AppointmentActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("programRoom", programRoom);
                        intent.putExtra("bundle", bundle);
                        startActivity(intent);
                    }
                }


                break;
        }
    }

    @SuppressLint("ResourceAsColor")
    public void NetworkTypePrompt(final ProgramInfo program) {
        // anything but Wi-Fi asks before playing
        if (NetworkUtils.getNetWorkType(this) != NetworkUtils.TYPE_WIFI) {
            TwoButtonAlertWindow alertWindow = new TwoButtonAlertWindow(this);
            alertWindow.setMessage("您正在使用非Wi-Fi网络，继续观看可能会产生流量费用");
            alertWindow.setRightButtonColor(R.color.red);
            alertWindow.setLeftBtn("退出", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            alertWindow.setRightBtnText("继续", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    enterVideo(program);
                }
            });
            alertWindow.show();
        } else {
            enterVideo(program);
        }
    }

    private void entryLive(ProgramRoom programRoom) {
        // Hands both the context and this activity to the helper, which opens the room.
        LoadProgramHelper.handleOpenProgramRoom(this, this, programRoom);
    }

    private void enterVideo(ProgramInfo info) {
        // Same pattern as entryLive, for a program row.
        LoadProgramHelper.handleClickProgram(this, this, info);
    }


}
