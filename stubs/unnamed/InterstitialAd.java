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
public class InterstitialAd {
    public abstract static class LoadCallback {
        public abstract void onLoadFailed(AdLoadError error);

        public abstract void onLoaded(InterstitialAd ad);
    }

    /** The request is taken and never answered. */
    public static void load(Context context, String adUnitId, BannerRequest request, LoadCallback callback) {
        Log.d("InterstitialAd", "interstitial load taken");
    }

    public void setContentCallback(ContentCallback callback) {
    }

    public void show(Activity activity) {
        Log.d("InterstitialAd", "interstitial show");
    }
}
