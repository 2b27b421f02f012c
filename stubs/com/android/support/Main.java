// Stand-in for the outside overlay module com.android.support.Main (not part of this project): does nothing.
package com.android.support;

import android.content.Context;

public class Main {
    public static void Start(Context context) {
    }
}
