// Stand-in for the fineboost data agent's init callback (the maker's SDK, not used).
package com.fineboost.sdk.dataacqu.listener;

public interface AcquInitCallBack {
    void onInitSuccess();

    void onInitFailed(String message);
}
