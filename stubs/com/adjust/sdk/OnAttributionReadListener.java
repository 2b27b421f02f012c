// Stand-in for the Adjust SDK listener OnAttributionReadListener (see Adjust.java).
package com.adjust.sdk;

public interface OnAttributionReadListener {
    void onAttributionRead(AdjustAttribution attribution);
}
