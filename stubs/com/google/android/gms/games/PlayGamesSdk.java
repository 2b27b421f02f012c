// Stand-in for Google Play Games Services v2 (play-services-games, not served; a sign-in service, not rebuilt).
// Reads its settings file play_games.json beside this class: "account" (the signed-in player, "" for none) and
// "achievements" (id -> steps to unlock). A test may give the account instead with setAccount.
package com.google.android.gms.games;

import android.content.Context;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.Scanner;

public final class PlayGamesSdk {
    static JSONObject settings = new JSONObject();
    static int sessions;
    private static String account;

    public static void initialize(Context context) {
        try (InputStream in = PlayGamesSdk.class.getResourceAsStream("play_games.json")) {
            settings = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        } catch (Exception e) {
            settings = new JSONObject();
        }
        sessions++;
    }

    /** The account a test signs in with; "" for none, null for the one named in the settings file. */
    public static void setAccount(String name) {
        account = name;
    }

    static boolean isSignedIn() {
        return !(account != null ? account : settings.optString("account")).isEmpty();
    }
}
