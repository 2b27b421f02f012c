// Stand-in for the maker's fineboost game-code query listener (com.fineboost.gameops, can't be used).
package com.fineboost.gameops;

public interface GCQueryListener {
    void onCompleted(GameCode gameCode);

    void onFailed(int errorCode, String errorMsg);
}
