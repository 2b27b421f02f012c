// Stand-in for the fineboost SDKs' CacheUtils (the maker's SDK, not used): strings kept in the app's SharedPreferences.
package com.fineboost.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class CacheUtils {
    private final SharedPreferences prefs;

    public CacheUtils(Context context) {
        prefs = context.getSharedPreferences("fineboost_cache", Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
