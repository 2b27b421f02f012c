// Stand-in for Firebase Remote Config (the remote-config module is not served): fetchAndActivate reads the values
// from the settings file firebase_remote_config.json beside this class (stubs/com/google/firebase/remoteconfig/) and activates them.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FirebaseRemoteConfig {
    static final String SETTINGS_FILE = "firebase_remote_config.json";
    private static FirebaseRemoteConfig instance;
    private volatile Map<String, String> active = new HashMap<>();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    /** Succeeds with true when the activated values differ from the ones active before; fails when the file is missing or bad. */
    public Task<Boolean> fetchAndActivate() {
        return Tasks.call(() -> {
            Map<String, String> fetched = new HashMap<>();
            JSONObject json = new JSONObject(readSettings());
            for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                String key = it.next();
                fetched.put(key, json.getString(key));
            }
            boolean changed = !fetched.equals(active);
            active = fetched;
            return changed;
        });
    }

    /** The active value, or "" for a key it does not hold (as Firebase's default string). */
    public String getString(String key) {
        String value = active.get(key);
        return value == null ? "" : value;
    }

    private static String readSettings() throws Exception {
        try (InputStream in = FirebaseRemoteConfig.class.getResourceAsStream(SETTINGS_FILE)) {
            if (in == null) {
                throw new FileNotFoundException(SETTINGS_FILE);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
