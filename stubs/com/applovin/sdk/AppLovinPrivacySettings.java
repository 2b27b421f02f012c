// Stand-in for AppLovin's AppLovinPrivacySettings (ad service, not rebuilt): keeps the user's consent.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinPrivacySettings {
    private static volatile boolean hasUserConsent;

    public static void setHasUserConsent(boolean consent, Context context) {
        hasUserConsent = consent;
    }
}
