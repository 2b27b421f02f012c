/*
 * Manages AppLovin MAX ads for the plugin through one shared instance: onCreate configures and
 * initializes the SDK and creates banner, interstitial, rewarded, app-open and native units, and
 * startLoad starts a one-second timer that works through a queue of ad-type names. Each type has
 * an EnumAdsState that SDK listener callbacks move between unloaded, load, complete and fail. The
 * queue handlers read that state to start a load, wait, rotate the type to the tail or drop it.
 * Failed loads set a retry time by exponential backoff, and a network callback clears that wait
 * after flagged network errors. Show calls choose between rewarded and interstitial by readiness
 * and last loaded revenue, and paid impressions are forwarded to AdjustMgr, FirebaseMgr and the
 * event system with a label saying which strategy chose the ad.
 */
package com.alvelix.plugin.customize.fineAds;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;
import com.applovin.sdk.AppLovinCmpError;
import com.applovin.sdk.AppLovinCmpService;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.applovin.sdk.AppLovinSdkSettings;
import com.applovin.sdk.AppLovinSdkUtils;
import com.bag.blob.R;
import com.alvelix.plugin.PluginCode;
import com.alvelix.plugin.PluginMgr;
import com.alvelix.plugin.context.DexApplication;
import com.alvelix.plugin.customize.adjust.AdjustMgr;
import com.alvelix.plugin.customize.easPro.EASProMgr;
import com.alvelix.plugin.customize.firebase.FirebaseMgr;
import com.alvelix.plugin.customize.tool.Tool;
import com.alvelix.plugin.system.EventSystem;
import com.alvelix.plugin.utility.LogUtils;
import com.alvelix.plugin.utility.ParseUtils;
import com.alvelix.plugin.utility.SPUtils;
import com.alvelix.plugin.utility.TimeUtils;
import com.alvelix.plugin.utility.Utility;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class MaxMgr implements LifecycleObserver {
    /**
     * Load state per ad type, read by the queue handlers: a load call sets load, listener
     * callbacks set complete or fail, and a hidden splash, video or interstitial goes back to
     * unloaded so that the queue loads the next one.
     */
    public enum EnumAdsState {
        unloaded,
        load,
        complete,
        fail
    }

    private static MaxMgr instance = null;

    /**
     * The instance is created lazily on the first call, and every caller, including SDK listener
     * callbacks, works on this one object and its fields.
     */
    public static MaxMgr getInstance() {
        if (instance == null) {
            instance = new MaxMgr();
        }
        return instance;
    }

    ////////////////////////////////////////////////////////////////////
    private boolean m_IsRemoveAds = false;
    /**
     * Read from SPUtils in onCreate together with m_IsRemoveAds; isLoadAds needs this flag true
     * and the remove flag false before banner, interstitial, splash or native units are created or
     * queued.
     */
    private boolean m_IsLoadAds = true;
    /**
     * Set only in the SDK initialization callback; the queue timer returns on every tick until it
     * is true, so no queued load starts before the SDK reports it is ready.
     */
    private boolean m_IsSdkInit = false;

    private String m_BannerID;
    private String m_InterstitialID;
    private String m_NativeID;
    private String m_RewardedID;
    private String m_SplashID;

    private MaxAdView m_BannerAdView;
    /**
     * Moves to load in bannerLoad and to complete or fail in the banner listener; destroyBannerAd
     * resets it to unloaded. hasBanner reports true only for complete.
     */
    private EnumAdsState m_BannerState = EnumAdsState.unloaded;
    private boolean m_IsBannerShowing = false;
    /**
     * Last position passed to showBanner, reused by onConfigurationChanged to lay the banner out
     * again at the same edge.
     */
    private boolean m_IsBannerBottom = true;

    private MaxNativeAdLoader m_NativeAdLoader;
    /**
     * The native ad most recently cached by onNativeAdLoaded; the previous one is destroyed
     * through the loader before it is replaced.
     */
    private MaxAd m_NativeAd = null;
    private ViewGroup m_NativeAdContainerView;
    private FineAdsMgr.OnAdListener m_NativeAdListener;

    /**
     * Holds every interstitial unit, both the primary one and the extra ones from MultiAdUnitsMgr;
     * m_NgsState below is a single state for the whole group, not one per unit.
     */
    private InterstitialAds m_InterstitialAds;
    private EnumAdsState m_NgsState = EnumAdsState.unloaded;
    private FineAdsMgr.OnAdMgsListener m_InterstitialAdListener;

    /**
     * Holds every rewarded unit in the same way; m_RewardState is one state shared by all of them.
     */
    private RewardedAds m_RewardedAds;
    public EnumAdsState m_RewardState = EnumAdsState.unloaded;

    private FineAdsMgr.OnAdMgsListener m_RewardAdListener;

    private MaxAppOpenAd appOpenAd;
    private FineAdsMgr.OnAdListener m_SplashAdListener;
    private EnumAdsState m_SplashState = EnumAdsState.unloaded;

    ////////////////////////////////////////////////////////////////////
    private double m_FixedBannerPrice = 0;
    private double m_FixedNgsPrice = 0;
    private double m_FixedVideoPrice = 0;

    private String m_keywords = "";

    private ConnectivityManager.NetworkCallback m_NetworkCallback;
    /**
     * Consecutive load failures per type. Each failure raises the count and the retry wait becomes
     * 2^min(6, count) seconds, so 1 gives 2 s, 3 gives 8 s and 6 or more gives 64 s; a successful
     * load resets the count to 0.
     */
    private int reward_retryAttempt;
    private int interstitial_retryAttempt;
    private int native_retryAttempt;
    private int splash_retryAttempt;
    private boolean m_IsRewardNetworkError;
    /**
     * Together with m_RewardTimestamp and m_SplashTimestamp, the local time after which a failed
     * type is loaded again; until that time the queue handler only rotates the type to the tail.
     */
    protected long m_InterstitialTimestamp;
    private long m_RewardTimestamp;

    /**
     * Ad-type names ("banner", "ngs", "video", "splash", "native") filled by loadAllAds; the timer
     * only peeks at the head, and each handler decides whether to keep it, move it to the tail or
     * remove it.
     */
    private ArrayDeque<String> m_AdsDeques = new ArrayDeque<String>();
    /**
     * Ticks spent waiting on the head entry while it is loading. It is shared by all types and
     * reset to 0 whenever a load starts or the head is rotated or removed; splash, video and
     * interstitial give up after more than 60 ticks, banner after more than 15.
     */
    public int m_LoadTimeOut = 0;
    /**
     * Non-null once loadAllAds has started the queue, which makes later loadAllAds calls return at
     * once.
     */
    private Timer m_Timer = null;
    /**
     * Set from the loaded ad's revenue in onAdLoaded and zeroed on reward, hide, click, load
     * failure and display failure; the price comparisons in showVideo, isPriceParity and
     * isNgsTransferVideo read it.
     */
    public double m_RewardRevenue;  //激励视频单次价格
    /**
     * Set on interstitial load and zeroed on load failure, display failure, display, click and
     * hide, so after a show it is 0 until the next load completes.
     */
    public double m_InterstitialRevenue;
    private long m_NativeTimestamp;
    private long m_SplashTimestamp;
    private boolean m_IsNgsNetworkError;
    /**
     * Set by showInterstitial when it forwards to the rewarded video; while it is set, showVideo
     * skips its own fallback to interstitial so that the two methods cannot hand the call back and
     * forth. postEventByRevenuePaid reads it and clears it.
     */
    private boolean m_IsNgsTransferVideo;

    /**
     * Set when showVideo falls back to an interstitial because no video is ready; it labels the
     * next revenue event and is cleared after that event.
     */
    public boolean m_IsNoVideo = false;//无视频策略
    /**
     * Set when showVideo shows an interstitial because it is priced higher; it has the same
     * lifetime as m_IsNoVideo.
     */
    private boolean m_IsPriceParity = false;//比价策略

    /**
     * Must run before any other call, because it creates every unit and registers the network
     * callback. A null context falls back to the application instance, and if that is also null
     * nothing is set up.
     */
    public void onCreate(Context context) {
        if (context == null) context = DexApplication.instance;
        if (context == null) return;

        // max 生成 MultiAdUnits ID
        MultiAdUnitsMgr.getInstance().generateMultiAdUnits();

        if (AmazonMgr.m_IsOpenAmazon)
            AmazonMgr.getInstance().onCreate();

        //************************* applovin max ***********************
        AppLovinSdkInitializationConfiguration initConfig = AppLovinSdkInitializationConfiguration.builder(Utility.getInfoString("STRING_APPLOVIN_APPID"), context)
                .setMediationProvider("max")
                .build();

        // The settings are changed on the SDK instance before initialize is called further down,
        // so the extra parameters, user identifier and consent flow settings are in place for that
        // initialization.
        AppLovinSdkSettings settings = AppLovinSdk.getInstance(context).getSettings();

        // max 黑名单
        String disableB2BAdUnitIds = MultiAdUnitsMgr.getInstance().getB2BAdUnitIds();
        // An empty id list leaves the parameter unset rather than setting it to an empty string.
        if (!TextUtils.isEmpty(disableB2BAdUnitIds)) {
            LogUtils.getInstance().Log_ADS(" 多ID 禁用B2B = " + disableB2BAdUnitIds);
            settings.setExtraParameter("disable_b2b_ad_unit_ids", disableB2BAdUnitIds);
        }

        // The consent flow is enabled only when UMP display is on, and each URI is set only when
        // its info string is non-empty.
        if (Utility.isShowUMP()) {
            settings.getTermsAndPrivacyPolicyFlowSettings().setEnabled(true);
            String privacyUri = Utility.getInfoString("PRIVACY_POLICY_URL");
            String termsOfServiceUri = Utility.getInfoString("PRODUCT_TERMS");
            if (!TextUtils.isEmpty(privacyUri))
                settings.getTermsAndPrivacyPolicyFlowSettings().setPrivacyPolicyUri(Uri.parse(privacyUri));
            if (!TextUtils.isEmpty(termsOfServiceUri))
                settings.getTermsAndPrivacyPolicyFlowSettings().setTermsOfServiceUri(Uri.parse(termsOfServiceUri));
        }


        if (Utility.isDebug(context)) settings.setVerboseLogging(true);

        settings.setExtraParameter("enable_black_screen_fixes", "true");

        // 用户识别码
        String userIdentifier = EASProMgr.getInstance().Get__did();
        if (!TextUtils.isEmpty(userIdentifier)) {
            settings.setUserIdentifier(userIdentifier);
        }

        //<editor-fold desc=" 巴西设置 ">+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
        String countryCode = Tool.getInstance().getCountryCode();
        LogUtils.getInstance().Log_ADS(" 巴西设置 当前国家 = " + countryCode);
        // The blank check comes before the comparison; a country code of "BR" in any letter case
        // sets user consent to true before initialization.
        if (!ParseUtils.isBlankString(countryCode) && "BR".equalsIgnoreCase(countryCode)) {
            LogUtils.getInstance().Log_ADS(" 巴西设置 成功~ ");
            AppLovinPrivacySettings.setHasUserConsent(true, PluginMgr.getInstance());
        }
        ///</editor-fold>--------------------------------------------------------------------------------------------
        AppLovinSdk.getInstance(context).initialize(initConfig, new AppLovinSdk.SdkInitializationListener() {
            // Runs once the SDK finishes initializing. GDPR geography reports "1" to third-party
            // sharing and any other geography reports "0". With UMP on, EV_GDPR_UMP is raised here
            // so that its listeners wait for real initialization, and setting m_IsSdkInit opens
            // the load queue.
            public void onSdkInitialized(AppLovinSdkConfiguration configuration) {
                if (configuration != null) {
                    AppLovinSdkConfiguration.ConsentFlowUserGeography userGeography = configuration.getConsentFlowUserGeography();
                    if (userGeography == AppLovinSdkConfiguration.ConsentFlowUserGeography.GDPR) {
                        AdjustMgr.getInstance().trackThirdPartySharing("1");
                    } else {
                        AdjustMgr.getInstance().trackThirdPartySharing("0");
                    }
                }

                if (Utility.isShowUMP()) {
                    EventSystem.getInstance().onReceiveEvent(PluginCode.EV_GDPR_UMP, "true");  // 是否MAX初始化成功
                }

                LogUtils.getInstance().Log_ADS(" SDK初始化成功 = " + configuration.toString());
                m_IsSdkInit = true;
            }
        });

        // 不展示UMP时，1秒后通知初始化完成
        if (!Utility.isShowUMP()) {
            // A one-shot Timer fires on its own background thread about 1000 ms later, so without
            // UMP the event does not depend on whether the initialization callback has run yet.
            Timer timer = new Timer();
            TimerTask task = new TimerTask() {
                public void run() {
                    // 是否MAX初始化成功
                    EventSystem.getInstance().onReceiveEvent(PluginCode.EV_GDPR_UMP, "true");
                }
            };
            timer.schedule(task, 1000);
        }

        // Both flags are read before any unit is created, because isLoadAds gates the creation
        // calls below.
        m_IsRemoveAds = SPUtils.getInstance().isRemoveAds();
        m_IsLoadAds = SPUtils.getInstance().isLoadAds();
        m_BannerID = Utility.getInfoString("STRING_MAX_BANNER");
        m_NativeID = Utility.getInfoString("STRING_MAX_NATIVE");

        m_SplashID = Utility.getInfoString("STRING_MAX_SPLASH");

        // 多ID
        m_InterstitialID = Utility.getInfoString("STRING_MAX_INTERSTITIAL");
        m_RewardedID = Utility.getInfoString("STRING_MAX_REWARD");

        // Units are only created here; their first load happens through the queue after startLoad
        // and once the SDK has initialized.
        if (isLoadAds() && !ParseUtils.isBlankString(m_SplashID)) {
            createSplashAd(context);
        }
        // Extra interstitial units from MultiAdUnitsMgr are created first, each with its map key
        // parsed as a float and passed as fixedPrice with isPrimary false; the primary unit
        // follows with 0 and true. A key that is not a number throws NumberFormatException out of
        // onCreate.
        if (isLoadAds() && !ParseUtils.isBlankString(m_InterstitialID)) {
            //多ID，ngs
            for (Map.Entry<String, String> entry : MultiAdUnitsMgr.getInstance().m_NgsHashMap.entrySet()) {
                //获取key
                String keyS = entry.getKey();
                //value
                String ngsAdUnitId = entry.getValue();

                float percentage = Float.parseFloat(keyS);

                createInterstitialAd(ngsAdUnitId, percentage, false);
            }

            createInterstitialAd(m_InterstitialID, 0, true);
        }

        // 多视频
        for (Map.Entry<String, String> entry : MultiAdUnitsMgr.getInstance().m_VideoHashMap.entrySet()) {
            //获取key
            String keyS = entry.getKey();
            //value
            String videoAdUnitId = entry.getValue();

            // The key is parsed and passed in the same way as for the interstitial units, and a
            // key that is not a number aborts onCreate before the primary rewarded unit is
            // created.
            float percentage = Float.parseFloat(keyS);

            // Rewarded units are created even when ads are removed or disabled. Only banner,
            // interstitial, splash and native depend on isLoadAds.
            createRewardAd(videoAdUnitId, percentage, false);
        }
        // createRewardAd returns early on a blank id, so this call needs no guard of its own.
        createRewardAd(m_RewardedID, 0, true);

        if (isLoadAds() && !ParseUtils.isBlankString(m_BannerID)) {
            createBannerAd();
        }
        // createNativeAd itself returns on a blank native id.
        if (isLoadAds()) createNativeAd();

        // The callback is registered after all units exist; processIntent then passes the
        // launching intent's deep link, if any, to the SDK.
        registerNetwork(context);
        processIntent(PluginMgr.getInstance().getIntent());
    }

    public void onNewIntent(Intent intent) {
        processIntent(intent);
    }

    public void onConfigurationChanged() {
        // After a configuration change, a banner that is showing is laid out again at its last
        // top or bottom position.
        if (m_BannerAdView == null) return;
        if (m_IsBannerShowing) {
            showBanner(m_IsBannerBottom);
        }
    }

    ////////////////////////////////////////////////////////////////////
    public void startLoad() {
        LogUtils.getInstance().Log_ADS(" =============================================> 客户端调用开始加载广告~ ");
        loadAllAds();
    }

    public void showMediationDebugger() {
        AppLovinSdk.getInstance(PluginMgr.getInstance()).showMediationDebugger();
    }

    ////////////////////////////////////////////////////////////////////
    private boolean isLoadAds() {
        // True only when loading is enabled and ads have not been removed; for example, a user
        // with remove-ads set gets no banner, interstitial, splash or native, but rewarded units
        // are still created and queued.
        return m_IsLoadAds && !m_IsRemoveAds;
    }

    ////////////////////////////////////////////////////////////////////
    public void postEvent(String eventJson) {
        try {
            JSONObject jsonObject = new JSONObject(eventJson);
            LogUtils.getInstance().Log_ADS(" - event - " + jsonObject.toString());
            Map event = new HashMap();
            Iterator sIterator = jsonObject.keys();

            while (sIterator.hasNext()) {
                String key = (String) sIterator.next();
                if (key != null) {
                    event.put(key, jsonObject.get(key));
                }
            }

            // event_id is taken out of the map before sending, so {"event_id":"x"} becomes
            // trackEvent("x") with no parameters, while {"event_id":"x","a":1} sends "x" with the
            // parameter map {a=1}.
            if (event.containsKey("event_id")) {
                String eventId = (String) event.get("event_id");
                event.remove("event_id");
                if (event.size() == 0) {
                    AppLovinSdk.getInstance(PluginMgr.getInstance()).getEventService().trackEvent(eventId);
                } else {
                    AppLovinSdk.getInstance(PluginMgr.getInstance()).getEventService().trackEvent(eventId, event);
                }

                LogUtils.getInstance().Log_ADS(" - event 上报成功 event_id = " + eventId);
            } else {
                LogUtils.getInstance().Log_ADS(" - event 上报失败 ");
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sets the fixed prices used for publisher revenue posts. A missing key sets that price to 0,
     * which turns off the publisher post for that ad type; if a value fails to parse, the fields
     * assigned before it keep their new values and the later ones keep their old values.
     */
    public void postFixedEvent(String eventJson) {
        try {
            JSONObject jsonObject = new JSONObject(eventJson);
            m_FixedBannerPrice = jsonObject.has("banner") ? jsonObject.getDouble("banner") : 0;
            m_FixedNgsPrice = jsonObject.has("ngs") ? jsonObject.getDouble("ngs") : 0;
            m_FixedVideoPrice = jsonObject.has("video") ? jsonObject.getDouble("video") : 0;

            LogUtils.getInstance().Log_ADS(" 设置固定价格Publisher - banner = " + m_FixedBannerPrice
                    + " ngs = " + m_FixedNgsPrice
                    + " video = " + m_FixedVideoPrice);
        } catch (Exception e) {
        }
    }

    ////////////////////////////////////////////////////////////////////
    private void registerNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        m_NetworkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                super.onAvailable(network);
                LogUtils.getInstance().Log_ADS(" 监听网络状态 =======》》》 网络可用 m_IsRewardNetworkError = "
                        + m_IsRewardNetworkError + " m_IsNgsNetworkError = " + m_IsNgsNetworkError);

                // The shared counter is set to 60, so the next tick that finds a loading head
                // raises it past 60 (or past the banner limit of 15) and rotates or removes that
                // entry instead of waiting.
                m_LoadTimeOut = 60;
                // Clearing the flag, zeroing the attempt count and setting the retry time to now
                // means the next rewardDeque tick in the fail state reloads, because the current
                // time will then be greater than the timestamp.
                if (m_IsRewardNetworkError) {
                    m_IsRewardNetworkError = false;
                    reward_retryAttempt = 0;
                    m_RewardTimestamp = TimeUtils.getInstance().getLocalTimestamp();
                }

                if (m_IsNgsNetworkError) {
                    m_IsNgsNetworkError = false;
                    interstitial_retryAttempt = 0;
                    m_InterstitialTimestamp = TimeUtils.getInstance().getLocalTimestamp();
                }
            }

            @Override
            public void onLost(Network network) {
                super.onLost(network);
                LogUtils.getInstance().Log_ADS(" 监听网络状态 =======》》》 网络不可用 ");
            }
        };
        cm.registerNetworkCallback(new NetworkRequest.Builder().build(), m_NetworkCallback);
    }

    /**
     * Unregisters the network callback registered in onCreate and tears down the banner; the other
     * ad units are left as they are.
     */
    public void onDestroy(Activity activity) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null && m_NetworkCallback != null) {
            cm.unregisterNetworkCallback(m_NetworkCallback);
        }

        destroyBannerAd();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
    }

    ////////////////////////////////////////////////////////////////////
    private void processIntent(Intent intent) {
        String action = intent.getAction();
        Uri data = intent.getData();
        if (Intent.ACTION_VIEW.equals(action) && data != null) {
            AppLovinSdk.getInstance(PluginMgr.getInstance()).processDeepLink(data);
        }
    }

    ////////////////////////////////////////////////////////////////////
    private void loadAllAds() {
        // The timer doubles as a started flag, so the queue is filled and scheduled only once per
        // instance.
        if (m_Timer != null) return;

        // The queue order is banner, ngs, video, splash, native. Video is queued whenever its id
        // is set, and the others also need isLoadAds.
        if (isLoadAds() && !ParseUtils.isBlankString(m_BannerID)) {
            LogUtils.getInstance().Log_ADS(" BANNER 加入队列 ");
            m_AdsDeques.add("banner");
        }

        if (isLoadAds() && !ParseUtils.isBlankString(m_InterstitialID)) {
            LogUtils.getInstance().Log_ADS(" NGS 加入队列 ");
            m_AdsDeques.add("ngs");
        }
        if (!ParseUtils.isBlankString(m_RewardedID)) {
            LogUtils.getInstance().Log_ADS(" VIDEO 加入队列 ");
            m_AdsDeques.add("video");
        }
        if (isLoadAds() && !ParseUtils.isBlankString(m_SplashID)) {
            LogUtils.getInstance().Log_ADS(" SPLASH 加入队列 ");
            m_AdsDeques.add("splash");
        }
        if (isLoadAds() && !ParseUtils.isBlankString(m_NativeID)) m_AdsDeques.add("native");

        // TimerTask runs on the Timer's own background thread, so the queue handlers and their
        // load calls run off the main thread.
        m_Timer = new Timer();
        TimerTask task = new TimerTask() {
            public void run() {
                try {
                    // Each tick handles only the head entry; it does nothing before initialization
                    // or when the queue is empty.
                    if (!m_IsSdkInit) return;

                    String strAdsType = m_AdsDeques.peek();
                    if (strAdsType == null) return;

                    switch (strAdsType) {
                        case "banner":
                            bannerDeque();
                            break;
                        case "splash":
                            splashDeque();
                            break;
                        case "video":
                            rewardDeque();
                            break;
                        case "ngs":
                            ngsDeque();
                            break;
                        // Native is loaded and removed from the queue in the same tick; any later
                        // retries come from its own load-failure handler.
                        case "native":
                            nativeAdLoad();
                            pollDeque();
                            break;
                    }
                } catch (Exception e) {
                    trackException("code:6,e:" + e);
                }
            }
        };
        // 1秒后开始，每隔1秒执行一次
        m_Timer.schedule(task, 1000, 1000);
    }

    /**
     * Moves the head to the tail and restarts the wait counter, so [ngs, video, splash] becomes
     * [video, splash, ngs]. When only one entry is queued it goes straight back to the head.
     */
    private void addDequeTail() {
        m_LoadTimeOut = 0;
        String strAdsType = m_AdsDeques.poll();
        m_AdsDeques.add(strAdsType);
    }

    /**
     * Removes the head for good. Only banner and native use this, so each is loaded through the
     * queue at most once per loadAllAds call, while ngs, video and splash rotate indefinitely.
     */
    private void pollDeque() {
        m_LoadTimeOut = 0;
        m_AdsDeques.poll();
    }

    ///////////////////////////////////////////////////////////////////////
// splash
    private void splashDeque() {
        if (m_SplashState == EnumAdsState.unloaded) {
            LogUtils.getInstance().Log_ADS(" SPLASH 执行加载~~~~~~~~~~~~~~~~~~~~~~ ");
            splashAdLoad();
            return;
        }

        if (m_SplashState == EnumAdsState.load) {
            if (++m_LoadTimeOut > 60) {
                LogUtils.getInstance().Log_ADS(" SPLASH 正在加载，超时处理，加到队尾~ ");
                addDequeTail();
            }
            return;
        }

        if (m_SplashState == EnumAdsState.fail) {

            if ((TimeUtils.getInstance().getLocalTimestamp()) > m_SplashTimestamp) {
                LogUtils.getInstance().Log_ADS(" SPLASH 加载失败，重新加载~ ");
                splashAdLoad();
            } else {
                LogUtils.getInstance().Log_ADS(" SPLASH 加载失败，加到队尾~ ");
                addDequeTail();
            }
            return;
        }

        if (m_SplashState == EnumAdsState.complete) {
            addDequeTail();
            return;
        }
    }

    /**
     * Registers this instance as a process lifecycle observer and builds the app-open ad with
     * revenue and state listeners; the ad is not loaded here.
     */
    private void createSplashAd(Context context) {
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        appOpenAd = new MaxAppOpenAd(m_SplashID, context);
        appOpenAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                postEventByRevenuePaid(ad);
            }
        });
        appOpenAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                LogUtils.getInstance().Log_SPLASH(" SPLASH 已准备好 ");
                m_SplashState = EnumAdsState.complete;
                onAdLoaded_Waterfall(ad);
            }

            @Override
            public void onAdHidden(MaxAd maxAd) {
                LogUtils.getInstance().Log_SPLASH(" SPLASH 被隐藏，预加载下一个广告 ");
                // Returning to unloaded makes the next splashDeque tick that reaches splash load a
                // fresh ad.
                m_SplashState = EnumAdsState.unloaded;
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                // 广告加载失败-按指数退避设置下次重新加载时间
                LogUtils.getInstance().Log_SPLASH(" SPLASH 加载失败，原因： " + adUnitId + " => " + error);
                splash_retryAttempt++;
                // With splash_retryAttempt at 2 this gives 2^2 = 4 s, so 4000 ms are added to the
                // current local time for m_SplashTimestamp.
                long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, splash_retryAttempt)));

                m_SplashState = EnumAdsState.fail;
                m_SplashTimestamp = (TimeUtils.getInstance().getLocalTimestamp()) + delayMillis;

                onAdLoadFailed_Waterfall(error);
            }

            @Override
            public void onAdClicked(final MaxAd ad) {
            }

            @Override
            public void onAdDisplayed(final MaxAd ad) {
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                // 广告未能展示-此时加载新广告
                LogUtils.getInstance().Log_SPLASH(" SPLASH 未能展示，预加载下一个广告 ");
                // A display failure uses the same backoff as a load failure, so a splash that
                // fails to show is reloaded only after the wait has passed.
                splash_retryAttempt++;
                long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, splash_retryAttempt)));

                m_SplashState = EnumAdsState.fail;
                m_SplashTimestamp = (TimeUtils.getInstance().getLocalTimestamp()) + delayMillis;
            }
        });
    }

    /**
     * Resets the shared wait counter and marks the splash as loading before the request; with no
     * app-open ad nothing changes.
     */
    private void splashAdLoad() {
        LogUtils.getInstance().Log_SPLASH(" SPLASH 加载第一个广告 ");
        if (appOpenAd == null) return;

        m_LoadTimeOut = 0;
        m_SplashState = EnumAdsState.load;
        appOpenAd.loadAd();
    }

    /**
     * Reports false at once when there is no app-open ad, the SDK is not initialized or no ad is
     * ready. When an ad is ready the listener gets true right after showAd is called, not when the
     * ad closes.
     */
    public void showSplashIfReady(FineAdsMgr.OnAdListener listener) {
        m_SplashAdListener = listener;

        LogUtils.getInstance().Log_SPLASH(" SPLASH 调用Splash广告 ");

        if (appOpenAd == null || !AppLovinSdk.getInstance(PluginMgr.getInstance()).isInitialized()) {
            if (m_SplashAdListener != null)
                m_SplashAdListener.OnComplete(false);
            return;
        }

        // 展示
        if (appOpenAd.isReady()) {
            appOpenAd.showAd("YOUR_TEST_PLACEMENT_HERE");
            if (m_SplashAdListener != null)
                m_SplashAdListener.OnComplete(true);
        } else {
            // No load is started here; the queue reloads the splash after it returns to unloaded
            // or fail.
            if (m_SplashAdListener != null)
                m_SplashAdListener.OnComplete(false);

            LogUtils.getInstance().Log_SPLASH(" SPLASH 没有缓存，重新加载广告 ");
        }
    }

    ///////////////////////////////////////////////////////////////////////

    ///////////////////////////////////////////////////////////////////////
// banner
    public boolean hasBanner() {
        return m_BannerState == EnumAdsState.complete;
    }

    /**
     * Uses the SDK's adaptive banner height for the current activity, which may differ from the
     * fixed 50 or 90 dp height that showBanner uses for layout.
     */
    public int getBannerHeight() {
        if (PluginMgr.getInstance() == null) return 0;
        return MaxAdFormat.BANNER.getAdaptiveSize(PluginMgr.getInstance()).getHeight();
    }

    /**
     * Banner goes through the queue at most once: unloaded starts a load; load waits more than 15
     * ticks and then removes the entry; complete or fail removes it straight away.
     */
    private void bannerDeque() {
        if (m_BannerState == EnumAdsState.unloaded) {
            LogUtils.getInstance().Log_ADS(" BANNER执行加载~~~~~~~~~~~~~~~~~~~~~~ ");
            bannerLoad();
            return;
        }

        if (m_BannerState == EnumAdsState.load) {
            if (++m_LoadTimeOut > 15) {
                LogUtils.getInstance().Log_ADS(" BANNER正在加载，超时处理，删除该队列~ ");
                pollDeque();
            }
            return;
        }

        if (m_BannerState == EnumAdsState.complete || m_BannerState == EnumAdsState.fail) {
            LogUtils.getInstance().Log_ADS(" BANNER加载" + (m_BannerState == EnumAdsState.complete ? "成功" : "失败") + "，删除该队列~ ");
            pollDeque();
            return;
        }
    }

    /**
     * Creates the banner view with listeners but does not attach or load it. Revenue for banners
     * is posted from the creative-id review callback rather than from a revenue listener.
     */
    private void createBannerAd() {
        m_BannerAdView = new MaxAdView(m_BannerID, PluginMgr.getInstance());
        m_IsBannerShowing = false;

        m_BannerAdView.setAdReviewListener(new MaxAdReviewListener() {
            @Override
            public void onCreativeIdGenerated(String s, MaxAd maxAd) {
                postEventByRevenuePaid(maxAd);
            }
        });

        m_BannerAdView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdExpanded(MaxAd ad) {
                LogUtils.getInstance().Log_Banner(" BANNER onAdExpanded ");
            }

            @Override
            public void onAdCollapsed(final MaxAd ad) {
                LogUtils.getInstance().Log_Banner(" BANNER onAdCollapsed ");
            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                LogUtils.getInstance().Log_Banner(" BANNER 广告加载成功！！！！ ");
                m_BannerState = EnumAdsState.complete;
                onAdLoaded_Waterfall(ad);
            }

            @Override
            public void onAdDisplayed(final MaxAd ad) {
            }

            @Override
            public void onAdHidden(final MaxAd ad) {
            }

            @Override
            public void onAdClicked(final MaxAd ad) {
                LogUtils.getInstance().Log_Banner(" BANNER 广告被点击 ");
            }

            @Override
            public void onAdLoadFailed(final String adUnitId, final MaxError error) {

                LogUtils.getInstance().Log_Banner(" BANNER 广告加载失败！！！！ +" + adUnitId + " error = " + error);
                m_BannerState = EnumAdsState.fail;

                onAdLoadFailed_Waterfall(error);
            }

            @Override
            public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
                LogUtils.getInstance().Log_Banner(" BANNER 广告无法显示，开始加载下一个广告 error = " + error);
            }
        });
    }

    /**
     * Recreates the view if destroyBannerAd cleared it, then stops auto refresh so that only this
     * explicit load runs until showBanner starts refreshing again. With AmazonMgr enabled, the
     * view is handed to AmazonMgr instead of calling loadAd directly.
     */
    private void bannerLoad() {
        if (m_BannerAdView == null) {
            createBannerAd();
        }

        if (m_BannerAdView == null) return;

        m_LoadTimeOut = 0;
        m_BannerState = EnumAdsState.load;

        bannerStopAutoRefresh();
        if (AmazonMgr.m_IsOpenAmazon) {
            AmazonMgr.getInstance().loadBannerAd(m_BannerAdView);
        } else {
            m_BannerAdView.loadAd();
        }
    }

    /**
     * Remembers the position, then on the UI thread sizes the banner to the full width and a fixed
     * height and places it with a top margin inside the Unity player frame; the view's parent
     * decides whether it is added, updated or moved.
     */
    public void showBanner(boolean isBottom) {
        LogUtils.getInstance().Log_Banner(" BANNER 开始调用 isBottom = " + isBottom);

        if (m_BannerAdView == null) {
            return;
        }
        m_IsBannerBottom = isBottom;

        runOnUiThread(new Runnable() {
            public void run() {
                try {
                    if (m_BannerAdView != null) {
                        // Tablets use 90 dp and other devices 50 dp, capped at 130 px; at a
                        // density of 3, 50 dp is 150 px, which is capped to 130.
                        int heightDp = Utility.isTablet(PluginMgr.getInstance()) ? 90 : 50;
                        int heightPx = AppLovinSdkUtils.dpToPx(PluginMgr.getInstance(), heightDp);
                        if (heightPx > 130) heightPx = 130;
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, heightPx);
                        layoutParams.gravity = Gravity.TOP;

                        if (isBottom) {
                            // 获取屏幕分辨率
                            DisplayMetrics realDisplayMetrics = new DisplayMetrics();
                            PluginMgr.getInstance().getWindowManager().getDefaultDisplay().getRealMetrics(realDisplayMetrics);
                            int screenHeight = realDisplayMetrics.heightPixels;

                            // The gravity is TOP, so a bottom banner is pushed down by its margin:
                            // a real screen height of 2400 px, a navigation bar of 126 px and a
                            // banner of 130 px give 2400 - 126 - 130 - 2 = 2142.
                            layoutParams.topMargin = screenHeight - Utility.getNavigationBarRealHeight(PluginMgr.getInstance()) - heightPx - 2;
                        } else {
                            layoutParams.topMargin = 0;
                        }

                        m_BannerAdView.setExtraParameter("adaptive_banner", "true");
                        m_BannerAdView.setBackgroundColor(Color.TRANSPARENT);

                        FrameLayout player = PluginMgr.getInstance().getUnityPlayer();
                        if (player != null) {
                            // With no parent the view is added; already in the player it only gets
                            // new layout params; under another ViewGroup it is removed first,
                            // since a view with a parent cannot be added again.
                            ViewParent bannerParent = m_BannerAdView.getParent();
                            if (bannerParent == null) {
                                player.addView(m_BannerAdView, layoutParams);
                            } else if (bannerParent == player) {
                                m_BannerAdView.setLayoutParams(layoutParams);
                            } else if (bannerParent instanceof ViewGroup) {
                                ((ViewGroup) bannerParent).removeView(m_BannerAdView);
                                player.addView(m_BannerAdView, layoutParams);
                            }

                            // Auto refresh starts only after the banner is visible and marked
                            // showing, because bannerStartAutoRefresh checks m_IsBannerShowing.
                            m_BannerAdView.setVisibility(View.VISIBLE);
                            m_IsBannerShowing = true;
                            bannerStartAutoRefresh();
                        }
                        return;
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Stops refreshing and sets the view to GONE on the UI thread; the view stays attached, so a
     * later showBanner only repositions it.
     */
    public void hideBanner() {
        LogUtils.getInstance().Log_Banner(" BANNER 调用隐藏 ");

        if (m_BannerAdView == null) return;

        runOnUiThread(new Runnable() {
            public void run() {
                bannerStopAutoRefresh();
                if (m_BannerAdView != null) {
                    m_BannerAdView.setVisibility(View.GONE);
                }
                m_IsBannerShowing = false;
            }
        });
    }

    /**
     * The extra parameter is set before stopAutoRefresh so that the pause takes effect on this
     * call.
     */
    public void bannerStopAutoRefresh() {
        if (m_BannerAdView == null) return;
        m_BannerAdView.setExtraParameter("allow_pause_auto_refresh_immediately", "true");
        m_BannerAdView.stopAutoRefresh();
    }

    /**
     * Does nothing while the banner is hidden, so a hidden banner is not refreshed.
     */
    public void bannerStartAutoRefresh() {
        if (m_BannerAdView != null && m_IsBannerShowing) {
            m_BannerAdView.startAutoRefresh();
        }
    }

    /**
     * The field is cleared before teardown, so later calls see no banner, and bannerLoad creates a
     * new view if the banner is loaded again. Errors during teardown are only printed.
     */
    private void destroyBannerAd() {
        runOnUiThread(new Runnable() {
            public void run() {

                if (m_BannerAdView == null) return;
                MaxAdView oldBanner = m_BannerAdView;
                m_BannerAdView = null;

                m_BannerState = EnumAdsState.unloaded;
                m_IsBannerShowing = false;

                try {
                    oldBanner.stopAutoRefresh();

                    ViewParent parent = oldBanner.getParent();
                    if (parent instanceof ViewGroup) {
                        ((ViewGroup) parent).removeView(oldBanner);
                    }

                    oldBanner.destroy();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //////////////////////////////////////////////////////////////
    private void runOnUiThread(Runnable action) {
        PluginMgr activity = PluginMgr.getInstance();
        if (activity == null || action == null) return;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run(); // In UI thread
        } else {
            activity.runOnUiThread(action); // In non-UI thread
        }
    }

    ///////////////////////////////////////////////////////////////////////
// video
    private void rewardDeque() {
        if (m_RewardState == EnumAdsState.unloaded) {
            LogUtils.getInstance().Log_ADS(" VIDEO 执行加载~~~~~~~~~~~~~~~~~~~~~~ ");
            rewardVideoLoad();
            return;
        }

        if (m_RewardState == EnumAdsState.load) {
            if (++m_LoadTimeOut > 60) {
                LogUtils.getInstance().Log_ADS(" VIDEO 正在加载，超时处理，加到队尾~ ");
                addDequeTail();
                return;
            }
            LogUtils.getInstance().Log_ADS(" VIDEO 正在加载中~ ");
            return;
        }

        if (m_RewardState == EnumAdsState.fail) {
            if ((TimeUtils.getInstance().getLocalTimestamp()) > m_RewardTimestamp) {
                LogUtils.getInstance().Log_ADS(" VIDEO 加载失败，重新加载~ ");
                rewardVideoLoad();
            } else {
                LogUtils.getInstance().Log_ADS(" VIDEO 在CD时间，加到队尾~ ");
                addDequeTail();
            }
            return;
        }

        if (m_RewardState == EnumAdsState.complete) {
            addDequeTail();
            return;
        }
    }


    /**
     * Skips blank ids. Secondary units get SDK auto retries disabled so that only the primary unit
     * retries on its own, and each unit is registered in the shared RewardedAds container under
     * its id together with fixedPrice and isPrimary.
     */
    private void createRewardAd(final String rewardID, double fixedPrice, boolean isPrimary) {
        if (ParseUtils.isBlankString(rewardID)) return;

        MaxRewardedAd tempRewardedAd = MaxRewardedAd.getInstance(rewardID, PluginMgr.getInstance());
        if (!isPrimary) {
            tempRewardedAd.setExtraParameter("disable_auto_retries", "true");
        }
        tempRewardedAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                postEventByRevenuePaid(ad);
            }
        });
        tempRewardedAd.setListener(new MaxRewardedAdListener() {
            // The listener is cleared after "show" and "success", so whichever of onUserRewarded
            // and onAdHidden runs first delivers the pair and the other callback sends nothing.
            @Override
            public void onUserRewarded(MaxAd ad, MaxReward reward) {
                m_RewardRevenue = 0.0;
                LogUtils.getInstance().Log_VIDEO(" VIDEO 奖励广告已显示，用户应收到奖励 ");

                if (m_RewardAdListener != null) {
                    m_RewardAdListener.OnComplete("show");
                    m_RewardAdListener.OnComplete("success");
                    m_RewardAdListener = null;
                }

                EventSystem.getInstance().onReceiveEvent(PluginCode.EV_KEY_HOME_RESUME, "");
                // ad_reward&video&广告平台
                if (ad != null) {
                    EventSystem.getInstance().onReceiveEvent(PluginCode.EV_AD_SHOW, "ad_reward&video&" + ad.getNetworkName());
                }
            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                // The per-impression revenue is passed to MultiAdUnitsMgr scaled by 1000, so 0.002
                // USD becomes 2.0; loadSuccess tells the container which unit id is now ready.
                double revenue = ad.getRevenue(); // In USD 单条价格
                m_RewardRevenue = revenue;

                // video
                MultiAdUnitsMgr.getInstance().setVideoRevenue(1000 * revenue);

                m_RewardedAds.loadSuccess(rewardID);

                reward_retryAttempt = 0;
                m_RewardState = EnumAdsState.complete;
                LogUtils.getInstance().Log_VIDEO(" VIDEO 广告加载成功！！！！ ID = " + rewardID + " revenue = " + revenue);

                onAdLoaded_Waterfall(ad);
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                LogUtils.getInstance().Log_VIDEO(" VIDEO onAdDisplayed ");
                if (ad != null) {
                    EventSystem.getInstance().onReceiveEvent(PluginCode.EV_AD_SHOW, "ad_show&video&" + ad.getNetworkName());
                }
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                m_RewardRevenue = 0.0;
                LogUtils.getInstance().Log_VIDEO(" VIDEO 广告被隐藏，开始加载下一个广告 ");
                // Returning to unloaded lets the queue load the next video on a later tick.
                m_RewardState = EnumAdsState.unloaded;
                if (m_RewardAdListener != null) {
                    m_RewardAdListener.OnComplete("show");
                    m_RewardAdListener.OnComplete("success");
                    m_RewardAdListener = null;
                }

                if (ad != null) {
                    EventSystem.getInstance().onReceiveEvent(PluginCode.EV_AD_SHOW, "ad_close&video&" + ad.getNetworkName());
                }
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                m_RewardRevenue = 0.0;
                LogUtils.getInstance().Log_VIDEO(" VIDEO 广告被点击 这个需要测试");
            }

            @Override
            public void onAdLoadFailed(String s, MaxError maxError) {
                m_RewardRevenue = 0.0;
                reward_retryAttempt++;
                long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, reward_retryAttempt)));
                LogUtils.getInstance().Log_VIDEO(" VIDEO 广告加载失败1！！！！ 下次重新加载时间 = " + delayMillis);

                m_RewardState = EnumAdsState.fail;
                m_RewardTimestamp = TimeUtils.getInstance().getLocalTimestamp() + delayMillis;

                onAdLoadFailed_Waterfall(maxError);

                // These three error codes set the network-error flag, which the network callback
                // uses to clear the backoff when a network becomes available.
                if (maxError != null) {
                    LogUtils.getInstance().Log_VIDEO(" VIDEO 广告加载失败2！！！！ 错误代码 = " + maxError.getCode());
                    if (maxError.getCode() == -1000 || maxError.getCode() == -1001 || maxError.getCode() == -1009) {
                        m_IsRewardNetworkError = true;
                    }
                }
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                LogUtils.getInstance().Log_VIDEO(" VIDEO 广告无法显示1，开始加载下一个广告 ");
                m_RewardRevenue = 0.0;

                // The retry time is set to now and the attempt count to 0, so the first
                // rewardDeque tick after this reloads at once.
                m_RewardState = EnumAdsState.fail;
                reward_retryAttempt = 0;//展示失败后立即允许重新加载
                m_RewardTimestamp = TimeUtils.getInstance().getLocalTimestamp();

                if (error != null) {
                    LogUtils.getInstance().Log_VIDEO(" VIDEO 广告无法显示2，开始加载下一个广告 错误代码 = " + error.getCode());
                    if (error.getCode() == -1000 || error.getCode() == -1001 || error.getCode() == -1009) {
                        m_IsRewardNetworkError = true;
                    }
                }
            }
        });

        // The container is created on the first registered unit and shared by every unit created
        // after it.
        if (m_RewardedAds == null) {
            m_RewardedAds = new RewardedAds();
        }

        RewardedAds.MaxRewardedAdObj obj = new RewardedAds.MaxRewardedAdObj(tempRewardedAd, fixedPrice, isPrimary);
        m_RewardedAds.add(rewardID, obj);
    }

    /**
     * Marks the whole rewarded group as loading and leaves the choice of which units to load to
     * RewardedAds.
     */
    private void rewardVideoLoad() {
        if (m_RewardedAds == null) return;
        m_LoadTimeOut = 0;
        m_RewardState = EnumAdsState.load;
        m_RewardedAds.loadAd();
    }

    /**
     * Readiness comes from the container, which also exposes the ready unit id used in the log.
     */
    public boolean hasVideo() {
        if (m_RewardedAds == null) {
            return false;
        }

        boolean bReady = m_RewardedAds.isReady();
        LogUtils.getInstance().Log_VIDEO(" VIDEO 判断是否有激励视频 ============= " + bReady + " ID = " + m_RewardedAds.m_ReadyUnitId);

        return bReady;
    }

    /**
     * True when either a video or an interstitial is ready, which matches the fallback showVideo
     * can make.
     */
    public boolean hasVideoOPS() {
        boolean b = hasVideo() || hasInterstitial();
        LogUtils.getInstance().Log_VIDEO(" VIDEO 判断是否有激励视频（无视频策略） ============= " + b);
        return b;
    }


    /**
     * Outside a transfer from showInterstitial, falls back to an interstitial when no video is
     * ready, or shows the interstitial when it is priced higher; otherwise it shows the video or
     * reports "cancel".
     */
    public void showVideo(FineAdsMgr.OnAdMgsListener listener) {
        if (m_RewardedAds == null) return;

        boolean hasVideo = hasVideo();
        // 插屏转视频
        if (!m_IsNgsTransferVideo) {
            // 无视频策略：没有视频广告时处理
            m_IsNoVideo = false;
            if (!hasVideo && hasInterstitial()) {
                m_IsNoVideo = true;
                LogUtils.getInstance().Log_VIDEO(" VIDEO ============================================= 无视频策略启动，插屏价格 = " + m_InterstitialRevenue);

                //插屏展示
                showInterstitial(false, listener);
                return;
            }

            // 比价策略
            m_IsPriceParity = false;
            // For example, with an interstitial at 0.02 and a video at 0.01 and both ready, the
            // interstitial is shown and the event is labelled video_value_less.
            if (isPriceParity()) {
                m_IsPriceParity = true;
                LogUtils.getInstance().Log_VIDEO(" VIDEO ============================================= 比价策略启动，插屏价格 = " + m_InterstitialRevenue + " 激励视频价格 = " + m_RewardRevenue);
                //插屏展示
                showInterstitial(false, listener);
                return;
            }
        }

        LogUtils.getInstance().Log_VIDEO(" VIDEO 客户端调用播放激励视频 ");

        // The listener is stored before showing so that the reward and hide callbacks can reach
        // it; the "cancel" path uses the same field.
        m_RewardAdListener = listener;
        if (hasVideo) {
            try {
                m_RewardedAds.showAd();
            } catch (Exception e) {
                trackException("code:1,e:" + e);
            }

            // sdk内部广告展示前事件
            EventSystem.getInstance().onReceiveEvent(PluginCode.EV_KEY_HOME, "");
            return;
        }

        if (m_RewardAdListener != null) {
            m_RewardAdListener.OnComplete("cancel");
        }
    }

    /**
     * True only when both ad types are ready, both revenues are non-zero and the interstitial
     * revenue is strictly higher; equal prices keep the video.
     */
    public boolean isPriceParity() {
        // 比价策略
        boolean isReward = hasVideo() && hasInterstitial() && m_RewardRevenue != 0 && m_InterstitialRevenue != 0;
        if (isReward && m_InterstitialRevenue > m_RewardRevenue) {
            return true;
        }

        return false;
    }

    /**
     * A ready video wins when no interstitial is ready or when its revenue is strictly higher:
     * video 0.03 against interstitial 0.02 gives true, and 0.02 against 0.02 gives false.
     */
    private boolean isNgsTransferVideo() {
        // 插屏转视频
        boolean isReward = hasVideo();
        boolean isInterstitial = hasInterstitial();

        if (isReward) {
            if (isInterstitial) {
                return m_RewardRevenue > m_InterstitialRevenue;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Returns the revenue recorded at the last rewarded load only while a video is ready, and 0
     * otherwise.
     */
    public double getVideoEcpm() {
        if (hasVideo()) {
            return m_RewardRevenue;
        } else {
            return 0;
        }
    }

    /**
     * Same as getVideoEcpm for interstitials.
     */
    public double getNgsEcpm() {
        if (hasInterstitial()) {
            return m_InterstitialRevenue;
        } else {
            return 0;
        }
    }

    ///////////////////////////////////////////////////////////////////////
// interstitial
    private void ngsDeque() {
        if (m_NgsState == EnumAdsState.unloaded) {
            LogUtils.getInstance().Log_ADS(" NGS 执行加载~~~~~~~~~~~~~~~~~~~~~~ ");
            interstitialAdLoad();
            return;
        }

        if (m_NgsState == EnumAdsState.load) {
            if (++m_LoadTimeOut > 60) {
                LogUtils.getInstance().Log_ADS(" NGS 正在加载，超时处理，加到队尾~ ");
                addDequeTail();
                return;
            }
            LogUtils.getInstance().Log_ADS(" NGS 正在加载，等待中~ ");
            return;
        }

        if (m_NgsState == EnumAdsState.fail) {
            if ((TimeUtils.getInstance().getLocalTimestamp()) > m_InterstitialTimestamp) {
                LogUtils.getInstance().Log_ADS(" NGS 加载失败，重新加载~ ");
                interstitialAdLoad();
            } else {
                LogUtils.getInstance().Log_ADS(" NGS 加载失败，加到队尾~ ");
                addDequeTail();
            }
            return;
        }

        if (m_NgsState == EnumAdsState.complete) {
            addDequeTail();
            return;
        }
    }

    /**
     * Builds one interstitial unit with its listeners and registers it in the shared
     * InterstitialAds container; as with rewarded units, secondary units have SDK auto retries
     * disabled.
     */
    private void createInterstitialAd(final String interstitialID, double fixedPrice, boolean isPrimary) {
        MaxInterstitialAd tempInterstitialAd = new MaxInterstitialAd(interstitialID, PluginMgr.getInstance());
        if (!isPrimary) {
            tempInterstitialAd.setExtraParameter("disable_auto_retries", "true");
        }

        tempInterstitialAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                postEventByRevenuePaid(ad);
            }
        });
        tempInterstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                double revenue = ad.getRevenue(); // In USD 单条价格
                m_InterstitialRevenue = revenue;

                // ngs
                MultiAdUnitsMgr.getInstance().setNgsRevenue(1000 * revenue);

                m_InterstitialAds.loadSuccess(interstitialID);

                interstitial_retryAttempt = 0;
                m_NgsState = EnumAdsState.complete;

                LogUtils.getInstance().Log_NGS(" NGS 插屏广告加载成功！！！！ ID = " + interstitialID + " 用户最新价值 = " + m_InterstitialRevenue);
                onAdLoaded_Waterfall(ad);
            }

            @Override
            public void onAdLoadFailed(String s, MaxError maxError) {
                m_InterstitialRevenue = 0.0;
                interstitial_retryAttempt++;
                long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, interstitial_retryAttempt)));
                LogUtils.getInstance().Log_NGS(" NGS 插屏广告加载失败！！！！ s = " + s + " maxError = " + maxError.toString() + " 下次重新加载时间 = " + delayMillis);

                m_NgsState = EnumAdsState.fail;
                // Retry time for the interstitial queue entry, on the same getLocalTimestamp clock
                // that ngsDeque compares it against.
                m_InterstitialTimestamp = TimeUtils.getInstance().getLocalTimestamp() + delayMillis;

                onAdLoadFailed_Waterfall(maxError);

                if (maxError != null) {
                    LogUtils.getInstance().Log_NGS(" NGS 插屏广告加载失败2，错误代码 = " + maxError.getCode());
                    if (maxError.getCode() == -1000 || maxError.getCode() == -1001 || maxError.getCode() == -1009) {
                        m_IsNgsNetworkError = true;
                    }
                }
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                // The retry time is not updated here, so the next ngsDeque tick reloads if an
                // earlier failure's m_InterstitialTimestamp has already passed and otherwise
                // rotates.
                m_InterstitialRevenue = 0.0;

                m_NgsState = EnumAdsState.fail;
                LogUtils.getInstance().Log_NGS(" NGS 插屏广告无法显示，开始加载下一个广告 ");

                if (error != null) {
                    LogUtils.getInstance().Log_NGS(" NGS 插屏广告无法显示2，错误代码 = " + error.getCode());
                    if (error.getCode() == -1000 || error.getCode() == -1001 || error.getCode() == -1009) {
                        m_IsNgsNetworkError = true;
                    }
                }
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                m_InterstitialRevenue = 0.0;

                if (m_InterstitialAdListener != null) {
                    m_InterstitialAdListener.OnComplete("success");
                }

                EventSystem.getInstance().onReceiveEvent(PluginCode.EV_KEY_HOME_RESUME, "");
                LogUtils.getInstance().Log_NGS(" NGS 插屏广告被隐藏，开始加载下一个广告 ");
                m_NgsState = EnumAdsState.unloaded;
                EventSystem.getInstance().onReceiveEvent(PluginCode.EV_AD_SHOW, "ad_close&ngs&" + ad.getNetworkName());
            }

            ////////////////////////////////////////////////////////////////////
            @Override
            public void onAdClicked(MaxAd ad) {
                m_InterstitialRevenue = 0.0;
                LogUtils.getInstance().Log_NGS(" NGS 插屏广告被点击 ");
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                m_InterstitialRevenue = 0.0;
                LogUtils.getInstance().Log_NGS(" NGS 插屏广告展示 ");

                // 无视频策略
                if (m_InterstitialAdListener != null && !(m_IsPriceParity && m_IsNoVideo)) {
                    m_InterstitialAdListener.OnComplete("show");
                }

                if (ad != null) {
                    EventSystem.getInstance().onReceiveEvent(PluginCode.EV_AD_SHOW, "ad_show&ngs&" + ad.getNetworkName());
                }

            }
        });

        // The container is created when the first interstitial unit is registered.
        if (m_InterstitialAds == null) {
            m_InterstitialAds = new InterstitialAds();
        }

        InterstitialAds.MaxInterstitialAdObj obj = new InterstitialAds.MaxInterstitialAdObj(tempInterstitialAd, fixedPrice, isPrimary);
        m_InterstitialAds.add(interstitialID, obj);
    }

    private void interstitialAdLoad() {
        if (m_InterstitialAds == null) return;
        m_LoadTimeOut = 0;
        m_NgsState = EnumAdsState.load;
        m_InterstitialAds.loadAd();
    }

    /**
     * Readiness comes from the container; a missing container counts as no interstitial.
     */
    public boolean hasInterstitial() {
        if (m_InterstitialAds == null) {
            return false;
        }

        boolean bReady = m_InterstitialAds.isReady();
        LogUtils.getInstance().Log_NGS(" NGS 判断是否有插屏 ============= " + bReady + " ID = " + m_InterstitialAds.m_ReadyUnitId);

        return bReady;
    }

    // 插屏转视频策略
    public boolean hasInterstitialOPS() {
        boolean b = hasVideo() || hasInterstitial();
        LogUtils.getInstance().Log_NGS(" NGS 判断是否有插屏（插屏转视频策略） ============= " + b);
        return b;
    }

    /**
     * With bForSW true, a ready video that is worth more, or a ready video with no interstitial
     * ready, is shown instead through showVideo; m_IsNgsTransferVideo keeps showVideo from sending
     * the call back here.
     */
    public void showInterstitial(boolean bForSW, FineAdsMgr.OnAdMgsListener listener) {
        m_IsNgsTransferVideo = false;

        if (bForSW) {
            // 插屏转视频
            if (isNgsTransferVideo()) {
                m_IsNgsTransferVideo = true;
                LogUtils.getInstance().Log_NGS(" NGS ============================================= 插屏转视频策略启动，插屏价格 = " + m_InterstitialRevenue + " 激励视频价格 = " + m_RewardRevenue);
                showVideo(listener);
                return;
            }
        }


        LogUtils.getInstance().Log_NGS(" NGS 客户端调用播放插屏 ");
        m_InterstitialAdListener = listener;

        if (hasInterstitial()) {
            m_InterstitialAds.showAd();
            // sdk内部广告展示前事件
            EventSystem.getInstance().onReceiveEvent(PluginCode.EV_KEY_HOME, "");
        } else {
            if (m_InterstitialAdListener != null)
                m_InterstitialAdListener.OnComplete("cancel");
        }
    }

    ///////////////////////////////////////////////////////////////////////
// native
    private void createNativeAd() {
        if (ParseUtils.isBlankString(m_NativeID)) return;

        m_NativeAdLoader = new MaxNativeAdLoader(m_NativeID, PluginMgr.getInstance());
        m_NativeAdLoader.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                LogUtils.getInstance().Log_NATIVE(" NATIVE - 广告收入 ");
                postEventByRevenuePaid(ad);
            }
        });
        m_NativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdLoaded(final MaxNativeAdView nativeAdView, final MaxAd nativeAd) {

                native_retryAttempt = 0;

                PluginMgr.getInstance().runOnUiThread(new Runnable() {
                    public void run() {
                        LogUtils.getInstance().Log_NATIVE(" NATIVE 加载成功进行缓存 ");

                        if (m_NativeAd != null) {
                            m_NativeAdLoader.destroy(m_NativeAd);
                        }

                        m_NativeAd = nativeAd;
                        if (m_NativeAdContainerView == null) {
                            m_NativeAdContainerView = new FrameLayout(PluginMgr.getInstance());
                            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            m_NativeAdContainerView.setLayoutParams(rlp);
                        }
                        m_NativeAdContainerView.removeAllViews();
                        m_NativeAdContainerView.addView(nativeAdView);
                    }
                });
            }

            @Override
            public void onNativeAdLoadFailed(String adUnitId, MaxError error) {

                // Native retries do not go through the queue; a Handler posts the next load after
                // 2^min(6, attempts) seconds, for example 2000 ms after the first failure.
                native_retryAttempt++;
                long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, native_retryAttempt)));
                LogUtils.getInstance().Log_NATIVE(" NATIVE 加载失败！！！！ s = " + adUnitId + " maxError = " + error.toString() + " 下次重新加载时间 = " + delayMillis);

                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        m_NativeAdLoader.loadAd(_createNativeAdView());
                    }
                }, delayMillis);
            }

            @Override
            public void onNativeAdClicked(final MaxAd nativeAd) {
                LogUtils.getInstance().Log_NATIVE(" NATIVE 关闭 ");
            }
        });
    }

    /**
     * Each load uses a freshly inflated ad view from _createNativeAdView.
     */
    private void nativeAdLoad() {
        LogUtils.getInstance().Log_NATIVE(" NATIVE 首次加载原生广告 ");
        if (m_NativeAdLoader == null) return;

        m_NativeAdLoader.loadAd(_createNativeAdView());
    }

    public boolean hasNative() {
        return m_NativeAd != null;
    }

    /**
     * Reports false when no ad has been cached yet. Otherwise it sets the inner constraint
     * layout's width, height and top margin as layout params, in pixels, and places the container
     * on top of the Unity player.
     */
    public void showNative(int width, int height, int flag, int y, final FineAdsMgr.OnAdListener listener) {

        if (m_NativeAdContainerView == null) {
            if (listener != null)
                listener.OnComplete(false);
            LogUtils.getInstance().Log_NATIVE(" NATIVE 未加载成功，请稍后重试~ ");
            return;
        }

        PluginMgr.getInstance().runOnUiThread(new Runnable() {
            public void run() {

                m_NativeAdContainerView.setVisibility(View.VISIBLE);
                ConstraintLayout constraintLayout = m_NativeAdContainerView.findViewById(R.id.native_constraintLayout);

                ViewGroup.LayoutParams params1 = constraintLayout.getLayoutParams();
                params1.width = width;
                params1.height = height;
                constraintLayout.setLayoutParams(params1);

                ViewGroup.MarginLayoutParams params2 = (ViewGroup.MarginLayoutParams) constraintLayout.getLayoutParams();
                params2.topMargin = y;
                constraintLayout.setLayoutParams(params2);

                // Removing the container first keeps it from being added twice, since addView
                // rejects a view that already has a parent, and adding it again puts it last,
                // above earlier children.
                PluginMgr.getInstance().getUnityPlayer().removeView(m_NativeAdContainerView);
                PluginMgr.getInstance().getUnityPlayer().addView(m_NativeAdContainerView);

                if (listener != null)
                    listener.OnComplete(true);
            }
        });
    }

    /**
     * INVISIBLE keeps the container attached and laid out, so showNative can bring it back with
     * new sizes.
     */
    public void hideNative() {
        PluginMgr.getInstance().runOnUiThread(new Runnable() {
            public void run() {
                if (m_NativeAdContainerView == null) return;
                m_NativeAdContainerView.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Binds the custom native layout's view ids to the SDK roles (title, body, advertiser, icon,
     * media, call to action), and the returned view is filled when a load succeeds.
     */
    private MaxNativeAdView _createNativeAdView() {
        final MaxNativeAdViewBinder binder = new MaxNativeAdViewBinder.Builder(R.layout.native_custom_ad_view)
                .setTitleTextViewId(R.id.title_text_view)
                .setBodyTextViewId(R.id.body_text_view)
                .setAdvertiserTextViewId(R.id.advertiser_textView)
                .setIconImageViewId(R.id.icon_image_view)
                .setMediaContentViewGroupId(R.id.media_view_container)
                .setCallToActionButtonId(R.id.cta_button)
                .build();
        return new MaxNativeAdView(binder, PluginMgr.getInstance());
    }

    //////////////////////////////////////////////////////////////////////
    private void showAppLovinConsentFlow() {
        PluginMgr instance = PluginMgr.getInstance();

        AppLovinSdk.getInstance(PluginMgr.getInstance()).getCmpService()
                .showCmpForExistingUser(instance, new AppLovinCmpService.OnCompletedListener() {
                    @Override
                    public void onCompleted(AppLovinCmpError error) {
                    }
                });
    }

    private void setKeywords(Context context) {
        String strRegion = EASProMgr.getInstance().getRegion();
        ArrayList<String> keywords = new ArrayList<>();
        if (!TextUtils.isEmpty(strRegion)) {
            keywords.add("country:" + strRegion);
        } else {
            keywords.add("country:default");
        }

        String strDevice = Build.DEVICE;
        if (!TextUtils.isEmpty(strDevice)) {
            keywords.add("device:" + strDevice);
        }

        LogUtils.getInstance().Log_ADS("keywords = " + keywords);
        m_keywords = strRegion + "+" + strDevice;
    }

    // 广告收益回传（Adjust、Firebase、EASPro）
    public void postEventByRevenuePaid(MaxAd maxAd) {
        if (maxAd == null) return;

        String adUnitId;
        String adType;
        double revenue;
        try {
            String revenuePrecision = maxAd.getRevenuePrecision();
            revenue = maxAd.getRevenue();
            // An empty or "undefined" precision is reported through revenueException with the raw
            // value and nothing is posted.
            if (TextUtils.isEmpty(revenuePrecision) || revenuePrecision.equals("undefined")) {
                revenueException("v=" + revenue);
                return;
            }

            String network = maxAd.getNetworkName();
            adUnitId = maxAd.getAdUnitId();
            MaxAdFormat format = maxAd.getFormat();

            String formatName = format.getLabel();
            String placement = maxAd.getPlacement();

            adType = "";
            double fixedPrice = 0;
            // Banner and leader map to "banner", interstitial to "ngs" and rewarded to "video";
            // any other format, such as app open or native, keeps an empty type and a fixed price
            // of 0.
            if (format == MaxAdFormat.BANNER || format == MaxAdFormat.LEADER) {
                adType = "banner";
                fixedPrice = m_FixedBannerPrice;
            } else if (format == MaxAdFormat.INTERSTITIAL) {
                adType = "ngs";
                fixedPrice = m_FixedNgsPrice;
            } else if (format == MaxAdFormat.REWARDED) {
                adType = "video";
                fixedPrice = m_FixedVideoPrice;
            }

            double randomPrice = getRandomPrice(fixedPrice);

            boolean adjustMopubStatus = SPUtils.getInstance().getAdjustMopubStatus();  //adjust  打开MOPUB
            LogUtils.getInstance().Log_ADS(" 广告价值回传（Adj+Fib） 是否满足条件Mopub = " + adjustMopubStatus
                    + " 固定价格Publisher = " + fixedPrice + " 固定价格随机 = " + randomPrice);
            LogUtils.getInstance().Log_ADS(" 广告价值回传（Adj+Fib） 广告格式 = " + formatName + " 广告平台 = " + network + " 价值 = " + revenue
                    + " placement = " + placement + " adUnitId = " + adUnitId + " adType = " + adType);

            AdjustMgr.getInstance().postEventByRevenuePaid_ApplovinMax(revenue, network, adUnitId, placement);

            if (adjustMopubStatus) { //adjust  打开MOPUB
                AdjustMgr.getInstance().postEventByRevenuePaid_Mopub(revenue, network, adUnitId, placement);
            }
            // A publisher post is made only when a fixed price was set for this type through
            // postFixedEvent, and it sends the randomized price rather than the SDK revenue.
            if (fixedPrice != 0) {
                AdjustMgr.getInstance().postEventByRevenuePaid_Publisher(randomPrice, network, adUnitId, placement);
            }

            FirebaseMgr.getInstance().postEventByRevenuePaid("max", network, formatName, adUnitId, revenue, "USD");

            // Zero revenue still goes to AdjustMgr and FirebaseMgr but raises no EV_AD_IAP_VALUE
            // event.
            if (revenue > 0) {
                EventSystem.getInstance().onReceiveEvent(PluginCode.EV_AD_IAP_VALUE, "AD" + "&" + revenue + "&" + "USD");  // 广告收益通知
            }
        } catch (Exception e) {
            return;
        }

        try {
            // Price parity takes precedence over no-video, which takes precedence over transfer,
            // so only one label is used even when several flags are set.
            String ltvType = "default";  //default为正常情况
            if (m_IsPriceParity)
                ltvType = "video_value_less";  //插屏视频显示视频价格低
            else if (m_IsNoVideo)
                ltvType = "no_video";  //无视频策略触发
            else if (m_IsNgsTransferVideo)
                ltvType = "ngs_value_less";  //插屏转视频

            String country = EASProMgr.getInstance().getRegion();
            String version = MultiAdUnitsMgr.getInstance().m_Version;
            LogUtils.getInstance().Log_ADS(" 广告价值打点（EASPro） 多ID ad_unit_id = " + adUnitId + " ad_country = " + country + " ad_version = " + version);
            LogUtils.getInstance().Log_ADS(" 广告价值打点（EASPro） adType = " + adType + " revenue = " + revenue + " ltv_type = " + ltvType);
            EventSystem.getInstance().onReceiveEvent(PluginCode.EV_AD_REVENUE, adType + "&" + revenue + "&" + ltvType + "&" + adUnitId + "&" + country + "&" + version);
            // The strategy flags are cleared after one revenue event, so only the first paid
            // impression after a strategy choice carries its label.
            m_IsPriceParity = false;
            m_IsNoVideo = false;
            m_IsNgsTransferVideo = false;
        } catch (Exception e) {

        }
    }

    private void trackEvents(String event_id, String ad_type, String ad_platform) {
        Map event = new HashMap();
        event.put("ad_type", ad_type);
        event.put("ad_platform", ad_platform);
        EASProMgr.getInstance().trackEvents(event_id, event);
    }

    private void trackWaterfall(String node, String event_value) {
        Map event = new HashMap();
        event.put("event_node", node);
        event.put("event_value", event_value);
        EASProMgr.getInstance().trackEvents("event_on", event);
    }

    /**
     * Sends a failure description under the "exception" node, for example "code:6,e:..." from the
     * queue tick or "code:1,e:..." from showVideo.
     */
    private void trackException(String event_value) {
        Map event = new HashMap();
        event.put("event_node", "exception");
        event.put("event_value", event_value);
        EASProMgr.getInstance().trackEvents("event_on", event);
    }

    /**
     * Reports a revenue value that was skipped because its precision was empty or undefined.
     */
    private void revenueException(String event_value) {
        Map event = new HashMap();
        event.put("event_node", "revenueException");
        event.put("event_value", event_value);
        EASProMgr.getInstance().trackEvents("event_on", event);
    }

    /**
     * Returns 0 for a base of 0; otherwise a uniform value in [0.8 * base, 1.2 * base) rounded
     * half-up to 6 decimals, so a base of 0.5 gives a value from 0.4 up to but not including 0.6.
     */
    private double getRandomPrice(double base) {
        if (base == 0) {
            return 0;
        }

        double a = base * 0.80;
        double b = base * 1.20;
        return BigDecimal.valueOf(ThreadLocalRandom.current().nextDouble(a, b)).setScale(6, RoundingMode.HALF_UP).doubleValue();
    }

    private void clearAllKeywords(Context context) {
    }

    private void initUMP() {
    }

    private void onAdLoaded_Waterfall(MaxAd maxAd) {
    }

    private void onAdLoadFailed_Waterfall(MaxError maxError) {
    }
}
