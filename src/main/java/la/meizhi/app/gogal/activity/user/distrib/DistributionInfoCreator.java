package la.meizhi.app.gogal.activity.user.distrib;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a DistributionInfo from a parcel written by its writeToParcel.
 */
public class DistributionInfoCreator implements Parcelable.Creator<DistributionInfo> {
    @Override
    public DistributionInfo createFromParcel(Parcel in) {
        return new DistributionInfo(in);
    }

    @Override
    public DistributionInfo[] newArray(int size) {
        return new DistributionInfo[size];
    }
}
