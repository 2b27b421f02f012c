// Stand-in for Google Play Games Services v2's LeaderboardsClient: a leaderboard page for the signed-in player; scores go nowhere.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class LeaderboardsClient {
    public void submitScore(String leaderboardId, long score) {
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        if (!PlayGamesSdk.isSignedIn()) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
        }
        return Tasks.forResult(new Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES")
                .putExtra("com.google.android.gms.games.LEADERBOARD_ID", leaderboardId));
    }
}
