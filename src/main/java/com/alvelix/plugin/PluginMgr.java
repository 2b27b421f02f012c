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

public class PluginMgr extends UnityPlayerActivity
{
	static PluginMgr instance = null;	//Activity实例
	
	public boolean isInit = false;

	/**
	 * This is null until the first onCreate runs.
	 */
	public static PluginMgr getInstance()
	{
		return instance;
	}
	
	public UnityPlayer getUnityPlayer()
	{
		return this.mUnityPlayer;
	}
		
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Main.Start(this);


		instance = this;

		EventSystem.getInstance().addEventListener(new EventSystem.EventListener() {
			public void onReceiveEvent(int eventID, String param) {
				// Each event reaches Unity as one string, the ID, a comma, then the raw parameter,
				// for example 1284 and "success" become "1284,success". Commas inside the
				// parameter are not escaped, so the receiver should split only at the first comma.
				final String msg = eventID + "," + param;
				// The event can fire before onCreate has set the instance, and at that point there
				// is no activity whose UI thread could carry the message, so it is dropped.
				if (PluginMgr.instance == null)
					return;
				// UnitySendMessage is always posted to the UI thread, because events can be raised
				// from SDK callback threads.
				PluginMgr.instance.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						UnityPlayer.UnitySendMessage("TGameSDK", "PlatformCallBack", msg);
					}
				});
			}
		});

		Utility.init(this);
		UserData.getInstance().init();

		GameCodeMgr.getInstance().onCreate(this);

		FineAdsMgr.getInstance().onCreate(this);
		// IAP setup runs only on a fresh launch. When the activity is recreated from saved state,
		// it is not set up a second time.
		if(savedInstanceState == null){
			IAPUtils.getInstance().onCreate(this);
		}
		AntiaddictionMgr.getInstance().init(this);

		FirebaseMgr.getInstance().onCreate(this);

		// The launch intent goes to EASPro, push and deep-link handling here. Intents that arrive
		// later come through onNewIntent instead, because getIntent() keeps returning the launch
		// intent.
		EASProMgr.getInstance().onIntent(getIntent());

		PushMgr.getInstance().handlePushIntent(getIntent());

		PGSMgr.getInstance().onCreate(this);


		DeepLinkMgr.getInstance().onCreate(this);
		AdjDeepLinkMgr.getInstance().onCreate(this,getIntent());
	}

	@Override
	protected void onStart(){
		super.onStart();

		EventSystem.getInstance().onReceiveEvent(257,"");
	}
	
	@Override
	protected void onRestart(){
		super.onRestart();
		FineAdsMgr.getInstance().onRestart();

		EventSystem.getInstance().onReceiveEvent(277,"");
	}

	@Override
	protected void onResume(){
		super.onResume();
		FineAdsMgr.getInstance().onResume(this);
		// This stops any countdown started by the rate, share or like commands once the user
		// returns to the activity.
		Utility.stopCdCount();
		AntiaddictionMgr.getInstance().onResume();


		IAPUtils.getInstance().onResume();

		PGSMgr.getInstance().onResume();
	}

	@Override
	protected void onPause(){
		// The pause event goes out before super.onPause(), so listeners run while the activity is
		// still in its resumed state.
		EventSystem.getInstance().onReceiveEvent(256,"");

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
		super.onActivityResult(requestCode, resultCode, data);

		FBLoginMgr.getInstance().onActivityResult(requestCode, resultCode, data);
		FineAdsMgr.getInstance().onActivityResult(requestCode, resultCode, data);
		TakePhotoMgr.getInstance().onActivityResult(requestCode,resultCode,data);

		IAPUtils.getInstance().onActivityResult(requestCode, resultCode, data);

	}

	@Override
	protected void onNewIntent(Intent intent) {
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
		super.onConfigurationChanged(newConfig);
		FineAdsMgr.getInstance().onConfigurationChanged(newConfig);
	}

	@Override
	public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		FineAdsMgr.getInstance().onRequestPermissionsResult(requestCode,permissions,grantResults);

		PushMgr.getInstance().onRequestPermissionsResult(requestCode,permissions,grantResults);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event)	{
		// The ads manager sees every touch first. The value from super is returned unchanged, so
		// touches are never consumed here.
		FineAdsMgr.getInstance().dispatchTouchEvent(event);

		return super.dispatchTouchEvent(event);
	}

	/**
	 * A variant of invoke that takes a separate key. Its 9489 takes key and value directly, while
	 * invoke's 9489 expects a JSON object with KEY and VALUE. It always returns an empty string.
	 */
	public String invoke_T(int num,String key,String param){
		String ret = "";
		switch(num){
			case 9489:
				CloudStorage.getInstance().setData(key,param);
			    break;
			case 9520:
				CloudStorage.getInstance().saveLocal(key,param);
				break;
		}
		return ret;
	}
	
	/**
	 * This is the numeric command dispatcher. Commands without a result return "", and yes/no
	 * results come back as the strings "true" or "false". Asynchronous results are reported
	 * through EventSystem under the same command number.
	 */
	public String invoke(int num, String param){
		String ret = "";
		switch(num){
			case 528:
				FineAdsMgr.getInstance().showPrivacyPolicy(instance);
				break;
			case 0:{
				// isInit is set before the JSON is parsed, so it stays true even when the
				// parameter is malformed and the rest of the setup is skipped.
				isInit = true;
				try {
					final JSONObject obj = new JSONObject(param);

					DebugUtils.getInstance().init(this);

				    if(!obj.isNull("CLOUD_KEYS")){
						CloudStorage.getInstance().init(obj.getString("CLOUD_KEYS"));
					}
				    if(!obj.isNull("SERVER_CONFIG")){
						ServerConfigMgr.getInstance().init(obj.getString("SERVER_CONFIG"));
					}

					// IAP init is posted to the UI thread. When invoke is called from another
					// thread, it runs after this method has returned and after
					// setHomeShowInterstitial below.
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
			case 531:
				FBShareMgr.getInstance().openFacebookGroup(this,param);
				break;
			case 529:{
				Utility.openUrl(this, Utility.getInfoString("PRODUCT_TERMS"), "");
			}
				break;
			case 532:{
				Utility.openDiscord(this,Utility.getInfoString("STRING_DISCORD_CODE"));
			}
				break;
			case 788:{
				try {
					JSONObject obj = new JSONObject(param);
					String path = obj.getString("path");
					String imageName = obj.getString("imageName");
					TakePhotoMgr.getInstance().takePhoto(path, imageName);
				} catch (Exception e) {
				}
			}
			break;
			case 789:{
				try {
					JSONObject obj = new JSONObject(param);
					String path = obj.getString("path");
					String imageName = obj.getString("imageName");
					TakePhotoMgr.getInstance().choicePicFromAlbum(path, imageName);
				} catch (Exception e) {
				}
			}
			break;

			case 792:
				Utility.isDebug(instance);
				ret="false";
				break;
			case 793:
				ret="android_max";
				break;
			case 801:
				if(Utility.checkAppInstalled(this, param)){
					ret="true";
				}else{
					ret="false";
				}
				break;
			case 784:
				Utility.vibrate(ParseUtils.parseInt(param,10));
				break;
			case 785:
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						DebugUtils.getInstance().Log("TW_DEVELOP", param);
						Toast.makeText(PluginMgr.this, param, Toast.LENGTH_SHORT).show();
					}
				});
				break;
			case 803:
				ret = Utility.getGameVersion();
				break;
			case 804:
				ret = Utility.getStatusBarHeight()+"";
				break;
			case 805:
				if(Utility.getMultiWindowStyle()){
					ret="true";
				}else{
					ret="false";
				}
				break;
			case 808:
				ret = Utility.getScreenHeight(this)+"";
				break;
			case 809:
				ret = Utility.getScreenDensity(this)+"";
				break;
			case 775:
				ret = Utility.getVersionCode();
				break;
			case 816:
				ret = Utility.getPackageName(this);
				break;
			case 817:
				ret = Tool.getInstance().getLanguageCode();
				break;
			case 818:
				ret = Tool.getInstance().getCountryCode();
				break;
			case 820:
				Utility.vibrateNew(ParseUtils.parseInt(param,0));
				break;
			case 822:
				ret = EASProMgr.getInstance().getRegoin();
				break;
			case 772:
				// Builds the Play Store listing URL from this app's package name.
				ret = "https://play.google.com/store/apps/details?id=" + getPackageName();
				break;
			case 774:
				ret = Utility.getInfoString(param);
				break;
			case 518:{
				Utility.rateInGame(this);
			}
			break;
			case 517:{
				Utility.rate(this);
				// The 3000 ms countdown started here and in the share cases is stopped by
				// Utility.stopCdCount() in onResume.
				Utility.startCdCount(num, 3000);
			}
			break;
			
			case 819:
				ret = Utility.getTotalMemory(this)+"";
				break;

			case 520:{
				Utility.openUrl(this, param, "");
			}
			break;
			case 521:{
				Utility.openUrl(this, "", param);
			}
			break;
			case 821:{
				if (Utility.isFromGooglePlay(this)) {
					ret="true";
				}else{
					ret="false";
				}
			}
			break;
			case 1540:{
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
			case 1541:{
			    // Runs for 1541 and also after 1540. In the 1540 case the same
			    // productId/purchaseToken object is passed on key by key to setMmpCondition.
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
			case 1569:{
				IAPUtils.getInstance().LaunchReview();
			}
			break;
			case 1568:{
				IAPUtils.getInstance().LoadReview(this);
			}
			;break;
			case 823:{
				String result = Utility.checkClipboard(getInstance());
				EventSystem.getInstance().onReceiveEvent(823, result);
			}
			break;

			case 1537:{
				IAPUtils.getInstance().buyItem(this, param);
			}
			break;
			case 1545:{
				IAPUtils.getInstance().consumeIap();
			}
			break;
			case 1539:{
				String str = IAPUtils.getInstance().getBuyPrice(param);
				ret = str;
			}
			break;
			case 1544:{
				try{
					JSONObject obj = new JSONObject(param);
					Map<String,String> map = new HashMap<String,String>();
					Iterator <String>  it = obj.keys();
					// Every value here must be a JSON string. Cases 1541 and 1542 accept values of
					// any JSON type.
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
			case 1542:{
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
			case 1538:{
				OPStrategyMgr.getInstance().iapRestore();
			}
			break;
			case 800:
				ret = NotchUtil.getNotchHeight(this);
				break;
			case 806:
			    if(Utility.isPad()){
					ret="true";
				}else{
					ret="false";
				}
				break;
			case 807:
				if(Utility.isShake()){
					ret="true";
				}else{
					ret="false";
				}
				break;
			case 771:
				ret = Tool.getInstance().getUserLanguage();
				break;
			case 519:{
			    try{
			        // An empty parameter opens a blank email and returns early, without trying to
			        // parse JSON.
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
					// The attachment variant is used only when "accessory" is non-empty.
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
			case 514:{
				try {
					JSONObject obj = new JSONObject(param);
					// In this case text, image and url are all optional. Case 516 requires "text"
					// and skips the share if it is missing.
					final String text = obj.has("text") ? obj.getString("text") : null;
					final String img = obj.has("img") ? obj.getString("img") : null;
					final String ltUrl = obj.has("url") ? obj.getString("url") : null;
					Utility.shareInternal(this,text,img,ltUrl);
					Utility.startCdCount(num, 3000);
				} catch (Exception e) {
				}
			}
			break;
			case 515: {
				try {
					JSONObject obj = new JSONObject(param);
					final String text = ParseUtils.getStrFromJson(obj,"text");
					final String img = ParseUtils.getStrFromJson(obj,"img");

					// The configured app URL is appended after a single space, for example "Play
					// now" becomes "Play now <PRODUCT_APPURL>".
					Utility.twShare(this,text + " " + Utility.getInfoString("PRODUCT_APPURL"), img);

					Utility.startCdCount(num, 3000);
				} catch (Exception e) {
				}
			}
			break;
			case 516:{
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
			case 773:{
			    ret = Utility.getClipboardText(getInstance());
			}
				break;
			case 786:{
				Utility.setClipboardText(param);
			}
			break;
			case 1303:{
				FineAdsMgr.getInstance().updateFreeBidding();
			}
			break;
			case 777:
			    {
					ret = "false";
				}
				break;
			case 770:{
				ret = "false";
				if(FineAdsMgr.getInstance().getCheckCtrl()){
					ret = "true";
				}
			}
			break;

			case 769:{
				ret = ServerConfigMgr.getInstance().getData(param);
			}
			break;

			case 1285:{
				FineAdsMgr.getInstance().showSplash(param,new FineAdsMgr.OnAdListener(){
					@Override
					public void OnComplete(Boolean isComplete) {
						LogUtils.getInstance().Log_SPLASH(" 开屏展示 回调 isComplete = " + isComplete);
						// On success, "show" is sent first and then "success". On failure, only
						// "cancel" is sent.
						if(isComplete){
							EventSystem.getInstance().onReceiveEvent(1285,"show");
							EventSystem.getInstance().onReceiveEvent(1285,"success");
						}else{
							EventSystem.getInstance().onReceiveEvent(1285,"cancel");
						}
					}
				});

			}
			break;

			case 1286:
				FineAdsMgr.getInstance().showExit(this);
				break;

			case 1315:{
				FineAdsMgr.getInstance().setMultiAdUnits(param);
			}
			break;

			case 1314:
				FineAdsMgr.getInstance().showMediationDebugger();
				break;

			case 1283:
				boolean bVideo = FineAdsMgr.getInstance().hasVideo(param);
				if(bVideo) ret = "true";
				else ret = "false";
				break;
			case 1284:
				FineAdsMgr.getInstance().showVideo(param,new FineAdsMgr.OnAdMgsListener(){
					@Override
					public void OnComplete(String msg) {
						LogUtils.getInstance().Log_VIDEO(" VIDEO 视频展示 回调 = " + msg);
						EventSystem.getInstance().onReceiveEvent(1284,msg);
					}
				});
				break;
			case 1299:
				ret = FineAdsMgr.getInstance().getVideoEcpm();
				break;
			case 1281:
				boolean bInterstitial = FineAdsMgr.getInstance().hasInterstitial(param);
				if(bInterstitial) ret = "true";
				else ret = "false";
				break;
			case 1282:
				FineAdsMgr.getInstance().showInterstitial(param,new FineAdsMgr.OnAdMgsListener(){
					@Override
					public void OnComplete(String msg) {
						LogUtils.getInstance().Log_NGS(" NGS 插屏展示 回调 msg = " + msg);
						EventSystem.getInstance().onReceiveEvent(1282,msg);
					}
				});
				break;

			case 1300:
				ret = FineAdsMgr.getInstance().getNgsEcpm();
				break;

			case 1297:
				boolean bBanner = FineAdsMgr.getInstance().hasBanner();
				if(bBanner) ret = "true";
				else ret = "false";
				break;
			case 1298:
				int h = FineAdsMgr.getInstance().getBannerHeight();
				ret = h + "";
				break;
			case 1280:{
				try {
					JSONObject _get = new JSONObject(param);
					boolean isShow = _get.getBoolean("isShow");
					// The banner goes at the bottom unless "isBottom" is given as false. "isShow"
					// is required, and without it nothing is shown or hidden.
					boolean isBottom = _get.optBoolean("isBottom", true);
					if (isShow)
						FineAdsMgr.getInstance().showBanner(this, isBottom, new FineAdsMgr.OnAdListener(){
							@Override
							public void OnComplete(Boolean isComplete) {
								if(isComplete){
									EventSystem.getInstance().onReceiveEvent(1280,"show");
									EventSystem.getInstance().onReceiveEvent(1280,"success");
								}else{
									EventSystem.getInstance().onReceiveEvent(1280,"cancel");
								}
							}
						});
					else
						FineAdsMgr.getInstance().hideBanner(this);
				} catch (Exception ex) {
				}
			}
			break;
			case 1289:
				// Only the exact string "true" enables the flag. A null parameter or any other
				// text disables it.
				SPUtils.getInstance().setRemoveAds(param!=null&&param.equals("true"));
				break;
			case 1296:
				SPUtils.getInstance().setLoadAds(param!=null&&param.equals("true"));
				break;

			case 1287:
				boolean bNative = FineAdsMgr.getInstance().hasNative(param);
				if(bNative) ret = "true";
				else ret = "false";
				break;

			case 1312:
				FineAdsMgr.getInstance().startLoadAds();
				break;

			case 1288:{
				try {
				JSONObject _get = new JSONObject(param);
				boolean isShow = _get.getBoolean("isShow");
				if (isShow){
					String positon = _get.getString("node");
					int width = _get.getInt("width");
					int height = _get.getInt("height");
					int x = _get.getInt("x");
					int y = _get.getInt("y");

					FineAdsMgr.getInstance().showNative(this, width, height, x, y, positon, new FineAdsMgr.OnAdListener(){
						@Override
						public void OnComplete(Boolean isComplete) {
							// Unlike banner and splash, the native ad reports only "success" or
							// "cancel", with no separate "show".
							EventSystem.getInstance().onReceiveEvent(1288,isComplete?"success":"cancel");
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

			case 8448:{
				ret = FineAdsMgr.getInstance().getSwitchState("mutualpush");
			}
			break;
			case 8449:{
				FineAdsMgr.getInstance().leisureGameSubject();
			}
			break;
			case 8450:{
				ret = FineAdsMgr.getInstance().getSwitchState("showMarket");
			}
			break;
			case 8451:{
				FineAdsMgr.getInstance().gotoMarket();
			}
			break;
			case 8452:{
				ret = FineAdsMgr.getInstance().getSwitchState("pay_estimate");
			}
			break;
			case 8453:{
				try {
					JSONObject obj = new JSONObject(param);
					String productId = obj.getString("productId");
					String productName = obj.getString("productName");
					String productDesc = obj.getString("productDesc");
					String payStr =  obj.getString("price");
					// "price" arrives as a decimal string and is converted to an int, for example
					// "199" gives 199.
					int payAmount = Integer.valueOf(payStr);

					FineAdsMgr.getInstance().pay(this, productId,productName,productDesc,payAmount);
				} catch (JSONException e) {
					LogUtils.getInstance().Log_IAP(" 购买失败 ==== 数据传错 ");
					e.printStackTrace();
				}
				break;
			}
			case 8455:{
				// These two return straight from the switch instead of going through ret.
				return FineAdsMgr.getInstance().getCustomerServiceState();
			}
			case 8456:{
				return FineAdsMgr.getInstance().getRemoveAdPrice();
			}

		    case 1027:{
				FirebaseMgr.getInstance().postEvent(param);

			}
				break;
			case 1301:{
				FineAdsMgr.getInstance().postEvent(param);
			}
				break;
			case 1302:{
				FineAdsMgr.getInstance().postFixedEvent(param);

			}
				break;
			case 1024:{
				EASProMgr.getInstance().postEvent(param);
			}
				break;
			case 1025:{
				EASProMgr.getInstance().postEventByUser(param);
			}
				break;
			case 1026:{
				AdjustMgr.getInstance().trackEvent(param);

			}
				break;
			case 1028:{
				String str = AdjustMgr.getInstance().getAttribution(param);
				ret = str;

			}
				break;
			case 1030:{
				String str = AdjustMgr.getInstance().getAdid();
				ret = str;
			}
				break;
				case 1031:{
					try {
						JSONObject object = new JSONObject(param);
						String source = object.getString("token");
						double revenue = object.getDouble("price");
						AdjustMgr.getInstance().trackEvent(source, revenue);
					} catch (JSONException e) {
						e.printStackTrace();
					}

			}
				break;
			case 1032:{
				try {
					JSONObject object = new JSONObject(param);
					String eventToken = object.getString("token");

					// "token" is removed, so only the remaining keys are passed along as event
					// parameters.
					object.remove("token");
					AdjustMgr.getInstance().trackEvent(eventToken, object);
				}catch (JSONException e){
					e.printStackTrace();
				}
			}break;
			case 1046:
				SPUtils.getInstance().setAdjustMopubStatus(param.equals("true"));
				break;
			case 1047:
				ret = AdjDeepLinkMgr.getInstance().getDeepLinkContent();
				break;
			case 4354:
				boolean bLogin = FBLoginMgr.getInstance().isLoggedIn();
				if(bLogin) ret = "true";
				else ret = "false";
				break;
			case 4353:
				FBLoginMgr.getInstance().fbLogOut();
				break;
			case 4352:
				// The result is sent at once only when opening fails. Otherwise a 2000 ms
				// countdown is started. fbLogin runs in both cases.
				if(Utility.fbLike(this)){
					Utility.startCdCount(num, 2000);
				}else{
					EventSystem.getInstance().onReceiveEvent(num,"false");
				}
				FBLoginMgr.getInstance().fbLogin(this);
				break;
			case 512:{
				if(Utility.fbLike(this)){
					Utility.startCdCount(num, 2000);
				}else{
					EventSystem.getInstance().onReceiveEvent(num,"false");
				}
			}
			break;
			case 513:{
				if(Utility.twLike(this)){
					Utility.startCdCount(num, 2000);
				}else{
					EventSystem.getInstance().onReceiveEvent(num,"false");
				}
			}
			break;

			case 4355:
				FBLoginMgr.getInstance().getFbUserInfo();
				break;
			case 768:{
					ret = EASProMgr.getInstance().GetConfigValue(param);
				}
				break;
			case 4356:
			    FBLoginMgr.getInstance().getFBFriendsInfo();
				break;
			case 8208:{
					ret = EASProMgr.getInstance().getABTestValue(param);
				}
				break;
			case 8210:
						EASProMgr.getInstance().abTesttranEven(param);
				break;
			case 4357:{
				ret = FBLoginMgr.getInstance().getToken();
			}
			break;
			case 6400:{
				FirebaseMgr.getInstance().initRemoteConfig();
			}break;
			case 6401:{
				ret = FirebaseMgr.getInstance().getRemoteConfig(param);
			}break;
			case 6402:{
				try{
					JSONObject obj = new JSONObject(param);

					String eventToken = obj.getString("name");
					double value = obj.getDouble("value");
					String currency = obj.getString("currency");
					FirebaseMgr.getInstance().postEventBySubRenewal(eventToken,value,currency);

				}catch (JSONException e){
					e.printStackTrace();
				}
			}break;
			case 6403:{
				ret = FirebaseMgr.getInstance().GetFCMToken();
			}break;
			case 6144:{
				ret = "" + UserData.getInstance().getUserConditionValue("iapAmount");
			}
			break;
			case 12288:{
			    ret = UserData.getInstance().getUserData(param);
			}
			break;
			case 12289:{
				try {
					JSONObject obj = new JSONObject(param);
					String type = obj.getString("type");
					String key = obj.getString("key");
					// These keys are read from the "Cocos2dxPrefsFile" preferences. Missing keys
					// give false, -1 or "". An unknown type leaves ret as "".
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
			case 4624:{
				ret = RankMgr.getInstance().getUserId();
			}
			break;
			case 4625:{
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
			case 4626:{
				try {
					JSONObject obj = new JSONObject(param);
					String rankingId = obj.getString("ranking_id");
					// Scores are separated by "|", for example "10|20|30" gives [10, 20, 30].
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

			case 9488:
				ret = CloudStorage.getInstance().getData(param);
				break;
			case 9489:{
			    try{
					JSONObject obj = new JSONObject(param);
					CloudStorage.getInstance().setData(obj.getString("KEY"),obj.getString("VALUE"));
				}catch (JSONException ex){
					ex.printStackTrace();
				}
			}
			    break;
			case 9527:{
			    try{
					JSONObject obj = new JSONObject(param);
					CloudStorage.getInstance().queryCloudStorage(obj.getString("userid"),obj.getInt("archiveID"));
				}catch (JSONException e){
					e.printStackTrace();
				}
			}
			break;
			case 9495:{
			    ret = CloudStorage.getInstance().getUserId();
			}
				break;
			case 9528:
				ret = CloudStorage.getInstance().getCloudStorage();
				break;
			case 9492:
				ret = CloudStorage.getInstance().getCloudStorage(param);
				break;
			case 9522:
				ret = CloudStorage.getInstance().getGameStorage();
				break;
			case 9493:
			    CloudStorage.getInstance().upload();
				break;
			case 9490:
				// Only the exact string "true" selects true, and any other text selects false.
				CloudStorage.getInstance().chooseStorage(param.equals("true"));
				break;
			case 9524:
				CloudStorage.getInstance().saveArchive();
				break;
			case 9494:
				CloudStorage.getInstance().delete();
				break;
			case 9521:
				CloudStorage.getInstance().queryCloudStorage();
				break;
			case 9525:
				CloudStorage.getInstance().setCloudStatus(param);
				break;

			case 9491:
				ret = CloudStorage.getInstance().getLocalStorage(param);
				break;
			case 9744:
				AccountAgent.getInstance().accountQuery(new AccountAgent.OnCompleteListener(){
					@Override
					public void OnComplete(final String str) {
						EventSystem.getInstance().onReceiveEvent(9744,str);
					}
				});
				break;

			case 9745:
				AccountAgent.getInstance().accountRegist(param,new AccountAgent.OnCompleteListener(){
					@Override
					public void OnComplete(final String str) {
						EventSystem.getInstance().onReceiveEvent(9745,str);
					}
				});
				break;

			case 9746:{
				try {
					JSONObject obj = new JSONObject(param);
					String verification_code =obj.getString("verification_code");
					String reg_req_id = obj.getString("reg_req_id");
					AccountAgent.getInstance().accountVerify(verification_code, reg_req_id,new AccountAgent.OnCompleteListener() {
						@Override
						public void OnComplete(String result) {
							EventSystem.getInstance().onReceiveEvent(9746,result);
						}
					});

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
			case 9747:{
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
			case 9984:{
				if (PGSMgr.getInstance().isSignIn()) {
					ret = "true";
				} else {
					ret = "false";
				}
			}
			break;
			case 9985:{
				PGSMgr.getInstance().startSignInIntent();
			}
			break;
			case 9986:{
				PGSMgr.getInstance().unlock(param);
			}
			break;
			case 9987:{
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
			case 9988:{
				PGSMgr.getInstance().showAchievements();
			}
			break;
			case 10240:{
				GoogleSignInMgr.getInstance().GetSignInWithGoogleOption(this);
			}
			break;
			case 10241:{
				GoogleSignInMgr.getInstance().clearCredentialState();
			}
			break;
			case 10497:{
				if( VibratorMgr.getInstance().hasVibrator() ){
					ret = "true";
				}else {
					ret = "false";
				}
			}
			break;
			case 10498:{
				if( VibratorMgr.getInstance().hasAmplitudeControl() ){
					ret = "true";
				}else {
					ret = "false";
				}
			}
			break;
			case 10496:{
				VibratorMgr.getInstance().vibrateByUnityMsg(param);
			}
			break;
			case 10512:{
				VibratorMgr.getInstance().vibrateByUnityMsg(param);
			}
			break;
			case 2048:{
				boolean enable = PushMgr.getInstance().checkNotific(getInstance());
				EventSystem.getInstance().onReceiveEvent(2048,enable?"true":"false");
			}
			break;
			case 2049:{
				PushMgr.getInstance().requestNotificationPermission();
			}
			break;
			case 2050:{
			    try{
			    	JSONObject obj = new JSONObject(param);
			    	// Missing or null fields fall back to id 0, empty title and text, and times of
			    	// 0. The times are read as int and then widened to long.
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
			case 2051:{
			    int id = ParseUtils.parseInt(param);

			    // An id of 0 is skipped, so cancellation runs only for a nonzero parsed id.
			    if (id != 0)
				    PushMgr.getInstance().cancelUniqueWork(getInstance(),id);
			}
			break;
			case 2052:{
				PushMgr.getInstance().removeAllPush();
			}
			break;
			case 2053:{
				PushMgr.getInstance().gotoSetting(getInstance());
			}
			break;
			case 2054:{
				boolean is = PushMgr.getInstance().isIgnoring(getInstance());
				ret = is?"true":"false";
			}
			break;
			case 2055:{
				PushMgr.getInstance().requestIgnoreBatteryOptimizations(getInstance());
			}
			break;
			case 2080:{
				int pushId = PushMgr.getInstance().m_PushID;
				// A push ID of -1 means none and is returned as an empty string.
				ret =  pushId == -1?"":pushId+"";
			}
			break;
			case 5633:{
				try{
					JSONObject obj = new JSONObject(param);
					// Missing or null "url" and "variable" become empty strings. A parse failure
					// returns "false".
					String index = obj.isNull("url")?"":obj.getString("url");
					String variable = obj.isNull("variable")?"":obj.getString("variable");

					ret = DeepLinkMgr.getInstance().shareSession(this,index,variable);

				}catch (JSONException e){
					e.printStackTrace();
					ret = "false";
				}
			}break;
			case 5634:{
				try{
					JSONObject obj = new JSONObject(param);
					String index = obj.isNull("url")?"":obj.getString("url");

						String title = obj.isNull("task_id")?"":obj.getString("task_id");

					String text = obj.isNull("text")?"":obj.getString("text");

					String variable = obj.isNull("variable")?"":obj.getString("variable");

					ret = DeepLinkMgr.getInstance().share(this,index,title,text,variable);

				}catch (JSONException e){
					e.printStackTrace();
					ret = "false";
				}
			}break;
			case 5635:{
				try{
					JSONObject obj = new JSONObject(param);
					String taskID = obj.getString("task_id");
					DeepLinkMgr.getInstance().getTaskCPTUser(taskID);
				}catch (JSONException e){
					e.printStackTrace();
				}
			}break;
			case 5636:{
				try{
					JSONObject obj = new JSONObject(param);
					String taskID = obj.getString("task_id");
					DeepLinkMgr.getInstance().getTaskInfo(taskID);
				}catch (JSONException e){
					e.printStackTrace();
				}
			}break;
			case 5637:{
				try{
					JSONObject obj = new JSONObject(param);
					String taskID = obj.getString("task_id");
					String senderID = obj.getString("sender_id");
					DeepLinkMgr.getInstance().updateTask(taskID,senderID);
				}catch (JSONException e){
					e.printStackTrace();
				}
			}break;
			case 5638:{
				try {
					JSONObject obj = new JSONObject(param);
					String cdKey = obj.getString("cdKey");
					String isConsume = obj.getString("isConsume");
					DeepLinkMgr.getInstance().updateCDKeyStatus(cdKey,isConsume);

				}catch (JSONException e){
					e.printStackTrace();
				}
			}break;
			case 5888:{
				// The parameter must be a plain decimal integer.
				if(AILVMgr.getInstance().getIAILVEnable(Integer.valueOf(param))) {
					ret = "true";
				} else {
					ret = "false";
				}
			}break;
			case 5889:{
				try {
					JSONObject obj = new JSONObject(param);
					// "level" is a string field holding a decimal integer, not a JSON number.
					int iLea = Integer.valueOf(obj.getString("level"));
					ret = String.valueOf(AILVMgr.getInstance().onActionDone(obj.getString("actionName"), iLea));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}break;
			case 5890:{
				int iLea = Integer.valueOf(param);
				ret = String.valueOf(AILVMgr.getInstance().getDifficulty(iLea));
			}break;
			case 5891:{
				AILVMgr.getInstance().postEvent(param);
			}break;
			case 9216:{
				try {
					JSONObject obj = new JSONObject(param);
					String appKey = obj.getString("processId");
					String appId = obj.getString("welcomeMessage");
					AIHelpMgr.getInstance().ShowRPA(appKey, appId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
			case 9217:{
				AIHelpMgr.getInstance().UpdateTags(param);
			}
			break;
			case 9218:{
				AIHelpMgr.getInstance().UpdateCustomData(param);
			}
			break;
			case 9219:{
				AIHelpMgr.getInstance().UpdateLanguage(param);
			}
			break;
		    case 8704:{
				ret = AntiaddictionMgr.getInstance().isRegistered();
			}
			break;
			case 8705:{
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
			case 8706:{
				ret = AntiaddictionMgr.getInstance().getUserType();
			}
			break;
            case 8707:{
				ret = AntiaddictionMgr.getInstance().getLeftTime();
			}
			break;
			case 8708:{
				ret = AntiaddictionMgr.getInstance().canPay(param);
			}
			break;
			case 8709:{
				AntiaddictionMgr.getInstance().pay(param);
			}
			break;
			case 8710:{
				ret = AntiaddictionMgr.getInstance().maxAmount();
			}
			break;
			case 8711:{
				ret = AntiaddictionMgr.getInstance().leftAmount();
			}
			break;
			case 8712:{
				AntiaddictionMgr.getInstance().loginOut();
			}
			break;
			case 8960:{
				GameCodeMgr.getInstance().query(param);
			}
			break;
			case 8961:{
				GameCodeMgr.getInstance().activate(param);
			}
			// Case 8961 ends without a break and falls into default, which only breaks.
			default:break;
		}
		return ret;
	}

}
