// Stand-in for the fineboost remote-config SDK's log switch (the maker's SDK, not used): the stand-in logs nothing.
package com.fineboost.sdk.cconfig.utils;

public class YLog {
    public static void setDebug(boolean isDebug) {
    }
}
