/*
 * Holds the MAX rewarded ads created for each unit id and decides which one to load and show.
 * loadAd first tries the unit MultiAdUnitsMgr picks for the current rewarded value. While a load
 * is still marked in progress, it moves on to the next unit in the order units were added, and it
 * falls back to the unit flagged as default. loadSuccess records the unit that loaded and clears
 * the in-progress mark. showAd plays only that recorded unit, and only when it reports ready.
 */
package com.alvelix.plugin.customize.fineAds;

import android.text.TextUtils;

import com.applovin.mediation.ads.MaxRewardedAd;
import com.alvelix.plugin.PluginMgr;
import com.alvelix.plugin.utility.LogUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public class RewardedAds {
    /**
     * Pairs a rewarded ad with its floor price and a flag saying whether it is the fallback unit.
     */
    public static class MaxRewardedAdObj {
        public MaxRewardedAd rewardedAd = null;
        public double minimumPrice = 0; // 当前价值
        public boolean isDefault = false; // 是否保底ID
        public MaxRewardedAdObj(MaxRewardedAd rewardedAd, double price, boolean isDefault) {
            this.rewardedAd = rewardedAd;
            this.minimumPrice = price;
            this.isDefault = isDefault;
        }
    }

    /**
     * The insertion order from add is the order loadAd steps through when it moves to the next
     * unit.
     */
    public LinkedHashMap<String, MaxRewardedAdObj> m_HashMap = new LinkedHashMap<>();
    private String m_DefaultUnitId = ""; // 保底激励ID
    /**
     * Empty means no load is marked in progress. A non-empty value makes the next loadAd move past
     * this id instead of asking for the nearby unit.
     */
    private String m_loadingUnitId = "";
    public String m_ReadyUnitId = "";

    /**
     * An id already present is ignored, so the first object added for it is kept. Among newly
     * added ids, the last one flagged default becomes the fallback.
     */
    public void add(String id, MaxRewardedAdObj adObj) {
        if (!m_HashMap.containsKey(id)) {
            m_HashMap.put(id, adObj);

            if (adObj.isDefault) {
                m_DefaultUnitId = id;
            }
            LogUtils.getInstance().Log_VIDEO(" VIDEO 按照顺序创建广告 ID = " + id + " 当前广告个数 = " + m_HashMap.size());
        }
    }

    public void loadAd() {
        String currentModel = "";
        if (TextUtils.isEmpty(m_loadingUnitId)) {
            currentModel = MultiAdUnitsMgr.getInstance().getVideoNearbyAdUnits();
        }

        // With units A, B, C added in that order and B marked loading, the loop finds B, sets this
        // flag and loads C. With C marked loading, the loop ends without a match and the default
        // unit is loaded.
        Boolean isFoundModel = false;
        for (Map.Entry<String, MaxRewardedAdObj> entry : m_HashMap.entrySet()) {
            // An empty nearby id, as with a zero value, or one never added here matches no key, so
            // control falls through to the default unit.
            if (TextUtils.isEmpty(m_loadingUnitId) && entry.getKey().equals(currentModel)) {
                LogUtils.getInstance().Log_VIDEO(" VIDEO 加载广告 ID = " + entry.getKey() + " 底价 = " + entry.getValue().minimumPrice + " 用户价值 = " + MultiAdUnitsMgr.getInstance().m_RewardRevenue);
                m_loadingUnitId = currentModel;
                entry.getValue().rewardedAd.loadAd();
                return;
            }

            if (!TextUtils.isEmpty(m_loadingUnitId)) {
                if (isFoundModel) {
                    LogUtils.getInstance().Log_VIDEO(" VIDEO 加载下个广告 ID = " + entry.getKey() + " 底价 = " + entry.getValue().minimumPrice + " 用户价值 = " + MultiAdUnitsMgr.getInstance().m_RewardRevenue);
                    m_loadingUnitId = entry.getKey();
                    entry.getValue().rewardedAd.loadAd();
                    return;
                }

                if (entry.getKey().equals(m_loadingUnitId)) {
                    isFoundModel = true;
                    continue;
                }
            }
        }

        // Reached when there is no matching or next unit. If no default was added, nothing loads
        // and the in-progress mark stays as it was.
        if (m_HashMap.containsKey(m_DefaultUnitId)) {
            LogUtils.getInstance().Log_VIDEO(" VIDEO 加载保底广告 ID = " + m_DefaultUnitId);
            m_loadingUnitId = m_DefaultUnitId;
            m_HashMap.get(m_loadingUnitId).rewardedAd.loadAd();
        }
    }

    public void loadSuccess(String id) {
        m_ReadyUnitId = id;
        // Clearing the mark makes the next loadAd start again from the nearby unit rather than the
        // one after this id.
        m_loadingUnitId = "";
    }

    public boolean isReady() {
        // The recorded id must be registered here and its ad must report ready at this moment. An
        // id never recorded, or one not in the map, gives false.
        return m_HashMap.containsKey(m_ReadyUnitId) && m_HashMap.get(m_ReadyUnitId).rewardedAd.isReady();
    }

    public void showAd() {
        if (isReady()) {
            // Fallback units are logged by strategy, all others by their floor price.
            String tips = m_HashMap.get(m_ReadyUnitId).isDefault ? " 保底策略 " : " 底价 = " + m_HashMap.get(m_ReadyUnitId).minimumPrice;
            LogUtils.getInstance().Log_VIDEO(" VIDEO 最终播放 ID = " + m_ReadyUnitId + tips);
            m_HashMap.get(m_ReadyUnitId).rewardedAd.showAd(PluginMgr.getInstance());
        } else {
            LogUtils.getInstance().Log_VIDEO(" VIDEO 播放失败 readyUnitId = " + m_ReadyUnitId + " loadingUnitId " + m_loadingUnitId);
        }
    }
}
