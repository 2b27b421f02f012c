package com.alvelix.plugin.customize.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.alvelix.plugin.PluginCode;
import com.alvelix.plugin.context.DexApplication;
import com.alvelix.plugin.system.EventSystem;
import com.alvelix.plugin.utility.LogUtils;
import com.alvelix.plugin.utility.ParseUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An account on the game's backend (e.g. a phone number or mail address): register sends a
 * verification code to it and answers a request id, verify with the code logs the account in and
 * answers the user id and archive id bound to it, setAccountUserId binds the cloud archive's user
 * id and archive id to it. Answers are JSON with "code": "200" done, "100" request failed,
 * "101" wrong verification code, "000" missing input or no account logged in.
 */
public class AccountAgent {
    private static AccountAgent instance;

    public static synchronized AccountAgent getInstance() {
        if (instance == null) {
            instance = new AccountAgent();
        }
        return instance;
    }

    public interface OnCompleteListener {
        void OnComplete(String result);
    }

    private SharedPreferences sp() {
        return DexApplication.instance.getSharedPreferences("AccountAgent", Context.MODE_PRIVATE);
    }

    /** The logged-in account as the backend knows it. */
    public void accountQuery(final OnCompleteListener listener) {
        String account = sp().getString("account", "");
        if (account.isEmpty()) {
            listener.OnComplete("{\"code\":\"000\"}");
            return;
        }
        CloudStorage.getInstance().post("AccountQuery", new CloudStorage.Body().put("account", account),
                new CloudStorage.OnPostListener() {
                    @Override
                    public void OnComplete(boolean success, String data) {
                        listener.OnComplete(answer(success, data));
                    }
                });
    }

    public void accountRegist(String param, final OnCompleteListener listener) {
        if (ParseUtils.isBlankString(param)) {
            listener.OnComplete("{\"code\":\"000\"}");
            return;
        }
        CloudStorage.getInstance().post("AccountRegist", new CloudStorage.Body().put("account", param.trim()),
                new CloudStorage.OnPostListener() {
                    @Override
                    public void OnComplete(boolean success, String regReqId) {
                        listener.OnComplete(success ? "{\"code\":\"200\",\"reg_req_id\":" + JSONObject.quote(regReqId) + "}" : "{\"code\":\"100\"}");
                    }
                });
    }

    public void accountVerify(String verificationCode, String regReqId, final OnCompleteListener listener) {
        if (ParseUtils.isBlankString(verificationCode) || ParseUtils.isBlankString(regReqId)) {
            listener.OnComplete("{\"code\":\"000\"}");
            return;
        }
        CloudStorage.getInstance().post("AccountVerify",
                new CloudStorage.Body().put("reg_req_id", regReqId).put("verification_code", verificationCode.trim()),
                new CloudStorage.OnPostListener() {
                    @Override
                    public void OnComplete(boolean success, String data) {
                        if (success && "101".equals(data)) {
                            listener.OnComplete("{\"code\":\"101\"}");
                            return;
                        }
                        String account = success ? ParseUtils.getParam(data, "account") : "";
                        if (!account.isEmpty()) {
                            sp().edit().putString("account", account).apply();
                        }
                        listener.OnComplete(answer(success, data));
                    }
                });
    }

    /** Binds the user id and archive id to the logged-in account; the answer goes out as event 9747. */
    public void setAccountUserId(String userId, int archiveId) {
        String account = sp().getString("account", "");
        if (account.isEmpty() || ParseUtils.isBlankString(userId)) {
            EventSystem.getInstance().onReceiveEvent(PluginCode.ACCOUNT_AGENT_SET_USERID, "{\"code\":\"000\"}");
            return;
        }
        CloudStorage.getInstance().post("AccountBind",
                new CloudStorage.Body().put("account", account).put("user_id", userId).put("archive_id", archiveId),
                new CloudStorage.OnPostListener() {
                    @Override
                    public void OnComplete(boolean success, String data) {
                        LogUtils.getInstance().Log_Tag("AccountAgent", " bind " + success + " " + data);
                        EventSystem.getInstance().onReceiveEvent(PluginCode.ACCOUNT_AGENT_SET_USERID, answer(success, data));
                    }
                });
    }

    /** {"code":"200", ...the account's fields} or {"code":"100"}. */
    private static String answer(boolean success, String data) {
        try {
            if (success) {
                JSONObject json = new JSONObject(data);
                JSONObject out = new JSONObject().put("code", "200");
                for (String key : new String[]{"account", "user_id", "archive_id"}) {
                    out.put(key, json.opt(key));
                }
                return out.toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "{\"code\":\"100\"}";
    }
}
