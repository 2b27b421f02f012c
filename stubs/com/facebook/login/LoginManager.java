// Stand-in for Facebook Login (facebook-login's LoginManager; a sign-in service, not rebuilt) and for the Graph API's
// "me" and "me/friends" of the signed-in account. Signs in the account named in its settings file
// facebook_login.json beside this class ("account", and "accounts": name -> {"id","name","friends":[names]}), or the one
// a test gives with setAccount; with no such account it reports cancelled. Tokens are the real facebook-core AccessToken.
package com.facebook.login;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.Collection;
import java.util.Date;
import java.util.Scanner;
import java.util.UUID;

public class LoginManager {
    private static LoginManager instance;
    private static String account;

    private FacebookCallback<LoginResult> callback;
    private JSONObject accounts = new JSONObject();
    private String signedIn;
    private String token;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /** The account a test signs in with; "" for none, null for the one named in the settings file. */
    public static void setAccount(String name) {
        account = name;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        JSONObject settings;
        String appId;
        try (InputStream in = LoginManager.class.getResourceAsStream("facebook_login.json")) {
            settings = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            appId = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("com.facebook.sdk.ApplicationId");
        } catch (Exception e) {
            settings = new JSONObject();
            appId = null;
        }
        accounts = settings.optJSONObject("accounts") != null ? settings.optJSONObject("accounts") : new JSONObject();
        String name = account != null ? account : settings.optString("account");
        JSONObject user = accounts.optJSONObject(name);
        final String app = appId;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback == null) {
                return;
            }
            if (app == null || app.isEmpty()) {
                callback.onError(new FacebookException("com.facebook.sdk.ApplicationId is not set"));
            } else if (user == null) {
                callback.onCancel();
            } else {
                signedIn = name;
                token = UUID.randomUUID().toString().replace("-", "");
                long now = System.currentTimeMillis();
                callback.onSuccess(new LoginResult(new AccessToken(token, app, user.optString("id"), permissions,
                        null, null, AccessTokenSource.WEB_VIEW, new Date(now + 60L * 86400000L), new Date(now), null)));
            }
        });
    }

    public void logOut() {
        signedIn = null;
        token = null;
    }

    /** Answers a Graph request of the signed-in account ("me" or "me/friends"), or null for a token not signed in. */
    public JSONObject requestGraph(AccessToken accessToken, String path) {
        if (token == null || !token.equals(accessToken.getToken())) {
            return null;
        }
        try {
            if (path.equals("me")) {
                return profile(signedIn);
            }
            JSONArray friends = new JSONArray();
            JSONArray names = accounts.getJSONObject(signedIn).optJSONArray("friends");
            for (int i = 0; names != null && i < names.length(); i++) {
                if (accounts.has(names.getString(i))) {
                    friends.put(profile(names.getString(i)));
                }
            }
            return new JSONObject().put("data", friends);
        } catch (JSONException e) {
            return null;
        }
    }

    private JSONObject profile(String name) throws JSONException {
        JSONObject user = accounts.getJSONObject(name);
        return new JSONObject().put("id", user.optString("id")).put("name", user.optString("name"));
    }
}
