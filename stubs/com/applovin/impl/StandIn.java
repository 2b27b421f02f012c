// Stand-in for the inner workings of the AppLovin MAX SDK (ad service, not rebuilt): reads the stand-in's
// settings file (applovin_max.properties beside this class), makes ads from it, runs callbacks on the main thread.
package com.applovin.impl;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxError;

import java.io.InputStream;
import java.util.Properties;

public final class StandIn {
    public static final String TAG = "AppLovinSdk";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Properties settings;

    private StandIn() {
    }

    /** The stand-in's settings file applovin_max.properties, beside this class. */
    public static synchronized Properties settings() {
        if (settings == null) {
            settings = new Properties();
            try (InputStream in = StandIn.class.getResourceAsStream("applovin_max.properties")) {
                if (in != null) settings.load(in);
            } catch (Exception e) {
                Log.w(TAG, "settings not readable: " + e);
            }
        }
        return settings;
    }

    /** Callbacks come on the main thread, as the real SDK's do. */
    public static void post(Runnable r) {
        MAIN.post(r);
    }

    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** An ad for the unit as the settings describe it, or null (with a load error) when the id is blank. */
    public static MaxAd newAd(String adUnitId, MaxAdFormat format) {
        if (TextUtils.isEmpty(adUnitId) || adUnitId.trim().isEmpty()) return null;
        Properties p = settings();
        String revenue = p.getProperty(adUnitId + ".revenue");
        // Precision here is only "exact" or "undefined", while the MAX SDK also reports
        // "estimated" and "publisher_defined".
        return new Ad(adUnitId, format, p.getProperty(adUnitId + ".network", ""),
                revenue == null ? 0 : Double.parseDouble(revenue.trim()), revenue == null ? "undefined" : "exact");
    }

    public static MaxError invalidAdUnitError(String adUnitId) {
        return new Error(-5603, "Invalid ad unit id '" + adUnitId + "'");
    }

    public static final class Ad implements MaxAd {
        private final String adUnitId;
        private final MaxAdFormat format;
        private final String network;
        private final double revenue;
        private final String precision;
        String placement;

        Ad(String adUnitId, MaxAdFormat format, String network, double revenue, String precision) {
            this.adUnitId = adUnitId;
            this.format = format;
            this.network = network;
            this.revenue = revenue;
            this.precision = precision;
        }

        public void setPlacement(String placement) {
            this.placement = placement;
        }

        @Override public double getRevenue() { return revenue; }
        @Override public String getRevenuePrecision() { return precision; }
        @Override public String getNetworkName() { return network; }
        @Override public String getAdUnitId() { return adUnitId; }
        @Override public MaxAdFormat getFormat() { return format; }
        @Override public String getPlacement() { return placement; }

        @Override
        public String toString() {
            return "MaxAd{adUnitId=" + adUnitId + ", format=" + format.getLabel() + ", network=" + network + ", revenue=" + revenue + "}";
        }
    }

    static final class Error implements MaxError {
        private final int code;
        private final String message;

        Error(int code, String message) {
            this.code = code;
            this.message = message;
        }

        @Override public int getCode() { return code; }

        @Override
        public String toString() {
            return "MaxError{code=" + code + ", message=" + message + "}";
        }
    }
}
