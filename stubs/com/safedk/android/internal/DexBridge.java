// Stand-in for SafeDK's instrumentation hook (outside tooling, not rebuilt): nothing to prepare here.
package com.safedk.android.internal;

import android.content.Context;

public class DexBridge {
    public static void appClassOnCreateBefore(Context context) {
    }
}
