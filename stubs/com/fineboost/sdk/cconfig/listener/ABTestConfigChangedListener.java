// Stand-in for the fineboost remote-config SDK's listener (the maker's SDK, not used): A/B values activated.
package com.fineboost.sdk.cconfig.listener;

public interface ABTestConfigChangedListener {
    void onActiveComplete();
}
