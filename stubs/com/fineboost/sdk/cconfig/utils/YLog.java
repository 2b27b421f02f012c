// Stand-in for the fineboost remote-config SDK's log switch (the maker's SDK, not used).
package com.fineboost.sdk.cconfig.utils;

public class YLog {
    public static boolean debug;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }
}
