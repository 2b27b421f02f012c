// Stand-in for the maker's fineboost game-code service (com.fineboost.gameops, can't be used): checks codes against
// the list of its settings file gameops_codes.json beside this class ("codes": code -> content) and keeps the codes
// used on activation in its own SharedPreferences. Answers on the main thread.
package com.fineboost.gameops;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.Scanner;

public final class YFGameCode {
    private static JSONObject codes = new JSONObject();
    private static SharedPreferences used;
    private static final Handler main = new Handler(Looper.getMainLooper());

    public static void init(Context context) {
        try (InputStream in = YFGameCode.class.getResourceAsStream("gameops_codes.json")) {
            codes = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONObject("codes");
        } catch (Exception e) {
            codes = new JSONObject();
        }
        used = context.getApplicationContext().getSharedPreferences("standin_gameops_used", Context.MODE_PRIVATE);
    }

    public static void query(String cdKey, GCQueryListener listener) {
        main.post(() -> {
            String error = check(cdKey);
            if (error != null) {
                listener.onFailed(1, error);
            } else {
                listener.onCompleted(new GameCode(cdKey, codes.optString(cdKey)));
            }
        });
    }

    public static void activate(String userId, String cdKey, GCActivateListener listener) {
        main.post(() -> {
            String error = check(cdKey);
            if (error != null) {
                listener.onError(cdKey, 1, error);
                return;
            }
            used.edit().putString(cdKey, userId).apply();
            listener.onCompleted(cdKey);
        });
    }

    private static String check(String cdKey) {
        if (used == null) {
            return "not initialized";
        }
        if (cdKey == null || !codes.has(cdKey)) {
            return "unknown code";
        }
        return used.contains(cdKey) ? "code already used" : null;
    }
}
