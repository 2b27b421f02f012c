/*
 * Gives the top safe inset of the activity's display cutout in pixels, as decimal text. Every
 * failure path ends in "0".
 */
package com.alvelix.plugin.utility;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

/**
 * The display cutout ("notch") height.
 */
public class NotchUtil {
    /**
     * The cutout's top inset in px as text, "0" without a cutout.
     */
    public static String getNotchHeight(Activity activity) {
        try {
            // The cutout API exists only from Android P (API 28), so older devices fall through to
            // "0".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
                // Root insets are null until the decor view is attached, which also leads to "0".
                DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
                if (cutout != null) {
                    return "" + cutout.getSafeInsetTop();
                }
            }
        } catch (Exception e) {
            LogUtils.getInstance().Log_Tag("Notch", "getNotchHeight error " + e);
        }
        return "0";
    }
}
