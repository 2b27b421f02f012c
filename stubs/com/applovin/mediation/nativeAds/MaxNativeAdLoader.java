// Stand-in for AppLovin MAX's MaxNativeAdLoader (ad service, not rebuilt): loadAd(view) reports an ad made from the
// stand-in's settings as loaded into the view, then its revenue (a failure for a blank ad-unit id), on the
// main thread.
package com.applovin.mediation.nativeAds;

import android.app.Activity;

import com.applovin.impl.StandIn;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;

public class MaxNativeAdLoader {
    private final String adUnitId;
    private MaxAdRevenueListener revenueListener;
    private MaxNativeAdListener listener;

    public MaxNativeAdLoader(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        this.revenueListener = listener;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(final MaxNativeAdView view) {
        final MaxAd ad = StandIn.newAd(adUnitId, MaxAdFormat.NATIVE);
        StandIn.post(new Runnable() {
            public void run() {
                if (listener == null) return;
                if (ad == null) {
                    listener.onNativeAdLoadFailed(adUnitId, StandIn.invalidAdUnitError(adUnitId));
                    return;
                }
                listener.onNativeAdLoaded(view, ad);
                if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
            }
        });
    }

    public void destroy(MaxAd ad) {
    }
}
