// Stand-in for the Adjust SDK (attribution/MMP service; the only served 5.x, 5.0.1, lacks AdjustDeeplink.setReferrer,
// and without Adjust's servers nothing is attributed or resolved). It records what it is given (records()), gives
// the device an adid it makes once and keeps, answers a deep link with the link itself (no link-resolving server here),
// and holds attribution reads until the attribution server's answer arrives through setAttribution (a test or host).
// Callbacks run on the main thread.
package com.adjust.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class Adjust {
    private static final Handler main = new Handler(Looper.getMainLooper());
    private static final List<String> records = new CopyOnWriteArrayList<>();
    private static final List<OnAttributionReadListener> pendingReads = new ArrayList<>();
    private static AdjustConfig config;
    private static String adid;
    private static AdjustAttribution attribution;

    public static synchronized void initSdk(AdjustConfig adjustConfig) {
        config = adjustConfig;
        SharedPreferences prefs = adjustConfig.context.getSharedPreferences("adjust_standin", Context.MODE_PRIVATE);
        adid = prefs.getString("adid", null);
        if (adid == null) {
            adid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("adid", adid).apply();
        }
        records.add("init " + adjustConfig.appToken + " " + adjustConfig.environment);
    }

    public static void onResume() {
    }

    public static void onPause() {
    }

    public static synchronized void getAdid(OnAdidReadListener listener) {
        final String id = adid;
        main.post(() -> listener.onAdidRead(id));
    }

    public static synchronized void getAttribution(OnAttributionReadListener listener) {
        if (attribution == null) {
            pendingReads.add(listener);
        } else {
            final AdjustAttribution current = attribution;
            main.post(() -> listener.onAttributionRead(current));
        }
    }

    /** The attribution server's answer: answers the waiting reads and tells the config's change listener. */
    public static synchronized void setAttribution(AdjustAttribution newAttribution) {
        attribution = newAttribution;
        final List<OnAttributionReadListener> reads = new ArrayList<>(pendingReads);
        pendingReads.clear();
        final OnAttributionChangedListener changed = config == null ? null : config.attributionChangedListener;
        main.post(() -> {
            if (changed != null) {
                changed.onAttributionChanged(newAttribution);
            }
            for (OnAttributionReadListener read : reads) {
                read.onAttributionRead(newAttribution);
            }
        });
    }

    public static void trackEvent(AdjustEvent event) {
        records.add(event.toString());
    }

    public static void trackAdRevenue(AdjustAdRevenue adRevenue) {
        records.add(adRevenue.toString());
    }

    public static void setPushToken(String token, Context context) {
        records.add("push_token " + token);
    }

    public static void trackThirdPartySharing(AdjustThirdPartySharing sharing) {
        records.add(sharing.toString());
    }

    public static void processAndResolveDeeplink(AdjustDeeplink deeplink, Context context, OnDeeplinkResolvedListener listener) {
        records.add(deeplink.toString());
        final String link = deeplink.url.toString();
        main.post(() -> listener.onDeeplinkResolved(link));
    }

    /** What the SDK was given, oldest first. */
    public static List<String> records() {
        return records;
    }
}
