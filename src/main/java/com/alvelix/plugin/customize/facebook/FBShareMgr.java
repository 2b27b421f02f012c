package com.alvelix.plugin.customize.facebook;

import android.app.Activity;

import com.alvelix.plugin.utility.LogUtils;
import com.alvelix.plugin.utility.Utility;

/**
 * Opens a Facebook group, given by its id or its web URL, in the Facebook app, or on the web when the app can't.
 */
public class FBShareMgr {

    private static FBShareMgr instance;

    public static FBShareMgr getInstance() {
        if (instance == null) {
            instance = new FBShareMgr();
        }
        return instance;
    }

    public void openFacebookGroup(Activity activity, String group) {
        boolean isUrl = group.startsWith("http");
        String strWebUrl = isUrl ? group : "https://www.facebook.com/groups/" + group;
        String strAppLink = isUrl ? "fb://facewebmodal/f?href=" + group : "fb://group/" + group;
        LogUtils.getInstance().Log_Facebook(" 打开FB群组 = " + strWebUrl);
        Utility.openUrl(activity, strWebUrl, strAppLink);
    }
}
