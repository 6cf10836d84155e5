/*
 * Shows images from the given albums in a grid and returns the user's choice to the caller: one
 * path string in single mode, or an ordered path list in multi mode. onCreate fills the adapter
 * from MediaCache when an entry exists, then always starts loadAlbum. loadAlbum calls
 * MediaStoreHelper.loadPhotos on the app thread pool with a 10 MB size filter. Each loaded image
 * is posted to the activity's handler, and handleMsg adds it to the adapter, so the grid fills
 * while loading continues. The final list is stored in MediaCache under getKey.
 */
package la.meizhi.app.ui.pick;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.gogal.AppImp;
import la.meizhi.app.gogal.R;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.common.MultiPicDisplayActivity;

public class PickImageActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    public static final String KEY_PICK_MODE = "pick_mode";

    public static final String KEY_PICK_RESULT = "pick_result";

    public static final String KEY_ALBUM_NAME = "album_name";

    public static final String KEY_ALBUM_IDS = "album_ids";

    public static final String KEY_PHOTO_NUM = "photo_num";

    public static final String KEY_MAX_PHOTO_NUM = "max_photo_num";

    public static final int PICK_MODE_SINGLE = 1;

    public static final int PICK_MODE_MULTI = 2;

    /**
     * Size limit in bytes passed as the loadPhotos filter: 10 * 1024 * 1024 = 10,485,760, and a
     * file of exactly that size is kept.
     */
    private static final int MAX_PHOTO_SIZE = 10 * 1024 * 1024;

    private static final int MSG_LOAD_ONE_PHOTO = 1;

    private static final int MSG_LOAD_ALL_PHOTO = 2;

    private PickImageAdapter mAdapter;

    private GridView mGridView;

    private int mPickMode = PICK_MODE_SINGLE;

    private ArrayList<String> mAlbumIds;

    private String mAlbumName;

    private View mBottomBarView;

    private View mContainerOk, mContainerPreview;

    private TextView mPhotoNumTextView;

    private int mPhotoNum;

    private int mMaxPhotoNum;

    private String mKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restored state takes priority over the launching intent; the maximum count is not saved
        // and is read from the intent further down in both cases.
        if (savedInstanceState != null) {
            mPickMode = savedInstanceState.getInt(KEY_PICK_MODE);
            mAlbumName = savedInstanceState.getString(KEY_ALBUM_NAME);
            mAlbumIds = savedInstanceState.getStringArrayList(KEY_ALBUM_IDS);
            mPhotoNum = savedInstanceState.getInt(KEY_PHOTO_NUM);
        } else {
            mPickMode = getIntent().getIntExtra(KEY_PICK_MODE, PICK_MODE_SINGLE);
            mAlbumIds = getIntent().getStringArrayListExtra(KEY_ALBUM_IDS);
            mAlbumName = getIntent().getStringExtra(KEY_ALBUM_NAME);
            mPhotoNum = getIntent().getIntExtra(KEY_PHOTO_NUM, 0);
        }

        setContentView(R.layout.activity_pick_image);

        mBottomBarView = findViewById(R.id.bottomBar);
        mPhotoNumTextView = (TextView) findViewById(R.id.tv_photo_num);
        mContainerOk = findViewById(R.id.container_ok);
        mContainerOk.setOnClickListener(this);
        mContainerPreview = findViewById(R.id.container_preview);
        mContainerPreview.setOnClickListener(this);

        mGridView = (GridView) findViewById(R.id.gridView);
        mAdapter = new PickImageAdapter(this, mPickMode);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(this);

        // Pauses image loading while the grid scrolls or flings.
        mGridView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));

        if (null != mAlbumName) {
            setTitleText(mAlbumName);
        }

        setRightTextBtn(R.string.cancel, this);

        if (mPickMode == PICK_MODE_SINGLE) {
            mBottomBarView.setVisibility(View.GONE);
        }

        mMaxPhotoNum = getIntent().getIntExtra(KEY_MAX_PHOTO_NUM, 0);

        // Cached items appear at once without the loading dialog; the reload still runs, and
        // addItem skips ids already present, so cached entries are not duplicated.
        List<ImageEntity> cache = MediaCache.getImageCache(getKey());
        if(cache != null){
            mAdapter.addMoreItems(cache);
        } else {
            getProgressTip().showLoadingDialog(getString(R.string.progress_loading));
        }
        loadAlbum();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt(KEY_PICK_MODE, mPickMode);
        outState.putString(KEY_ALBUM_NAME, mAlbumName);
        outState.putInt(KEY_PHOTO_NUM, mPhotoNum);
        if (null != mAlbumIds) {
            outState.putStringArrayList(KEY_ALBUM_IDS, mAlbumIds);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Memoized cache key: the album name followed by every album id, hashed to a decimal string,
     * so name A with ids [1, 2] hashes "A12"; it reads the album fields on first use, so it must
     * not be called before onCreate sets them.
     */
    private String getKey(){
        if(mKey != null){
            return mKey;
        }

        String key = "";
        if(mAlbumName != null){
            key += mAlbumName;
        }
        if(mAlbumIds != null && mAlbumIds.size() > 0){
            for (int i = 0; i < mAlbumIds.size(); i++) {
                key += mAlbumIds.get(i);
            }
        }
        mKey = String.valueOf(key.hashCode());

        return mKey;
    }

    @Override
    public void onClick(View view) {
        // Returns the checked paths in the order they were picked.
        if (view.getId() == R.id.container_ok) {
            ArrayList<String> dataList = mAdapter.getCheckedFileList();
            Intent data = new Intent();
            data.putExtra(KEY_PICK_RESULT, dataList);

            setResult(RESULT_OK, data);
            finish();
        } else if(view.getId() == R.id.container_preview){
            final ArrayList<String> dataList = mAdapter.getCheckedFileList();

            final ArrayList<String> tempList = new ArrayList<String>();
            for(String pic : dataList){
                tempList.add("file://" + pic);
            }

            Intent intent = new Intent(this, MultiPicDisplayActivity.class);
            intent.putExtra("intent.extra.data", tempList);
            startActivity(intent);

            overridePendingTransition(R.anim.fade_in, 0);
        } else {
            // Any other click routed here, such as the cancel text button registered in onCreate,
            // finishes with result code 1 instead of RESULT_OK.
            setResult(1);
            finish();
        }
    }

    private void loadAlbum(){
        // Runs the query off the UI thread; isCancelled always returns false, so loading runs to
        // the end even after the activity finishes, and results reach the grid only through
        // handler messages.
        AppImp.getApp().getThreadPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                MediaStoreHelper.loadPhotos(mAlbumIds, true, MAX_PHOTO_SIZE, new MediaStoreHelper.ImageEntityLoaderCallback() {
                    @Override
                    public boolean isCancelled() {
                        return false;
                    }

                    @Override
                    public void onLoadBegin() {
                    }

                    @Override
                    public void onLoadItem(ImageEntity resultList) {
                        // The entity crosses to the handler as the message object.
                        getHandler().obtainMessage(MSG_LOAD_ONE_PHOTO, resultList).sendToTarget();
                    }

                    @Override
                    public void onLoadFinish(List<ImageEntity> resultList) {
                        // MSG_LOAD_ALL_PHOTO dismisses the loading dialog; the full list is then
                        // cached for the next launch with the same key.
                        getHandler().obtainMessage(MSG_LOAD_ALL_PHOTO).sendToTarget();

                        MediaCache.putImageCache(getKey(), resultList);
                    }
                });
            }
        });

    }

    @Override
    protected void handleMsg(Message msg) {
        switch (msg.what){
            case MSG_LOAD_ONE_PHOTO:
                ImageEntity resultList = (ImageEntity) msg.obj;
                if(resultList != null){
                    // Each message adds one image and refreshes the whole grid.
                    mAdapter.addItem(resultList);
                    mAdapter.notifyDataSetChanged();
                }

                break;
            case MSG_LOAD_ALL_PHOTO:
                getProgressTip().dismissLoadingDialog();

                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Guards against positions outside the adapter's current items.
        if(position >=0 && position < mAdapter.getCount()){
            ImageEntity item = mAdapter.getItem(position);
            if (mPickMode == PICK_MODE_SINGLE) {
                Intent data = new Intent();
                // Single mode returns a plain String extra, not the list used in multi mode.
                data.putExtra(PickImageActivity.KEY_PICK_RESULT, item.picPath);
                setResult(RESULT_OK, data);
                finish();
            } else if(mPickMode == PICK_MODE_MULTI){
                // Only a new selection is limited, and unchecking always passes; mPhotoNum counts
                // photos the caller already holds, so max 9 with 3 held and 6 checked gives 9 >= 9
                // and the toast shows, and with no max extra the limit is 0 and every new check is
                // refused.
                if(!mAdapter.isChecked(position)
                    && mPhotoNum + mAdapter.getCheckedFileCount() >= mMaxPhotoNum){
                    getToastTip().showToast(getString(R.string.photo_limit_tip, mMaxPhotoNum));
                } else {
                    int num = mAdapter.changeCheckState(position, view);
                    // All visible cells are redrawn because removing one selection shifts the
                    // order numbers of the ones after it.
                    updateCheckView();
                    // The counter shows only this screen's selections, not mPhotoNum.
                    mPhotoNumTextView.setText(String.valueOf(num));
                }

            }
        }
    }

    /**
     * Visible adapter positions map to child views starting at index 0; each child's tag is the
     * ImageViewHolder set in getView.
     */
    private void updateCheckView() {
        int index = 0;
        for (int i = mGridView.getFirstVisiblePosition(); i <= mGridView.getLastVisiblePosition(); i++) {
            boolean flag = mAdapter.isChecked(i);
            ImageEntity entity = mAdapter.getItem(i);

            View childView = mGridView.getChildAt(index);
            PickImageAdapter.ImageViewHolder holder = (PickImageAdapter.ImageViewHolder) childView.getTag();

            mAdapter.updateChecked(flag, entity.id, holder);

            index++;
        }
    }

}
