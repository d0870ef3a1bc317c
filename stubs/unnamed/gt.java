/*
 * Stand-in for the ad SDK, which is not served and not rebuilt here. No ad server is reachable:
 * every load is taken (and logged) and never answered, neither with an ad nor with an error.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * A rewarded ad.
 */
public class gt {
    /** Loads a rewarded ad: the request is taken and never answered. */
    public static void a(Context context, String adUnitId, BannerRequest request, ht loadCallback) {
        Log.d("gt", "rewarded ad load taken");
    }

    /** Sets the callback for the show. */
    public void b(ContentCallback callback) {
    }

    /** Shows the ad. */
    public void c(Activity activity, dn rewardListener) {
        Log.d("gt", "rewarded ad show");
    }
}
