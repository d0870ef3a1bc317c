/*
 * Stand-in for the ad SDK, which is not served and not rebuilt here. No ad server is reachable:
 * every load is taken (and logged) and never answered, neither with an ad nor with an error.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * An app-open ad.
 */
public class OpenAd {
    public abstract static class LoadCallback {
        public abstract void onLoadFailed(AdLoadError error);

        public abstract void onLoaded(OpenAd ad);
    }

    /** The request is taken and never answered. */
    public static void load(Context context, String adUnitId, BannerRequest request, int orientation, LoadCallback callback) {
        Log.d("OpenAd", "app-open ad load taken");
    }

    public void setContentCallback(ContentCallback callback) {
    }

    public void show(Activity activity) {
        Log.d("OpenAd", "app-open ad show");
    }
}
