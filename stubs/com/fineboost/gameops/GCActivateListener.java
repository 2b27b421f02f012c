// Stand-in for the maker's fineboost game-code activation listener (com.fineboost.gameops, can't be used).
package com.fineboost.gameops;

public interface GCActivateListener {
    void onCompleted(String key);

    void onError(String key, int errorCode, String errorMsg);
}
