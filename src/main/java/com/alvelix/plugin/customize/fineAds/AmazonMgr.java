package com.alvelix.plugin.customize.fineAds;

import com.applovin.mediation.ads.MaxAdView;
import com.alvelix.plugin.utility.LogUtils;

/**
 * Amazon header bidding for the MAX banner. This build carries no Amazon SDK, so it stays off and a
 * banner load goes straight to MAX.
 */
public class AmazonMgr {
    public static boolean m_IsOpenAmazon = false;

    private static AmazonMgr instance = null;

    public static AmazonMgr getInstance() {
        if (instance == null) {
            instance = new AmazonMgr();
        }
        return instance;
    }

    public void onCreate() {
        LogUtils.getInstance().Log_ADS(" Amazon 未接入，不初始化 ");
    }

    public void loadBannerAd(MaxAdView adView) {
        adView.loadAd();
    }
}
