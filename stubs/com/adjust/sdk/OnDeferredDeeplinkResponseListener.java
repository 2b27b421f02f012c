// Stand-in for the Adjust SDK listener OnDeferredDeeplinkResponseListener (see Adjust.java).
package com.adjust.sdk;

import android.net.Uri;

public interface OnDeferredDeeplinkResponseListener {
    boolean launchReceivedDeeplink(Uri deeplink);
}
