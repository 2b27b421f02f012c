// Stand-in for AppLovin MAX's MaxAdReviewListener (ad service, not rebuilt).
package com.applovin.mediation;

public interface MaxAdReviewListener {
    void onCreativeIdGenerated(String creativeId, MaxAd ad);
}
