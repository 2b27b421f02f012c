/*
 * Wraps the AIHelp support SDK. ApplicationInit reads the app key, domain, app id and a deep-link
 * host through Utility.getInfoString, initialises the SDK, and registers callbacks that forward
 * unread-message counts and clicked links as EventSystem events. Clicked links whose host matches
 * the configured host go to AdjDeepLinkMgr; others raise an empty deep-link event. Tags and custom
 * data are held in fields and pushed to the SDK, along with the device id and Adjust id, when
 * ShowRPA opens an entrance.
 */
package com.alvelix.plugin.customize.AIHelp;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alvelix.plugin.PluginCode;
import com.alvelix.plugin.customize.adjust.AdjDeepLinkMgr;
import com.alvelix.plugin.customize.adjust.AdjustMgr;
import com.alvelix.plugin.customize.easPro.EASProMgr;
import com.alvelix.plugin.system.EventSystem;
import com.alvelix.plugin.utility.LogUtils;
import com.alvelix.plugin.utility.ParseUtils;
import com.alvelix.plugin.utility.Utility;

import java.util.Iterator;

import net.aihelp.config.ApiConfig;
import net.aihelp.config.UserConfig;
import net.aihelp.init.AIHelpSupport;
import net.aihelp.ui.listener.OnAIHelpInitializedCallback;
import net.aihelp.ui.listener.OnMessageCountArrivedCallback;
import net.aihelp.ui.listener.OnSpecificUrlClickedCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * getInstance creates the single instance on first call, without locking.
 */
public class AIHelpMgr implements OnAIHelpInitializedCallback {

	private static AIHelpMgr instance = null;

	/**
	 * Stays empty until ApplicationInit runs; while it is empty, isHost cannot match any link with
	 * a non-empty host.
	 */
	private String m_AjHost = "";

	public static AIHelpMgr getInstance() {
		if (instance == null) {
			instance = new AIHelpMgr();
		}
		return instance;
	}

	public void ApplicationInit(Context context) {
		String strAppKey = Utility.getInfoString("STRING_AIHELP_APPKEY");
		String strDomain = Utility.getInfoString("STRING_AIHELP_DEMAIN");
		String strAppId = Utility.getInfoString("STRING_AIHELP_APPID");

		m_AjHost = Utility.getInfoString("STRING_AJ_HOST");

		AIHelpSupport.init(context, strAppKey, strDomain, strAppId); // 对AIHelp SDK进行初始化
		// 注册回调接口
		AIHelpSupport.setOnAIHelpInitializedCallback(this);
		// Each polled count is sent as its decimal string; for example, 3 becomes "3".
		AIHelpSupport.startUnreadMessageCountPolling(new OnMessageCountArrivedCallback() {
			@Override
			public void onMessageCountArrived(int count) {
				// 获取未读消息总数
				EventSystem.getInstance().onReceiveEvent(PluginCode.EV_AIHELP_MSGCOUNT, "" + count);
			}
		});

		// 监听点击链接事件
		AIHelpSupport.setOnSpecificUrlClickedCallback(new OnSpecificUrlClickedCallback() {
			@Override
			public void onSpecificUrlClicked(String url) {
				LogUtils.getInstance().Log_AIHelp(" 监听点击链接 url = " + url);
				if (TextUtils.isEmpty(url)) {
					return;
				}
				// Support is closed before the link is routed, whichever branch follows.
				AIHelpSupport.close();

				Uri uri = Uri.parse(url);

				if (isHost(uri, m_AjHost)) {
					AdjDeepLinkMgr.getInstance().aiHelpDeeplink(uri);
				} else {
					LogUtils.getInstance().Log_AIHelp(" 点击链接非本游戏，关闭客服 host = " + m_AjHost);
					EventSystem.getInstance().onReceiveEvent(PluginCode.EV_GA_ADJUST_DEEPLINK, "");
				}
			}
		});
	}

	@Override
	public void onAIHelpInitialized(boolean isSuccess, String message) {
		if (isSuccess) {
			LogUtils.getInstance().Log_AIHelp(" AIHelp 初始化成功~ ");
		} else
			LogUtils.getInstance().Log_AIHelp(" AIHelp 初始化失败 message = " + message);
	}

	/**
	 * Returns false for a null URI or one without a host, such as a bare path.
	 */
	private boolean isHost(Uri uri, String host) {
		if (uri == null) {
			return false;
		}
		String uriHost = uri.getHost();
		if (!TextUtils.isEmpty(uriHost)) {
			return uriHost.equals(host);
		}
		return false;
	}

	/**
	 * Blank values are ignored, so the SDK keeps its current language.
	 */
	public void UpdateLanguage(String language) {
		if (!ParseUtils.isBlankString(language)) {
			AIHelpSupport.updateSDKLanguage(language);
		}
	}

	/**
	 * A blank entrance id does nothing. Otherwise user info is refreshed first, so the session
	 * carries the latest tags and custom data, and the welcome message is passed only when it is
	 * not blank.
	 */
	public void ShowRPA(String entranceId, String welcomeMessage) {

		if (!ParseUtils.isBlankString(entranceId)) {

			UpdateCustomData();

			if (ParseUtils.isBlankString(welcomeMessage)) {
				AIHelpSupport.show(entranceId);
			} else {
				AIHelpSupport.show(new ApiConfig.Builder().setEntranceId(entranceId).setWelcomeMessage(welcomeMessage).build());
			}
		}
	}

	/**
	 * Stored as given and sent as user tags on the next UpdateCustomData().
	 */
	String m_Tags = "";

	public void UpdateTags(String tags) {
		m_Tags = tags;
	}

	JSONObject m_CustomData = null;

	/**
	 * On invalid JSON the stack trace is printed and the previous custom data stays in place.
	 */
	public void UpdateCustomData(String customData) {
		try {
			m_CustomData = new JSONObject(customData);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void UpdateCustomData() {
		// Built fresh on each call from m_CustomData, with every value read through getString.
		JSONObject tempData = new JSONObject();
		if (m_CustomData != null) {
			try {
				Iterator<String> itrIterator = m_CustomData.keys();

				while (itrIterator.hasNext()) {
					String key = itrIterator.next();
					String value = m_CustomData.getString(key);
					if (!tempData.has(key)) {
						tempData.put(key, value);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// Missing ids are sent as the literal string "null" rather than as empty strings.
		String strDid = EASProMgr.getInstance().Get__did();
		if (TextUtils.isEmpty(strDid)) {
			strDid = "null";
		}

		String strADID = AdjustMgr.getInstance().getAdid();
		if (TextUtils.isEmpty(strADID)) {
			strADID = "null";
		}

		// The EASPro device id is sent as the user name and the Adjust id as the user id.
		UserConfig config = new UserConfig.Builder()
				.setUserTags(m_Tags)
				.setCustomData(tempData.toString())
				.setUserName(strDid)
				.setUserId(strADID)
				.build();
		AIHelpSupport.updateUserInfo(config);
	}
}
