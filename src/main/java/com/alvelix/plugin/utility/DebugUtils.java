package com.alvelix.plugin.utility;

import android.content.Context;
import android.util.Log;

/**
 * Developer logging under a caller's tag, written only in a debuggable build (known after init).
 */
public class DebugUtils {
    private static DebugUtils instance;
    private boolean m_IsDebug = true;

    public static synchronized DebugUtils getInstance() {
        if (instance == null) {
            instance = new DebugUtils();
        }
        return instance;
    }

    public void init(Context context) {
        m_IsDebug = Utility.isDebug(context);
    }

    public void Log(String tag, String msg) {
        if (!m_IsDebug) {
            return;
        }
        try {
            Log.d(tag, String.valueOf(msg));
        } catch (Throwable e) {
        }
    }
}
