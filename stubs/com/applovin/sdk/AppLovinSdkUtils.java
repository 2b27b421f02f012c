// Stand-in for AppLovin's AppLovinSdkUtils (ad service, not rebuilt).
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdkUtils {
    public static class Size {
        private final int height;

        /**
         * Only a height here; MAX's Size also takes a width.
         */
        public Size(int height) {
            this.height = height;
        }

        public int getHeight() {
            return height;
        }
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
