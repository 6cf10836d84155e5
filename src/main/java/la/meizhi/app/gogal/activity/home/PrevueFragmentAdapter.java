package la.meizhi.app.gogal.activity.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

import la.meizhi.app.gogal.entity.HeraldInfo;

/**
 * 直播预览adapter
 *
 */
public class PrevueFragmentAdapter extends FragmentPagerAdapter {
    /**
     * Bundle key shared with PrevueFragment, which reads the item back with it.
     */
    public final static String TAG = "HeraldInfo";
    private List<HeraldInfo> infos;
    private long baseId = 0;

    public PrevueFragmentAdapter(FragmentManager fm, List<HeraldInfo> infos) {
        super(fm);
        // The caller's list is kept by reference, not copied.
        this.infos = infos;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int i) {
        // i must lie in 0..getCount()-1; each call builds a new fragment holding that item.
        Fragment fragment = new PrevueFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(TAG, infos.get(i));
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        // Count follows the list size; a null list would throw here.
        return infos.size();
    }

    @Override
    public long getItemId(int position) {
        return baseId + position;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public void updata(List<HeraldInfo> infos) {
        // Callers refill the same list before calling, so getCount() may already be the new size;
        // a full int stride keeps the new ids clear of every id handed out before.
        baseId += Integer.MAX_VALUE;
        this.infos = infos;
        notifyDataSetChanged();
    }
}
