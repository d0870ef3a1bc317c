/*
 * A binder proxy for the rewarded-ad interface: each method writes its arguments into a parcel and
 * sends it with a fixed transaction code.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;

public final class RewardedAdProxy extends BinderInterfaceProxy implements RewardedAdService {
    RewardedAdProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.ads.internal.rewarded.client.IRewardedAd");
    }

    @Override
    public final void setAdCallback(RewardedAdCallback callback) {
        Parcel data = obtainData();
        ParcelWriter.writeInterface(data, callback);
        sendTransaction(2, data);
    }

    @Override
    public final void loadAd(AdRequestParcel request, RewardedAdLoadCallback loadCallback) {
        Parcel data = obtainData();
        // The request goes before the load callback, and the receiving side must read them in this
        // order.
        ParcelWriter.writeParcelable(data, request);
        ParcelWriter.writeInterface(data, loadCallback);
        sendTransaction(1, data);
    }

    @Override
    public final void setCallbackOptions(AdCallbackOptions options) {
        Parcel data = obtainData();
        ParcelWriter.writeInterface(data, options);
        sendTransaction(5, data);
    }
}
