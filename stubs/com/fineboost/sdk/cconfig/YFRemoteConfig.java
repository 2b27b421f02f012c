// Stand-in for the fineboost remote-config SDK (the maker's online parameters and A/B tests, not used): init reads the
// settings file fineboost_remote_config.json beside this class (stubs/com/fineboost/sdk/cconfig/), {"online":{key:value},
// "abtest":{key:{"value":v,"path":experimentPath}}}, then on the main thread reports the fetch, activates the online
// values (at once in auto-update mode, else on activeFetchConfig) and, when A/B tests are on, the A/B values.
package com.fineboost.sdk.cconfig;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fineboost.sdk.cconfig.listener.ABTestConfigChangedListener;
import com.fineboost.sdk.cconfig.listener.ConfigStatusChangedListener;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class YFRemoteConfig {
    static final String SETTINGS_FILE = "fineboost_remote_config.json";
    private static YFRemoteConfig instance;
    private RemoteConfigSettings settings = new RemoteConfigSettings.Builder().build();
    private ConfigStatusChangedListener configListener;
    private ABTestConfigChangedListener abTestListener;
    private boolean abTestEnabled;
    private JSONObject fetched;
    private volatile JSONObject online = new JSONObject();
    private volatile JSONObject abTests = new JSONObject();

    public static synchronized YFRemoteConfig getInstance() {
        if (instance == null) {
            instance = new YFRemoteConfig();
        }
        return instance;
    }

    public void setConfigSettings(RemoteConfigSettings settings) {
        this.settings = settings;
    }

    public void setOnNewConfigfecthed(ConfigStatusChangedListener listener) {
        configListener = listener;
    }

    public void setABTestEnble(boolean enabled) {
        abTestEnabled = enabled;
    }

    public void setABTestOnNewConfigfecthed(ABTestConfigChangedListener listener) {
        abTestListener = listener;
    }

    public void init(Context context) {
        final JSONObject json = readSettings();
        if (json == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            synchronized (this) {
                fetched = json.optJSONObject("online");
            }
            if (configListener != null) {
                configListener.onFetchComplete();
            }
            if (settings.autoUpdate) {
                activeFetchConfig();
            }
            if (abTestEnabled && json.optJSONObject("abtest") != null) {
                abTests = json.optJSONObject("abtest");
                if (abTestListener != null) {
                    abTestListener.onActiveComplete();
                }
            }
        });
    }

    /** Makes the fetched online values the active ones; does nothing when nothing new was fetched. */
    public void activeFetchConfig() {
        synchronized (this) {
            if (fetched == null) {
                return;
            }
            online = fetched;
            fetched = null;
        }
        if (configListener != null) {
            configListener.onActiveComplete();
        }
    }

    /** The active online value, or null when there is none. */
    public String getConfigValue(String key) {
        return online.has(key) ? online.optString(key) : null;
    }

    public String getABTestValue(String key, String defaultValue) {
        JSONObject test = abTests.optJSONObject(key);
        return test != null && test.has("value") ? test.optString("value") : defaultValue;
    }

    /** The experiment path of an A/B key, or null when the key is in no experiment. */
    public String getExperimentPath(String key) {
        JSONObject test = abTests.optJSONObject(key);
        return test == null ? null : test.optString("path", null);
    }

    private static JSONObject readSettings() {
        try (InputStream in = YFRemoteConfig.class.getResourceAsStream(SETTINGS_FILE)) {
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new JSONObject(out.toString("UTF-8"));
        } catch (Exception e) {
            return null;
        }
    }
}
