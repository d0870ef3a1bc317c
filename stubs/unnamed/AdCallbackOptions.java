/*
 * Part of the ad SDK (not served here) that RewardedAdProxy uses: the Binder and Parcel work of an
 * AIDL interface, done for real.
 */
package unnamed;

import android.os.IInterface;

public interface AdCallbackOptions extends IInterface {
}
