/*
 * Bridges a Unity game to native Android services. The activity forwards its lifecycle callbacks,
 * intents, activity results, permission results and touches to the SDK managers. Unity calls
 * invoke or invoke_T with a PluginCode number and a string, often JSON, to run a feature.
 * Immediate answers come back as the returned string, with booleans written as "true" or "false"
 * and unhandled codes giving an empty string. Later answers go through EventSystem, whose listener
 * from onCreate turns each event into "id,param" and sends it to Unity's TGameSDK object on the UI
 * thread.
 */
package com.alvelix.plugin;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.widget.Toast;

import com.android.support.Main;
import com.alvelix.plugin.ailv.AILVMgr;
import com.alvelix.plugin.customize.AIHelp.AIHelpMgr;
import com.alvelix.plugin.customize.account.AccountAgent;
import com.alvelix.plugin.customize.account.CloudStorage;
import com.alvelix.plugin.customize.adjust.AdjDeepLinkMgr;
import com.alvelix.plugin.customize.adjust.AdjustMgr;
import com.alvelix.plugin.customize.antiaddiction.AntiaddictionMgr;
import com.alvelix.plugin.customize.deepLink.DeepLinkMgr;
import com.alvelix.plugin.customize.easPro.EASProMgr;
import com.alvelix.plugin.customize.facebook.FBLoginMgr;
import com.alvelix.plugin.customize.facebook.FBShareMgr;
import com.alvelix.plugin.customize.fineAds.FineAdsMgr;
import com.alvelix.plugin.customize.firebase.FirebaseMgr;
import com.alvelix.plugin.customize.gamecode.GameCodeMgr;
import com.alvelix.plugin.customize.google.GoogleSignInMgr;
import com.alvelix.plugin.customize.iap.IAPUtils;
import com.alvelix.plugin.customize.pgs.PGSMgr;
import com.alvelix.plugin.customize.push.PushMgr;
import com.alvelix.plugin.customize.rank.RankMgr;
import com.alvelix.plugin.customize.takePhoto.TakePhotoMgr;
import com.alvelix.plugin.customize.tool.Tool;
import com.alvelix.plugin.customize.vibrator.VibratorMgr;
import com.alvelix.plugin.operation.OPStrategyMgr;
import com.alvelix.plugin.server.ServerConfigMgr;
import com.alvelix.plugin.system.EventSystem;
import com.alvelix.plugin.userData.UserData;
import com.alvelix.plugin.utility.DebugUtils;
import com.alvelix.plugin.utility.LogUtils;
import com.alvelix.plugin.utility.NotchUtil;
import com.alvelix.plugin.utility.ParseUtils;
import com.alvelix.plugin.utility.SPUtils;
import com.alvelix.plugin.utility.Utility;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs as the game's Unity activity; mUnityPlayer and the Unity pause and resume handling come
 * from UnityPlayerActivity, so each override here calls super.
 */
public class PluginMgr extends UnityPlayerActivity
{
	/**
	 * Holds the most recently created activity. It is set in onCreate and is not cleared in
	 * onDestroy, so after a destroy it still points to the old activity until a new one is
	 * created.
	 */
	static PluginMgr instance = null;	//Activity实例
	
	/**
	 * Set to true by the INIT code before its JSON is parsed, so it stays true even when INIT's
	 * parsing or setup fails.
	 */
	public boolean isInit = false;

	/**
	 * Returns null until the first onCreate reaches the assignment of instance; anything called
	 * from Main.Start runs before that point and sees the previous value.
	 */
	public static PluginMgr getInstance()
	{
		return instance;
	}
	
	/**
	 * Gives managers the UnityPlayer that UnityPlayerActivity creates in its own onCreate, so it
	 * is not usable before super.onCreate has run.
	 */
	public UnityPlayer getUnityPlayer()
	{
		return this.mUnityPlayer;
	}
		
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The superclass must run first so the Unity player exists before the bridge and the
		// managers below are set up.
		super.onCreate(savedInstanceState);

		Main.Start(this);


		instance = this;

		// Each EventSystem event becomes one UnitySendMessage call. For example event 5 with param
		// "show" reaches TGameSDK.PlatformCallBack as "5,show", and an empty param still gives a
		// trailing comma, as in "5,".
		EventSystem.getInstance().addEventListener(new EventSystem.EventListener() {
			public void onReceiveEvent(int eventID, String param) {
				final String msg = eventID + "," + param;
				// Drops the event rather than throwing when no activity instance is held.
				if (PluginMgr.instance == null)
					return;
				// UnitySendMessage is moved to the UI thread; runOnUiThread runs it at once when
				// already on that thread and queues it otherwise, so events raised from worker
				// threads arrive in the order they were posted.
				PluginMgr.instance.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						UnityPlayer.UnitySendMessage("TGameSDK", "PlatformCallBack", msg);
					}
				});
			}
		});

		// Utility and UserData are set up before any of the SDK managers below is started.
		Utility.init(this);
		UserData.getInstance().init();

		GameCodeMgr.getInstance().onCreate(this);

		FineAdsMgr.getInstance().onCreate(this);
		// IAPUtils.onCreate runs only on a fresh start; when Android recreates the activity with a
		// saved Bundle, it is skipped.
		if(savedInstanceState == null){
			IAPUtils.getInstance().onCreate(this);
		}
		AntiaddictionMgr.getInstance().init(this);

		FirebaseMgr.getInstance().onCreate(this);

		// The launch intent goes to EASPro, push handling and the Adjust deep link manager here.
		// Intents that reach the activity while it is already running arrive through onNewIntent,
		// which repeats these hand-offs.
		EASProMgr.getInstance().onIntent(getIntent());

		PushMgr.getInstance().handlePushIntent(getIntent());

		PGSMgr.getInstance().onCreate(this);


		DeepLinkMgr.getInstance().onCreate(this);
		AdjDeepLinkMgr.getInstance().onCreate(this,getIntent());
	}

	@Override
	protected void onStart(){
		// Android calls onRestart before onStart, so on a return from the background Unity gets
		// EV_RESUME_SPLASH first and then this EV_KEY_HOME_RESUME event; on a first launch only
		// this one is sent.
		super.onStart();

		EventSystem.getInstance().onReceiveEvent(PluginCode.EV_KEY_HOME_RESUME,"");
	}
	
	@Override
	protected void onRestart(){
		// Called only when the activity comes back from the stopped state, never for a newly
		// created activity.
		super.onRestart();
		FineAdsMgr.getInstance().onRestart();

		EventSystem.getInstance().onReceiveEvent(PluginCode.EV_RESUME_SPLASH,"");
	}

	@Override
	protected void onResume(){
		super.onResume();
		FineAdsMgr.getInstance().onResume(this);
		// Stops the count that the share, rate and follow codes start with Utility.startCdCount,
		// so coming back to the game ends it.
		Utility.stopCdCount();
		AntiaddictionMgr.getInstance().onResume();


		IAPUtils.getInstance().onResume();

		PGSMgr.getInstance().onResume();
	}

	@Override
	protected void onPause(){
		// The home event is raised before super.onPause, which passes the pause on to the Unity
		// player.
		EventSystem.getInstance().onReceiveEvent(PluginCode.EV_KEY_HOME,"");

		super.onPause();
		FineAdsMgr.getInstance().onPause(this);
		AntiaddictionMgr.getInstance().onPause();
	}
	
	@Override
	protected void onStop(){
		super.onStop();
		FineAdsMgr.getInstance().onStop();
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		FineAdsMgr.getInstance().onDestroy(this);
		AntiaddictionMgr.getInstance().onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode is not filtered here: every result is offered, in this order, to the
		// Facebook login, ads, photo and IAP managers.
		super.onActivityResult(requestCode, resultCode, data);

		FBLoginMgr.getInstance().onActivityResult(requestCode, resultCode, data);
		FineAdsMgr.getInstance().onActivityResult(requestCode, resultCode, data);
		TakePhotoMgr.getInstance().onActivityResult(requestCode,resultCode,data);

		IAPUtils.getInstance().onActivityResult(requestCode, resultCode, data);

	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Android delivers later intents here instead of recreating the activity. getIntent keeps
		// returning the launch intent because setIntent is not called, so the new intent is passed
		// to each manager directly.
		super.onNewIntent(intent);
		FineAdsMgr.getInstance().onNewIntent(intent);

		DeepLinkMgr.getInstance().onNewIntent(intent);
		AdjDeepLinkMgr.getInstance().onNewIntent(this,intent);
		IAPUtils.getInstance().onNewIntent(intent);

		PushMgr.getInstance().handlePushIntent(intent);

		EASProMgr.getInstance().onIntent(intent);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Reached only for configuration changes the activity handles itself; other changes
		// recreate the activity and go through onCreate with a saved Bundle.
		super.onConfigurationChanged(newConfig);
		FineAdsMgr.getInstance().onConfigurationChanged(newConfig);
	}

	@Override
	public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
		// Permission results of every requestCode go to both the ads manager and the push manager.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		FineAdsMgr.getInstance().onRequestPermissionsResult(requestCode,permissions,grantResults);

		PushMgr.getInstance().onRequestPermissionsResult(requestCode,permissions,grantResults);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event)	{
		// The ads manager sees each touch before normal dispatch; the value returned to Android
		// comes only from the standard dispatch.
		FineAdsMgr.getInstance().dispatchTouchEvent(event);

		return super.dispatchTouchEvent(event);
	}

	/**
	 * Two-argument entry for cloud archive writes, where key and value arrive as separate strings
	 * instead of one JSON object. Codes other than the two below do nothing, and every call
	 * returns an empty string.
	 */
	public String invoke_T(int num,String key,String param){
		String ret = "";
		switch(num){
			case PluginCode.CLOUD_ARCHIVE_SET_DATA:
				CloudStorage.getInstance().setData(key,param);
			    break;
			case PluginCode.CLOUD_ARCHIVE_SAVE_LOCAL:
				CloudStorage.getInstance().saveLocal(key,param);
				break;
		}
		return ret;
	}
	
	/**
	 * Main dispatcher: num picks a PluginCode case, and param is a plain string or a JSON object
	 * whose keys that case reads. Most cases catch JSON errors and leave ret empty. A few parse
	 * numbers or compare param without a null check, so bad input there throws out of invoke.
	 * Results that come later are sent through EventSystem under the same code.
	 */
	public String invoke(int num, String param){
		String ret = "";
		switch(num){
			case PluginCode.OP_OPEN_PRIVACY:
				FineAdsMgr.getInstance().showPrivacyPolicy(instance);
				break;
			// INIT takes a JSON object whose CLOUD_KEYS, SERVER_CONFIG and IAP members each hold a
			// string; a missing or null member skips that service.
			case PluginCode.INIT:{
				isInit = true;
				// Any exception in this block is dropped without logging, so malformed INIT JSON
				// leaves cloud storage, server config and IAP not set up while isInit is already
				// true.
				try {
					final JSONObject obj = new JSONObject(param);

					DebugUtils.getInstance().init(this);

				    if(!obj.isNull("CLOUD_KEYS")){
						CloudStorage.getInstance().init(obj.getString("CLOUD_KEYS"));
					}
				    if(!obj.isNull("SERVER_CONFIG")){
						ServerConfigMgr.getInstance().init(obj.getString("SERVER_CONFIG"));
					}

					// IAP setup is posted to the UI thread while cloud and server config run on
					// the calling thread. When invoke is called from another thread,
					// setHomeShowInterstitial can therefore run before IAPUtils.init. obj is final
					// so the Runnable can still read it after invoke returns.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								if(!obj.isNull("IAP")){
									IAPUtils.getInstance().init(PluginMgr.this,obj.getString("IAP"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});

					FineAdsMgr.getInstance().setHomeShowInterstitial();

				} catch (Exception e) {
				}
			}
				break;
			case PluginCode.OP_FB_GROUP:
				FBShareMgr.getInstance().openFacebookGroup(this,param);
				break;
			// Opens the link stored under PRODUCT_TERMS in the platform info strings.
			case PluginCode.OP_OPEN_TERMS:{
				Utility.openUrl(this, Utility.getInfoString("PRODUCT_TERMS"), "");
			}
				break;
			case PluginCode.OP_DISCORD:{
				Utility.openDiscord(this,Utility.getInfoString("STRING_DISCORD_CODE"));
			}
				break;
			// Both photo codes need a JSON object with string path and imageName. A missing key
			// throws, and the exception is dropped, so no picker opens and no event is sent.
			case PluginCode.UT_TAKE_PHOTO:{
				try {
					JSONObject obj = new JSONObject(param);
					String path = obj.getString("path");
					String imageName = obj.getString("imageName");
					TakePhotoMgr.getInstance().takePhoto(path, imageName);
				} catch (Exception e) {
				}
			}
			break;
			case PluginCode.UT_OPEN_PHOTO_ALBUM:{
				try {
					JSONObject obj = new JSONObject(param);
					String path = obj.getString("path");
					String imageName = obj.getString("imageName");
					TakePhotoMgr.getInstance().choicePicFromAlbum(path, imageName);
				} catch (Exception e) {
				}
			}
			break;

			// Always answers "false"; the result of Utility.isDebug is not used.
			case PluginCode.UT_GET_GAME_DEBUG:
				Utility.isDebug(instance);
				ret="false";
				break;
			// Constant answer, not read from the device or the config.
			case PluginCode.UT_GET_SDK_PLATFORM:
				ret="android_max";
				break;
			case PluginCode.UT_GET_APP_INSTALL:
				if(Utility.checkAppInstalled(this, param)){
					ret="true";
				}else{
					ret="false";
				}
				break;
			case PluginCode.UT_VIBRATE:
				Utility.vibrate(ParseUtils.parseInt(param,10));
				break;
			// A Toast has to be created on a thread with a Looper, so it is posted to the UI
			// thread; param is also logged under TW_DEVELOP.
			case PluginCode.UT_SCREEN_TOAST:
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						DebugUtils.getInstance().Log("TW_DEVELOP", param);
						Toast.makeText(PluginMgr.this, param, Toast.LENGTH_SHORT).show();
					}
				});
				break;
			case PluginCode.UT_GET_VERSION_NAME:
				ret = Utility.getGameVersion();
				break;
			case PluginCode.UT_GET_STATUS_BAR_HEIGHT:
				ret = Utility.getStatusBarHeight()+"";
				break;
			case PluginCode.UT_GET_MULTI_WINDOW_STYLE:
				if(Utility.getMultiWindowStyle()){
					ret="true";
				}else{
					ret="false";
				}
				break;
			case PluginCode.UT_GET_SCREEN_HEIGHT:
				ret = Utility.getScreenHeight(this)+"";
				break;
			case PluginCode.UT_GET_SCREEN_DENSITY:
				ret = Utility.getScreenDensity(this)+"";
				break;
			case PluginCode.UT_GET_VERSION_CODE:
				ret = Utility.getVersionCode();
				break;
			case PluginCode.UT_GET_PACKAGE_NAME:
				ret = Utility.getPackageName(this);
				break;
			case PluginCode.UT_GET_LANGUAGE_CODE:
				ret = Tool.getInstance().getLanguageCode();
				break;
			case PluginCode.UT_GET_COUNTRY_CODE:
				ret = Tool.getInstance().getCountryCode();
				break;
			case PluginCode.UT_VIBRATE_NEW:
				Utility.vibrateNew(ParseUtils.parseInt(param,0));
				break;
			case PluginCode.UT_GET_ONLINE_COUNTRY_CODE:
				ret = EASProMgr.getInstance().getRegion();
				break;
			// Builds the store listing address from this app's package name, so it follows the
			// installed package.
			case PluginCode.UT_GET_APP_URL:
				ret = "https://play.google.com/store/apps/details?id=" + getPackageName();
				break;
			case PluginCode.UT_GET_PLATFORM_INFO:
				ret = Utility.getInfoString(param);
				break;
			case PluginCode.OP_RATE_IN_GAME:{
				Utility.rateInGame(this);
			}
			break;
			case PluginCode.OP_RATE:{
				Utility.rate(this);
				// The count is keyed by num, so each code has its own count, and onResume stops it
				// when the user comes back.
				Utility.startCdCount(num, 3000);
			}
			break;
			
			case PluginCode.UT_GET_TOTAL_MEMORY:
				ret = Utility.getTotalMemory(this)+"";
				break;

			case PluginCode.OP_OPEN_URL:{
				Utility.openUrl(this, param, "");
			}
			break;
			case PluginCode.OP_OPEN_URL_IN_GAME:{
				Utility.openUrl(this, "", param);
			}
			break;
			case PluginCode.UT_IS_FROM_GP:{
				if (Utility.isFromGooglePlay(this)) {
					ret="true";
				}else{
					ret="false";
				}
			}
			break;
			// Needs productId and purchaseToken strings. Because control then runs into the next
			// case, setMmpCondition also receives every key of this same JSON, including productId
			// and purchaseToken.
			case PluginCode.IAP_GET_VALID_SUB:{
				try{
					JSONObject obj = new JSONObject(param);
					String packageName = obj.getString("productId");
					String purchaseToken = obj.getString("purchaseToken");

					IAPUtils.getInstance().isValidSubscription(packageName,purchaseToken);

				}catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// falls through to 1541
			case PluginCode.IAP_MMP_CONDITION:{
			    // Copies every top-level key into a map, keeping each value's JSON type, so nested
			    // objects stay JSONObject. The map goes to IAPUtils; an empty object gives an
			    // empty map.
			    try{
					JSONObject obj = new JSONObject(param);
					Map<String,Object> map = new HashMap<String,Object>();
					Iterator < String > it = obj.keys();
					while (it.hasNext()) {
						String key = it.next();
						Object value=obj.get(key);
						LogUtils.getInstance().Log_IAP(" 内购事件回传 key = " + key + " value = " + value);
						map.put(key,value);
					}
					IAPUtils.getInstance().setMmpCondition(map);

				}catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
			case PluginCode.IAP_LAUNCH_REVIEW:{
				IAPUtils.getInstance().LaunchReview();
			}
			break;
			case PluginCode.IAP_LOAD_REVIEW:{
				IAPUtils.getInstance().LoadReview(this);
			}
			break;
			case PluginCode.UT_GET_CLIP_URLTEXT:{
				// The clipboard result is sent as an event instead of being returned, so invoke
				// answers an empty string for this code.
				String result = Utility.checkClipboard(getInstance());
				EventSystem.getInstance().onReceiveEvent(PluginCode.UT_GET_CLIP_URLTEXT, result);
			}
			break;

			case PluginCode.IAP_BUY:{
				IAPUtils.getInstance().buyItem(this, param);
			}
			break;
			case PluginCode.IAP_CONSUME_IAP:{
				IAPUtils.getInstance().consumeIap();
			}
			break;
			case PluginCode.IAP_GET_PRICE:{
				String str = IAPUtils.getInstance().getBuyPrice(param);
				ret = str;
			}
			break;
			// Same copy as IAP_MMP_CONDITION, but every value must be a JSON string. The cast
			// throws ClassCastException for numbers or booleans, and only JSONException is caught,
			// so such input leaves invoke with an exception.
			case PluginCode.IAP_HISTORY_CALLBACK:{
				try{
					JSONObject obj = new JSONObject(param);
					Map<String,String> map = new HashMap<String,String>();
					Iterator <String>  it = obj.keys();
					while (it.hasNext()) {
						String key = it.next();
						String value=(String)obj.get(key);
						LogUtils.getInstance().Log_IAP(" 初始化商户订单回调参数 key = " + key + " value = " + value);
						map.put(key,value);
					}
					IAPUtils.getInstance().setHistoryCallBack(map);

				}catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
			// Unlike IAP_HISTORY_CALLBACK, values keep their JSON types, so numbers and booleans
			// are accepted.
			case PluginCode.IAP_CALLBACK:{
				try{
					JSONObject obj = new JSONObject(param);
					Map<String,Object> map = new HashMap<String,Object>();
					Iterator < String > it = obj.keys();
					while (it.hasNext()) {
						String key = it.next();
						Object value=obj.get(key);
						LogUtils.getInstance().Log_IAP(" 商户订单回调参数 key = " + key + " value = " + value);
						map.put(key,value);
					}
					IAPUtils.getInstance().setCallBackConfig(map);

				}catch (JSONException e) {
					e.printStackTrace();
				}
			}
				break;
			case PluginCode.IAP_RESTORE:{
				OPStrategyMgr.getInstance().iapRestore();
			}
			break;
			case PluginCode.UT_GET_NOTCH:
				ret = NotchUtil.getNotchHeight(this);
				break;
			case PluginCode.UT_GET_IS_PAD:
			    if(Utility.isPad()){
					ret="true";
				}else{
					ret="false";
				}
				break;
			case PluginCode.UT_GET_IS_SHAKE:
				if(Utility.isShake()){
					ret="true";
				}else{
					ret="false";
				}
				break;
			case PluginCode.UT_GET_LANGUAGE:
				ret = Tool.getInstance().getUserLanguage();
				break;
			// An empty or null param opens a blank mail and returns at once. Otherwise email,
			// copyTo, title, text and accessory are read through ParseUtils.getStrFromJson, and a
			// non-empty accessory picks the attachment variant.
			case PluginCode.OP_MAIL:{
			    try{
			        if(TextUtils.isEmpty(param)){
						Utility.sendEmail(this,"","","","");
						return ret;
					}

					JSONObject obj = new JSONObject(param);
					String email = ParseUtils.getStrFromJson(obj,"email");
					String copyTo = ParseUtils.getStrFromJson(obj,"copyTo");
					String title = ParseUtils.getStrFromJson(obj,"title");
					String body = ParseUtils.getStrFromJson(obj,"text");
					String accessory = ParseUtils.getStrFromJson(obj,"accessory");
					if(!TextUtils.isEmpty(accessory)){
						Utility.sendEmailByAccessory(this,email,copyTo,title,body,accessory);
					}else{
						Utility.sendEmail(this,email,copyTo,title,body);
					}
				}catch (Exception e){
			        e.printStackTrace();
				}
			}
			break;
			// text, img and url are each optional; an absent key becomes null rather than an empty
			// string.
			case PluginCode.OP_FB_SHARE:{
				try {
					JSONObject obj = new JSONObject(param);
					final String text = obj.has("text") ? obj.getString("text") : null;
					final String img = obj.has("img") ? obj.getString("img") : null;
					final String ltUrl = obj.has("url") ? obj.getString("url") : null;
					Utility.shareInternal(this,text,img,ltUrl);
					Utility.startCdCount(num, 3000);
				} catch (Exception e) {
				}
			}
			break;
			case PluginCode.OP_TW_SHARE: {
				try {
					JSONObject obj = new JSONObject(param);
					final String text = ParseUtils.getStrFromJson(obj,"text");
					final String img = ParseUtils.getStrFromJson(obj,"img");

					// The PRODUCT_APPURL info string is appended after a space, so {"text":"Hi"}
					// shares "Hi " followed by that link.
					Utility.twShare(this,text + " " + Utility.getInfoString("PRODUCT_APPURL"), img);

					Utility.startCdCount(num, 3000);
				} catch (Exception e) {
				}
			}
			break;
			// Unlike OP_FB_SHARE, text is required here; a missing text throws before sharing and
			// the exception is dropped, so no count starts.
			case PluginCode.OP_SHARE:{
				try {
					JSONObject obj = new JSONObject(param);
					String text = obj.getString("text");
					String img = obj.has("img") ? obj.getString("img") : null;
					String ltUrl = obj.has("url") ? obj.getString("url") : null;
					Utility.shareInternal(this,text,img,ltUrl);

					Utility.startCdCount(num, 3000);
				} catch (Exception e) {
				}
			}
				break;
			case PluginCode.UT_GET_CLIP_TEXT:{
			    ret = Utility.getClipboardText(getInstance());
			}
				break;
			case PluginCode.UT_COPY_TO_CLIP:{
				Utility.setClipboardText(param);
			}
			break;
			case PluginCode.AD_UPDATE_FREE_BIDDING:{
				FineAdsMgr.getInstance().updateFreeBidding();
			}
			break;
			// Always "false"; no system theme is read.
			case PluginCode.UT_GET_IS_DARK_MODE:
			    {
					ret = "false";
				}
				break;
			case PluginCode.UT_GET_IS_CTL:{
				ret = "false";
				if(FineAdsMgr.getInstance().getCheckCtrl()){
					ret = "true";
				}
			}
			break;

			case PluginCode.UT_GET_SERVER_DATA:{
				ret = ServerConfigMgr.getInstance().getData(param);
			}
			break;

			// On completion Unity gets two events in a row, "show" then "success"; otherwise it
			// gets a single "cancel".
			case PluginCode.AD_SPLASH_SHOW:{
				FineAdsMgr.getInstance().showSplash(param,new FineAdsMgr.OnAdListener(){
					@Override
					public void OnComplete(Boolean isComplete) {
						LogUtils.getInstance().Log_SPLASH(" 开屏展示 回调 isComplete = " + isComplete);
						if(isComplete){
							EventSystem.getInstance().onReceiveEvent(PluginCode.AD_SPLASH_SHOW,"show");
							EventSystem.getInstance().onReceiveEvent(PluginCode.AD_SPLASH_SHOW,"success");
						}else{
							EventSystem.getInstance().onReceiveEvent(PluginCode.AD_SPLASH_SHOW,"cancel");
						}
					}
				});

			}
			break;

			case PluginCode.AD_EXIT_SHOW:
				FineAdsMgr.getInstance().showExit(this);
				break;

			case PluginCode.AD_MAX_MULTI_AD_UNITS:{
				FineAdsMgr.getInstance().setMultiAdUnits(param);
			}
			break;

			case PluginCode.AD_SHOW_DEBUGGER:
				FineAdsMgr.getInstance().showMediationDebugger();
				break;

			case PluginCode.AD_V_HAS:
				boolean bVideo = FineAdsMgr.getInstance().hasVideo(param);
				if(bVideo) ret = "true";
				else ret = "false";
				break;
			case PluginCode.AD_V_SHOW:
				FineAdsMgr.getInstance().showVideo(param,new FineAdsMgr.OnAdMgsListener(){
					@Override
					public void OnComplete(String msg) {
						LogUtils.getInstance().Log_VIDEO(" VIDEO 视频展示 回调 = " + msg);
						EventSystem.getInstance().onReceiveEvent(PluginCode.AD_V_SHOW,msg);
					}
				});
				break;
			case PluginCode.AD_GET_VIDEO_ECPM:
				ret = FineAdsMgr.getInstance().getVideoEcpm();
				break;
			case PluginCode.AD_N_HAS:
				boolean bInterstitial = FineAdsMgr.getInstance().hasInterstitial(param);
				if(bInterstitial) ret = "true";
				else ret = "false";
				break;
			case PluginCode.AD_N_SHOW:
				FineAdsMgr.getInstance().showInterstitial(param,new FineAdsMgr.OnAdMgsListener(){
					@Override
					public void OnComplete(String msg) {
						LogUtils.getInstance().Log_NGS(" NGS 插屏展示 回调 msg = " + msg);
						EventSystem.getInstance().onReceiveEvent(PluginCode.AD_N_SHOW,msg);
					}
				});
				break;

			case PluginCode.AD_GET_NGS_ECPM:
				ret = FineAdsMgr.getInstance().getNgsEcpm();
				break;

			case PluginCode.AD_B_HAS:
				boolean bBanner = FineAdsMgr.getInstance().hasBanner();
				if(bBanner) ret = "true";
				else ret = "false";
				break;
			case PluginCode.AD_B_GET_HEIGHT:
				ret = FineAdsMgr.getInstance().getBannerHeight() + "";
				break;
			// isShow is required and isBottom defaults to true. Hiding sends no event, while
			// showing reports "show" and "success" or "cancel" like the splash.
			case PluginCode.AD_B_SHOW:{
				try {
					JSONObject obj = new JSONObject(param);
					boolean isShow = obj.getBoolean("isShow");
					boolean isBottom = obj.optBoolean("isBottom", true);
					if (isShow)
						FineAdsMgr.getInstance().showBanner(this, isBottom, new FineAdsMgr.OnAdListener(){
							@Override
							public void OnComplete(Boolean isComplete) {
								if(isComplete){
									EventSystem.getInstance().onReceiveEvent(PluginCode.AD_B_SHOW,"show");
									EventSystem.getInstance().onReceiveEvent(PluginCode.AD_B_SHOW,"success");
								}else{
									EventSystem.getInstance().onReceiveEvent(PluginCode.AD_B_SHOW,"cancel");
								}
							}
						});
					else
						FineAdsMgr.getInstance().hideBanner(this);
				} catch (Exception ex) {
				}
			}
			break;
			case PluginCode.AD_REMOVE_ADS:
				// Only the exact string "true" sets the flag; null, "TRUE" or "1" all store false.
				SPUtils.getInstance().setRemoveAds(param!=null&&param.equals("true"));
				break;
			case PluginCode.AD_IS_LOAD:
				SPUtils.getInstance().setLoadAds(param!=null&&param.equals("true"));
				break;

			case PluginCode.AD_NATIVE_HAS:
				boolean bNative = FineAdsMgr.getInstance().hasNative(param);
				if(bNative) ret = "true";
				else ret = "false";
				break;

			case PluginCode.AD_START_LOAD:
				FineAdsMgr.getInstance().startLoadAds();
				break;

			// When isShow is true, node, width, height, x and y are all required. If any is
			// missing the exception is dropped, so neither showNative nor an event happens.
			case PluginCode.AD_NATIVE_SHOW:{
				try {
				JSONObject obj = new JSONObject(param);
				boolean isShow = obj.getBoolean("isShow");
				if (isShow){
					String node = obj.getString("node");
					int width = obj.getInt("width");
					int height = obj.getInt("height");
					int x = obj.getInt("x");
					int y = obj.getInt("y");

					FineAdsMgr.getInstance().showNative(this, width, height, x, y, node, new FineAdsMgr.OnAdListener(){
						@Override
						public void OnComplete(Boolean isComplete) {
							EventSystem.getInstance().onReceiveEvent(PluginCode.AD_NATIVE_SHOW,isComplete?"success":"cancel");
						}
					});
				}
				else{
					FineAdsMgr.getInstance().hideNative(this);
				}
				} catch (Exception ex) {
				}
			}
			break;

			// The switch queries return the ads manager's state string for mutualpush, showMarket
			// and pay_estimate unchanged.
			case PluginCode.YUNBU_GET_IS_LEISURE_GAME:{
				ret = FineAdsMgr.getInstance().getSwitchState("mutualpush");
			}
			break;
			case PluginCode.YUNBU_LEISURE_GAME_SUBJECT:{
				FineAdsMgr.getInstance().leisureGameSubject();
			}
			break;
			case PluginCode.YUNBU_GET_IS_MARKET:{
				ret = FineAdsMgr.getInstance().getSwitchState("showMarket");
			}
			break;
			case PluginCode.YUNBU_GOTO_MARKET:{
				FineAdsMgr.getInstance().gotoMarket();
			}
			break;
			case PluginCode.YUNBU_GET_IS_PAY:{
				ret = FineAdsMgr.getInstance().getSwitchState("pay_estimate");
			}
			break;
			// price must be an integer string such as "600". A value like "6.00" makes
			// Integer.valueOf throw NumberFormatException, which the JSONException handler does
			// not catch. A missing key logs the failure line instead.
			case PluginCode.YUNBU_PAY:{
				try {
					JSONObject obj = new JSONObject(param);
					String productId = obj.getString("productId");
					String productName = obj.getString("productName");
					String productDesc = obj.getString("productDesc");
					String payStr =  obj.getString("price");
					int payAmount = Integer.valueOf(payStr);

					FineAdsMgr.getInstance().pay(this, productId,productName,productDesc,payAmount);
				} catch (JSONException e) {
					LogUtils.getInstance().Log_IAP(" 购买失败 ==== 数据传错 ");
					e.printStackTrace();
				}
				break;
			}
			// These two return straight away instead of setting ret, so they do not reach the
			// shared return at the end.
			case PluginCode.YUNBU_GET_IS_CUSTOMER_SERVICE:{
				return FineAdsMgr.getInstance().getCustomerServiceState();
			}
			case PluginCode.YUNBU_GET_REMOVE_AD_PRICE:{
				return FineAdsMgr.getInstance().getRemoveAdPrice();
			}

		    case PluginCode.GA_FIREBASE_EVENT:{
				FirebaseMgr.getInstance().postEvent(param);

			}
				break;
			case PluginCode.AD_TRACK_EVENT:{
				FineAdsMgr.getInstance().postEvent(param);
			}
				break;
			case PluginCode.AD_FIXED_EVENT:{
				FineAdsMgr.getInstance().postFixedEvent(param);

			}
				break;
			case PluginCode.GA_EVENT:{
				EASProMgr.getInstance().postEvent(param);
			}
				break;
			case PluginCode.GA_USER:{
				EASProMgr.getInstance().postEventByUser(param);
			}
				break;
			case PluginCode.GA_ADJUST_EVENT:{
				AdjustMgr.getInstance().trackEvent(param);

			}
				break;
			case PluginCode.GA_ADJUST_GET_ATTRI:{
				ret = AdjustMgr.getInstance().getAttribution(param);

			}
				break;
			case PluginCode.GA_ADJUST_GET_ID:{
				ret = AdjustMgr.getInstance().getAdid();
			}
				break;
				// Needs token and price. getDouble also accepts a numeric string, so
				// "price":"1.99" and "price":1.99 both give 1.99.
				case PluginCode.GA_ADJUST_IAP_EVENT:{
					try {
						JSONObject object = new JSONObject(param);
						String eventToken = object.getString("token");
						double revenue = object.getDouble("price");
						AdjustMgr.getInstance().trackEvent(eventToken, revenue);
					} catch (JSONException e) {
						e.printStackTrace();
					}

			}
				break;
			// token is removed before the object is passed on, so the remaining keys become the
			// event's values; for {"token":"t","lvl":3} the Adjust manager gets t and {"lvl":3}.
			case PluginCode.GA_ADJUST_CUSTOM:{
				try {
					JSONObject object = new JSONObject(param);
					String eventToken = object.getString("token");

					object.remove("token");
					AdjustMgr.getInstance().trackEvent(eventToken, object);
				}catch (JSONException e){
					e.printStackTrace();
				}
			}break;
			// param.equals throws NullPointerException on a null param; only "true" turns the
			// status on.
			case PluginCode.GA_ADJUST_OPEN_MOPUB:
				SPUtils.getInstance().setAdjustMopubStatus(param.equals("true"));
				break;
			case PluginCode.GA_GET_ADJUST_DEEPLINK:
				ret = AdjDeepLinkMgr.getInstance().getDeepLinkContent();
				break;
			case PluginCode.FB_IS_LOGGED_IN:
				boolean bLogin = FBLoginMgr.getInstance().isLoggedIn();
				if(bLogin) ret = "true";
				else ret = "false";
				break;
			case PluginCode.FB_LOGOUT:
				FBLoginMgr.getInstance().fbLogOut();
				break;
			// fbLogin runs whatever fbLike answers. When fbLike returns false, Unity first gets a
			// "false" event under this code; otherwise a count of 2000 starts.
			case PluginCode.FB_LOGIN:
				if(Utility.fbLike(this)){
					Utility.startCdCount(num, 2000);
				}else{
					EventSystem.getInstance().onReceiveEvent(num,"false");
				}
				FBLoginMgr.getInstance().fbLogin(this);
				break;
			// The follow codes report failure as a "false" event and success only by starting the
			// count; invoke itself returns an empty string.
			case PluginCode.OP_FB_FOLLOW:{
				if(Utility.fbLike(this)){
					Utility.startCdCount(num, 2000);
				}else{
					EventSystem.getInstance().onReceiveEvent(num,"false");
				}
			}
			break;
			case PluginCode.OP_TW_FOLLOW:{
				if(Utility.twLike(this)){
					Utility.startCdCount(num, 2000);
				}else{
					EventSystem.getInstance().onReceiveEvent(num,"false");
				}
			}
			break;

			case PluginCode.FB_GET_USER_INFO:
				FBLoginMgr.getInstance().getFbUserInfo();
				break;
			case PluginCode.UT_GET_ONLINE_CONFIG:{
					ret = EASProMgr.getInstance().GetConfigValue(param);
				}
				break;
			case PluginCode.FB_GET_FRIEND_INFO:
			    FBLoginMgr.getInstance().getFBFriendsInfo();
				break;
			case PluginCode.AB_GET_REMOTE_VALUE:{
					ret = EASProMgr.getInstance().getABTestValue(param);
				}
				break;
			case PluginCode.AB_TEST_EVEN:
						EASProMgr.getInstance().abTesttranEven(param);
				break;
			case PluginCode.FB_GET_TOKEN:{
				ret = FBLoginMgr.getInstance().getToken();
			}
			break;
			case PluginCode.FIR_INIT_REMOTE_CONFIG:{
				FirebaseMgr.getInstance().initRemoteConfig();
			}break;
			case PluginCode.FIR_GET_REMOTE_CONFIG:{
				ret = FirebaseMgr.getInstance().getRemoteConfig(param);
			}break;
			case PluginCode.FIR_EVENT_SUB_RENEWAL:{
				try{
					JSONObject obj = new JSONObject(param);

					String eventName = obj.getString("name");
					double value = obj.getDouble("value");
					String currency = obj.getString("currency");
					FirebaseMgr.getInstance().postEventBySubRenewal(eventName,value,currency);

				}catch (JSONException e){
					e.printStackTrace();
				}
			}break;
			case PluginCode.FIR_GET_FCM_TOKEN:{
				ret = FirebaseMgr.getInstance().GetFCMToken();
			}break;
			case PluginCode.USER_GET_IAP_AMOUNT:{
				ret = "" + UserData.getInstance().getUserConditionValue("iapAmount");
			}
			break;
			case PluginCode.UT_GET_PLUGIN_DATA:{
			    ret = UserData.getInstance().getUserData(param);
			}
			break;
			// Reads the Cocos2dxPrefsFile preferences. boolean defaults to false, int to -1 and
			// string to an empty string, and any other type leaves ret empty. A stored value of
			// another type makes SharedPreferences throw ClassCastException, which is not caught.
			case PluginCode.UT_GET_COCOS_DATA:{
				try {
					JSONObject obj = new JSONObject(param);
					String type = obj.getString("type");
					String key = obj.getString("key");
					SharedPreferences sharedPreferences = getSharedPreferences("Cocos2dxPrefsFile", MODE_PRIVATE);
					if (type.equals("boolean")) {
						ret = "" + sharedPreferences.getBoolean(key, false);
					} else if (type.equals("int")) {
						ret = "" + sharedPreferences.getInt(key, -1);
					} else if (type.equals("string")) {
						ret = sharedPreferences.getString(key, "");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
			case PluginCode.RANK_GET_USER_ID:{
				ret = RankMgr.getInstance().getUserId();
			}
			break;
			case PluginCode.RANK_FETCH:{
				try {
					JSONObject obj = new JSONObject(param);
					String rankingId = obj.getString("ranking_id");
					int start = obj.getInt("start");
					int end = obj.getInt("end");
					RankMgr.getInstance().fetchRanking(rankingId, start, end);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
			// scores is a pipe-separated list, so "10|20|5" becomes [10, 20, 5]. The pipe is
			// escaped because split takes a regex, in which a bare | would match the empty string.
			// extends_info is required as well.
			case PluginCode.RANK_COMMIT:{
				try {
					JSONObject obj = new JSONObject(param);
					String rankingId = obj.getString("ranking_id");
					String[] scores = obj.getString("scores").split("\\|");
					List<Integer> scoreList = new ArrayList<>();
					for (String score : scores) {
						scoreList.add(Integer.valueOf(ParseUtils.parseInt(score)));
					}
					String extendsInfo = obj.getString("extends_info");
					RankMgr.getInstance().commitRankingScore(rankingId, scoreList, extendsInfo);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;

			case PluginCode.CLOUD_ARCHIVE_GET_DATA:
				ret = CloudStorage.getInstance().getData(param);
				break;
			// Unlike invoke_T, key and value arrive inside one JSON object under KEY and VALUE.
			case PluginCode.CLOUD_ARCHIVE_SET_DATA:{
			    try{
					JSONObject obj = new JSONObject(param);
					CloudStorage.getInstance().setData(obj.getString("KEY"),obj.getString("VALUE"));
				}catch (JSONException ex){
					ex.printStackTrace();
				}
			}
			    break;
			case PluginCode.CLOUD_ARCHIVE_QUERY_USERID:{
			    try{
					JSONObject obj = new JSONObject(param);
					CloudStorage.getInstance().queryCloudStorage(obj.getString("userid"),obj.getInt("archiveID"));
				}catch (JSONException e){
					e.printStackTrace();
				}
			}
			break;
			case PluginCode.CLOUD_ARCHIVE_GET_USER_ID:{
			    ret = CloudStorage.getInstance().getUserId();
			}
				break;
			case PluginCode.CLOUD_ARCHIVE_GET_STATUS:
				ret = CloudStorage.getInstance().getCloudStatus();
				break;
			case PluginCode.CLOUD_ARCHIVE_Get_CloudData:
				ret = CloudStorage.getInstance().getCloudStorage(param);
				break;
			case PluginCode.CLOUD_ARCHIVE_GET_GAME_STORAGE:
				ret = CloudStorage.getInstance().getGameStorage();
				break;
			case PluginCode.CLOUD_ARCHIVE_UPLOAD:
			    CloudStorage.getInstance().upload();
				break;
			case PluginCode.CLOUD_ARCHIVE_CHOOSE_STORAGE:
				// param.equals throws on a null param; any value other than "true" chooses false.
				CloudStorage.getInstance().chooseStorage(param.equals("true"));
				break;
			case PluginCode.CLOUD_ARCHIVE_SAVE_CLOUD:
				CloudStorage.getInstance().saveArchive();
				break;
			case PluginCode.CLOUD_ARCHIVE_DELETE:
				CloudStorage.getInstance().delete();
				break;
			case PluginCode.CLOUD_ARCHIVE_QUERY_CLOUD:
				CloudStorage.getInstance().queryCloudStorage();
				break;
			case PluginCode.CLOUD_ARCHIVE_SET_STATUS:
				CloudStorage.getInstance().setCloudStatus(param);
				break;

			case PluginCode.CLOUD_ARCHIVE_Get_LocalData:
				ret = CloudStorage.getInstance().getLocalStorage(param);
				break;
			// Account results are forwarded through EventSystem under the same code, so Unity
			// receives the code followed by the result string.
			case PluginCode.ACCOUNT_AGENT_QUERY:
				AccountAgent.getInstance().accountQuery(new AccountAgent.OnCompleteListener(){
					@Override
					public void OnComplete(final String str) {
						EventSystem.getInstance().onReceiveEvent(PluginCode.ACCOUNT_AGENT_QUERY,str);
					}
				});
				break;

			case PluginCode.ACCOUNT_AGENT_REGIST:
				AccountAgent.getInstance().accountRegist(param,new AccountAgent.OnCompleteListener(){
					@Override
					public void OnComplete(final String str) {
						EventSystem.getInstance().onReceiveEvent(PluginCode.ACCOUNT_AGENT_REGIST,str);
					}
				});
				break;

			case PluginCode.ACCOUNT_AGENT_VERIFY:{
				try {
					JSONObject obj = new JSONObject(param);
					String verification_code =obj.getString("verification_code");
					String reg_req_id = obj.getString("reg_req_id");
					AccountAgent.getInstance().accountVerify(verification_code, reg_req_id,new AccountAgent.OnCompleteListener() {
						@Override
						public void OnComplete(String result) {
							EventSystem.getInstance().onReceiveEvent(PluginCode.ACCOUNT_AGENT_VERIFY,result);
						}
					});

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
			case PluginCode.ACCOUNT_AGENT_SET_USERID:{
				try {
					JSONObject obj = new JSONObject(param);
					String userId = obj.getString("userid");
					int archiveID =obj.getInt("archiveID");
					AccountAgent.getInstance().setAccountUserId(userId,archiveID);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
			case PluginCode.PGS_IS_SIGN_IN:{
				if (PGSMgr.getInstance().isSignIn()) {
					ret = "true";
				} else {
					ret = "false";
				}
			}
			break;
			case PluginCode.PGS_SIGN_IN:{
				PGSMgr.getInstance().startSignInIntent();
			}
			break;
			case PluginCode.PGS_ACHIEVEMENT_UNLOCK:{
				PGSMgr.getInstance().unlock(param);
			}
			break;
			case PluginCode.PGS_ACHIEVEMENT_INCREMENT:{
				try {
					JSONObject obj = new JSONObject(param);
					String achieveID = obj.getString("achievementId");
					int count = obj.getInt("num");
					PGSMgr.getInstance().increment(achieveID, count);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
			case PluginCode.PGS_SHOW_ACHIEVEMENT:{
				PGSMgr.getInstance().showAchievements();
			}
			break;
			case PluginCode.GOOGLE_SIGN_IN:{
				GoogleSignInMgr.getInstance().GetSignInWithGoogleOption(this);
			}
			break;
			case PluginCode.GOOGLE_CLEAR_STATE:{
				GoogleSignInMgr.getInstance().clearCredentialState();
			}
			break;
			case PluginCode.VIBRATOR_GET_HAS_VIBRATOR:{
				if( VibratorMgr.getInstance().hasVibrator() ){
					ret = "true";
				}else {
					ret = "false";
				}
			}
			break;
			case PluginCode.VIBRATOR_GET_IS_AMPLITUDE_CONTROL:{
				if( VibratorMgr.getInstance().hasAmplitudeControl() ){
					ret = "true";
				}else {
					ret = "false";
				}
			}
			break;
			case PluginCode.VIBRATOR_VIBRATE_PATTERN:{
				VibratorMgr.getInstance().vibrateByUnityMsg(param);
			}
			break;
			case PluginCode.VIBRATOR_VIBRATE:{
				VibratorMgr.getInstance().vibrateByUnityMsg(param);
			}
			break;
			// The notification check is reported as an event; invoke returns an empty string here.
			case PluginCode.PUSH_CHECK_NOTIFIC:{
				boolean enable = PushMgr.getInstance().checkNotific(getInstance());
				EventSystem.getInstance().onReceiveEvent(PluginCode.PUSH_CHECK_NOTIFIC,enable?"true":"false");
			}
			break;
			case PluginCode.PUSH_REQUEST_PERMISSION:{
				PushMgr.getInstance().requestNotificationPermission();
			}
			break;
			// isNull is also true for absent keys, so every field is optional: a bare {} schedules
			// id 0 with empty title and text and both times 0. The times are read with getInt and
			// then widened to long. JSON errors are logged through the push log.
			case PluginCode.PUSH_ADD_NOTICE:{
			    try{
			    	JSONObject obj = new JSONObject(param);
			    	int id = obj.isNull("id")?0:obj.getInt("id");
			    	String title = obj.isNull("title")?"":obj.getString("title");
			    	String text = obj.isNull("text")?"":obj.getString("text");
			    	long firstTime = obj.isNull("firstTime")?0:obj.getInt("firstTime");
					long repeatingTime = obj.isNull("repeatingTime")?0:obj.getInt("repeatingTime");
					PushMgr.getInstance().schedule(getInstance(),id,title,text,firstTime,repeatingTime);
				}catch (JSONException e){
			    	LogUtils.getInstance().Log_Push(" 发送通知失败 = "+e.toString());
				}
			}
			break;
			case PluginCode.PUSH_REMOVE_ONE_NOTICE:{
			    int id = ParseUtils.parseInt(param);

			    // A parsed id of 0 is skipped, so notice id 0 cannot be cancelled through this
			    // code.
			    if (id != 0)
				    PushMgr.getInstance().cancelUniqueWork(getInstance(),id);
			}
			break;
			case PluginCode.PUSH_REMOVE_ALL_NOTICE:{
				PushMgr.getInstance().removeAllPush();
			}
			break;
			case PluginCode.PUSH_GOTO_SETTING:{
				PushMgr.getInstance().gotoSetting(getInstance());
			}
			break;
			case PluginCode.PUSH_IS_BATTERY_OP:{
				boolean is = PushMgr.getInstance().isIgnoring(getInstance());
				ret = is?"true":"false";
			}
			break;
			case PluginCode.PUSH_GOTO_BATTERY_OP:{
				PushMgr.getInstance().requestIgnoreBatteryOptimizations(getInstance());
			}
			break;
			// An m_PushID of -1 is returned as an empty string, and any other id as its decimal
			// text, for example 7 as "7".
			case PluginCode.EV_PUSH_OPEN:{
				int pushId = PushMgr.getInstance().m_PushID;
				ret =  pushId == -1?"":pushId+"";
			}
			break;
			// Missing or null url and variable become empty strings; malformed JSON answers
			// "false" instead of the manager's result.
			case PluginCode.DL_SHARE_SESSION:{
				try{
					JSONObject obj = new JSONObject(param);
					String url = obj.isNull("url")?"":obj.getString("url");
					String variable = obj.isNull("variable")?"":obj.getString("variable");

					ret = DeepLinkMgr.getInstance().shareSession(this,url,variable);

				}catch (JSONException e){
					e.printStackTrace();
					ret = "false";
				}
			}break;
			// url, task_id, text and variable are each optional and default to empty strings, as
			// in DL_SHARE_SESSION.
			case PluginCode.DL_SHARE:{
				try{
					JSONObject obj = new JSONObject(param);
					String url = obj.isNull("url")?"":obj.getString("url");

						String taskId = obj.isNull("task_id")?"":obj.getString("task_id");

					String text = obj.isNull("text")?"":obj.getString("text");

					String variable = obj.isNull("variable")?"":obj.getString("variable");

					ret = DeepLinkMgr.getInstance().share(this,url,taskId,text,variable);

				}catch (JSONException e){
					e.printStackTrace();
					ret = "false";
				}
			}break;
			case PluginCode.DL_SENDER_GET_TASK_STATUS:{
				try{
					JSONObject obj = new JSONObject(param);
					String taskID = obj.getString("task_id");
					DeepLinkMgr.getInstance().getTaskCPTUser(taskID);
				}catch (JSONException e){
					e.printStackTrace();
				}
			}break;
			case PluginCode.DL_RECIPIENT_GET_TASK_INFO:{
				try{
					JSONObject obj = new JSONObject(param);
					String taskID = obj.getString("task_id");
					DeepLinkMgr.getInstance().getTaskInfo(taskID);
				}catch (JSONException e){
					e.printStackTrace();
				}
			}break;
			case PluginCode.DL_RECIPIENT_UPDATE_TASK:{
				try{
					JSONObject obj = new JSONObject(param);
					String taskID = obj.getString("task_id");
					String senderID = obj.getString("sender_id");
					DeepLinkMgr.getInstance().updateTask(taskID,senderID);
				}catch (JSONException e){
					e.printStackTrace();
				}
			}break;
			case PluginCode.UT_UPDATE_CD_KEY_STATUS:{
				try {
					JSONObject obj = new JSONObject(param);
					String cdKey = obj.getString("cdKey");
					String isConsume = obj.getString("isConsume");
					DeepLinkMgr.getInstance().updateCDKeyStatus(cdKey,isConsume);

				}catch (JSONException e){
					e.printStackTrace();
				}
			}break;
			case PluginCode.AILV_ENABLE:{
				// param must be a decimal integer; Integer.valueOf throws NumberFormatException
				// otherwise, and that is not caught here, as in AILV_GET_DIF.
				if(AILVMgr.getInstance().getIAILVEnable(Integer.valueOf(param))) {
					ret = "true";
				} else {
					ret = "false";
				}
			}break;
			case PluginCode.AILV_EVENT:{
				try {
					JSONObject obj = new JSONObject(param);
					// level is read with getString and then parsed, so both "3" and 3 work because
					// getString turns numbers into text; a non-integer level throws
					// NumberFormatException out of invoke.
					int level = Integer.valueOf(obj.getString("level"));
					ret = String.valueOf(AILVMgr.getInstance().onActionDone(obj.getString("actionName"), level));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}break;
			case PluginCode.AILV_GET_DIF:{
				int level = Integer.valueOf(param);
				ret = String.valueOf(AILVMgr.getInstance().getDifficulty(level));
			}break;
			case PluginCode.AILV_GA_EVENT:{
				AILVMgr.getInstance().postEvent(param);
			}break;
			// Needs both processId and welcomeMessage; if either is missing the RPA screen does
			// not open.
			case PluginCode.AIHELP_OPEN_RPA:{
				try {
					JSONObject obj = new JSONObject(param);
					String processId = obj.getString("processId");
					String welcomeMessage = obj.getString("welcomeMessage");
					AIHelpMgr.getInstance().ShowRPA(processId, welcomeMessage);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
			case PluginCode.AIHELP_TAGS:{
				AIHelpMgr.getInstance().UpdateTags(param);
			}
			break;
			case PluginCode.AIHELP_CUSTOM_DATA:{
				AIHelpMgr.getInstance().UpdateCustomData(param);
			}
			break;
			case PluginCode.AIHELP_LANGUAGE:{
				AIHelpMgr.getInstance().UpdateLanguage(param);
			}
			break;
		    case PluginCode.ANTI_IS_REGISTERED:{
				ret = AntiaddictionMgr.getInstance().isRegistered();
			}
			break;
			// Needs username and idCardNumber strings; if either is missing nothing is registered
			// and no result is returned.
			case PluginCode.ANTI_REGISTER:{
				try {
					JSONObject obj = new JSONObject(param);
					String username = obj.getString("username");
					String idCardNumber = obj.getString("idCardNumber");
					AntiaddictionMgr.getInstance().register(username, idCardNumber);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
			case PluginCode.ANTI_GET_USER_TYPE:{
				ret = AntiaddictionMgr.getInstance().getUserType();
			}
			break;
            case PluginCode.ANTI_GET_LEFT_TIME:{
				ret = AntiaddictionMgr.getInstance().getLeftTime();
			}
			break;
			case PluginCode.ANTI_CAN_PAY:{
				ret = AntiaddictionMgr.getInstance().canPay(param);
			}
			break;
			case PluginCode.ANTI_PAY:{
				AntiaddictionMgr.getInstance().pay(param);
			}
			break;
			case PluginCode.ANTI_MAX_AMOUNT:{
				ret = AntiaddictionMgr.getInstance().maxAmount();
			}
			break;
			case PluginCode.ANTI_LEFT_AMOUNT:{
				ret = AntiaddictionMgr.getInstance().leftAmount();
			}
			break;
			case PluginCode.ANTI_LOGIN_OUT:{
				AntiaddictionMgr.getInstance().loginOut();
			}
			break;
			case PluginCode.GAMECODE_QUERY:{
				GameCodeMgr.getInstance().query(param);
			}
			break;
			case PluginCode.GAMECODE_ACTIVATE:{
				// Control then runs into default, which only breaks, so activation ends the same
				// way a break would.
				GameCodeMgr.getInstance().activate(param);
			}
			default:break;
		}
		// Codes without a matching case reach this point with ret still empty.
		return ret;
	}

}
