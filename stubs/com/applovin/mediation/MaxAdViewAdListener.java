// Stand-in for AppLovin MAX's MaxAdViewAdListener (ad service, not rebuilt).
package com.applovin.mediation;

public interface MaxAdViewAdListener extends MaxAdListener {
    void onAdExpanded(MaxAd ad);

    void onAdCollapsed(MaxAd ad);
}
