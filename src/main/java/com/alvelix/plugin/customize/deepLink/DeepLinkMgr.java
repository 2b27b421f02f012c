/*
 * Turns incoming deep links into events for the plugin and builds outgoing share links in the
 * format those deep links expect. It also posts task and CD key requests to a configured server.
 * Launch and new intents pass their data URI to openDeepLink, which reads the query, builds a JSON
 * payload and dispatches it through EventSystem. Most server methods build a JSON body and hand it
 * to connectAWS. connectAWS posts it to URL plus an endpoint name and reports back through an
 * OnListener, whose callback maps the outcome to a code string and usually fires a PluginCode
 * event. All requests share one lazily created OkHttpClient held by the single DeepLinkMgr
 * instance.
 */
package com.alvelix.plugin.customize.deepLink;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.alvelix.plugin.PluginCode;
import com.alvelix.plugin.customize.account.CloudStorage;
import com.alvelix.plugin.system.EventSystem;
import com.alvelix.plugin.utility.LogUtils;
import com.alvelix.plugin.utility.ParseUtils;
import com.alvelix.plugin.utility.Utility;

import java.io.IOException;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The instance is created on the first getInstance call, and later calls return that same object,
 * so the URL and client fields below are shared by every caller.
 */
public class DeepLinkMgr {
    private static DeepLinkMgr instance;

    public static DeepLinkMgr getInstance() {
        if (instance == null) {
            instance = new DeepLinkMgr();
        }
        return instance;
    }

    /**
     * Read once when the instance is built; each request appends an endpoint name directly, as in
     * URL + "TGCreateTask", with no separator added in between.
     */
    private final String URL = Utility.getInfoString("STRING_SERVER_URL");
    private final String OPEN_DOWN = "https://downloads.example/app.html?";

    /**
     * Only a launch intent that carries a data URI is handled; a launch without data does nothing
     * here.
     */
    public void onCreate(Activity activity) {
        Intent intent = activity.getIntent();
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                openDeepLink(uri);
                LogUtils.getInstance().Log_DeepLink(" 标准深度链接 onCreate = " + uri.toString());
            }
        }
    }

    /**
     * Handles links delivered to an activity that is already running, and passes them down the
     * same path as onCreate.
     */
    public void onNewIntent(Intent intent) {
        Uri uri = intent.getData();
        if (uri == null) {
            return;
        }

        openDeepLink(uri);
        LogUtils.getInstance().Log_DeepLink(" 标准深度链接 onNewIntent = " + uri.toString());
    }

    /**
     * Requires a "type" query parameter; only the values "00" and "01" produce an event, and any
     * other value is ignored. Any exception inside is caught and printed, so a link that fails to
     * parse fires no event. For example, "?type=01&variable=abc" dispatches
     * {"type":"01","variable":"abc"}.
     */
    public void openDeepLink(Uri uri) {

        if (uri != null) {
            try {
                // The set of parameter names serves as a presence check, so a parameter that is
                // absent can be told apart from one that is present but empty.
                Set<String> collection = uri.getQueryParameterNames();
                if (!collection.contains("type")) {
                    LogUtils.getInstance().Log_DeepLink(" 回调失败 type为空 ");
                    return;
                }

                String type;
                JSONObject jsonObject = new JSONObject();

                type = uri.getQueryParameter("type");
                jsonObject.put("type", type);

                if (type.equals("00")) {
                    // type=00 carries hex-encoded user_id and task_id, and any variable share added
                    String user_id = uri.getQueryParameter("user_id");
                    String task_id = uri.getQueryParameter("task_id");

                    // Undoes the str2HexStr encoding that share applies, so the two encodings must
                    // stay paired.
                    user_id = ParseUtils.hexStr2Str(user_id);
                    task_id = ParseUtils.hexStr2Str(task_id);

                    jsonObject.put("user_id", user_id);
                    jsonObject.put("task_id", task_id);
                    if (collection.contains("variable")) {
                        jsonObject.put("variable", uri.getQueryParameter("variable"));
                    }

                    // Only one error is recorded, in this order: sharing to oneself, then an empty
                    // user id, then an empty task id. The event below is fired even when an error
                    // key is set, so listeners must check for "error" themselves.
                    String user_self = CloudStorage.getInstance().getUserId();

                    if (user_self.equals(user_id)) {
                        jsonObject.put("error", " 分享给自己！");
                    } else if (user_id.isEmpty()) {
                        jsonObject.put("error", "userId为空");
                    } else if (task_id.isEmpty()) {
                        jsonObject.put("error", "taskId为空");
                    }

                    EventSystem.getInstance().onReceiveEvent(PluginCode.EV_DL_CODE_LISTENER, jsonObject.toString());

                    LogUtils.getInstance().Log_DeepLink(" 回调参数 = " + jsonObject.toString());
                } else if (type.equals("01")) {
                    // type=01 passes the variable through as is
                    String strVariable;

                    // Defaults to an empty string, so a type 01 payload always has a "variable"
                    // key, while type 00 includes it only when the link carries one.
                    strVariable = "";
                    if (collection.contains("variable")) {
                        strVariable = uri.getQueryParameter("variable");
                    }

                    jsonObject.put("variable", strVariable);

                    EventSystem.getInstance().onReceiveEvent(PluginCode.EV_DL_CODE_LISTENER, jsonObject.toString());

                    LogUtils.getInstance().Log_DeepLink(" 回调参数 = " + jsonObject.toString());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private OkHttpClient okHttpClient = null;

    /**
     * Created on first use and then reused for every request, so all calls share its connection
     * pool.
     */
    private OkHttpClient GetOkHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient();
        }
        return okHttpClient;
    }

    /**
     * success true delivers the server's "data" string, while false always delivers null.
     */
    private interface OnListener {
        void OnComplete(Boolean success, String data);
    }

    public void ReceivedType_00(Uri uri) {

    }

    public void ReceivedType_01(Uri uri) {

    }

    /**
     * Returns the strings "true" or "false", not booleans. host is prepended unchanged, so it must
     * already end with the query separator. For a host ending in "?" and variable "a b", the link
     * ends in "?variable=a%20b&type=01".
     */
    public String shareSession(Activity activity, String host, String variable) {
        /*
            variable=XXX&type=01
        */
        if (host.isEmpty()) {
            LogUtils.getInstance().Log_DeepLink(" 分享失败 - url为空 ");
            return "false";
        }

        if (variable.isEmpty()) {
            LogUtils.getInstance().Log_DeepLink(" 分享失败 - variable为空 ");
            return "false";
        }

        // Uri.encode escapes '&' and '=', so a variable containing them cannot split into extra
        // parameters.
        String param = "variable=" + Uri.encode(variable) + "&type=01";
        String url = host + param;

        Utility.shareInternal(activity, url, null, "");

        LogUtils.getInstance().Log_DeepLink(" 分享成功 url = " + url);

        return "true";
    }

    /**
     * Needs a host, a signed-in user id and a task id, and returns "false" as soon as one is
     * empty. text and variable are optional. The user id comes from CloudStorage rather than from
     * the caller.
     */
    public String share(Activity activity, String host, String task_id, String text, String variable) {
        if (host.isEmpty()) {
            LogUtils.getInstance().Log_DeepLink(" 分享失败 - url为空 ");
            return "false";
        }

        String user_id = CloudStorage.getInstance().getUserId();

        if (user_id.isEmpty()) {
            LogUtils.getInstance().Log_DeepLink(" 分享失败 - user_id为空 ");
            return "false";
        }

        if (task_id.isEmpty()) {
            LogUtils.getInstance().Log_DeepLink(" 分享失败 - task_id为空 ");
            return "false";
        }

        String user_id_hexStr = ParseUtils.str2HexStr(user_id);
        String task_id_hexStr = ParseUtils.str2HexStr(task_id);

        // This builds the type=00 link that openDeepLink decodes. Both ids are hex-encoded, while
        // variable is URL-encoded.
        String param = "type=00" + "&user_id=" + user_id_hexStr + "&task_id=" + task_id_hexStr;
        if (!variable.isEmpty()) {
            param = param + "&variable=" + Uri.encode(variable);
        }

        String url = host + param;

        // optional prefix placed in front of the whole link
        if (!text.isEmpty()) {
            // text goes in front of the host, so the shared text starts with it.
            url = text + url;
        }

        Utility.shareInternal(activity, url, null, "");

        LogUtils.getInstance().Log_DeepLink(" 分享成功 url = " + url);

        return "true";
    }

    /**
     * The server's reply is only logged and no event is fired, so callers are never told the
     * created task id.
     */
    public void createTask(String param) {
        JSONObject json = new JSONObject();

        String data = null;
        try {
            json.put("info", param);
            data = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // data stays null only if building the JSON threw, and connectAWS then reports failure
        // without sending a request.
        connectAWS(URL + "TGCreateTask", data, new OnListener() {

            @Override
            public void OnComplete(Boolean success, String data) {

                JSONObject json = new JSONObject();
                try {
                    if (success) {
                        json.put("code", "200");
                        json.put("task_id", data);
                    } else {
                        json.put("code", "100");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                LogUtils.getInstance().Log_DeepLink(" 创建任务 回调 = " + json.toString());
            }
        });
    }

    /**
     * Fires DL_RECIPIENT_GET_TASK_INFO with code "100" on failure. On success it sends code "200"
     * with config.info holding the server's data as a plain string, not as parsed JSON. taskId is
     * not checked for emptiness here.
     */
    public void getTaskInfo(String taskId) {
        JSONObject json = new JSONObject();

        String data = null;
        try {
            json.put("task_id", taskId);
            data = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        connectAWS(URL + "TGGetTaskInfo", data, new OnListener() {
            @Override
            public void OnComplete(Boolean success, String data) {
                JSONObject json = new JSONObject();
                try {
                    if (!success) {
                        json.put("code", "100");
                        EventSystem.getInstance().onReceiveEvent(PluginCode.DL_RECIPIENT_GET_TASK_INFO, json.toString());
                        return;
                    }

                    JSONObject jsonConf = new JSONObject();
                    jsonConf.put("info", data);

                    json.put("code", "200");
                    json.put("config", jsonConf);
                    EventSystem.getInstance().onReceiveEvent(PluginCode.DL_RECIPIENT_GET_TASK_INFO, json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A literal fallback, so the listener still hears a failure even when building
                    // the response JSON throws.
                    EventSystem.getInstance().onReceiveEvent(PluginCode.DL_RECIPIENT_GET_TASK_INFO, "{\"code\":\"100\"}");
                }
            }
        });
    }

    /**
     * Code "000" means a local precondition failed and no request was sent. "100" means a network
     * or server failure, and "200" means success.
     */
    public void updateTask(String taskId, String senderId) {
        String user_id = CloudStorage.getInstance().getUserId();

        if (user_id.isEmpty() || taskId.isEmpty() || senderId.isEmpty()) {
            EventSystem.getInstance().onReceiveEvent(PluginCode.DL_RECIPIENT_UPDATE_TASK, "{\"code\":\"000\"}");
            return;
        }

        JSONObject json = new JSONObject();

        String data = null;
        try {
            json.put("task_id", taskId);
            // senderId is sent as the sender, and the current user is the recipient.
            json.put("sender_id", senderId);
            json.put("recipient_id", user_id);
            data = json.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        connectAWS(URL + "TGUpdateTask", data, new OnListener() {
            @Override
            public void OnComplete(Boolean success, String data) {
                LogUtils.getInstance().Log_DeepLink(" 更新任务状态 回调 = " + data);
                if (!success) {
                    EventSystem.getInstance().onReceiveEvent(PluginCode.DL_RECIPIENT_UPDATE_TASK, "{\"code\":\"100\"}");
                } else {
                    EventSystem.getInstance().onReceiveEvent(PluginCode.DL_RECIPIENT_UPDATE_TASK, "{\"code\":\"200\"}");
                }
            }
        });
    }

    /**
     * Uses the same 000/100/200 scheme as updateTask on DL_SENDER_GET_TASK_STATUS, and sends the
     * current user as the sender.
     */
    public void getTaskCPTUser(String taskId) {
        String user_id = CloudStorage.getInstance().getUserId();

        if (user_id.isEmpty() || taskId.isEmpty()) {
            EventSystem.getInstance().onReceiveEvent(PluginCode.DL_SENDER_GET_TASK_STATUS, "{\"code\":\"000\"}");
            return;
        }

        JSONObject json = new JSONObject();

        String data = null;
        try {
            json.put("task_id", taskId);
            json.put("sender_id", user_id);

            data = json.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        connectAWS(URL + "TGGetTaskCPTUser", data, new OnListener() {
            @Override
            public void OnComplete(Boolean success, String data) {
                if (data == null || !success) {
                    EventSystem.getInstance().onReceiveEvent(PluginCode.DL_SENDER_GET_TASK_STATUS, "{\"code\":\"100\"}");
                    return;
                }

                JSONObject json = new JSONObject();

                // the response lists the users comma-separated
                JSONArray array = new JSONArray();
                // "a,b,c" becomes ["a","b","c"]. An empty string yields [""], because split
                // returns one empty element, and trailing empties are dropped, so "a,b," gives
                // ["a","b"].
                String[] users = data.split(",");
                for (String s : users) {
                    array.put(s);
                }

                try {
                    json.put("code", "200");
                    JSONObject jsonConf = new JSONObject();
                    jsonConf.put("cpt_users", array);
                    json.put("config", jsonConf);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                EventSystem.getInstance().onReceiveEvent(PluginCode.DL_SENDER_GET_TASK_STATUS, json.toString());

                LogUtils.getInstance().Log_DeepLink(" 获取任务状态 回调 = " + json.toString());
            }
        });
    }

    /**
     * Mirrors createTask on a different endpoint, and likewise only logs the reply without firing
     * any event.
     */
    public void createGiftTask(String param) {
        JSONObject json = new JSONObject();

        String data = null;
        try {
            json.put("info", param);
            data = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        connectAWS(URL + "TGCreateCDKeyTask", data, new OnListener() {
            @Override
            public void OnComplete(Boolean success, String data) {
                LogUtils.getInstance().Log_DeepLink(" 创建礼物任务 回调 = " + data);
            }
        });
    }

    /**
     * Code "101" covers both a local precondition failure and a network failure. The server's own
     * "101" or "102" reply is passed through. Any other reply becomes "104" when consuming or
     * "103" otherwise, with the reply in config.info. For example, a reply "xyz" with isConsume
     * "true" gives {"code":"104","config":{"info":"xyz"}}.
     */
    public void updateCDKeyStatus(String cdKey, String isConsume) {
        String user_id = CloudStorage.getInstance().getUserId();

        if (user_id.isEmpty() || cdKey.isEmpty()) {
            EventSystem.getInstance().onReceiveEvent(PluginCode.UT_UPDATE_CD_KEY_STATUS, "{\"code\":\"101\"}");
            return;
        }

        JSONObject json = new JSONObject();

        String data = null;
        try {
            json.put("cdKey", cdKey);
            json.put("userId", user_id);
            json.put("isConsume", isConsume);

            data = json.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        connectAWS(URL + "TGUpdateCDKeyStatus", data, new OnListener() {
            @Override
            public void OnComplete(Boolean success, String data) {

                JSONObject jOut = new JSONObject();
                try {

                    if (!success) {
                        jOut.put("code", "101");
                    } else {
                        // "101" and "102" are passed on as result codes
                        if (data.equals("101") || data.equals("102")) {
                            jOut.put("code", data);
                        } else {
                            // Only the exact string "true" counts as consuming; values such as
                            // "True" or "1" give "103".
                            if (isConsume.equals("true")) {
                                jOut.put("code", "104");
                            } else {
                                jOut.put("code", "103");
                            }

                            JSONObject jsonConf = new JSONObject();
                            jsonConf.put("info", data);

                            jOut.put("config", jsonConf);
                        }
                    }

                    EventSystem.getInstance().onReceiveEvent(PluginCode.UT_UPDATE_CD_KEY_STATUS, jOut.toString());

                    LogUtils.getInstance().Log_DeepLink(" 更新礼物任务 回调 = " + jOut.toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Posts data as UTF-8 plain text. A call counts as a success only when the HTTP status is 200
     * and the body is JSON with a "data" field; every other outcome calls the listener with
     * (false, null). A null data fails at once on the caller's thread. Otherwise the listener runs
     * on an OkHttp worker thread, so the events it fires arrive off the main thread.
     */
    private void connectAWS(final String url, String data, OnListener listener) {

        if (data == null) {
            if (listener != null) {
                listener.OnComplete(false, null);
            }

            return;
        }

        MediaType mediaType = MediaType.parse("text/plain;charset=utf-8");
        RequestBody body = RequestBody.create(mediaType, data);

        Request request = new Request.Builder().url(url).post(body).build();
        GetOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException message) {
                String strError = String.valueOf(message.getMessage());
                LogUtils.getInstance().Log_DeepLink(" 网络请求失败 - url = " + url + " error = " + strError);

                if (listener != null) {
                    listener.OnComplete(false, null);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read before the status is checked so that it can be logged. string()
                // reads the whole body, which can be consumed only once.
                String strData = response.body().string();
                String strCode = String.valueOf(response.code());
                LogUtils.getInstance().Log_DeepLink(" 网络请求成功 - url = " + url + " code = " + strCode + " body = " + strData);

                // The status is compared as text, so any status other than 200, such as 201 or
                // 204, takes the failure branch.
                if (strCode.equals("200")) {
                    try {
                        JSONObject jsonData = new JSONObject(strData);
                        if (listener != null) {
                            // A missing "data" key makes getString throw, which lands in the catch
                            // below and is reported as a failure.
                            listener.OnComplete(true, jsonData.getString("data"));
                        }
                    } catch (JSONException e) {
                        if (listener != null) {
                            listener.OnComplete(false, null);
                        }
                        e.printStackTrace();
                    }
                } else {
                    if (listener != null) {
                        listener.OnComplete(false, null);
                    }
                }
            }
        });
    }
}
