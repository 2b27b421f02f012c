// Stand-in for AIHelp's AIHelpSupport (a customer-support chat service; the served 4.2.6 has another init-callback form
// than the code uses): keeps the user info, language and the entrance the support window shows, reports the unread count
// to the polling callback, and hands a link the player taps in the chat (clickUrl) to the URL-click callback.
// Agents' replies arrive through receiveMessage. Callbacks run on the main thread.
package net.aihelp.init;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import net.aihelp.config.ApiConfig;
import net.aihelp.config.UserConfig;
import net.aihelp.ui.listener.OnAIHelpInitializedCallback;
import net.aihelp.ui.listener.OnMessageCountArrivedCallback;
import net.aihelp.ui.listener.OnSpecificUrlClickedCallback;

public class AIHelpSupport {
    private static final Handler main = new Handler(Looper.getMainLooper());
    private static boolean initialized;
    private static String initMessage = "";
    private static OnAIHelpInitializedCallback initCallback;
    private static OnMessageCountArrivedCallback countCallback;
    private static OnSpecificUrlClickedCallback urlCallback;
    private static int unreadCount;
    private static UserConfig userConfig;
    private static String language;
    private static ApiConfig showing;

    public static void init(Context context, String appKey, String domain, String appId) {
        initialized = !TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(domain) && !TextUtils.isEmpty(appId);
        initMessage = initialized ? "" : "appKey, domain and appId are required";
        main.post(() -> {
            if (initCallback != null) {
                initCallback.onAIHelpInitialized(initialized, initMessage);
            }
        });
    }

    public static void setOnAIHelpInitializedCallback(OnAIHelpInitializedCallback callback) {
        initCallback = callback;
    }

    public static void startUnreadMessageCountPolling(OnMessageCountArrivedCallback callback) {
        countCallback = callback;
        reportCount();
    }

    public static void setOnSpecificUrlClickedCallback(OnSpecificUrlClickedCallback callback) {
        urlCallback = callback;
    }

    public static void updateUserInfo(UserConfig config) {
        userConfig = config;
    }

    public static void updateSDKLanguage(String sdkLanguage) {
        language = sdkLanguage;
    }

    public static boolean show(String entranceId) {
        return show(new ApiConfig.Builder().setEntranceId(entranceId).build());
    }

    /** Opens the support window at the entrance; the player then has read every message. */
    public static boolean show(ApiConfig config) {
        if (!initialized) {
            return false;
        }
        showing = config;
        unreadCount = 0;
        reportCount();
        return true;
    }

    public static void close() {
        showing = null;
    }

    /** An agent's reply: one more unread message while the window is closed. */
    public static void receiveMessage() {
        if (showing == null) {
            unreadCount++;
            reportCount();
        }
    }

    /** The player taps a link in the support window. */
    public static void clickUrl(String url) {
        if (showing != null && urlCallback != null) {
            main.post(() -> urlCallback.onSpecificUrlClicked(url));
        }
    }

    public static ApiConfig getShowing() {
        return showing;
    }

    public static UserConfig getUserConfig() {
        return userConfig;
    }

    public static String getLanguage() {
        return language;
    }

    private static void reportCount() {
        final int count = unreadCount;
        if (countCallback != null) {
            main.post(() -> countCallback.onMessageCountArrived(count));
        }
    }
}
