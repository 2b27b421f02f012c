// Stand-in for AppLovin MAX's MaxAdView banner (ad service, not rebuilt): a real View that the Unity player
// holds; loadAd() reports loaded (and the creative id for Ad Review) or a failure for a blank ad-unit id,
// on the main thread. It does not refresh by itself.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.widget.FrameLayout;

import com.applovin.impl.StandIn;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxAdViewAdListener;

public class MaxAdView extends FrameLayout {
    private final String adUnitId;
    private MaxAdViewAdListener listener;
    private MaxAdReviewListener adReviewListener;
    private boolean destroyed;

    public MaxAdView(String adUnitId, Activity activity) {
        super(activity);
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setAdReviewListener(MaxAdReviewListener listener) {
        this.adReviewListener = listener;
    }

    public void setExtraParameter(String key, String value) {
    }

    public void startAutoRefresh() {
    }

    public void stopAutoRefresh() {
    }

    public void loadAd() {
        final MaxAd ad = StandIn.newAd(adUnitId, MaxAdFormat.BANNER);
        StandIn.post(new Runnable() {
            public void run() {
                if (destroyed || listener == null) return;
                if (ad == null) {
                    listener.onAdLoadFailed(adUnitId, StandIn.invalidAdUnitError(adUnitId));
                    return;
                }
                listener.onAdLoaded(ad);
                if (adReviewListener != null) adReviewListener.onCreativeIdGenerated(adUnitId + "-" + System.nanoTime(), ad);
            }
        });
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
