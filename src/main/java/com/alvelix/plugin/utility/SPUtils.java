/*
 * Each getter and setter pair reads or writes one key of the alvelix_plugin_sp preferences. The
 * preferences are looked up through DexApplication.instance on every call, so that field must be
 * set before any use. Setters use apply, so a later get sees the value at once, while the disk
 * write happens asynchronously.
 */
package com.alvelix.plugin.utility;

import android.content.Context;
import android.content.SharedPreferences;

import com.alvelix.plugin.context.DexApplication;

/**
 * The plugin's own flags and values, kept in SharedPreferences of DexApplication.instance.
 */
public class SPUtils {
    private static final String SP_NAME = "alvelix_plugin_sp";
    private static SPUtils instance;

    public static synchronized SPUtils getInstance() {
        if (instance == null) {
            instance = new SPUtils();
        }
        return instance;
    }

    /**
     * No field caches the preferences; each access goes through the Context.
     */
    private SharedPreferences sp() {
        return DexApplication.instance.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public boolean isRemoveAds() { return sp().getBoolean("removeAds", false); }
    public void setRemoveAds(boolean value) { sp().edit().putBoolean("removeAds", value).apply(); }

    /**
     * Defaults to true, so ads load unless this is explicitly turned off. The other boolean keys
     * default to false.
     */
    public boolean isLoadAds() { return sp().getBoolean("loadAds", true); }
    public void setLoadAds(boolean value) { sp().edit().putBoolean("loadAds", value).apply(); }

    public boolean getAdjustMopubStatus() { return sp().getBoolean("adjustMopubStatus", false); }
    public void setAdjustMopubStatus(boolean value) { sp().edit().putBoolean("adjustMopubStatus", value).apply(); }

    public boolean getFirebaseInit() { return sp().getBoolean("firebaseInit", false); }
    public void setFirebaseInit(boolean value) { sp().edit().putBoolean("firebaseInit", value).apply(); }

    /**
     * Gives 0 until a value has been stored.
     */
    public int getFirebaseHitEvent() { return sp().getInt("firebaseHitEvent", 0); }
    public void setFirebaseHitEvent(int value) { sp().edit().putInt("firebaseHitEvent", value).apply(); }

    public void setFirebaseNetworkValue(String value) { sp().edit().putString("firebaseNetworkValue", value).apply(); }

    public boolean getFacebookInit() { return sp().getBoolean("facebookInit", false); }
    public void setFacebookInit(boolean value) { sp().edit().putBoolean("facebookInit", value).apply(); }

    public String getMaxMultiAdUnits() { return sp().getString("maxMultiAdUnits", ""); }
    public void setMaxMultiAdUnits(String value) { sp().edit().putString("maxMultiAdUnits", value).apply(); }

    /**
     * SharedPreferences has no double type, so the value is kept as its raw IEEE-754 bits in a
     * long. This restores the value exactly. The default 0L decodes to 0.0.
     */
    public double getMaxNgsRevenue() { return Double.longBitsToDouble(sp().getLong("maxNgsRevenue", 0L)); }
    public void setMaxNgsRevenue(double value) { sp().edit().putLong("maxNgsRevenue", Double.doubleToLongBits(value)).apply(); }

    /**
     * Uses the same bit encoding as maxNgsRevenue, so the two values must be read through these
     * getters, not with getLong directly.
     */
    public double getMaxVideoRevenue() { return Double.longBitsToDouble(sp().getLong("maxVideoRevenue", 0L)); }
    public void setMaxVideoRevenue(double value) { sp().edit().putLong("maxVideoRevenue", Double.doubleToLongBits(value)).apply(); }

    /**
     * Gives "" until a region has been stored.
     */
    public String getRegion() { return sp().getString("region", ""); }
    public void setRegion(String value) { sp().edit().putString("region", value).apply(); }
}
