/*
 * Keeps the multi ad unit config for interstitial (ngs) and rewarded (video) placements, together
 * with the saved user value for each. generateMultiAdUnits reads the stored JSON and fills one
 * price-to-id map per type. It then sorts each map from highest to lowest price and builds a
 * comma-joined list of all ids. The nearby getters walk a sorted map against the current value to
 * pick one id. Values are read from and written to SPUtils, so loadRevenue or generateMultiAdUnits
 * must run before the getters see saved values.
 */
package com.alvelix.plugin.customize.fineAds;

import android.text.TextUtils;

import com.alvelix.plugin.utility.LogUtils;
import com.alvelix.plugin.utility.SPUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 多ID管理类
 * 1. 解析多ID配置JSON, 得到插屏/激励对应的ID
 * 2. 按价格从高到低排序
 * 3. 根据用户价值选择最接近的广告ID
 */
public class MultiAdUnitsMgr {
    /**
     * Created on the first getInstance call and shared by every later caller.
     */
    private static MultiAdUnitsMgr instance = null;
    /**
     * Comma-joined ids of every ngs and video entry in LIST order, rebuilt on each successful
     * parse and emptied on a failed one.
     */
    private String m_B2BAdUnitIds = "";
    public String m_Version = "";
    private String m_Country = "";

    /**
     * Keyed by the PRICE string, so two entries of one type with the same price keep only the
     * later id. After parsing, the order is by price, highest first.
     */
    public LinkedHashMap<String, String> m_NgsHashMap = new LinkedHashMap<String, String>();
    public LinkedHashMap<String, String> m_VideoHashMap = new LinkedHashMap<String, String>();

    public double m_InterstitialRevenue; // 当前插屏用户价值
    public double m_RewardRevenue; // 当前激励视频用户价值

    public static MultiAdUnitsMgr getInstance() {
        if (instance == null) {
            instance = new MultiAdUnitsMgr();
        }
        return instance;
    }

    /*
     * 保存多ID数据
     * */
    public void setMultiAdUnits(String value) {
        SPUtils.getInstance().setMaxMultiAdUnits(value);
    }

    /*
     * 重置插屏、激励竞价
     * */
    public void updateFreeBidding() {
        LogUtils.getInstance().Log_ADS(" ===============> 重置广告自由竞价 ");
        SPUtils.getInstance().setMaxNgsRevenue(0.0);
        SPUtils.getInstance().setMaxVideoRevenue(0.0);
        // Reloading copies the zeroed values into the fields, so both nearby getters return an
        // empty id until a new value is set.
        loadRevenue();
    }

    /*
     * 读取保存的竞价值
     * */
    public void loadRevenue() {
        m_InterstitialRevenue = SPUtils.getInstance().getMaxNgsRevenue();
        m_RewardRevenue = SPUtils.getInstance().getMaxVideoRevenue();
    }

    public void generateMultiAdUnits() {
        loadRevenue();

        // The JSON stored by setMultiAdUnits. When nothing is stored, the method returns before
        // clearing, so maps and the id list from any earlier run stay as they were.
        String value = SPUtils.getInstance().getMaxMultiAdUnits();
        if (TextUtils.isEmpty(value)) {
            return;
        }
        /*
         * 解析值
         * VERSION
         * COUNTRY
         * PRICE = 多ID价值
         * TYPE = video/ngs
         * ID = 广告ID
         * */
        try {
            // A second run starts from empty maps, so ids of the earlier run are not kept or
            // repeated.
            m_NgsHashMap.clear();
            m_VideoHashMap.clear();
            m_B2BAdUnitIds = "";
            JSONObject json = new JSONObject(value);
            // A missing VERSION, COUNTRY, LIST or item key throws JSONException and ends in the
            // catch below with everything cleared.
            m_Version = json.getString("VERSION");
            m_Country = json.getString("COUNTRY");
            LogUtils.getInstance().Log_ADS(" 多ID version = " + m_Version + " country = " + m_Country);

            JSONArray jsonArray = json.getJSONArray("LIST");
            for (int i = 0; i < jsonArray.length(); i ++) {
                JSONObject itemJson = jsonArray.getJSONObject(i);
                String price = itemJson.getString("PRICE");
                String type = itemJson.getString("TYPE");
                String id = itemJson.getString("ID");
                LogUtils.getInstance().Log_ADS(" 解析多ID列表 ID = " + id + " TYPE = " + type + " PRICE = " + price);

                // Types other than ngs and video are skipped and add nothing to the id list.
                if (type.equals("ngs")) {
                    m_NgsHashMap.put(price, id);
                    m_B2BAdUnitIds += m_B2BAdUnitIds == "" ? id : "," + id;
                }else if (type.equals("video")) {
                    m_VideoHashMap.put(price, id);
                    m_B2BAdUnitIds += m_B2BAdUnitIds == "" ? id : "," + id;
                }
            }

            // Sorting must follow the loop, because both nearby getters rely on highest-first
            // order to stop at the right entry.
            m_NgsHashMap = sortMap(m_NgsHashMap);
            m_VideoHashMap = sortMap(m_VideoHashMap);
        } catch (JSONException e) {
            // A malformed config is logged and left out, so the start goes on with the main units.
            LogUtils.getInstance().Log_ADS(" 多ID解析失败 " + e.getMessage());
            m_NgsHashMap.clear();
            m_VideoHashMap.clear();
            m_B2BAdUnitIds = "";
        }
    }

    public String getB2BAdUnitIds() {
        return m_B2BAdUnitIds;
    }

    public double getNgsRevenue() {
        return m_InterstitialRevenue;
    }

    /**
     * The field and the saved value are written together, so a later loadRevenue restores the same
     * value.
     */
    public void setNgsRevenue(double value) {
        m_InterstitialRevenue = value;
        SPUtils.getInstance().setMaxNgsRevenue(value);
    }

    public double getVideoRevenue() {
        return m_RewardRevenue;
    }

    public void setVideoRevenue(double value) {
        m_RewardRevenue = value;
        SPUtils.getInstance().setMaxVideoRevenue(value);
    }

    /**
     * Ids come out in map order, which after generateMultiAdUnits is highest price first.
     */
    public List<String> getNgsAdUnitsList() {
        List<String> list = new ArrayList<>();
        for (Map.Entry<String, String> entry : m_NgsHashMap.entrySet()) {
            list.add(entry.getValue());
        }
        return list;
    }

    /**
     * Returns the cheapest interstitial id priced above the current value. When the value reaches
     * the top price it returns the highest-priced id, and when the value is below every price it
     * returns the lowest-priced id. A zero value or an empty map gives an empty string.
     */
    public String getNgsNearbyAdUnits() {
        if (m_InterstitialRevenue == 0) {
            return "";
        }

        String currentUnitId = "";
        for (Map.Entry<String, String> entry : m_NgsHashMap.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            float price = Float.parseFloat(key);

            // With prices 5, 3, 1 and value 4, the loop takes the id of 5, then stops at 3 because
            // 4 >= 3, so it returns the id of 5. With value 2 it moves on to 3 and stops at 1. The
            // first entry is always taken, so the break never leaves the result empty.
            if (m_InterstitialRevenue >= price && currentUnitId != "") {
                break;
            }

            currentUnitId = value;
        }
        return currentUnitId;
    }

    /**
     * Same selection as getNgsNearbyAdUnits, applied to the video map and the rewarded value.
     */
    public String getVideoNearbyAdUnits() {
        if (m_RewardRevenue == 0) {
            return "";
        }

        String currentUnitId = "";
        for (Map.Entry<String, String> entry : m_VideoHashMap.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            float price = Float.parseFloat(key);

            if (m_RewardRevenue >= price && currentUnitId != "") {
                break;
            }

            currentUnitId = value;
        }
        return currentUnitId;
    }

    /**
     * Builds a new map ordered by the numeric value of each key, highest first. BigDecimal
     * compares keys such as "2.5" and "10" as numbers, where plain string order would rank "2.5"
     * above "10".
     */
    private LinkedHashMap<String, String> sortMap(LinkedHashMap<String, String> linkedHashMap) {
        LinkedHashMap<String, String> sortedMap = new LinkedHashMap<>();

        List<Map.Entry<String, String>> entryList = new ArrayList<>(linkedHashMap.entrySet());
        Collections.sort(entryList, new Comparator<Map.Entry<String, String>>() {
            @Override
            public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
                // Comparing the second key with the first reverses the natural order, which gives
                // descending prices.
                BigDecimal num1 = new BigDecimal(o2.getKey());
                BigDecimal num2 = new BigDecimal(o1.getKey());
                return num1.compareTo(num2);
            }
        });

        for (Map.Entry<String, String> entry : entryList) {
            sortedMap.put(entry.getKey(), entry.getValue());
        }

        return sortedMap;
    }
}
