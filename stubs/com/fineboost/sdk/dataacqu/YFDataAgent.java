// Stand-in for the fineboost data agent (the maker's analytics SDK, not used): keeps the events and user properties it
// is sent, gives the device its "__did" in CacheUtils, and answers getRegion from the device locale. Callbacks run on the main thread.
package com.fineboost.sdk.dataacqu;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.fineboost.sdk.dataacqu.listener.AcquInitCallBack;
import com.fineboost.sdk.dataacqu.listener.RegionCallback;
import com.fineboost.sdk.dataacqu.utils.DataUtil;
import com.fineboost.utils.CacheUtils;

import org.json.JSONObject;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class YFDataAgent {
    private static final List<String> events = new CopyOnWriteArrayList<>();
    private static final Map<String, Object> userProperties = Collections.synchronizedMap(new TreeMap<>());

    public static void init(Context context, AcquInitCallBack callBack) {
        CacheUtils cache = new CacheUtils(context);
        if (TextUtils.isEmpty(cache.getString("__did"))) {
            cache.putString("__did", UUID.randomUUID().toString());
        }
        DataUtil.setCache(cache);
        new Handler(Looper.getMainLooper()).post(callBack::onInitSuccess);
    }

    public static void setLogSwitch(boolean on) {
    }

    /** Keeps "eventId {property:value,...}" (properties sorted by name). */
    public static void trackEvents(String eventId, Map<String, Object> properties) {
        events.add(eventId + " " + new JSONObject(properties == null ? new TreeMap<>() : new TreeMap<>(properties)));
    }

    public static void trackUserSet(Map<String, Object> properties) {
        userProperties.putAll(properties);
    }

    /** Adds each numeric value to the property's current number. */
    public static void trackUserAdd(Map<String, Object> properties) {
        for (Map.Entry<String, Object> e : properties.entrySet()) {
            Object old = userProperties.get(e.getKey());
            double sum = (old instanceof Number ? ((Number) old).doubleValue() : 0) + ((Number) e.getValue()).doubleValue();
            userProperties.put(e.getKey(), sum);
        }
    }

    public static void trackUserSetOnce(Map<String, Object> properties) {
        for (Map.Entry<String, Object> e : properties.entrySet()) {
            userProperties.putIfAbsent(e.getKey(), e.getValue());
        }
    }

    public static void setLoginAccount(String accountName, String accountType) {
    }

    public static void setExitTime(int seconds) {
    }

    public static void getRegion(final RegionCallback callback) {
        final String country = Locale.getDefault().getCountry();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(country)) {
                callback.onRegFailed("no country in the device locale");
            } else {
                callback.onRegSuccess(country);
            }
        });
    }

    /** Reports that the user entered the experiment at this path, as the event "ab_test". */
    public static void abTesttranEven(String experimentPath) {
        trackEvents("ab_test", Collections.<String, Object>singletonMap("path", experimentPath));
    }

    public static List<String> getEvents() {
        return events;
    }

    public static Map<String, Object> getUserProperties() {
        return userProperties;
    }
}
