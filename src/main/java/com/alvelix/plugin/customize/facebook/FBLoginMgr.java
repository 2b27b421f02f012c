/*
 * Wraps Facebook login for the plugin. onCreate registers a callback that stores the access token
 * and reports the result, and the login activity's result reaches that callback only through
 * onActivityResult, so onCreate must run before fbLogin. The stored token is the state that
 * isLoggedIn, getToken and both graph requests read, and fbLogOut clears it.
 */
package com.alvelix.plugin.customize.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.alvelix.plugin.PluginCode;
import com.alvelix.plugin.system.EventSystem;
import com.alvelix.plugin.utility.LogUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;

/**
 * Facebook Login and the signed-in user's profile and friends. The login result goes out on 4352 ("true"/"false"),
 * the profile on EV_FB_GET_USER_INFO_DONE and the friends on EV_FB_GET_FRIEND_INFO_DONE ("" when not logged in).
 */
public class FBLoginMgr {

    private static FBLoginMgr instance;

    /**
     * Created in onCreate; until then it is null and login results are dropped.
     */
    private CallbackManager m_CallbackManager;
    /**
     * Set only by a successful login and cleared by fbLogOut, so a token from an earlier app
     * session is never picked up here.
     */
    private AccessToken m_AccessToken;

    public static FBLoginMgr getInstance() {
        if (instance == null) {
            instance = new FBLoginMgr();
        }
        return instance;
    }

    public void onCreate() {
        m_CallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(m_CallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                m_AccessToken = loginResult.getAccessToken();
                // The token is kept so that later profile, friends and token calls can use it
                // without a new login.
                LogUtils.getInstance().Log_Facebook(" FB登录成功 userId = " + m_AccessToken.getUserId());
                EventSystem.getInstance().onReceiveEvent(PluginCode.FB_LOGIN, "true");
            }

            @Override
            public void onCancel() {
                LogUtils.getInstance().Log_Facebook(" FB登录取消 ");
                // Cancel and error both send "false", so the game cannot tell them apart from this
                // event alone.
                EventSystem.getInstance().onReceiveEvent(PluginCode.FB_LOGIN, "false");
            }

            @Override
            public void onError(FacebookException error) {
                LogUtils.getInstance().Log_Facebook(" FB登录失败 error = " + error.getMessage());
                EventSystem.getInstance().onReceiveEvent(PluginCode.FB_LOGIN, "false");
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (m_CallbackManager != null) {
            m_CallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    public boolean isLoggedIn() {
        // An expired token counts as logged out, so getToken answers "" and no graph request is
        // made.
        return m_AccessToken != null && !m_AccessToken.isExpired();
    }

    public void fbLogOut() {
        LoginManager.getInstance().logOut();
        m_AccessToken = null;
    }

    public void fbLogin(Activity activity) {
        // The "user_friends" permission asked for here is what the "me/friends" request needs.
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "user_friends"));
    }

    public void getFbUserInfo() {
        JSONObject me = isLoggedIn() ? LoginManager.getInstance().requestGraph(m_AccessToken, "me") : null;
        LogUtils.getInstance().Log_Facebook(" FB用户信息 = " + me);
        EventSystem.getInstance().onReceiveEvent(PluginCode.EV_FB_GET_USER_INFO_DONE, me == null ? "" : me.toString());
    }

    public void getFBFriendsInfo() {
        JSONObject friends = isLoggedIn() ? LoginManager.getInstance().requestGraph(m_AccessToken, "me/friends") : null;
        // Only the response's "data" array is passed on; a missing array also ends as "".
        JSONArray data = friends == null ? null : friends.optJSONArray("data");
        LogUtils.getInstance().Log_Facebook(" FB好友信息 = " + data);
        EventSystem.getInstance().onReceiveEvent(PluginCode.EV_FB_GET_FRIEND_INFO_DONE, data == null ? "" : data.toString());
    }

    public String getToken() {
        return isLoggedIn() ? m_AccessToken.getToken() : "";
    }
}
