package com.evnetec.sockshttp;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import java.util.Date;

import unnamed.AdLoadError;
import unnamed.AdShowError;
import unnamed.BannerRequest;
import unnamed.AdsSdk;
import unnamed.AppBootstrap;
import unnamed.PrefsManager;
import unnamed.AppState;
import unnamed.BitStringEncoder;
import unnamed.ContentCallback;
import unnamed.OpenAd;

/**
 * Holds the process-wide instance, tracks the foreground activity for app-open ads and applies the
 * saved theme at startup.
 */
public class SocksHttpApp extends Application implements Application.ActivityLifecycleCallbacks, LifecycleObserver {

	public interface AdCompleteListener {
		void onComplete();
	}
	private static SocksHttpApp instance;

	private Activity currentActivity;
	private AppOpenAdManager adManager;

	static {
		BitStringEncoder.encode(2764008978652062360L);
	}

	private int themeMode;

	/**
	 * Null until onCreate has run.
	 */
	public static SocksHttpApp getInstance() {
		return instance;
	}

	@Override
	protected void attachBaseContext(Context base)
	{
		super.attachBaseContext(base);
	}

	// Método para mostrar el anuncio y ejecutar una acción al finalizar
    public void showAdIfReady(Activity activity, AdCompleteListener listener) {
        // The listener runs once the ad flow ends: at once when no ad is ready, or after dismissal
        // or a failed show. If an ad is already showing, the listener runs when that ad ends.
        adManager.showAdIfAvailable(activity, listener);
    }

	// Implement ActivityLifecycleCallbacks methods
    @Override
    public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
        // Empty
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        // Activities started while an ad is on screen are not recorded, so currentActivity keeps
        // pointing at the app's own screen.
        if (!adManager.isShowingAd) {
            currentActivity = activity;
        }
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        // Empty
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        // Empty
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        // Empty
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
        // Empty
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // Empty
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

	@Override
	public void onCreate()
	{
		super.onCreate();
		// Set first so getInstance works in the init calls below.
		instance = this;

		// Inicializa el SDK de anuncios una sola vez
		AdsSdk.initialize(this);

		// The callbacks and the observer read adManager. It is assigned later in this same
		// onCreate, before any activity can start.
		registerActivityLifecycleCallbacks(this);

		// Configura el ProcessLifecycleOwner
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

		// Inicializar tu AppOpenAdManager
        adManager = new AppOpenAdManager();

		AppState.init(this);
		AppBootstrap.init(this);

		applyThemeMode(SocksHttpApp.this);
	}

	private void applyThemeMode(final Context ctx) {

		PrefsManager prefs = new PrefsManager(this);

		String value = prefs.getThemeMode();

		// Any value other than this one selects day mode.
		boolean isNight = value.equals(BitStringEncoder.encode(2764009000126898840L));

		themeMode = isNight ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO;

		AppCompatDelegate.setDefaultNightMode(themeMode);

	}
    
    /**
     * LifecycleObserver method that shows the app open ad when the app moves to foreground.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    protected void onMoveToForeground() {
        // Se muestra el anuncio tan pronto la persona abre la app
        adManager.showAd(currentActivity);
    }

    /**
     * Inner class that loads and shows app open ads.
     */
    private class AppOpenAdManager {
        /**
         * Caches at most one ad. isLoading prevents parallel requests and isShowingAd blocks a
         * second show.
         */
        private OpenAd appOpenAd = null;
        private boolean isLoading = false;
        private boolean isShowingAd = false;
        // A caller that asked while an ad was on screen, released when that ad ends.
        private AdCompleteListener waitingListener;

        private long loadTime = 0;

        static {
            BitStringEncoder.encode(2764009240645067416L);
            BitStringEncoder.encode(2764009313659511448L);
        }

        public AppOpenAdManager() {
        }

        private void loadAd(Context context) {
            // No request is made while one is in flight or while a fresh ad is cached.
            if (isLoading || isAdAvailable()) {
                return;
            }

            isLoading = true;
            BannerRequest request = new BannerRequest.Builder().build();
            OpenAd.load(
                    context, BitStringEncoder.encode(2764008424601281176L), request,
                    1,
                    new OpenAd.LoadCallback() {
                        @Override
                        public void onLoadFailed(AdLoadError loadAdError) {
                            // Cuando isLoading presenta un error en la carga
                            isLoading = false;
                        }

                        @Override
                        public void onLoaded(OpenAd ad) {
                            appOpenAd = ad;
                            isLoading = false;
                            // This timestamp drives the expiry check in isAdAvailable.
                            loadTime = (new Date()).getTime();
                        }
                    });
        }

        /**
         * @param numHours The number of hours that should have occurred since loading the ad.
         * @return Bool
         */
        private boolean wasLoadedWithin(long numHours) {
            long dateDifference = (new Date()).getTime() - loadTime;
            long numMillisecondsPerHour = 3600000;
            // With numHours 4 the limit is 14,400,000 ms, so an ad loaded 5 hours ago fails.
            return (dateDifference < (numMillisecondsPerHour * numHours));
        }

        /**
         * Determines whether an ad is available.
         *
         * @return boolean
         */
        private boolean isAdAvailable()
        {
            // A cached ad older than 4 hours counts as unavailable and is replaced by the next
            // load.
            return appOpenAd != null && wasLoadedWithin(4);
        }

		/**
         * Method to show the ad if it's available.
         *
         * @param activity The activity from which to show the ad.
         */
        private void showAd(Activity activity) {
            showAdIfAvailable(
                    activity,
                    new AdCompleteListener() {
                        @Override
                        public void onComplete() {
                        }
                    });
        }

        /**
         * Shows the ad if one isn't already showing.
         *
         * @param activity The activity from which to show the ad.
         * @param onShowAdCompleteListener Listener for when the ad show flow is finished.
         */
        private void showAdIfAvailable(
                @NonNull final Activity activity,
                @NonNull AdCompleteListener onShowAdCompleteListener) {
            // The caller waits for the ad on screen to end.
            if (isShowingAd) {
                waitingListener = onShowAdCompleteListener;
                return;
            }

            // The caller is released before loading, so it never waits on the network. The load
            // prepares an ad for the next call.
            if (!isAdAvailable()) {
                onShowAdCompleteListener.onComplete();
                loadAd(activity);
                return;
            }

            Log.d(BitStringEncoder.encode(2764009382378988184L), BitStringEncoder.encode(2764009283594740376L));

            // Dismissal and show failure both drop the used ad, clear the flag, notify the caller
            // and preload the next ad. The callback is set before show().
            appOpenAd.setContentCallback(new ContentCallback() {
                @Override
                public void onAdDismissed() {
                    appOpenAd = null;
                    isShowingAd = false;
					onShowAdCompleteListener.onComplete();
                    if (waitingListener != null) waitingListener.onComplete();
                    waitingListener = null;
                    loadAd(activity);
                }

                @Override
                public void onAdFailedToShow(AdShowError adError) {
                    appOpenAd = null;
                    isShowingAd = false;
					onShowAdCompleteListener.onComplete();
                    if (waitingListener != null) waitingListener.onComplete();
                    waitingListener = null;
                    loadAd(activity);
                }

                @Override
                public void onAdShown() {
                }
            });
            // Set before show() so activity starts caused by the ad are ignored in
            // onActivityStarted.
            isShowingAd = true;
            appOpenAd.show(activity);
        }
    }

}
