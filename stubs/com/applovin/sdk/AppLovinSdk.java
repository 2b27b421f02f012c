// Stand-in for the AppLovin SDK entry point (ad service, not rebuilt): initialize() calls back on the main thread
// with a configuration whose consent geography comes from the stand-in's settings or the device country.
package com.applovin.sdk;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.applovin.impl.StandIn;

public class AppLovinSdk {
    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    private static AppLovinSdk instance;

    private final Context context;
    private final AppLovinSdkSettings settings = new AppLovinSdkSettings();
    private final AppLovinEventService eventService = new AppLovinEventService();
    private final AppLovinCmpService cmpService = new AppLovinCmpService();
    private volatile boolean initialized;

    private AppLovinSdk(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk(context);
        }
        return instance;
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    public void initialize(AppLovinSdkInitializationConfiguration config, final SdkInitializationListener listener) {
        final AppLovinSdkConfiguration configuration = new AppLovinSdkConfiguration(
                StandIn.settings().getProperty("consent_geography", ""), context);
        StandIn.post(new Runnable() {
            public void run() {
                initialized = true;
                if (listener != null) listener.onSdkInitialized(configuration);
            }
        });
    }

    public boolean isInitialized() {
        return initialized;
    }

    /** The stand-in has no debugger screen; it only notes the request. */
    public void showMediationDebugger() {
        Log.i(StandIn.TAG, "showMediationDebugger");
    }

    public AppLovinEventService getEventService() {
        return eventService;
    }

    public void processDeepLink(Uri uri) {
        Log.i(StandIn.TAG, "processDeepLink " + uri);
    }

    public AppLovinCmpService getCmpService() {
        return cmpService;
    }
}
