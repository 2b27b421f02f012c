// Stand-in for the fineboost remote-config SDK's listener (the maker's SDK, not used): online values fetched / activated.
package com.fineboost.sdk.cconfig.listener;

public interface ConfigStatusChangedListener {
    void onFetchComplete();

    void onActiveComplete();
}
