// Stand-in for the Adjust SDK listener OnAdidReadListener (see Adjust.java).
package com.adjust.sdk;

public interface OnAdidReadListener {
    void onAdidRead(String adid);
}
