// Stand-in for the Adjust SDK listener OnDeeplinkResolvedListener (see Adjust.java).
package com.adjust.sdk;

public interface OnDeeplinkResolvedListener {
    void onDeeplinkResolved(String resolvedLink);
}
