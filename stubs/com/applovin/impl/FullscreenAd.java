// Stand-in for the AppLovin MAX full-screen ad behaviour shared by interstitial, rewarded and app-open ads
// (ad service, not rebuilt): loadAd() reports loaded (or fails for a blank ad-unit id), showAd() reports
// displayed, the revenue, for rewarded ads the reward, then hidden; all on the main thread.
package com.applovin.impl;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

public abstract class FullscreenAd {
    private final String adUnitId;
    private final MaxAdFormat format;
    private MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private volatile StandIn.Ad readyAd;

    protected FullscreenAd(String adUnitId, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        this.revenueListener = listener;
    }

    public void setExtraParameter(String key, String value) {
    }

    public void loadAd() {
        final StandIn.Ad ad = (StandIn.Ad) StandIn.newAd(adUnitId, format);
        StandIn.post(new Runnable() {
            public void run() {
                if (ad == null) {
                    if (listener != null) listener.onAdLoadFailed(adUnitId, StandIn.invalidAdUnitError(adUnitId));
                    return;
                }
                readyAd = ad;
                if (listener != null) listener.onAdLoaded(ad);
            }
        });
    }

    public boolean isReady() {
        return readyAd != null;
    }

    protected void show(String placement) {
        final StandIn.Ad ad = readyAd;
        if (ad == null) return;
        readyAd = null;
        ad.setPlacement(placement);
        StandIn.post(new Runnable() {
            public void run() {
                if (listener != null) listener.onAdDisplayed(ad);
                if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
                if (listener instanceof MaxRewardedAdListener) {
                    ((MaxRewardedAdListener) listener).onUserRewarded(ad, new MaxReward() {
                    });
                }
                if (listener != null) listener.onAdHidden(ad);
            }
        });
    }
}
