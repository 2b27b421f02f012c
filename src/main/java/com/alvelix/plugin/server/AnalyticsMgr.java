package com.alvelix.plugin.server;

import com.alvelix.plugin.customize.easPro.EASProMgr;

/**
 * Analytics events {"event_id": ..., props}: the same job as command 1024, so handed on to
 * EASProMgr.postEvent.
 */
public class AnalyticsMgr {
    private static AnalyticsMgr instance;

    public static synchronized AnalyticsMgr getInstance() {
        if (instance == null) {
            instance = new AnalyticsMgr();
        }
        return instance;
    }

    public void postEvent(String json) {
        EASProMgr.getInstance().postEvent(json);
    }
}
