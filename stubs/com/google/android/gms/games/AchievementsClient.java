// Stand-in for Google Play Games Services v2's AchievementsClient: keeps the signed-in player's progress in memory
// against the achievements of PlayGamesSdk's settings file; fails with ApiException when signed out or unknown.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class AchievementsClient {
    /**
     * Progress lives only in this static map, shared by every client for the life of the process;
     * the real client keeps it with the Play Games servers for the player.
     */
    private static final Map<String, Integer> progress = new HashMap<>();

    public Task<Void> unlockImmediate(String id) {
        Exception e = check(id);
        if (e != null) {
            return Tasks.forException(e);
        }
        progress.put(id, total(id));
        return Tasks.forResult(null);
    }

    /** Answers true when this call unlocked the achievement. */
    public Task<Boolean> incrementImmediate(String id, int numSteps) {
        Exception e = check(id);
        if (e != null) {
            return Tasks.forException(e);
        }
        int before = progress.containsKey(id) ? progress.get(id) : 0;
        int after = Math.min(total(id), before + numSteps);
        progress.put(id, after);
        return Tasks.forResult(before < total(id) && after >= total(id));
    }

    public Task<Intent> getAchievementsIntent() {
        if (!PlayGamesSdk.isSignedIn()) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
        }
        return Tasks.forResult(new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS"));
    }

    private static int total(String id) {
        return PlayGamesSdk.settings.optJSONObject("achievements").optInt(id);
    }

    private static Exception check(String id) {
        if (!PlayGamesSdk.isSignedIn()) {
            return new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED, "sign-in required"));
        }
        if (PlayGamesSdk.settings.optJSONObject("achievements") == null || total(id) <= 0) {
            return new ApiException(new Status(3001, "unknown achievement " + id));
        }
        return null;
    }
}
