package com.alvelix.plugin.customize.google;

import android.content.Context;

/**
 * Every method is empty, so calls have no effect and post no event.
 */
public class GoogleSignInMgr {

    private static GoogleSignInMgr      instance;

    public static GoogleSignInMgr getInstance() {
        if (null == instance) {
            instance = new GoogleSignInMgr();
        }
        return instance;
    }

    public void init(Context context) {
    }

    public void GetSignInWithGoogleOption(Context context) {
    }

    public void clearCredentialState() {
    }


}
