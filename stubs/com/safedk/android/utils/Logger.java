// Stand-in for SafeDK's instrumentation logger (outside tooling, not rebuilt): writes to logcat.
package com.safedk.android.utils;

import android.util.Log;

public class Logger {
    public static void d(String msg) {
        Log.d("SafeDK", msg);
    }
}
