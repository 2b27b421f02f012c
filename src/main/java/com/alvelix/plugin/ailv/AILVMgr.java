package com.alvelix.plugin.ailv;

import android.content.Context;
import android.content.SharedPreferences;

import com.alvelix.plugin.context.DexApplication;
import com.alvelix.plugin.customize.easPro.EASProMgr;
import com.alvelix.plugin.utility.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adaptive difficulty per level. Each "fail" of a level makes it 10 points easier (difficulty 100
 * is the level as designed, down to 50); a "win" puts the level back to 100. Adaptive help is on
 * for a level after two fails in a row. The fail counts are kept in SharedPreferences.
 */
public class AILVMgr {
    private static AILVMgr instance;

    public static synchronized AILVMgr getInstance() {
        if (instance == null) {
            instance = new AILVMgr();
        }
        return instance;
    }

    private SharedPreferences sp() {
        return DexApplication.instance.getSharedPreferences("AILVMgr", Context.MODE_PRIVATE);
    }

    public boolean getIAILVEnable(int level) {
        return sp().getInt("fail_" + level, 0) >= 2;
    }

    /** Counts "fail" or "win" for the level and answers its difficulty after that. */
    public int onActionDone(String actionName, int level) {
        if ("fail".equals(actionName)) {
            sp().edit().putInt("fail_" + level, sp().getInt("fail_" + level, 0) + 1).apply();
        } else if ("win".equals(actionName)) {
            sp().edit().remove("fail_" + level).apply();
        }
        LogUtils.getInstance().Log_Tag("AILV", " " + actionName + " level " + level);
        return getDifficulty(level);
    }

    public int getDifficulty(int level) {
        return 100 - 10 * Math.min(5, sp().getInt("fail_" + level, 0));
    }

    /**
     * To analytics: a JSON event {"event_id", ...} as it is, plus "ailv_difficulty" when it names a
     * "level"; plain text is sent as the event id.
     */
    public void postEvent(String param) {
        try {
            JSONObject json;
            try {
                json = new JSONObject(param);
            } catch (JSONException e) {
                json = new JSONObject().put("event_id", param);
            }
            if (json.has("level")) {
                json.put("ailv_difficulty", getDifficulty(json.optInt("level")));
            }
            EASProMgr.getInstance().postEvent(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
