/*
 * Each Log_* method forwards to the private log with a fixed area name. log writes at debug level
 * under the tag AlvelixPlugin_<area>. Log_Strategy adds the caller's suffix to its area, and
 * Log_Tag uses the caller's tag as the area.
 */
package com.alvelix.plugin.utility;

import android.util.Log;

/**
 * Tagged debug logging through android.util.Log. A failure to log is swallowed, so logging never
 * throws into the caller.
 */
public class LogUtils {
    private static final String TAG = "AlvelixPlugin";
    private static LogUtils instance;

    public static synchronized LogUtils getInstance() {
        if (instance == null) {
            instance = new LogUtils();
        }
        return instance;
    }

    private void log(String tag, String msg) {
        try {
            // String.valueOf turns a null message into the text "null". For example,
            // Log_Strategy("Rate", m) logs under AlvelixPlugin_StrategyRate.
            Log.d(TAG + "_" + tag, String.valueOf(msg));
        } catch (Throwable e) {
        }
    }

    public void Log_ADS(String msg) { log("ADS", msg); }
    public void Log_AIHelp(String msg) { log("AIHelp", msg); }
    public void Log_Adjust(String msg) { log("Adjust", msg); }
    public void Log_Banner(String msg) { log("Banner", msg); }
    public void Log_DeepLink(String msg) { log("DeepLink", msg); }
    public void Log_EASPro(String msg) { log("EASPro", msg); }
    public void Log_Event(String msg) { log("Event", msg); }
    public void Log_Facebook(String msg) { log("Facebook", msg); }
    public void Log_Firebase(String msg) { log("Firebase", msg); }
    public void Log_GameCode(String msg) { log("GameCode", msg); }
    public void Log_IAP(String msg) { log("IAP", msg); }
    public void Log_NATIVE(String msg) { log("NATIVE", msg); }
    public void Log_NGS(String msg) { log("NGS", msg); }
    public void Log_PGS(String msg) { log("PGS", msg); }
    public void Log_Push(String msg) { log("Push", msg); }
    public void Log_SPLASH(String msg) { log("SPLASH", msg); }
    public void Log_VIDEO(String msg) { log("VIDEO", msg); }
    /**
     * An empty tag logs under AlvelixPlugin_Strategy.
     */
    public void Log_Strategy(String tag, String msg) { log("Strategy" + tag, msg); }
    public void Log_Tag(String tag, String msg) { log(tag, msg); }
}
