/*
 * Part of the ad SDK (not served here) that RewardedAdProxy uses: the Binder and Parcel work of an
 * AIDL interface, done for real.
 */
package unnamed;

import android.os.IInterface;

public interface RewardedAdService extends IInterface {
    void setAdCallback(RewardedAdCallback callback);

    void loadAd(AdRequestParcel request, RewardedAdLoadCallback loadCallback);

    void setCallbackOptions(AdCallbackOptions options);
}
