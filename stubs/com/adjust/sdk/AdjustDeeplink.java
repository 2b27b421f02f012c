// Stand-in for the Adjust SDK's deep link (see Adjust.java).
package com.adjust.sdk;

import android.net.Uri;

public class AdjustDeeplink {
    final Uri url;
    Uri referrer;

    public AdjustDeeplink(Uri url) {
        this.url = url;
    }

    public void setReferrer(Uri referrer) {
        this.referrer = referrer;
    }

    @Override
    public String toString() {
        return "deeplink " + url + (referrer == null ? "" : " referrer=" + referrer);
    }
}
