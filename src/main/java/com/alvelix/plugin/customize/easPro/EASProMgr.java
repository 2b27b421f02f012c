/*
 * Wraps the analytics agent and the remote-config SDK behind one shared instance.
 * onApplicationCreated starts the agent, registers config and A/B listeners that pass completion
 * on to EventSystem, starts remote config and then begins a region lookup. The tracking methods
 * hand maps straight to YFDataAgent. postEvent and postEventByUser first flatten a JSON object
 * into such a map. Config and A/B reads go through YFRemoteConfig, and the region is cached
 * through SPUtils once the lookup succeeds.
 */
package com.alvelix.plugin.customize.easPro;

import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.fineboost.sdk.cconfig.RemoteConfigSettings;
import com.fineboost.sdk.cconfig.YFRemoteConfig;
import com.fineboost.sdk.cconfig.listener.ABTestConfigChangedListener;
import com.fineboost.sdk.cconfig.listener.ConfigStatusChangedListener;
import com.fineboost.sdk.cconfig.utils.YLog;
import com.fineboost.sdk.dataacqu.YFDataAgent;
import com.fineboost.sdk.dataacqu.listener.AcquInitCallBack;
import com.fineboost.sdk.dataacqu.listener.RegionCallback;
import com.fineboost.sdk.dataacqu.utils.DataUtil;
import com.fineboost.utils.CacheUtils;
import com.alvelix.plugin.PluginCode;
import com.alvelix.plugin.system.EventSystem;
import com.alvelix.plugin.utility.LogUtils;
import com.alvelix.plugin.utility.ParseUtils;
import com.alvelix.plugin.utility.SPUtils;
import com.alvelix.plugin.utility.Utility;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class EASProMgr {

    private static EASProMgr instance;

    /**
     * Set to true in onActiveComplete, once fetched remote config values have been activated.
     */
    private boolean isActive = false;
    /**
     * True while a region request is pending. Both region callbacks clear it.
     */
    private boolean m_IsLoadRegion = false;
    String KEY_FCM_TOKEN = "tg_eas_fcm_token";

    /**
     * Lazily creates the shared instance on the first call, and later calls return that same
     * object.
     */
    public static EASProMgr getInstance() {
        if (instance == null) {
            instance = new EASProMgr();
        }
        return instance;
    }

    public void onIntent(Intent intent) {
    }

    public void setToken(String token) {
    }

    public void onApplicationCreated(Application application) {
        try {
            // The init result arrives asynchronously. Success posts EV_GA_EASPRO_INIT with an
            // empty payload through EventSystem, and failure is only logged.
            YFDataAgent.init(application, new AcquInitCallBack() {
                @Override
                public void onInitSuccess() {
                    LogUtils.getInstance().Log_EASPro(" 初始化成功 ");
                    EventSystem.getInstance().onReceiveEvent(PluginCode.EV_GA_EASPRO_INIT, "");
                }

                @Override
                public void onInitFailed(String s) {
                    LogUtils.getInstance().Log_EASPro(" 初始化失败 s = " + s);
                }
            });
            // Debug builds turn on logging in both the config SDK and the data agent.
            if (Utility.isDebug(application)) {
                YLog.setDebug(true);
                YFDataAgent.setLogSwitch(true);
            }

            // Auto-update is off, so fetched values take effect only when activeFetchConfig is
            // called, which the fetch callback below does right away.
            RemoteConfigSettings remoteConfigSettings = new RemoteConfigSettings
                    .Builder()
                    .setAutoUpdateModeEnabled(false)
                    .build();
            YFRemoteConfig.getInstance().setConfigSettings(remoteConfigSettings);
            ConfigStatusChangedListener listener = new ConfigStatusChangedListener() {
                @Override
                public void onFetchComplete() {
                    LogUtils.getInstance().Log_EASPro("在线参数 手动激活成功onFetchComplete ");
                    // 激活参数
                    YFRemoteConfig.getInstance().activeFetchConfig();
                }

                @Override
                public void onActiveComplete() {
                    LogUtils.getInstance().Log_EASPro("在线参数 onActiveComplete ");
                    // The flag is set before EventSystem is told, so a handler that checks this
                    // object sees the active state.
                    isActive = true;
                    EventSystem.getInstance().onOnlineParamsActive();
                }
            };

            // The listeners and the A/B switch are registered before init is called, so they are
            // already in place when init runs.
            YFRemoteConfig.getInstance().setOnNewConfigfecthed(listener);
            setABTestEnble();
            setABTestOnNewConfigfecthed();

            YFRemoteConfig.getInstance().init(application);
        } catch (Exception e) {

        }
        // This call sits outside the try, so the region lookup starts even if SDK setup threw. Its
        // return value is ignored here and the result is only cached.
        getRegion();
    }

    /**
     * Exceptions from the agent are printed and swallowed, so callers never see a tracking
     * failure.
     */
    public void trackEvents(String eventID, Map<String, Object> properties) {
        try {
            YFDataAgent.trackEvents(eventID, properties);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Unlike trackEvents, these user-property calls let any exception reach the caller.
     */
    public void trackUserSet(Map<String, Object> properties) {
        YFDataAgent.trackUserSet(properties);
    }


    public void trackUserAdd(Map<String, Object> properties) {
        YFDataAgent.trackUserAdd(properties);
    }


    public void trackUserSetOnce(Map<String, Object> properties) {
        YFDataAgent.trackUserSetOnce(properties);
    }

    public void setLoginAccount(String accountName, String accountType) {
        YFDataAgent.setLoginAccount(accountName, accountType);
    }

    public void setExitTime(int exitTime) {
        YFDataAgent.setExitTime(exitTime);
    }

    /**
     * Example: {"event_id":"level_end","score":3} becomes trackEvents("level_end", {score=3}).
     * Nested values stay as JSON objects or arrays. A parse error, or an event_id that is not a
     * String, is swallowed silently.
     */
    public void postEvent(String json) {
        try {
            JSONObject eventJson = new JSONObject(json);
            LogUtils.getInstance().Log_Event(" - event - " + eventJson.toString());
            Map<String, Object> map = new HashMap<>();

            Iterator keys = eventJson.keys();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                if (key != null) {
                    map.put(key, eventJson.get(key));
                }
            }

            // Without an event_id key the event is only logged and nothing is tracked.
            if (map.containsKey("event_id")) {
                String event_id = (String) map.get("event_id");
                map.remove("event_id");
                trackEvents(event_id, map);
            } else {
                LogUtils.getInstance().Log_Event(" 错误！！！！不存在event_id " + eventJson.toString());
            }

        } catch (Exception e) {
        }
    }

    /**
     * Flattens the JSON the same way as postEvent, but the whole map, including any event_id key,
     * goes to trackUserSet. Errors are printed.
     */
    public void postEventByUser(String json) {
        try {
            JSONObject eventJson = new JSONObject(json);
            LogUtils.getInstance().Log_Event(" - user - " + eventJson.toString());
            Map<String, Object> map = new HashMap<>();

            Iterator keys = eventJson.keys();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                if (key != null) {
                    map.put(key, eventJson.get(key));
                }
            }
            trackUserSet(map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads "__did" from the agent's cache and returns "" when the cache or the key is absent, so
     * the result is never null.
     */
    public String Get__did() {
        String __did = "";
        CacheUtils cacheUtils = DataUtil.getCache();
        if (cacheUtils != null) {
            __did = cacheUtils.getString("__did");
            if (__did == null) {
                __did = "";
            }
        }
        return __did;
    }

    /**
     * Returns the stored region when one exists. Otherwise it starts an async lookup and returns
     * "" at once. The result is stored on success and is only seen by a later call. m_IsLoadRegion
     * keeps a second lookup from starting while one is pending.
     */
    public String getRegion() {
        String region = SPUtils.getInstance().getRegion();
        if (!TextUtils.isEmpty(region)) {
            return region;
        }
        if (m_IsLoadRegion) {
            return "";
        }
        m_IsLoadRegion = true;
        // 异步获取当前用户所属国家和地区，成功后缓存
        YFDataAgent.getRegion(new RegionCallback() {

            @Override
            public void onRegSuccess(String s) {
                // The flag is cleared on both outcomes so a later getRegion call can retry after a
                // failure. Only a success is stored.
                m_IsLoadRegion = false;
                LogUtils.getInstance().Log_Event(" 获取在线国家编码 = " + s);
                SPUtils.getInstance().setRegion(s);
            }

            @Override
            public void onRegFailed(String s) {
                m_IsLoadRegion = false;
            }
        });
        return "";
    }

    /**
     * Values that ParseUtils judges blank come back as "".
     */
    public String GetConfigValue(String key) {
        String value = YFRemoteConfig.getInstance().getConfigValue(key);
        return ParseUtils.isBlankString(value) ? "" : value;
    }

    public void activeFetchConfig() {
        YFRemoteConfig.getInstance().activeFetchConfig();
    }

    public void setABTestEnble() {
        // Turns A/B testing on. onApplicationCreated calls this before remote config init.
        YFRemoteConfig.getInstance().setABTestEnble(true);
    }

    public void setABTestOnNewConfigfecthed() {
        ABTestConfigChangedListener listener = new ABTestConfigChangedListener() {
            @Override
            public void onActiveComplete() {
                // An A/B activation posts EV_AB_REMOTE with an empty payload through EventSystem.
                EventSystem.getInstance().onReceiveEvent(PluginCode.EV_AB_REMOTE, "");
            }
        };
        YFRemoteConfig.getInstance().setABTestOnNewConfigfecthed(listener);
    }

    public String getABTestValue(String key) {
        // A key that is not found yields the "" default given here. Each lookup is logged with its
        // key and value.
        String value = YFRemoteConfig.getInstance().getABTestValue(key, "");
        LogUtils.getInstance().Log_EASPro(" ABTest = " + key + " value = " + value);
        return value;
    }

    public void abTesttranEven(String key) {
        // A null or empty experiment path sends nothing. Otherwise the path is reported to the
        // data agent.
        String path = YFRemoteConfig.getInstance().getExperimentPath(key);
        if (TextUtils.isEmpty(path)) {
            return;
        }
        YFDataAgent.abTesttranEven(path);
    }

}
