// Stand-in for AppLovin MAX's MaxRewardedAd (ad service, not rebuilt); see com.applovin.impl.FullscreenAd.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.impl.FullscreenAd;
import com.applovin.mediation.MaxAdFormat;

public class MaxRewardedAd extends FullscreenAd {
    private MaxRewardedAd(String adUnitId, Activity activity) {
        super(adUnitId, MaxAdFormat.REWARDED);
    }

    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        return new MaxRewardedAd(adUnitId, activity);
    }

    /**
     * Ignores the activity; MAX's showAd presents the ad in it.
     */
    public void showAd(Activity activity) {
        show(null);
    }
}
