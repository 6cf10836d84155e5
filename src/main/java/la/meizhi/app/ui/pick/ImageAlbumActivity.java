/*
 * Album list screen of the image picker. It shows the albums cached in MediaCache at once, then
 * reloads them on a background AlbumLoader and stores the fresh list back into the cache. On first
 * creation it opens PickImageActivity for the all-photos album right away. Tapping a row opens it
 * for that album, forwarding the caller's pick_mode, photo_num and max_photo_num extras. The pick
 * result comes back through onActivityResult, which passes a successful selection to this
 * activity's caller and closes.
 */
package la.meizhi.app.ui.pick;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.gogal.R;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.utils.StringUtils;

public class ImageAlbumActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<List<AlbumEntity>>, AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Request code used for both PickImageActivity launches; onActivityResult reacts only to this
     * code.
     */
    public static final int REQUEST_PICK_PHOTO = 8001;
    private AlbumAdapter mAdapter;
    private ListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        mListView = (ListView) findViewById(R.id.listview);
        mAdapter = new AlbumAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(new

                PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        setTitleText(R.string.album_all);
        setRightTextBtn(R.string.cancel, this);
        // Shows the list from an earlier load before the loader finishes; it may be empty.
        mAdapter.addMoreItems(MediaCache.getAlbumCache());
        getSupportLoaderManager().initLoader(0, null, this);
        // Calling restartLoader after initLoader discards any loader kept across a configuration
        // change, so the albums are queried again on every creation.
        getSupportLoaderManager().restartLoader(0, null, this);

        // Skipped on recreation so a restored activity does not open the picker a second time. No
        // album_ids extra is added here, which matches the all-photos row in onItemClick.
        if (savedInstanceState == null) {
            AlbumEntity albumEntity = new AlbumEntity();
            albumEntity.bucketName = getString(R.string.album_all);
            Intent intent = new Intent(this, PickImageActivity.class);
            intent.putExtra("pick_mode", getIntent().getIntExtra("pick_mode", PickImageActivity.PICK_MODE_SINGLE));
            intent.putExtra("album_name", albumEntity.bucketName);
            intent.putExtra("photo_num", getIntent().getIntExtra("photo_num", 0));
            intent.putExtra("max_photo_num", getIntent().getIntExtra("max_photo_num", 0));
            startActivityForResult(intent, REQUEST_PICK_PHOTO);
        }
    }

    @Override
    public void onClick(View v) {
        // The only click listener registered here is the title bar's cancel button, which closes
        // the screen without setting a result.
        finish();
    }

    @Override
    protected void onResume() {
        mAdapter.notifyDataSetChanged();
        super.onResume();
    }

    @Override
    public Loader<List<AlbumEntity>> onCreateLoader(int id, Bundle bundle) {
        return new AlbumLoader(this);
    }

    @Override
    public void onLoadFinished(Loader<List<AlbumEntity>> loader, List<AlbumEntity> data) {
        mAdapter.removeAllItems();
        mAdapter.addMoreItems(data);
        // Caching the list lets the next visit show it immediately in onCreate.
        MediaCache.putAlbumCache(data);
    }

    @Override
    public void onLoaderReset(Loader<List<AlbumEntity>> loader) {
        mAdapter.removeAllItems();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position >= 0 && position < mAdapter.getCount()) {
            AlbumEntity albumEntity = mAdapter.getItem(position);
            Intent intent = new Intent(this, PickImageActivity.class);
            intent.putExtra("pick_mode", getIntent().getIntExtra("pick_mode", PickImageActivity.PICK_MODE_SINGLE));
            intent.putExtra("album_name", albumEntity.getDisplayName(this));
            // The leading all-photos entry has no bucketId, so it sends no album_ids extra.
            if (!StringUtils.isNull(albumEntity.bucketId)) {
                ArrayList<String> albumIds = new ArrayList<String>();
                albumIds.add(albumEntity.bucketId);
                intent.putExtra("album_ids", albumIds);
            }
            intent.putExtra("photo_num", getIntent().getIntExtra("photo_num", 0));
            intent.putExtra("max_photo_num", getIntent().getIntExtra("max_photo_num", 0));
            startActivityForResult(intent, REQUEST_PICK_PHOTO);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK_PHOTO) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK, data);
                finish();
            } else if (resultCode == 1) {
                finish();
            }
        }
    }

    private static class AlbumLoader extends AsyncTaskLoader<List<AlbumEntity>> {

        public AlbumLoader(Context context) {
            super(context);
        }

        @Override
        protected void onStartLoading() {
            super.onStartLoading();
            // AsyncTaskLoader does not load by itself on start, so forceLoad is needed. Because no
            // result is kept, every start queries the media store again.
            forceLoad();
        }

        @Override
        public List<AlbumEntity> loadInBackground() {
            List<AlbumEntity> list = MediaStoreHelper.loadAlbums();
            List<AlbumEntity> tempList = new ArrayList<AlbumEntity>();
            // Albums with 10 and 5 images give an all-photos entry of 15, placed first and using
            // the first album's image as its cover. An empty result yields an empty list with no
            // all-photos entry.
            if (list.size() > 0) {
                // Leading "all photos" entry that sums the counts of every album
                int allSize = 0;
                for (AlbumEntity entity : list) {
                    allSize += entity.imageCount;
                }
                AlbumEntity albumEntity = new AlbumEntity();
                albumEntity.bucketName = getContext().getResources().getString(R.string.album_all);
                albumEntity.imagePath = list.get(0).imagePath;
                albumEntity.imageCount = allSize;
                tempList.add(albumEntity);
            }

            tempList.addAll(list);
            return tempList;
        }
    }
}
