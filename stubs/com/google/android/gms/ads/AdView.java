/*
 * Stand-in for the ad SDK, which is not served and not rebuilt here. No ad server is reachable:
 * every load is taken (and logged) and never answered, neither with an ad nor with an error.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import unnamed.AdSize;
import unnamed.BannerListener;
import unnamed.BannerRequest;

/**
 * A banner's place on screen; it stays empty, since no load is ever answered.
 */
public class AdView extends FrameLayout {
    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(BannerListener listener) {
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(BannerRequest request) {
        Log.d("AdView", "banner load taken");
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
