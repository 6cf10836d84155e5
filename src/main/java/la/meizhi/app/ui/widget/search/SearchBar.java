/*
 * Hosts a search title bar inflated from a layout, routing its back, clear and search views to one
 * click handler and its edit field to a text watcher. After each text change, the watcher copies
 * the field's text into mKeyWord, which getKeyWord and the search click read. Text set through
 * setKeyword or cleared by the clear button therefore reaches mKeyWord too. A search with a
 * non-empty keyword is saved to search history, hides the soft keyboard if it is active, and then
 * notifies the search listener. A back click is passed to the back listener when one is set.
 */
package la.meizhi.app.ui.widget.search;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.search.SearchHistoryRecords;
import la.meizhi.app.gogal.interfaces.OnSearchBarBackClickListener;
import la.meizhi.app.gogal.interfaces.OnSearchClickListener;
import la.meizhi.app.utils.ToastUtils;

/**
 * 搜索栏
 *
 */
public class SearchBar extends FrameLayout implements View.OnClickListener, TextWatcher {

    /**
     * Constructor context, used for inflation, the input method service, the toast and the history
     * store.
     */
    protected Context mContext;

    protected TextView mSearchBtn;
    protected EditText mKeyWordView;

    /**
     * Copy of the edit field's text, kept current by afterTextChanged; it starts empty, so
     * pressing search before any change shows the prompt toast.
     */
    protected String mKeyWord = "";

    protected OnSearchClickListener mOnSearchClickListener;

    protected ImageView mBack;
    protected ImageView mClear;


    protected OnSearchBarBackClickListener mOnSearchBarBackClickListener;

    /**
     * All three constructors chain to the last one, so init runs exactly once per instance.
     */
    public SearchBar(Context context) {
        this(context, null);
    }

    public SearchBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    protected InputMethodManager imm;

    /**
     * Inflates without attaching and then adds the root with addView, so the layout root becomes
     * this frame's single child.
     */
    private void init() {
        //添加layout
        View view = LayoutInflater.from(mContext).inflate(R.layout.search_title_bar, this, false);

        mBack = (ImageView) view.findViewById(R.id.img_search_back);
        mBack.setOnClickListener(this);

        this.mKeyWordView = (EditText) view.findViewById(R.id.ed_home_search);
        this.mKeyWordView.addTextChangedListener(this);


        this.mSearchBtn = (TextView) view.findViewById(R.id.tv_search_btn);
        this.mSearchBtn.setOnClickListener(this);

        mClear = (ImageView) view.findViewById(R.id.clear_keyword_btn);
        mClear.setOnClickListener(this);

        addView(view);

        imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

        //防止获取焦点
        this.setFocusable(true);
        // Lets the bar itself take focus, including in touch mode, so focus can rest on it instead
        // of the edit field.
        this.setFocusableInTouchMode(true);
    }

    /**
     * Each back-image setter replaces the back icon and does nothing if mBack is null.
     */
    public void setBackImageResourse(int resId){
        if (mBack != null){
            mBack.setImageResource(resId);
        }
    }

    public void setBackImageDrawable(Drawable drawable){
        if (mBack != null){
            mBack.setImageDrawable(drawable);
        }
    }

    public void setBackImageBitmap(Bitmap bitmap){
        if (mBack != null){
            mBack.setImageBitmap(bitmap);
        }
    }

    /**
     * 设置输入提示
     *
     * @param hintText
     */
    public void setHintText(CharSequence hintText) {
        // Changes only the hint; mKeyWord is untouched because a hint is not text.
        mKeyWordView.setHint(hintText);
    }

    public void setHintText(@StringRes int hintText) {
        mKeyWordView.setHint(hintText);
    }


    /**
     * Returns the copy kept by the watcher rather than reading the field, giving "" before any
     * text change.
     */
    public String getKeyWord() {
        return mKeyWord;
    }

    public void setKeyword(@NonNull String keyWord){
        // Setting the text fires afterTextChanged, so mKeyWord becomes keyWord; a null argument
        // leaves both the field and mKeyWord unchanged.
        if (keyWord != null) {
            mKeyWordView.setText(keyWord);
        }
    }



    /**
     * 返回点击监听实现
     *
     * @param onSearchBarBackClickListener
     */
    public void setBackClickListener(OnSearchBarBackClickListener onSearchBarBackClickListener) {
        // May be null; onClick checks before calling it.
        this.mOnSearchBarBackClickListener = onSearchBarBackClickListener;
    }


    public void setOnSearchClickListener(OnSearchClickListener onSearchClickListener) {
        this.mOnSearchClickListener = onSearchClickListener;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the id of the clicked child view.
        switch (v.getId()){
            case R.id.tv_search_btn:
                // TextUtils.isEmpty treats only "" and null as empty, so a keyword of " " passes
                // and is searched.
                if (TextUtils.isEmpty(mKeyWord)) {
                    ToastUtils.showNormalToast(mContext, "请输入关键字！", mContext.getResources().getColor(R.color.cea3267));
                } else {
                    // History is written before the keyboard is hidden and the listener runs, so
                    // the keyword is recorded even with no listener set.
                    SearchHistoryRecords.add(mContext, mKeyWord);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    if (mOnSearchClickListener != null) {
                        mOnSearchClickListener.onSearchClick(mKeyWord);
                    }
                }
                break;
            case R.id.img_search_back:
                if (mOnSearchBarBackClickListener != null){
                    mOnSearchBarBackClickListener.onBackClick(v);
                }
                break;
            case R.id.clear_keyword_btn:
                // Setting "" runs afterTextChanged, so mKeyWord becomes "" and a following search
                // shows the toast.
                mKeyWordView.setText("");
                break;
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // This is the only place mKeyWord changes; the other two watcher callbacks are empty.
        mKeyWord = s.toString();
    }
}
