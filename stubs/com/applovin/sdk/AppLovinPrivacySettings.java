// Stand-in for AppLovin's AppLovinPrivacySettings (ad service, not rebuilt): the stand-in serves no personalised ads, so consent changes nothing.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinPrivacySettings {
    public static void setHasUserConsent(boolean consent, Context context) {
    }
}
