/*
 * Wraps the Facebook SDK behind a lazily created singleton, and each public method first reads a
 * stored Facebook flag through SPUtils and returns at once when it is false. onCreate sets the SDK
 * up a single time; logEvent and setIsDebugEnabled rely on that flag alone, not on onCreate having
 * run.
 */
package com.alvelix.plugin.customize.facebook;

import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;
import com.alvelix.plugin.context.DexApplication;
import com.alvelix.plugin.utility.SPUtils;

public class FBEventMgr {

    private static FBEventMgr instance;
    private boolean m_IsInitSuccess = false;
    /**
     * The instance is created on first call with no locking.
     */
    public static FBEventMgr getInstance() {
        if (instance == null) {
            instance = new FBEventMgr();
        }

        return instance;
    }

    public boolean isInit() {
        return SPUtils.getInstance().getFacebookInit();
    }

    public void onCreate(Context context) {
        if (!isInit()) {
            return;
        }

        if (m_IsInitSuccess) {
            return;
        }

        // The flag is set before the null check, so a call with a null context still counts as
        // done and later calls return early.
        m_IsInitSuccess = true;

        if (context != null) {
            FacebookSdk.sdkInitialize(context);

            FacebookSdk.setAutoInitEnabled(true);
            FacebookSdk.fullyInitialize();

            FacebookSdk.setAutoLogAppEventsEnabled(true);

            FacebookSdk.setAdvertiserIDCollectionEnabled(true);
        }
    }

    public void logEvent(String event_name, Bundle event_params) {
        if (!isInit()) {
            return;
        }

        // A new logger is built for each event from DexApplication.instance, not from the context
        // given to onCreate.
        AppEventsLogger.newLogger(DexApplication.instance).logEvent(event_name, event_params);
    }

    public void setIsDebugEnabled() {
        if (!isInit()) {
            return;
        }

        FacebookSdk.setIsDebugEnabled(true);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
    }
}
