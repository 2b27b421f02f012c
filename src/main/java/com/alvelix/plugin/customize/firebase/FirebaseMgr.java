/*
 * Wraps Firebase for the plugin. onCreate sets up Analytics, Remote Config and the messaging
 * token, and the other methods read or log through the instances it stores; they do nothing, or
 * return "", when those instances are null. Value events such as ad revenue and subscription
 * renewal go out only when a flag persisted in SPUtils is on. setProbabilityEvent sets that flag
 * from the attribution network, or else from one persisted random draw against an online
 * percentage read through EASProMgr. The FCM token arrives asynchronously, is passed to AdjustMgr
 * and EASProMgr, and is kept for GetFCMToken.
 */
package com.alvelix.plugin.customize.firebase;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.alvelix.plugin.PluginCode;
import com.alvelix.plugin.PluginMgr;
import com.alvelix.plugin.customize.adjust.AdjustMgr;
import com.alvelix.plugin.customize.easPro.EASProMgr;
import com.alvelix.plugin.system.EventSystem;
import com.alvelix.plugin.utility.LogUtils;
import com.alvelix.plugin.utility.ParseUtils;
import com.alvelix.plugin.utility.SPUtils;
import com.alvelix.plugin.utility.Utility;

public class FirebaseMgr {

    private static FirebaseMgr instance;

    private FirebaseAnalytics mFirebaseAnalytics;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    /**
     * Set to true as soon as onCreate starts, before any Firebase call, so a later onCreate
     * returns at once even when the first attempt threw and left both Firebase fields null.
     */
    private boolean m_IsInitSuccess = false;
    /**
     * Stays empty until the FCM token task succeeds; each successful callback overwrites it.
     */
    private String m_Token = "";

    public static FirebaseMgr getInstance() {
        if (instance == null)
            instance = new FirebaseMgr();
        return instance;
    }

    // 当前是否可以上报事件
    public boolean isPostEvent() {
        // The flag persists across launches and is set to true only by setProbabilityEvent, either
        // for an accepted network or a winning draw.
        return SPUtils.getInstance().getFirebaseInit();
    }

    // 是否符合概率事件条件
    public void setProbabilityEvent(String network) {
        // In debug builds the real network is replaced by a random pick between a Google name and
        // a non-Google one, so both branches below can be exercised.
        if (Utility.isDebug(PluginMgr.getInstance())) {
            if (Utility.getRandom(0, 1) == 0)
                network = "Google";
            else
                network = "audience_network";

            LogUtils.getInstance().Log_Firebase(" Adjust 模拟 network = " + network);
        }

        LogUtils.getInstance().Log_Firebase(" Adjust network = " + network);
        // The network is stored before any filtering, so it is saved even when reporting stays
        // off.
        SPUtils.getInstance().setFirebaseNetworkValue(network);

        // 空值或带有 Google 字段的，均直接开启上报
        if (TextUtils.isEmpty(network) || network.contains("Google") || network.equals("Unattributed") || network.equals("Organic")) {
            LogUtils.getInstance().Log_Firebase(" network 符合要求，开启价值上报 ");
            SPUtils.getInstance().setFirebaseInit(true);
            return;
        }

        // A hit value of 0 means no draw has been made yet, 1 means a draw won and 2 means it
        // lost. Any non-zero value ends here, so the draw happens at most once and its result is
        // permanent.
        int hitEvent = SPUtils.getInstance().getFirebaseHitEvent();
        if (SPUtils.getInstance().getFirebaseHitEvent() != 0) {
            LogUtils.getInstance().Log_Firebase(" network 不符合要求，已概率筛选过，固定值 = " + hitEvent);
            return;
        }

        String onlineConfig = getOnlineConfig();
        String configValue = EASProMgr.getInstance().GetConfigValue(onlineConfig);
        // If the percentage is not available yet, nothing is stored and the hit value stays 0, so
        // a later call can still draw.
        if (TextUtils.isEmpty(configValue)) {
            LogUtils.getInstance().Log_Firebase(" network 不符合要求，未获取到在线参数 ");
            return;
        }

        int parseValue = ParseUtils.parseInt(configValue);
        int random = Utility.getRandom(0, 100);
        // The online value acts as a percentage threshold. With "30", a draw of 25 turns reporting
        // on and records 1, while a draw of 70 records 2 and leaves reporting off.
        if (random <= parseValue) {
            SPUtils.getInstance().setFirebaseInit(true);
            SPUtils.getInstance().setFirebaseHitEvent(1);
            LogUtils.getInstance().Log_Firebase(" network 不符合要求，永久上报 ConfigValue = " + configValue + " parseValue = " + parseValue + " random = " + random);
        } else {
            SPUtils.getInstance().setFirebaseHitEvent(2);
            LogUtils.getInstance().Log_Firebase(" network 不符合要求 ConfigValue = " + configValue + " parseValue = " + parseValue + " random = " + random);
        }
    }

    // 根据环境，获取不同的概率事件拉取在线参数
    private String getOnlineConfig() {
        // Debug and release builds read separate online keys, so a test percentage does not change
        // the release one.
        if (Utility.isDebug(PluginMgr.getInstance())) {
            return "Debug_Firebase_Probability_Event";
        } else {
            return "Firebase_Probability_Event";
        }
    }

    public void onCreate(Context context) {
        if (m_IsInitSuccess)
            return;
        m_IsInitSuccess = true;
        try {
            // Firebase is initialized by hand only when no FirebaseApp exists yet for this
            // context.
            if (FirebaseApp.getApps(context).isEmpty()) {
                FirebaseApp.initializeApp(context);
                LogUtils.getInstance().Log_Firebase(" ======》》》》 开始手动初始化 ");
            }
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
            mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
            mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            // Fetched remote values count as fresh for 3600 seconds, so a fetchAndActivate within
            // that hour is served from the cache.
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(3600)
                    .build();
            mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);

            // The callback runs later, and GetFCMToken returns "" until it succeeds. On success
            // the token goes to Adjust as the push token and to EASProMgr.
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(Task<String> task) {
                    if (!task.isSuccessful()) {
                        LogUtils.getInstance().Log_Firebase(" Push ===》 获取FCM失败 = " + task.getException());
                        return;
                    }
                    String token = task.getResult();
                    m_Token = token;
                    LogUtils.getInstance().Log_Firebase(" Push ===》 获取FCM成功 token = " + token);
                    AdjustMgr.getInstance().setPushToken(token, context);
                    EASProMgr.getInstance().setToken(token);
                }
            });
            LogUtils.getInstance().Log_Firebase(" 初始化成功！ ");

        } catch (Exception e) {
            // Both fields are cleared, so the null checks in every later method treat Firebase as
            // unavailable.
            mFirebaseAnalytics = null;
            mFirebaseRemoteConfig = null;
            LogUtils.getInstance().Log_Firebase(" 初始化出错 e = " + e);
        }
    }

    public String GetFCMToken() {
        return m_Token == null ? "" : m_Token;
    }

    public void setMessagingEnabled(boolean isEnabled) {
        FirebaseMessaging.getInstance().setNotificationDelegationEnabled(isEnabled);
    }

    /**
     * Requires a successful onCreate. Otherwise no FIR_INIT_REMOTE_CONFIG event is sent at all, so
     * a listener waiting for it gets neither "true" nor "false".
     */
    public void initRemoteConfig() {
        if (mFirebaseRemoteConfig == null || mFirebaseAnalytics == null) {
            return;
        }
        try {
            mFirebaseRemoteConfig.fetchAndActivate()
                    .addOnCompleteListener(PluginMgr.getInstance(), new OnCompleteListener<Boolean>() {
                        @Override
                        public void onComplete(Task<Boolean> task) {
                            if (task.isSuccessful()) {
                                EventSystem.getInstance().onReceiveEvent(PluginCode.FIR_INIT_REMOTE_CONFIG, "true");
                                LogUtils.getInstance().Log_Firebase(" 远程配置获取成功! ");
                            } else {
                                EventSystem.getInstance().onReceiveEvent(PluginCode.FIR_INIT_REMOTE_CONFIG, "false");
                                LogUtils.getInstance().Log_Firebase(" 远程配置获取失败! " + task.getException());
                            }
                        }
                    });
        } catch (Exception e) {
        }
    }

    /**
     * Returns "" when Firebase is not set up or the key is blank; otherwise returns Remote
     * Config's currently active string for the key.
     */
    public String getRemoteConfig(String key) {
        if (mFirebaseRemoteConfig == null || mFirebaseAnalytics == null) {
            return "";
        }
        if (ParseUtils.isBlankString(key)) {
            return "";
        }
        return mFirebaseRemoteConfig.getString(key);
    }

    /**
     * Blank levels are dropped. The level is sent as a string under "value", with item_name
     * "level", in a level_up event.
     */
    public void eventLevelUp(String level) {
        if (ParseUtils.isBlankString(level)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("item_name", "level");
        bundle.putString("value", level);
        logEvent("level_up", bundle);
    }

    /**
     * Both name and amount must be non-blank, and the amount stays a string in the bundle.
     */
    public void eventEarnVirtualCurrency(String virtual_currency_name, String value) {
        if (ParseUtils.isBlankString(virtual_currency_name) || ParseUtils.isBlankString(value)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("item_name", virtual_currency_name);
        bundle.putString("value", value);
        logEvent("earn_virtual_currency", bundle);
    }

    public void eventSpendVirtualCurrency(String virtual_currency_name, String value) {
        if (ParseUtils.isBlankString(virtual_currency_name) || ParseUtils.isBlankString(value)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("item_name", virtual_currency_name);
        bundle.putString("value", value);
        logEvent("spend_virtual_currency", bundle);
    }

    /**
     * Sends only when onCreate left both instances set. Any exception from logging is swallowed,
     * so callers never see it.
     */
    private void logEvent(String eventName, Bundle bundle) {
        try {
            if (mFirebaseRemoteConfig == null || mFirebaseAnalytics == null) {
                return;
            }
            mFirebaseAnalytics.logEvent(eventName, bundle);
        } catch (Exception e) {
        }
    }

    //测试崩溃
    private void testCrash() {
        PluginMgr.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                throw new RuntimeException("Test Crash");
            }
        });
    }

    /**
     * Sends a parameterless event without the isPostEvent filter, unlike the value events below.
     */
    public void postEvent(String eventName) {
        logEvent(eventName, new Bundle());
    }

    public void postEventByRevenuePaid(String source_platform, String source, String format, String unit_name, double price, String currency) {
        // Uses "ad_impression" as the event name.
        postEventByRevenuePaid("ad_impression", source_platform, source, format, unit_name, price, currency);
    }

    public void postEventByRevenuePaid(String eventName, String source_platform, String source, String format, String unit_name, double price, String currency) {
        // This is logged before the filter, so filtered-out events still appear in the log.
        LogUtils.getInstance().Log_Firebase(" 价值打点 name = " + eventName + " platform = " + source_platform + " source = " + source +
                " format = " + format + " unitName = " + unit_name + " value = " + price + " currency = " + currency);

        if (!isPostEvent()) {
            LogUtils.getInstance().Log_Firebase(" 价值打点 被过滤，无法上报 ");
            return;
        }

        Bundle params = new Bundle();
        params.putString("ad_platform", source_platform);
        params.putString("ad_source", source);
        params.putString("ad_format", format);
        params.putString("ad_unit_name", unit_name);
        // The price goes in as a double under "value", next to its currency.
        params.putDouble("value", price);
        params.putString("currency", currency);
        logEvent(eventName, params);
    }

    /**
     * Gated in the same way as ad revenue, but only value and currency are sent.
     */
    public void postEventBySubRenewal(String eventName, double price, String currency) {
        LogUtils.getInstance().Log_Firebase(" 价值打点 name = " + eventName + " 价值 = " + price + " currency = " + currency);

        if (!isPostEvent()) {
            LogUtils.getInstance().Log_Firebase(" 价值打点 被过滤，无法上报 ");
            return;
        }

        Bundle params = new Bundle();
        params.putDouble("value", price);
        params.putString("currency", currency);
        logEvent(eventName, params);
    }

}
