// Stand-in for Unity's UnityPlayer (the host engine, not rebuilt): a plain view the game would draw in,
// and UnitySendMessage, which hands each message to the running host (the start example or a test).
package com.unity3d.player;

import android.content.Context;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    public interface Host {
        void onMessage(String gameObject, String method, String message);
    }

    private static volatile Host host;

    public UnityPlayer(Context context) {
        super(context);
    }

    public static void setHost(Host h) {
        host = h;
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Host h = host;
        if (h != null) {
            h.onMessage(gameObject, method, message);
        }
    }
}
