package com.alvelix.plugin.customize.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.alvelix.plugin.PluginCode;
import com.alvelix.plugin.system.EventSystem;
import com.alvelix.plugin.utility.LogUtils;
import com.alvelix.plugin.utility.ParseUtils;
import com.alvelix.plugin.utility.Utility;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The game's key/value archive, kept on the device and as a cloud copy on the game's backend for a
 * user id and archive id. setData changes the archive in memory; saveLocal and saveArchive also
 * write it to the device, and upload/saveArchive send it to the cloud. A query that finds a cloud
 * copy changed elsewhere while the local archive has changes of its own raises a conflict (259,
 * or 272 when the query was the automatic one of INIT) that chooseStorage settles.
 * Events: 9526 login (user id), 9523 query done (cloud archive), 9504 status of query, upload,
 * delete and choice ({"action","code"}: "200" done, "100" request failed, "000" no user id).
 * Also carries the backend's HTTP call (POST of a JSON body to STRING_SERVER_URL + endpoint,
 * answer {"data": ...} with HTTP 200) for AccountAgent and RankMgr.
 */
public class CloudStorage {
    private static CloudStorage instance;

    public static synchronized CloudStorage getInstance() {
        if (instance == null) {
            instance = new CloudStorage();
        }
        return instance;
    }

    public interface OnPostListener {
        void OnComplete(boolean success, String data);
    }

    private SharedPreferences sp;
    private JSONObject data = new JSONObject();      // the archive the game works on
    private JSONObject cloud = new JSONObject();     // the last cloud copy seen
    private final List<String> cloudKeys = new ArrayList<>();
    private OkHttpClient okHttpClient = null;

    public synchronized void onApplicationCreated(Context context) {
        sp = context.getSharedPreferences("CloudStorage", Context.MODE_PRIVATE);
        data = parse(sp.getString("local", "{}"));
        cloud = parse(sp.getString("cloud", "{}"));
        cloudKeys.clear();
        if (getUserId().isEmpty()) {
            login();
        }
    }

    /** CLOUD_KEYS from INIT: the comma-separated keys that go to the cloud (all keys when empty). */
    public void init(String keys) {
        synchronized (this) {
            cloudKeys.clear();
            for (String key : keys.split(",")) {
                if (!ParseUtils.isBlankString(key)) {
                    cloudKeys.add(key.trim());
                }
            }
        }
        if (getUserId().isEmpty()) {
            login();   // the one at start did not get through
        } else {
            EventSystem.getInstance().onReceiveEvent(PluginCode.EV_CLOUD_ARCHIVE_LOGIN_SUCCESS, getUserId());   // Unity hears of the login on every start
            query(PluginCode.EV_AUTO_STORAGE_CONFLICT);
        }
    }

    public synchronized String getUserId() {
        return sp == null ? "" : sp.getString("user_id", "");
    }

    public synchronized String getData(String key) {
        return data.optString(key, "");
    }

    public synchronized void setData(String key, String value) {
        if (ParseUtils.isBlankString(key)) {
            LogUtils.getInstance().Log_Tag("CloudStorage", " empty key, value not kept: " + value);
            return;
        }
        try {
            if (!value.equals(data.optString(key, null))) {
                data.put(key, value);
                sp.edit().putBoolean("dirty", true).apply();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public synchronized void saveLocal(String key, String value) {
        setData(key, value);
        sp.edit().putString("local", data.toString()).apply();
    }

    public synchronized void saveArchive() {
        sp.edit().putString("local", data.toString()).apply();
        upload();
    }

    public synchronized String getLocalStorage(String key) {
        return parse(sp.getString("local", "{}")).optString(key, "");
    }

    public synchronized String getCloudStorage(String key) {
        return cloud.optString(key, "");
    }

    /** The status text the game set last (9525). */
    public synchronized String getCloudStatus() {
        return sp.getString("status", "");
    }

    public synchronized void setCloudStatus(String status) {
        sp.edit().putString("status", status).apply();
    }

    /** The archive as JSON text, only the CLOUD_KEYS keys when they are set. */
    public synchronized String getGameStorage() {
        return gameStorage().toString();
    }

    public synchronized void upload() {
        if (getUserId().isEmpty()) {
            status("upload", "000");
            return;
        }
        final JSONObject sent = gameStorage();
        post("CloudUpload", body().put("data", sent), new OnPostListener() {
            @Override
            public void OnComplete(boolean success, String version) {
                synchronized (CloudStorage.this) {
                    if (success) {
                        cloud = sent;
                        sp.edit().putString("cloud", cloud.toString()).putInt("version", ParseUtils.parseInt(version))
                                .putBoolean("dirty", !sent.toString().equals(gameStorage().toString())).apply();
                    }
                }
                status("upload", success ? "200" : "100");
            }
        });
    }

    /** Settles a conflict: the cloud copy replaces the archive, or the archive replaces the cloud copy. */
    public synchronized void chooseStorage(boolean useCloud) {
        sp.edit().putInt("version", sp.getInt("cloud_version", 0)).apply();
        if (useCloud) {
            adopt(cloud);
            status("choose", "200");
        } else {
            upload();
        }
    }

    public synchronized void delete() {
        if (getUserId().isEmpty()) {
            status("delete", "000");
            return;
        }
        post("CloudDelete", body(), new OnPostListener() {
            @Override
            public void OnComplete(boolean success, String data) {
                synchronized (CloudStorage.this) {
                    if (success) {
                        cloud = new JSONObject();
                        sp.edit().putString("cloud", "{}").putInt("version", 0).putInt("cloud_version", 0).putBoolean("dirty", true).apply();
                    }
                }
                status("delete", success ? "200" : "100");
            }
        });
    }

    public void queryCloudStorage() {
        query(PluginCode.EV_STORAGE_CONFLICT);
    }

    /** Works on the archive of this user id and archive id from now on, then queries it. */
    public void queryCloudStorage(String userId, int archiveId) {
        if (ParseUtils.isBlankString(userId)) {
            status("query", "000");
            return;
        }
        synchronized (this) {
            if (!userId.equals(getUserId()) || archiveId != sp.getInt("archive_id", 0)) {
                // another archive: nothing of it has been seen yet
                sp.edit().putString("user_id", userId).putInt("archive_id", archiveId).putInt("version", -1).apply();
            }
        }
        EventSystem.getInstance().onReceiveEvent(PluginCode.EV_CLOUD_ARCHIVE_LOGIN_SUCCESS, userId);
        query(PluginCode.EV_STORAGE_CONFLICT);
    }

    private void query(final int conflictEvent) {
        if (getUserId().isEmpty()) {
            status("query", "000");
            return;
        }
        post("CloudQuery", body(), new OnPostListener() {
            @Override
            public void OnComplete(boolean success, String answer) {
                if (!success) {
                    status("query", "100");
                    return;
                }
                boolean conflict;
                String local, remote;
                synchronized (CloudStorage.this) {
                    JSONObject json = parse(answer);
                    int version = json.optInt("version");
                    cloud = json.optJSONObject("data") != null ? json.optJSONObject("data") : new JSONObject();
                    sp.edit().putString("cloud", cloud.toString()).putInt("cloud_version", version).apply();
                    local = gameStorage().toString();
                    remote = cloud.toString();
                    conflict = false;
                    if (version != 0 && version != sp.getInt("version", 0)) {
                        if (!sp.getBoolean("dirty", false) || local.equals(remote) || gameStorage().length() == 0) {
                            sp.edit().putInt("version", version).apply();
                            adopt(cloud);
                        } else {
                            conflict = true;
                        }
                    }
                }
                if (conflict) {
                    EventSystem.getInstance().onReceiveEvent(conflictEvent, "{\"local\":" + local + ",\"cloud\":" + remote + "}");
                } else {
                    EventSystem.getInstance().onReceiveEvent(PluginCode.EV_CLOUD_ARCHIVE_QUERY_SUCCESS, remote);
                }
            }
        });
    }

    /** The archive takes the cloud copy's values and is written to the device. */
    private void adopt(JSONObject copy) {
        try {
            JSONObject merged = new JSONObject(data.toString());
            for (Iterator<String> it = copy.keys(); it.hasNext(); ) {
                String key = it.next();
                merged.put(key, copy.get(key));
            }
            data = merged;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sp.edit().putString("local", data.toString()).putBoolean("dirty", false).apply();
    }

    /** First start: the backend gives this device a user id. */
    private synchronized void login() {
        String deviceId = sp.getString("device_id", "");
        if (deviceId.isEmpty()) {
            deviceId = UUID.randomUUID().toString();
            sp.edit().putString("device_id", deviceId).apply();
        }
        final SharedPreferences prefs = sp;
        post("CloudLogin", new Body().put("device_id", deviceId), new OnPostListener() {
            @Override
            public void OnComplete(boolean success, String userId) {
                LogUtils.getInstance().Log_Tag("CloudStorage", " login " + success + " user id = " + userId);
                if (success && !userId.isEmpty()) {
                    prefs.edit().putString("user_id", userId).putInt("archive_id", 0).apply();
                    EventSystem.getInstance().onReceiveEvent(PluginCode.EV_CLOUD_ARCHIVE_LOGIN_SUCCESS, userId);
                }
            }
        });
    }

    private JSONObject gameStorage() {
        if (cloudKeys.isEmpty()) {
            return parse(data.toString());
        }
        Body part = new Body();
        for (String key : cloudKeys) {
            if (data.has(key)) {
                part.put(key, data.opt(key));
            }
        }
        return part.json;
    }

    private Body body() {
        return new Body().put("user_id", getUserId()).put("archive_id", sp.getInt("archive_id", 0));
    }

    private void status(String action, String code) {
        EventSystem.getInstance().onReceiveEvent(PluginCode.EV_CLOUD_ARCHIVE_STATUS, "{\"action\":\"" + action + "\",\"code\":\"" + code + "\"}");
    }

    private static JSONObject parse(String text) {
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /** A request body built without checked exceptions. */
    public static class Body {
        final JSONObject json = new JSONObject();

        public Body put(String key, Object value) {
            try {
                json.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }
    }

    /**
     * POST of the body to the backend's endpoint; the listener gets (true, answer's "data") on
     * HTTP 200 with a "data" field, otherwise (false, null), on OkHttp's thread.
     */
    public void post(final String endpoint, Body body, final OnPostListener listener) {
        synchronized (this) {
            if (okHttpClient == null) {
                okHttpClient = new OkHttpClient();
            }
        }
        final String url = Utility.getInfoString("STRING_SERVER_URL") + endpoint;
        Request request;
        try {
            request = new Request.Builder().url(url)
                    .post(RequestBody.create(MediaType.parse("text/plain;charset=utf-8"), body.json.toString())).build();
        } catch (IllegalArgumentException e) {
            LogUtils.getInstance().Log_Tag("CloudStorage", " bad server url = " + url);
            listener.OnComplete(false, null);
            return;
        }
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.getInstance().Log_Tag("CloudStorage", " request failed - url = " + url + " error = " + e.getMessage());
                listener.OnComplete(false, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String text = response.body().string();
                LogUtils.getInstance().Log_Tag("CloudStorage", " url = " + url + " code = " + response.code() + " body = " + text);
                String answer = null;
                if (response.code() == 200) {
                    try {
                        answer = new JSONObject(text).getString("data");
                    } catch (JSONException e) {
                        answer = null;
                    }
                }
                listener.OnComplete(answer != null, answer);
            }
        });
    }
}
