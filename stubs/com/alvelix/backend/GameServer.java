// Stand-in for the game's backend server, not rebuilt: keeps what it is sent in memory and answers from it.
package com.alvelix.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * One small HTTP server on 127.0.0.1. Every request is a POST of a JSON body to
 * "&lt;base path&gt;/&lt;Endpoint&gt;"; a known request answers 200 {"data": ...}, anything else 404.
 * Endpoints: DeepLinkMgr's TG* task and CD-key calls, and the Cloud*, Account* and Rank* calls of
 * the cloud archive, account agent and ranking.
 * It also serves the game's config files (ServerConfigMgr's downloads): a GET of "/config/&lt;file&gt;"
 * answers the class-path file of that name beside this class, with its length, or 404.
 */
public class GameServer {
    private static HttpServer server;
    private static final Random random = new Random();

    private static final Map<String, String> devices = new HashMap<>();          // device id -> user id
    private static final Map<String, JSONObject> archives = new HashMap<>();     // user/archive -> {version,data}
    private static final Map<String, JSONObject> accounts = new HashMap<>();     // account -> {account,user_id,archive_id}
    private static final Map<String, String[]> registrations = new HashMap<>();  // reg_req_id -> {account, code}
    private static final Map<String, Map<String, JSONObject>> rankings = new HashMap<>();
    private static final Map<String, String> tasks = new HashMap<>();            // task id -> info
    private static final Map<String, List<String>> taskUsers = new HashMap<>();  // task id + sender -> recipients
    private static final Map<String, String> cdKeys = new HashMap<>();           // cd key -> info
    private static final Map<String, String> cdKeyUsers = new HashMap<>();       // cd key -> user who consumed it
    private static String lastCode = "";
    private static int nextId = 10000001;

    public static synchronized void start(int port) throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", GameServer::handle);
        server.start();
    }

    /** The verification code last "sent" to a registering account (the SMS the real backend would send). */
    public static synchronized String lastVerificationCode() {
        return lastCode;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String endpoint = path.substring(path.lastIndexOf('/') + 1);
        if ("GET".equals(exchange.getRequestMethod()) && path.startsWith("/config/")) {
            sendFile(exchange, endpoint);
            return;
        }
        Object data = null;
        try {
            JSONObject body = new JSONObject(read(exchange.getRequestBody()));
            if ("POST".equals(exchange.getRequestMethod())) {
                data = answer(endpoint, body);
            }
        } catch (JSONException e) {
            data = null;
        }
        String reply;
        int status = 200;
        if (data == null) {
            status = 404;
            reply = "{\"error\":\"unknown request\"}";
        } else {
            try {
                reply = new JSONObject().put("data", data).toString();
            } catch (JSONException e) {
                status = 500;
                reply = "{}";
            }
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        send(exchange, status, bytes);
    }

    private static void sendFile(HttpExchange exchange, String name) throws IOException {
        try (InputStream in = name.isEmpty() ? null : GameServer.class.getResourceAsStream(name)) {
            send(exchange, in == null ? 404 : 200, in == null ? new byte[0] : read(in).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The status, the body's length (none when empty) and the body. */
    private static void send(HttpExchange exchange, int status, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The answer's "data", or null when the request is not known (404). */
    private static synchronized Object answer(String endpoint, JSONObject body) throws JSONException {
        switch (endpoint) {
            // ---- cloud archive
            case "CloudLogin": {
                String device = body.getString("device_id");
                if (!devices.containsKey(device)) {
                    devices.put(device, String.valueOf(nextId++));
                }
                return devices.get(device);
            }
            case "CloudQuery": {
                JSONObject archive = archives.get(archiveKey(body));
                return archive != null ? archive : new JSONObject().put("version", 0).put("data", new JSONObject());
            }
            case "CloudUpload": {
                String key = archiveKey(body);
                int version = archives.containsKey(key) ? archives.get(key).getInt("version") + 1 : 1;
                archives.put(key, new JSONObject().put("version", version).put("data", body.getJSONObject("data")));
                return version;
            }
            case "CloudDelete":
                return String.valueOf(archives.remove(archiveKey(body)) != null);
            // ---- account agent
            case "AccountRegist": {
                String regReqId = "reg" + nextId++;
                lastCode = String.format("%06d", random.nextInt(1000000));
                registrations.put(regReqId, new String[]{body.getString("account"), lastCode});
                System.out.println("[GameServer] verification code for " + body.getString("account") + ": " + lastCode);
                return regReqId;
            }
            case "AccountVerify": {
                String[] reg = registrations.get(body.getString("reg_req_id"));
                if (reg == null || !reg[1].equals(body.getString("verification_code"))) {
                    return "101";
                }
                registrations.remove(body.getString("reg_req_id"));
                if (!accounts.containsKey(reg[0])) {
                    accounts.put(reg[0], new JSONObject().put("account", reg[0]).put("user_id", "").put("archive_id", 0));
                }
                return accounts.get(reg[0]);
            }
            case "AccountQuery":
                return accounts.get(body.getString("account"));
            case "AccountBind": {
                JSONObject account = accounts.get(body.getString("account"));
                if (account == null) {
                    return null;
                }
                account.put("user_id", body.getString("user_id")).put("archive_id", body.getInt("archive_id"));
                return account;
            }
            // ---- ranking: best score list per player, compared score by score, highest first
            case "RankCommit": {
                Map<String, JSONObject> board = board(body.getString("ranking_id"));
                String user = body.getString("user_id");
                JSONObject old = board.get(user);
                if (old == null || compare(body.getJSONArray("scores"), old.getJSONArray("scores")) > 0) {
                    board.put(user, new JSONObject().put("user_id", user).put("scores", body.getJSONArray("scores"))
                            .put("extends_info", body.getString("extends_info")));
                }
                List<JSONObject> list = sorted(board);
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getString("user_id").equals(user)) {
                        return i;
                    }
                }
                return -1;
            }
            case "RankFetch": {
                List<JSONObject> list = sorted(board(body.getString("ranking_id")));
                JSONArray range = new JSONArray();
                for (int i = Math.max(0, body.getInt("start")); i <= body.getInt("end") && i < list.size(); i++) {
                    range.put(new JSONObject(list.get(i).toString()).put("rank", i));
                }
                return new JSONObject().put("total", list.size()).put("list", range);
            }
            // ---- DeepLinkMgr's tasks and CD keys
            case "TGCreateTask": {
                String taskId = "task" + nextId++;
                tasks.put(taskId, body.getString("info"));
                return taskId;
            }
            case "TGGetTaskInfo":
                return tasks.get(body.getString("task_id"));
            case "TGUpdateTask": {
                String taskId = body.getString("task_id");
                if (!tasks.containsKey(taskId)) {
                    return null;
                }
                List<String> users = taskUsers(taskId, body.getString("sender_id"));
                String recipient = body.getString("recipient_id");
                if (!users.contains(recipient)) {
                    users.add(recipient);
                }
                return String.valueOf(users.size());
            }
            case "TGGetTaskCPTUser": {
                String taskId = body.getString("task_id");
                return tasks.containsKey(taskId) ? String.join(",", taskUsers(taskId, body.getString("sender_id"))) : null;
            }
            case "TGCreateCDKeyTask": {
                String cdKey = Integer.toHexString(nextId++).toUpperCase() + Integer.toHexString(random.nextInt(0x10000)).toUpperCase();
                cdKeys.put(cdKey, body.getString("info"));
                return cdKey;
            }
            case "TGUpdateCDKeyStatus": {
                // "101": no such key, "102": already used; otherwise the key's info (used up when isConsume is "true")
                String cdKey = body.getString("cdKey");
                if (!cdKeys.containsKey(cdKey)) {
                    return "101";
                }
                if (cdKeyUsers.containsKey(cdKey)) {
                    return "102";
                }
                if ("true".equals(body.getString("isConsume"))) {
                    cdKeyUsers.put(cdKey, body.getString("userId"));
                }
                return cdKeys.get(cdKey);
            }
            default:
                return null;
        }
    }

    private static String archiveKey(JSONObject body) throws JSONException {
        return body.getString("user_id") + "/" + body.getInt("archive_id");
    }

    private static Map<String, JSONObject> board(String rankingId) {
        if (!rankings.containsKey(rankingId)) {
            rankings.put(rankingId, new HashMap<>());
        }
        return rankings.get(rankingId);
    }

    private static List<JSONObject> sorted(Map<String, JSONObject> board) {
        List<JSONObject> list = new ArrayList<>(board.values());
        list.sort((a, b) -> compare(b.optJSONArray("scores"), a.optJSONArray("scores")));
        return list;
    }

    private static int compare(JSONArray a, JSONArray b) {
        for (int i = 0; i < Math.max(a.length(), b.length()); i++) {
            int c = Long.compare(a.optLong(i, Long.MIN_VALUE), b.optLong(i, Long.MIN_VALUE));
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    private static List<String> taskUsers(String taskId, String sender) {
        String key = taskId + "\n" + sender;
        if (!taskUsers.containsKey(key)) {
            taskUsers.put(key, new ArrayList<>());
        }
        return taskUsers.get(key);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }
}
