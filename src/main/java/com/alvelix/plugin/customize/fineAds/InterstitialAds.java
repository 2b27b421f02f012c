/*
 * Holds several interstitial ad units in insertion order and loads one at a time, stepping through
 * that order. add registers units and remembers the fallback one; loadAd picks the next unit using
 * m_loadingUnitId, which is empty when no load is in flight; loadSuccess records the ready unit
 * and clears that id; showAd plays the ready unit only when isReady confirms it. So an empty
 * m_loadingUnitId makes loadAd start from the calibration unit, while a set one makes it advance
 * past the unit in flight.
 */
package com.alvelix.plugin.customize.fineAds;

import android.text.TextUtils;

import com.applovin.mediation.ads.MaxInterstitialAd;
import com.alvelix.plugin.PluginMgr;
import com.alvelix.plugin.utility.LogUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 *
 * Interstitial 次序+收益相结合的策略
 */
public class InterstitialAds {

    /**
     * MaxAd 封装类
     * */
    public static class MaxInterstitialAdObj {
        public MaxInterstitialAd interstitialAd;
        public boolean isDefault;
        /**
         * Within this class minimumPrice only appears in log text; isDefault marks the fallback
         * unit.
         */
        public double minimumPrice = 0;

        public MaxInterstitialAdObj(MaxInterstitialAd ad, double minimumPrice, boolean isDefault) {
            this.interstitialAd = ad;
            this.minimumPrice = minimumPrice;
            this.isDefault = isDefault;
        }
    }

    // AdId MaxAd 链表
    public LinkedHashMap<String, MaxInterstitialAdObj> m_HashMap = new LinkedHashMap<String, MaxInterstitialAdObj>();

    // 保底广告ID
    private String m_DefaultUnitId = "";

    // 当前正在请求的广告ID
    private String m_loadingUnitId = "";

    // 当前展示缓存成功的广告ID
    public String m_ReadyUnitId = "";

    /**
     * 添加广告缓存
     * */
    public void add(String unitId, MaxInterstitialAdObj obj) {

        // A repeated unit id is ignored, so the first object keeps its place; if several added
        // units are default, the last one becomes the fallback.
        if (!m_HashMap.containsKey(unitId)) {
            m_HashMap.put(unitId, obj);

            if (obj.isDefault) {
                m_DefaultUnitId = unitId;
            }

            LogUtils.getInstance().Log_NGS(" NGS 按照顺序创建广告 ID = " + unitId + " 当前广告个数 = " + m_HashMap.size());
        }

    }

    /**
     * 加载广告
     * 1、按照顺序依次加载广告
     * 2、没有正在加载的广告时，优先加载校准广告ID
     * 3、保底策略广告加载
     * */
    public void loadAd() {

        // The calibration id is fetched only when nothing is loading, so a fresh cycle starts at
        // that unit instead of the first key.
        String calibrationUnitId = "";
        if (TextUtils.isEmpty(m_loadingUnitId)) {
            calibrationUnitId = MultiAdUnitsMgr.getInstance().getNgsNearbyAdUnits();
        }

        boolean isStartLoading = false;

        for (Map.Entry<String, MaxInterstitialAdObj> entry : m_HashMap.entrySet()) {

            // 按次序加载，在校准位置优先提前加载校准广告ID
            if (TextUtils.isEmpty(m_loadingUnitId) && entry.getKey().equals(calibrationUnitId)) {

                LogUtils.getInstance().Log_NGS(" NGS 加载广告 ID = " + entry.getKey() + " 底价 = " + entry.getValue().minimumPrice + " 用户价值 = " + MultiAdUnitsMgr.getInstance().m_InterstitialRevenue);
                // Recording the id here lets the next call find this unit and move past it.
                m_loadingUnitId = calibrationUnitId;
                entry.getValue().interstitialAd.loadAd();
                return;

            // 加载广告
            } else if (!TextUtils.isEmpty(m_loadingUnitId)) {

                // isStartLoading turns true at the in-flight entry, so the entry right after it
                // loads; with order A, B, C and B loading, C is loaded.
                if (isStartLoading) {

                    LogUtils.getInstance().Log_NGS(" NGS 加载下个广告 ID = " + entry.getKey() + " 底价 = " + entry.getValue().minimumPrice + " 用户价值 = " + MultiAdUnitsMgr.getInstance().m_InterstitialRevenue);
                    m_loadingUnitId = entry.getKey();
                    entry.getValue().interstitialAd.loadAd();
                    return;

                }

                // 找到当前正在加载的广告，就开始加载下一个广告
                if (entry.getKey().equals(m_loadingUnitId)) {
                    isStartLoading = true;
                }

            }

        }

        //若没有可播放的广告，选择保底策略广告加载
        if (m_HashMap.containsKey(m_DefaultUnitId)) {
            // Reached when the calibration id is not a key, or the in-flight unit is last or
            // absent; with A, B, C, default C and C loading, C is loaded again here.
            LogUtils.getInstance().Log_NGS(" NGS 加载保底广告 ID = " + m_DefaultUnitId);
            m_loadingUnitId = m_DefaultUnitId;
            m_HashMap.get(m_loadingUnitId).interstitialAd.loadAd();
        }

    }

    /**
     * 广告缓存成功
     * */
    public void loadSuccess(String unitId) {
        m_ReadyUnitId = unitId;
        // Clearing the in-flight id sends the next loadAd back to the calibration unit.
        m_loadingUnitId = "";
    }

    /**
     * 广告缓存是否缓存完毕
     * */
    public boolean isReady() {
        // The recorded id must still be a key and the Max ad itself must report ready.
        return m_HashMap.containsKey(m_ReadyUnitId) && m_HashMap.get(m_ReadyUnitId).interstitialAd.isReady();
    }

    /**
     * 广告缓存成功，准备展示
     * */
    public void showAd() {
        if (isReady()) {
            String tab = "";
            if (m_HashMap.get(m_ReadyUnitId).isDefault) {
                tab = " 保底策略 ";
            } else {
                tab = " 底价 = " + m_HashMap.get(m_ReadyUnitId).minimumPrice;
            }

            LogUtils.getInstance().Log_NGS(" NGS 最终播放 ID = " + m_ReadyUnitId + tab);
            m_HashMap.get(m_ReadyUnitId).interstitialAd.showAd(PluginMgr.getInstance());
        } else {
            // A failed show is only logged; no new load is started here.
            LogUtils.getInstance().Log_NGS(" NGS 播放失败 readyUnitId = " + m_ReadyUnitId + " loadingUnitId " + m_loadingUnitId);
        }
    }

}
