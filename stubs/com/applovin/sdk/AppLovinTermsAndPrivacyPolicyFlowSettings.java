// Stand-in for AppLovin's AppLovinTermsAndPrivacyPolicyFlowSettings (ad service, not rebuilt): the stand-in shows no consent flow.
package com.applovin.sdk;

import android.net.Uri;

public class AppLovinTermsAndPrivacyPolicyFlowSettings {
    public void setEnabled(boolean enabled) {
    }

    public void setPrivacyPolicyUri(Uri uri) {
    }

    public void setTermsOfServiceUri(Uri uri) {
    }
}
