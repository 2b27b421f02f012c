/*
 * Turns incoming Android deep links into a short value for the game and broadcasts it as an Adjust
 * deep-link event. Links come in three ways: launch or new Intents (onCreate/onNewIntent),
 * deferred links from the Adjust SDK listener (launchReceivedDeeplink), and chat links
 * (aiHelpDeeplink). Intent links are first resolved by Adjust asynchronously; all paths then meet
 * in openDeepLink. openDeepLink unwraps an embedded adj_deep_link or adj_link target, reduces the
 * URI to one path segment or host, caches it in m_DeepLinkContent and fires the event.
 */
package com.alvelix.plugin.customize.adjust;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustDeeplink;
import com.adjust.sdk.OnDeeplinkResolvedListener;
import com.alvelix.plugin.PluginCode;
import com.alvelix.plugin.system.EventSystem;
import com.alvelix.plugin.utility.LogUtils;

public class AdjDeepLinkMgr {
    /**
     * Lazily created by getInstance on first call and shared by every caller afterwards.
     */
    private static AdjDeepLinkMgr instance;
    /**
     * Last non-empty value passed to the event system; stays "" until one arrives and is never
     * cleared by an empty result.
     */
    private String m_DeepLinkContent = "";

    public AdjDeepLinkMgr() {
    }

    public static AdjDeepLinkMgr getInstance() {
        if (instance == null) {
            instance = new AdjDeepLinkMgr();
        }
        return instance;
    }

    public String getDeepLinkContent() {
        return m_DeepLinkContent;
    }


    public void onCreate(Context context, Intent intent) {
        processIncomingLink(context, intent, "onCreate");
    }

    public void onNewIntent(Context context, Intent intent) {
        processIncomingLink(context, intent, "onNewIntent");
    }

    /**
     * Deferred links skip Adjust resolution, so the received URI is used directly and its string
     * doubles as the logged raw URL.
     */
    public void launchReceivedDeeplink(Uri uri) {
        openDeepLink(uri, "deferred", uri == null ? "" : uri.toString());
    }

    /**
     * A link tapped in the AIHelp chat whose host is the game's Adjust link host: handled like a
     * deferred link.
     */
    public void aiHelpDeeplink(Uri uri) {
        openDeepLink(uri, "aiHelp", uri == null ? "" : uri.toString());
    }

    /**
     * The source tag ("onCreate" or "onNewIntent") is carried into the log lines and into
     * openDeepLink.
     */
    private void processIncomingLink(final Context context, final Intent intent, final String source) {
        Uri url = (intent == null) ? null : intent.getData();
        LogUtils.getInstance().Log_DeepLink(" " + source + ": url = " + url);
        if (url == null) return;

        AdjustDeeplink deeplink = new AdjustDeeplink(url);
        // Only an Activity has a referrer; any other Context sends the link to Adjust without one.
        if(context instanceof Activity) {
            Uri referrerUri = ((Activity) context).getReferrer();
            if (referrerUri != null) {
                deeplink.setReferrer(referrerUri);
            }
        }

        final Uri incomingLink = url;
        // Resolution is asynchronous, so openDeepLink runs later in the callback, not before this
        // method returns.
        Adjust.processAndResolveDeeplink(deeplink, context, new OnDeeplinkResolvedListener() {
            @Override
            public void onDeeplinkResolved(String deeperLink) {
                LogUtils.getInstance().Log_DeepLink(" " + source + ": onDeeplinkResolved = " + deeperLink);
                // An empty resolved link falls back to the original Intent URI, so a link Adjust
                // cannot expand is still handled.
                Uri finalLink = TextUtils.isEmpty(deeperLink) ? incomingLink : Uri.parse(deeperLink);
                openDeepLink(finalLink, source, incomingLink.toString());
            }
        });
        // Clearing the data makes a later call with the same Intent hit the null-URL early return
        // instead of firing the event a second time.
        intent.setData(null);
    }

    /**
     * rawUrl is only logged; all parsing uses url.
     */
    private void openDeepLink(Uri url, String source, String rawUrl) {
        LogUtils.getInstance().Log_DeepLink(" openDeepLink: source = " + source + " rawUrl = " + rawUrl + " url = " + url);
        if (url == null) return;

        // Runs before value extraction, so a wrapper link carrying adj_deep_link is judged by its
        // inner target and not its own path.
        url = extractAdjustDeepLink(url);
        final String value = getDeepLinkValue(url);
        // An empty value only logs, leaving the previous m_DeepLinkContent and sending no event.
        if (TextUtils.isEmpty(value)) {
            LogUtils.getInstance().Log_DeepLink(" openDeepLink: value is empty");
        }else {
            LogUtils.getInstance().Log_DeepLink(" openDeepLink: callback value = " + value);
            m_DeepLinkContent = value;
            EventSystem.getInstance().onReceiveEvent(PluginCode.EV_GA_ADJUST_DEEPLINK,  value);
        }
    }

    /**
     * adj_deep_link is checked first and wins if both parameters are present; with neither, the
     * URI comes back unchanged.
     */
    private Uri extractAdjustDeepLink(Uri url) {
        String adj_deep_link = url.getQueryParameter("adj_deep_link");
        if (!TextUtils.isEmpty(adj_deep_link)) {
            LogUtils.getInstance().Log_DeepLink(" extractAdjustDeepLink: adj_deep_link = " + adj_deep_link);
            return Uri.parse(adj_deep_link);
        }
        adj_deep_link = url.getQueryParameter("adj_link");
        if (!TextUtils.isEmpty(adj_deep_link)) {
            LogUtils.getInstance().Log_DeepLink(" extractAdjustDeepLink: adj_link = " + adj_deep_link);
            return Uri.parse(adj_deep_link);
        }
        return url;
    }

    /**
     * For http/https the path minus its leading slash wins, so path /promo gives promo; other
     * schemes use the host (scheme game, host shop gives shop), then the path; a bare "/" path
     * gives "".
     */
    private String getDeepLinkValue(Uri url) {
        if (url == null) {
            return "";
        }
        String scheme = url.getScheme();
        String path = url.getPath();

        String value = "";
        if (("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) && !TextUtils.isEmpty(path) && path.length() > 1) {
            value = path.substring(1);
        } else {
            String host = url.getHost();
            if (!TextUtils.isEmpty(host)) {
                value = host;
            } else if (!TextUtils.isEmpty(path) && path.length() > 1) {
                value = path.substring(1);
            }
        }

        return value;
    }
}
