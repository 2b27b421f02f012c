// Stand-in for Google Play Games Services v2's PlayerStatsClient: the sessions PlayGamesSdk has started in this process.
package com.google.android.gms.games;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.stats.PlayerStats;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class PlayerStatsClient {
    public Task<AnnotatedData<PlayerStats>> loadPlayerStats(boolean forceReload) {
        if (!PlayGamesSdk.isSignedIn()) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
        }
        return Tasks.forResult(new AnnotatedData<>(new PlayerStats(0, PlayGamesSdk.sessions), false));
    }
}
