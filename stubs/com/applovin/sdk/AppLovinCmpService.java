// Stand-in for AppLovin's AppLovinCmpService (ad service, not rebuilt): there is no consent form, so it
// completes at once, without an error, on the main thread.
package com.applovin.sdk;

import android.app.Activity;

import com.applovin.impl.StandIn;

public class AppLovinCmpService {
    public interface OnCompletedListener {
        void onCompleted(AppLovinCmpError error);
    }

    public void showCmpForExistingUser(Activity activity, final OnCompletedListener listener) {
        StandIn.post(new Runnable() {
            public void run() {
                if (listener != null) listener.onCompleted(null);
            }
        });
    }
}
