/*
 * Rank results come back only as EventSystem events, never as return values. fetchRanking and
 * commitRankingScore each post to CloudStorage, and answer turns the reply into a single
 * RANK_FETCH or RANK_COMMIT event. A blank ranking id skips the request and reports code "000" at
 * once. ApplicationonCreate must run first, because it opens the preferences that hold the player
 * id. Before it runs, getUserId gives "" and a commit goes out with an empty user_id.
 */
package com.alvelix.plugin.customize.rank;

import android.content.Context;
import android.content.SharedPreferences;

import com.alvelix.plugin.PluginCode;
import com.alvelix.plugin.customize.account.CloudStorage;
import com.alvelix.plugin.system.EventSystem;
import com.alvelix.plugin.utility.LogUtils;
import com.alvelix.plugin.utility.ParseUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.UUID;

/**
 * Rankings on the game's backend. The player's id is made once and kept on the device. A ranking
 * keeps each player's best score list (compared score by score) with its extra info; a range is
 * the 0-based positions start..end, both included. Answers: 4625 {"code","ranking_id","total",
 * "list":[{"rank","user_id","scores","extends_info"}]}, 4626 {"code","ranking_id","rank"};
 * "code" is "200" done, "100" request failed, "000" no ranking id.
 */
public class RankMgr {
    private static RankMgr instance;

    /**
     * Synchronized so that two threads calling at once cannot create two instances.
     */
    public static synchronized RankMgr getInstance() {
        if (instance == null) {
            instance = new RankMgr();
        }
        return instance;
    }

    private SharedPreferences sp;

    /**
     * An id is made only when none is stored, so it stays the same across restarts. The UUID's 36
     * characters lose their 4 dashes, leaving a 32-character hex id.
     */
    public void ApplicationonCreate(Context context) {
        sp = context.getSharedPreferences("RankMgr", Context.MODE_PRIVATE);
        if (sp.getString("user_id", "").isEmpty()) {
            sp.edit().putString("user_id", UUID.randomUUID().toString().replace("-", "")).apply();
        }
    }

    public String getUserId() {
        // Gives "" instead of throwing when ApplicationonCreate has not run yet.
        return sp == null ? "" : sp.getString("user_id", "");
    }

    public void fetchRanking(final String rankingId, int start, int end) {
        if (ParseUtils.isBlankString(rankingId)) {
            EventSystem.getInstance().onReceiveEvent(PluginCode.RANK_FETCH, "{\"code\":\"000\"}");
            return;
        }
        // start and end are sent unchecked. The reply data must be a JSON object, which answer
        // extends with code and ranking_id.
        CloudStorage.getInstance().post("RankFetch", new CloudStorage.Body().put("ranking_id", rankingId)
                .put("start", start).put("end", end), new CloudStorage.OnPostListener() {
            @Override
            public void OnComplete(boolean success, String data) {
                EventSystem.getInstance().onReceiveEvent(PluginCode.RANK_FETCH, answer(success, rankingId, data));
            }
        });
    }

    public void commitRankingScore(final String rankingId, List<Integer> scores, String extendsInfo) {
        if (ParseUtils.isBlankString(rankingId)) {
            EventSystem.getInstance().onReceiveEvent(PluginCode.RANK_COMMIT, "{\"code\":\"000\"}");
            return;
        }
        CloudStorage.getInstance().post("RankCommit", new CloudStorage.Body().put("ranking_id", rankingId)
                .put("user_id", getUserId()).put("scores", new JSONArray(scores)).put("extends_info", extendsInfo),
                new CloudStorage.OnPostListener() {
            @Override
            public void OnComplete(boolean success, String rank) {
                // The commit reply is the bare rank, so it is wrapped as an object first. For
                // example, rank 7 becomes {"rank":7,"code":"200","ranking_id":id}. On failure null
                // is passed, and answer ignores it.
                EventSystem.getInstance().onReceiveEvent(PluginCode.RANK_COMMIT, answer(success, rankingId, success ? "{\"rank\":" + rank + "}" : null));
            }
        });
    }

    private static String answer(boolean success, String rankingId, String data) {
        try {
            // On failure the data is never parsed. For example, a failed fetch of "r1" gives
            // {"code":"100","ranking_id":"r1"}.
            JSONObject out = success ? new JSONObject(data) : new JSONObject();
            return out.put("code", success ? "200" : "100").put("ranking_id", rankingId).toString();
        } catch (JSONException e) {
            LogUtils.getInstance().Log_Tag("RankMgr", " bad answer " + data);
            return "{\"code\":\"100\"}";
        }
    }
}
