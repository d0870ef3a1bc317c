/*
 * Part of the ad SDK (not served here) that RewardedAdProxy uses: the Binder and Parcel work of an
 * AIDL interface, done for real.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An ad request as it crosses the Binder: its ad unit.
 */
public class AdRequestParcel implements Parcelable {
    private final String adUnitId;

    public AdRequestParcel(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(adUnitId);
    }
}
