// Stand-in for the maker's fineboost game-code record (com.fineboost.gameops, can't be used).
package com.fineboost.gameops;

public class GameCode {
    private final String cdkey;
    private final String content;

    GameCode(String cdkey, String content) {
        this.cdkey = cdkey;
        this.content = content;
    }

    public String getCdkey() {
        return cdkey;
    }

    public String getContent() {
        return content;
    }
}
