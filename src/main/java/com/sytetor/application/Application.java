/*
 * Subclass of DexApplication whose attachBaseContext only passes the base context to its
 * superclass.
 */
package com.sytetor.application;

import android.content.Context;

import com.alvelix.plugin.context.DexApplication;

public class Application extends DexApplication {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }
}
