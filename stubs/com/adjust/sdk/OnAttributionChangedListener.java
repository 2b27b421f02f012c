// Stand-in for the Adjust SDK listener OnAttributionChangedListener (see Adjust.java).
package com.adjust.sdk;

public interface OnAttributionChangedListener {
    void onAttributionChanged(AdjustAttribution attribution);
}
