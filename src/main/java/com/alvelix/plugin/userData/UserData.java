package com.alvelix.plugin.userData;

import android.content.Context;
import android.content.SharedPreferences;

import com.alvelix.plugin.context.DexApplication;
import com.alvelix.plugin.utility.LogUtils;
import com.alvelix.plugin.utility.ParseUtils;
import com.alvelix.plugin.utility.TimeUtils;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * The player's counters and flags in SharedPreferences. Keys tell the type: USER_I_* int,
 * USER_F_* float, USER_S_* string.
 */
public class UserData {
    private static final String SP_NAME = "alvelix_user_data";
    private static final String KEY_PROMOTION_STATUS = "USER_S_PROMOTION_STATUS";
    private static final String KEY_PROMOTION_CURRENT = "USER_S_PROMOTION_CURRENT";
    private static UserData instance;

    public static synchronized UserData getInstance() {
        if (instance == null) {
            instance = new UserData();
        }
        return instance;
    }

    public SharedPreferences getSharedPreferences() {
        return DexApplication.instance.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public SharedPreferences.Editor updateUserData() {
        return getSharedPreferences().edit();
    }

    /**
     * Called at the activity's start: counts one play.
     */
    public void init() {
        updateUserDataTimes("USER_I_TIMES_PLAY");
        LogUtils.getInstance().Log_Event(" play times = " + getUserData("USER_I_TIMES_PLAY"));
    }

    /**
     * A value as text by its key's type; "" for an unknown string key.
     */
    public String getUserData(String key) {
        if (ParseUtils.isBlankString(key)) {
            return "";
        }
        SharedPreferences sp = getSharedPreferences();
        if (key.startsWith("USER_I_")) {
            return "" + sp.getInt(key, 0);
        } else if (key.startsWith("USER_F_")) {
            return "" + sp.getFloat(key, 0);
        }
        return sp.getString(key, "");
    }

    public double getUserDataNumber(String key) {
        SharedPreferences sp = getSharedPreferences();
        if (key.startsWith("USER_I_")) {
            return sp.getInt(key, 0);
        } else if (key.startsWith("USER_F_")) {
            return sp.getFloat(key, 0);
        }
        return ParseUtils.parseFloat(sp.getString(key, ""), 0);
    }

    /**
     * Conditions by name: "iapAmount" is the IAP total kept in USER_F_AMOUNT_IAP.
     */
    public float getUserConditionValue(String name) {
        if ("iapAmount".equals(name)) {
            return getSharedPreferences().getFloat("USER_F_AMOUNT_IAP", 0);
        }
        return (float) getUserDataNumber(name);
    }

    /**
     * Ads may show unless remove-ads or a subscription was bought.
     */
    public boolean getCanShowAds() {
        SharedPreferences sp = getSharedPreferences();
        return sp.getInt("USER_I_STATUS_REMOVEADS", 0) == 0 && sp.getInt("USER_I_STATUS_SUB", 0) == 0;
    }

    public void updateUserDataTimes(String key) {
        updateUserData().putInt(key, getSharedPreferences().getInt(key, 0) + 1).apply();
    }

    public void updateUserIapTimes(String id) {
        updateUserDataTimes("USER_I_TIMES_IAP_" + id);
    }

    public void updateUserDataAmount(String key, float amount) {
        updateUserData().putFloat(key, getSharedPreferences().getFloat(key, 0) + amount).apply();
    }

    /**
     * The guide purchase the player chose, kept until it completes.
     */
    public void updateIapTempData(String json) {
        updateUserData().putString("USER_S_IAP_TEMP", json).apply();
    }

    /**
     * The OPS tag of the last purchase; sent as the GAME_EXIT event's text_2 (USER_S_EVENT_ID).
     */
    public void updateOPSTag(String tag) {
        if (!ParseUtils.isBlankString(tag)) {
            updateUserData().putString("USER_S_EVENT_ID", tag).apply();
        }
    }

    private JSONObject getPromotionStatusAll() {
        try {
            return new JSONObject(getSharedPreferences().getString(KEY_PROMOTION_STATUS, "{}"));
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    public JSONObject getPromotionStatusByID(String id) {
        return getPromotionStatusAll().optJSONObject(id);
    }

    /**
     * Saves a bought promotion's status ({ID, STATUS, CD_TIME, ACTIVE_TIME}); a bought current
     * promotion stops being current.
     */
    public void updatePromotionStatus(String id, JSONObject status) {
        try {
            JSONObject all = getPromotionStatusAll();
            all.put(id, status);
            SharedPreferences.Editor editor = updateUserData().putString(KEY_PROMOTION_STATUS, all.toString());
            JSONObject current = getCurrentPromotion();
            if (current != null && id.equals(current.optString("ID"))) {
                editor.remove(KEY_PROMOTION_CURRENT);
            }
            editor.apply();
        } catch (Exception e) {
            LogUtils.getInstance().Log_Strategy("", " updatePromotionStatus error " + e);
        }
    }

    /**
     * No promotion while a bought one is still in its CD_TIME (network time, seconds).
     */
    public boolean getCanPromotionNow() {
        long now = Long.parseLong(TimeUtils.getInstance().getNetworkTime());
        JSONObject all = getPromotionStatusAll();
        Iterator<String> keys = all.keys();
        while (keys.hasNext()) {
            JSONObject status = all.optJSONObject(keys.next());
            if (status != null && status.optLong("CD_TIME", 0) > now) {
                return false;
            }
        }
        return true;
    }

    public JSONObject getCurrentPromotion() {
        try {
            String json = getSharedPreferences().getString(KEY_PROMOTION_CURRENT, "");
            return ParseUtils.isBlankString(json) ? null : new JSONObject(json);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Saves the chosen promotion and counts a showing of its ID.
     */
    public void setCurrentPromotion(JSONObject promotion) {
        updateUserData().putString(KEY_PROMOTION_CURRENT, promotion.toString()).apply();
        updateUserDataTimes("USER_I_TIMES_PROMOTION_" + promotion.optString("ID"));
    }

    public int getPromotionShowTimes(String id) {
        return getSharedPreferences().getInt("USER_I_TIMES_PROMOTION_" + id, 0);
    }
}
