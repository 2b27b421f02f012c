/*
 * Acts as a facade for app lifecycle, ad and utility calls, forwarding ad work mostly to MaxMgr
 * and multi-ad-unit settings to MultiAdUnitsMgr. Several methods are empty or return fixed values.
 * The keys "no_video" and "ngs_video" pick the alternate video and interstitial checks and shows.
 * getUTCTime uses the HTTP client built in onCreate, so onCreate must run first. A single shared
 * instance is returned by getInstance.
 */
package com.alvelix.plugin.customize.fineAds;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.safedk.android.utils.Logger;
import com.alvelix.plugin.customize.tool.Tool;
import com.alvelix.plugin.utility.TimeUtils;
import com.alvelix.plugin.utility.Utility;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class FineAdsMgr {

    /**
     * Receives a local date string and a UTC timestamp string, or "" for both on an empty
     * response, or "#DEFAULT#" for both on an I/O failure.
     */
    public interface OnTimeListener {
        void OnTime(String localDate, String localUtc);
    }

    /**
     * Reports whether an ad action completed, for example whether a banner is available after a
     * show request.
     */
    public interface OnAdListener {
        void OnComplete(Boolean completed);
    }

    public interface OnAdMgsListener {
        void OnComplete(String msg);
    }

    private static FineAdsMgr instance;

    private OnAdListener splashListener = null;
    private OnAdListener ngsListener = null;
    private OnAdListener videoListener = null;
    private OnAdListener nativeListener = null;
    private OnAdListener bannerListener = null;
    /**
     * Built in onCreate and used by getUTCTime, so a time request made before onCreate has no
     * client to use.
     */
    private OkHttpClient okHttpClient;

    /**
     * Lazily creates the shared instance on the first call, and every later call returns that same
     * object.
     */
    public static FineAdsMgr getInstance() {
        if (instance == null) {
            instance = new FineAdsMgr();
        }
        return instance;
    }


    public void ApplicationInit(Application application) {

    }

    public void onCreate(Activity activity) {
        okHttpClient = new OkHttpClient();
        MaxMgr.getInstance().onCreate(activity);
    }

    public void onStart() {

    }

    public void onRestart() {

    }


    public void setHomeShowInterstitial() {
    }


    public void onStop() {

    }

    public void onPause(Activity activity) {
        // Banner auto-refresh stops on pause and starts again in onResume, following the
        // activity's visible lifetime.
        MaxMgr.getInstance().bannerStopAutoRefresh();
    }

    public void onDestroy(Activity activity) {
        MaxMgr.getInstance().onDestroy(activity);
    }

    public void onResume(Activity activity) {
        MaxMgr.getInstance().bannerStartAutoRefresh();
    }

    public void onNewIntent(Intent intent) {
        MaxMgr.getInstance().onNewIntent(intent);
    }

    public void leisureGameSubject() {

    }

    public void onConfigurationChanged(Configuration newConfig) {
        MaxMgr.getInstance().onConfigurationChanged();
    }

    public void postEvent(String json) {
        MaxMgr.getInstance().postEvent(json);
    }

    public void postFixedEvent(String json) {
        MaxMgr.getInstance().postFixedEvent(json);
    }

    public void updateFreeBidding() {
        MultiAdUnitsMgr.getInstance().updateFreeBidding();
    }

    public void startLoadAds() {
        MaxMgr.getInstance().startLoad();
    }

    public void showMediationDebugger() {
        MaxMgr.getInstance().showMediationDebugger();
    }

    public void setMultiAdUnits(String json) {
        MultiAdUnitsMgr.getInstance().setMultiAdUnits(json);
    }

    public String getOnlineParam(String key) {
        return "";
    }

    public boolean hasVideo(String key) {
        // Only the exact key "no_video" uses the alternate check. A null or any other key falls
        // back to the standard rewarded check.
        if (key != null && key.equals("no_video")) {
            return MaxMgr.getInstance().hasVideoOPS();
        }
        return MaxMgr.getInstance().hasVideo();
    }

    public boolean hasInterstitial(String key) {
        // Only the exact key "ngs_video" uses the alternate interstitial check. Any other key, or
        // null, falls back to the standard check.
        if (key != null && key.equals("ngs_video")) {
            return MaxMgr.getInstance().hasInterstitialOPS();
        }
        return MaxMgr.getInstance().hasInterstitial();

    }

    public boolean hasNative(String key) {
        // The key is ignored, so every key gives the same answer.
        return MaxMgr.getInstance().hasNative();
    }

    public boolean hasBanner() {
        return MaxMgr.getInstance().hasBanner();
    }

    public int getBannerHeight() {
        return MaxMgr.getInstance().getBannerHeight();
    }

    public String getVideoEcpm() {
        // Turns MaxMgr's numeric eCPM into its default string form by concatenating it with "".
        return MaxMgr.getInstance().getVideoEcpm() + "";
    }

    public String getNgsEcpm() {
        return MaxMgr.getInstance().getNgsEcpm() + "";
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    public void hideBanner(Activity activity) {
        MaxMgr.getInstance().hideBanner();
    }

    public void showBanner(Activity activity, boolean isBottom, OnAdListener listener) {
        MaxMgr.getInstance().showBanner(isBottom);
        // The listener is called synchronously right after the show request, with banner
        // availability at that moment, so it must not be null.
        listener.OnComplete(MaxMgr.getInstance().hasBanner());
    }

    public void showVideo(String key, OnAdMgsListener listener) {
        // The key is ignored, and the result message comes back through the listener that MaxMgr
        // is given.
        MaxMgr.getInstance().showVideo(listener);
    }

    public void showInterstitial(String key, OnAdMgsListener listener) {
        // The key "ngs_video" selects the alternate interstitial, and any other key, or null,
        // selects the standard one.
        boolean isOps = false;
        if (key != null && key.equals("ngs_video")) {
            isOps = true;
        }
        MaxMgr.getInstance().showInterstitial(isOps, listener);
    }

    public void showSplash(String key, OnAdListener listener) {
        MaxMgr.getInstance().showSplashIfReady(listener);
    }

    public void showNative(Activity activity, int x, int y, int width, int height, String key, OnAdListener listener) {
        // The activity and the key are ignored. Position and size go to MaxMgr unchanged.
        MaxMgr.getInstance().showNative(x, y, width, height, listener);
    }

    public void hideNative(Activity activity) {
        MaxMgr.getInstance().hideNative();
    }

    public void pay(Activity activity, String payResult, String price, String currency, int type) {

    }


    public void gotoMarket() {
    }

    public void showExit(Activity activity) {

    }


    public void showPrivacyPolicy(Activity activity) {
        // The privacy address comes from the PRODUCT_PRIVACY info string, and if it is empty
        // nothing happens. Any exception while opening it, such as no app to handle the view
        // intent, is swallowed.
        String privacy = Utility.getInfoString("PRODUCT_PRIVACY");
        if (TextUtils.isEmpty(privacy)) {
            return;
        }

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(privacy));
            // NEW_TASK lets the viewer open as its own task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(activity, intent);
        } catch (Exception e) {
        }
    }

    /**
     * Logs the call, then starts the given activity. A null intent returns without starting
     * anything.
     */
    public static void safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    public String getSwitchState(String key) {
        // Always "false" whatever the key. getCustomerServiceState also returns "false", and
        // getRemoveAdPrice returns "".
        return "false";
    }

    public String getCustomerServiceState() {
        return "false";
    }

    public String getRemoveAdPrice() {
        return "";
    }



    public void dispatchTouchEvent(MotionEvent e) {
    }


    public boolean getCheckCtrl() {
        return false;
    }

    public String getGeo() {
        // The country code comes from Tool, not from the region lookup in EASProMgr.
        return Tool.getInstance().getCountryCode();
    }

    /**
     * The request runs on a new background thread, so the listener is also called on that thread.
     * A caller must switch to the main thread before touching views.
     */
    public void getUTCTime(final OnTimeListener onTimeListener) {
        // 使用GMT区域获取服务器时间
        final Thread thread = new Thread() {
            @Override
            public void run() {
                String url_get = "http://geo.time.example/getTime?tz=GMT";
                final Request request = new Request.Builder()
                        .url(url_get)
                        .build();
                final Call call = okHttpClient.newCall(request);
                try {
                    // A blocking execute is acceptable here because this runs off the main thread.
                    String result = call.execute().body().string();
                    if (TextUtils.isEmpty(result)) {
                        if (onTimeListener != null) {
                            onTimeListener.OnTime("", "");
                        }
                    } else {
                        // TimeUtils turns the raw server response into the two local forms passed
                        // to the listener.
                        String data = TimeUtils.getInstance().getLocalTimestampByDate(result);
                        String utcTime = TimeUtils.getInstance().getLocalTimestampByUTC(result);
                        if (onTimeListener != null) {
                            onTimeListener.OnTime(data, utcTime);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // Only IOException is caught here, and it produces the "#DEFAULT#" pair for
                    // both values.
                    if (onTimeListener != null) {
                        onTimeListener.OnTime("#DEFAULT#", "#DEFAULT#");
                    }
                }
            }
        };
        thread.start();
    }
}
