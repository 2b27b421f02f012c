// Stand-in for AppLovin's AppLovinEventService (ad service, not rebuilt): logs each tracked event.
package com.applovin.sdk;

import android.util.Log;

import com.applovin.impl.StandIn;

import java.util.Map;

public class AppLovinEventService {
    public void trackEvent(String eventName) {
        trackEvent(eventName, null);
    }

    public void trackEvent(String eventName, Map<String, ?> parameters) {
        Log.i(StandIn.TAG, "trackEvent " + eventName + (parameters == null ? "" : " " + parameters));
    }
}
