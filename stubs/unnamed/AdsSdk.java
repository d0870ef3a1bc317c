/*
 * Stand-in for the ad SDK's start call: the SDK is not served and not rebuilt here.
 */
package unnamed;

import android.content.Context;

public class AdsSdk {
    public static void initialize(Context context) {
    }
}
