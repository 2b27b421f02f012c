// Stand-in for the fineboost data agent's DataUtil (the maker's SDK, not used): hands out its cache once the agent is initialised.
package com.fineboost.sdk.dataacqu.utils;

import com.fineboost.utils.CacheUtils;

public class DataUtil {
    private static volatile CacheUtils cache;

    public static CacheUtils getCache() {
        return cache;
    }

    public static void setCache(CacheUtils cacheUtils) {
        cache = cacheUtils;
    }
}
