// Stand-in for the fineboost data agent's region callback (the maker's SDK, not used).
package com.fineboost.sdk.dataacqu.listener;

public interface RegionCallback {
    void onRegSuccess(String region);

    void onRegFailed(String message);
}
