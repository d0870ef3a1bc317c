/*
 * Stand-in for the ad SDK, which is not served and not rebuilt here. No ad server is reachable:
 * every load is taken (and logged) and never answered, neither with an ad nor with an error.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * An interstitial ad.
 */
public class tg {
    /** Loads an interstitial: the request is taken and never answered. */
    public static void a(Context context, String adUnitId, BannerRequest request, ug loadCallback) {
        Log.d("tg", "interstitial load taken");
    }

    /** Sets the callback for the show. */
    public void b(ContentCallback callback) {
    }

    /** Shows the ad. */
    public void d(Activity activity) {
        Log.d("tg", "interstitial show");
    }
}
