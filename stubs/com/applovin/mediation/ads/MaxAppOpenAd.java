// Stand-in for AppLovin MAX's MaxAppOpenAd (ad service, not rebuilt); see com.applovin.impl.FullscreenAd.
package com.applovin.mediation.ads;

import android.content.Context;

import com.applovin.impl.FullscreenAd;
import com.applovin.mediation.MaxAdFormat;

public class MaxAppOpenAd extends FullscreenAd {
    public MaxAppOpenAd(String adUnitId, Context context) {
        super(adUnitId, MaxAdFormat.APP_OPEN);
    }

    public void showAd(String placement) {
        show(placement);
    }
}
