/*
 * Sets up the Adjust SDK and keeps what it reports for other plugin parts. AdjustCreate builds the
 * config with an attribution-change listener and a deferred-link listener, starts the SDK, hooks
 * Activity resume and pause, then calls getAttribution and getAdid. Those two async reads fill the
 * cached attribution and adid. The cached attribution also starts Firebase and Facebook setup.
 * Callers later ask getAttribution(name) for cached fields, where Facebook install-referrer values
 * from the change listener take priority. The rest forwards events, ad revenue, push tokens and
 * third-party sharing options to Adjust.
 */
package com.alvelix.plugin.customize.adjust;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.AdjustThirdPartySharing;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAdidReadListener;
import com.adjust.sdk.OnAttributionChangedListener;
import com.adjust.sdk.OnAttributionReadListener;
import com.adjust.sdk.OnDeferredDeeplinkResponseListener;
import com.alvelix.plugin.PluginMgr;
import com.alvelix.plugin.context.DexApplication;
import com.alvelix.plugin.customize.easPro.EASProMgr;
import com.alvelix.plugin.customize.facebook.FBEventMgr;
import com.alvelix.plugin.customize.fineAds.FineAdsMgr;
import com.alvelix.plugin.customize.firebase.FirebaseMgr;
import com.alvelix.plugin.utility.LogUtils;
import com.alvelix.plugin.utility.SPUtils;
import com.alvelix.plugin.utility.Utility;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AdjustMgr {

    /**
     * These four are filled only by the attribution-change listener from the Facebook install
     * referrer, and when non-empty they override the matching Adjust attribution fields in
     * getAdjustAttribution.
     */
    private String m_fb_user_network;   //facebook归因投放资源
    private String m_fb_user_adgroup;   //facebook归因投放广告集名称
    private String m_fb_user_creative;  //facebook归因投放ad名称
    private String m_fb_user_campaign;  //facebook归因广告系列名称

    private static AdjustMgr instance;
    /**
     * Set true on every attribution-change callback, including ones carrying a null attribution.
     */
    private boolean m_IsAttributionChanged = false;
    /**
     * True while a getAttribution request is outstanding, so repeated calls do not start
     * overlapping reads.
     */
    private boolean m_IsLoadAttribution = false;
    /**
     * Only getAttribution's callback writes this; the change listener does not, so it holds the
     * attribution as last read.
     */
    private AdjustAttribution m_AdjustAttribution = null;

    /**
     * Same in-flight guard as m_IsLoadAttribution, for the adid read.
     */
    private boolean m_IsLoadAdid = false;
    private String m_Adid = null;

    public AdjustMgr() {

    }

    public static AdjustMgr getInstance() {
        if (instance == null) {
            instance = new AdjustMgr();
        }
        return instance;
    }


    /**
     * The result is cached by the callback, not returned. A null attribution clears the in-flight
     * flag and caches null, so the next field lookup asks again.
     */
    public void getAttribution() {
        if (m_IsLoadAttribution) return;
        m_IsLoadAttribution = true;

        Adjust.getAttribution(new OnAttributionReadListener() {
            @Override
            public void onAttributionRead(AdjustAttribution attribution) {
                m_IsLoadAttribution = false;
                m_AdjustAttribution = attribution;

                if (m_AdjustAttribution != null) {
                    String network = m_AdjustAttribution.network;
                    LogUtils.getInstance().Log_Adjust(" 用户归因信息获取成功 真实 => AdjustAttribution = " + attribution);
                    // Firebase gets the real network, before the debug override below can replace
                    // it.
                    FirebaseMgr.getInstance().setProbabilityEvent(network);

                    // In debug builds the network is forced to a value containing "Facebook", so
                    // the Facebook setup branch always runs for testing.
                    if (Utility.isDebug(PluginMgr.getInstance())) {
                        network = "Facebook CCCC";
                    }
                    LogUtils.getInstance().Log_Adjust(" Facebook 是否初始化 network = " + network);
                    // Matching is a case-sensitive substring test, so any network naming Facebook
                    // or Instagram turns on the persisted Facebook flag and creates the Facebook
                    // event manager.
                    if (network != null && (network.contains("Facebook") || network.contains("Instagram"))) {
                        LogUtils.getInstance().Log_Adjust(" Facebook 开启初始化 ");
                        SPUtils.getInstance().setFacebookInit(true);
                        FBEventMgr.getInstance().onCreate(DexApplication.instance);
                    }
                }
            }
        });
    }

    /**
     * Returns the cached adid if known. Otherwise it returns "" and starts at most one async read,
     * so callers must call again later to get the value.
     */
    public String getAdid() {
        if (!TextUtils.isEmpty(m_Adid)) return m_Adid;
        if (m_IsLoadAdid) return "";
        m_IsLoadAdid = true;

        Adjust.getAdid(new OnAdidReadListener() {
            @Override
            public void onAdidRead(String adid) {
                // An empty or null adid leaves m_Adid empty, so the next getAdid call requests it
                // again.
                m_IsLoadAdid = false;
                m_Adid = adid;
                LogUtils.getInstance().Log_Adjust(" Adjust ID获取成功 = " + m_Adid);

            }
        });
        return "";
    }

    /**
     * Registered once in AdjustCreate. Only resume and pause are forwarded to Adjust, with
     * exceptions swallowed so a failure there cannot crash the Activity lifecycle.
     */
    public static final class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityResumed(Activity activity) {
            try {
                Adjust.onResume();
            } catch (Exception e) {
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            try {
                Adjust.onPause();
            } catch (Exception e) {
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {

        }
    }

    public void ApplicationonCreate(Context ctx) {
        AdjustCreate(ctx);
    }

    /**
     * The value stored under STRING_AJ_ID serves as both the Adjust app token and the default
     * tracker, and debug builds report to the sandbox environment.
     */
    public void AdjustCreate(Context ctx) {
        String app_id = Utility.getInfoString("STRING_AJ_ID");
        String environment;
        if (Utility.isDebug(ctx)) {
            environment = AdjustConfig.ENVIRONMENT_SANDBOX;//沙箱模式
        } else {
            environment = AdjustConfig.ENVIRONMENT_PRODUCTION;//发布模式
        }
        AdjustConfig config = new AdjustConfig(ctx, app_id, environment);
        // Verbose logging is set in every environment here.
        config.setLogLevel(LogLevel.VERBOSE);//正式环境SDK log改为LogLevel.SUPRESS
        config.setDefaultTracker(app_id);

        LogUtils.getInstance().Log_Adjust(" 开始初始化 ");

        // 归因监听
        config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
            @Override
            public void onAttributionChanged(AdjustAttribution attribution) {
                // Only the Facebook fields are taken from the new attribution; an attribution
                // without fbInstallReferrer, or with unparseable JSON, leaves the earlier Facebook
                // values as they were.
                if (attribution != null) {
                    JSONObject fbInstallJson = attribution.fbInstallReferrer == null ? null : extractFBInstallReferrerJSON(attribution);
                    if (fbInstallJson != null) {
                        try {
                            // The referrer is nested: the outer JSON holds fb_install_referrer as
                            // a string that is itself parsed again as JSON.
                            if (fbInstallJson.has("fb_install_referrer")) {
                                String fb_install_referrer = fbInstallJson.getString("fb_install_referrer");
                                JSONObject referrerJson = new JSONObject(fb_install_referrer);

                                // Each missing key becomes "", which getAdjustAttribution treats
                                // as absent and so falls back to the Adjust field.
                                m_fb_user_network = referrerJson.has("publisher_platform") ? referrerJson.getString("publisher_platform") : "";  //归因投放资源
                                m_fb_user_creative = referrerJson.has("ad_objective_name") ? referrerJson.getString("ad_objective_name") : "";   //归因投放ad名称
                                m_fb_user_campaign = referrerJson.has("campaign_group_name") ? referrerJson.getString("campaign_group_name") : "";  //归因广告系列名称
                                m_fb_user_adgroup = referrerJson.has("adgroup_name") ? referrerJson.getString("adgroup_name") : ""; //归因广告集名称
                                LogUtils.getInstance().Log_Adjust(" fb_install_referrer 改变了值 ");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        LogUtils.getInstance().Log_Adjust(" onAttributionChanged  ==== " + attribution.toString());
                    }
                }
                m_IsAttributionChanged = true; //归因改变
            }
        });

        // 深度链接监听
        config.setOnDeferredDeeplinkResponseListener(new OnDeferredDeeplinkResponseListener() {
            @Override
            public boolean launchReceivedDeeplink(Uri uri) {
                if (uri != null) {
                    LogUtils.getInstance().Log_Adjust(" launchReceivedDeeplink  ==== " + uri);
                    AdjDeepLinkMgr.getInstance().launchReceivedDeeplink(uri);
                }
                return false;
            }
        });

        // initSdk runs before the attribution and adid reads below, which query the started SDK.
        Adjust.initSdk(config);
        DexApplication.instance.registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());
        getAttribution();
        getAdid();
    }

    /**
     * Returns null for malformed referrer JSON, which the change listener treats the same as no
     * referrer.
     */
    private JSONObject extractFBInstallReferrerJSON(AdjustAttribution attribution) {
        try {
            return new JSONObject(attribution.fbInstallReferrer);
        } catch (JSONException e) {
            Log.d("example", e.getMessage());
            return null;
        }
    }

    public void appWillOpenUrl(Uri url) {
    }

    public void GetGPID() {
    }

    /**
     * 只上报事件令牌,不带参数
     * @param eventToken
     */
    public void trackEvent(String eventToken) {
        LogUtils.getInstance().Log_Adjust(" 简易打点 token = " + eventToken);
        AdjustEvent event = new AdjustEvent(eventToken);//令牌
        Adjust.trackEvent(event);
    }

    /**
     * 带价值的事件
     * trackEvent(String eventToken, double revenue)
     * Eg: ("54aw0d", 1.53)
     * @param eventToken
     * @param revenue
     */
    public void trackEvent(String eventToken, double revenue) {
        LogUtils.getInstance().Log_Adjust(" 价值打点 token = " + eventToken + " revenue = " + revenue);
        // An empty token sends nothing; the revenue is always tagged USD whatever the caller's
        // store currency.
        if (TextUtils.isEmpty(eventToken)) return;
        AdjustEvent event = new AdjustEvent(eventToken);//令牌
        event.setRevenue(revenue, "USD");
        Adjust.trackEvent(event);
    }

    /**
     * 带数据进行打点, params 中每个键值对作为合作伙伴参数
     * trackEvent(String eventToken, JSONObject params)
     * @param eventToken
     * @param params
     */
    public void trackEvent(String eventToken, JSONObject params) {
        AdjustEvent event = new AdjustEvent(eventToken);//令牌
        try {
            // params must be non-null. A JSONException stops the loop, but the event is still sent
            // below with the parameters added so far.
            for (Iterator it = params.keys(); it.hasNext(); ) {
                String key = it.next().toString();
                String val = params.getString(key);
                LogUtils.getInstance().Log_Adjust(" 参数打点 token = " + eventToken + " key = " + key + " val = " + val);
                event.addPartnerParameter(key, val);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Adjust.trackEvent(event);
    }

    /**
     归因数据内容，首次进入自动获取
           user_did,            //用户标识符
           costCurrency,        //归因货币
           user_adgroup         //广告集的名称
           user_country,        //归因国籍
           user_campaign,       //归因广告名称
           user_creative        //广告创建者
           user_tracktoken      //归因单位代码
           user_network,        //归因投放 渠道名称
           costType
           costAmount 
     */
    public String getAttribution(String name) {
        // Always returns a string, "" when unknown; see getAdjustAttribution for the lookup order.
        String value = getAdjustAttribution(name);
        LogUtils.getInstance().Log_Adjust(" 用户归因信息 name = " + name + " 获取的值 = " + value);
        return value;
    }

    private String getAdjustAttribution(String name) {
        // name must be non-null; an empty name returns "" without touching the SDK.
        if (name.isEmpty()) return "";
        //归因国籍
        if (name.equals("user_country")) {
            // Country comes from FineAdsMgr and is answered even before any Adjust attribution is
            // cached.
            String geo = FineAdsMgr.getInstance().getGeo();
            if (geo == null) return "";
            else return geo;
        }
        // Every other name, user_did included, returns "" until an attribution is cached, and each
        // such miss retries the async read unless one is in flight.
        if (m_AdjustAttribution == null) {
            getAttribution();   //之前未获取则获取一次, 不保证一定可以获取到,属于异步操作
            return "";
        }
        switch (name) {
            case "user_did":
                return EASProMgr.getInstance().Get__did();  //唯一标识符
            case "user_tracktoken":
                if (m_AdjustAttribution.trackerToken == null) return "";
                return m_AdjustAttribution.trackerToken;    //归因单位代码
            case "user_network":
                // Example: if the Facebook referrer gave publisher_platform instagram,
                // user_network returns instagram even when Adjust reports another network.
                if (!TextUtils.isEmpty(m_fb_user_network)) return m_fb_user_network;    //归因投放资源
                if (m_AdjustAttribution.network == null) return "";
                return m_AdjustAttribution.network;
            case "user_campaign":
                if (!TextUtils.isEmpty(m_fb_user_campaign)) return m_fb_user_campaign;    //归因广告系列名称
                if (m_AdjustAttribution.campaign == null) return "";
                return m_AdjustAttribution.campaign;
            case "user_creative":
                if (!TextUtils.isEmpty(m_fb_user_creative)) return m_fb_user_creative;    //归因投放ad名称
                if (m_AdjustAttribution.creative == null) return "";
                return m_AdjustAttribution.creative;
            case "user_adgroup":
                if (!TextUtils.isEmpty(m_fb_user_adgroup)) return m_fb_user_adgroup;    //归因广告集名称
                if (m_AdjustAttribution.adgroup == null) return "";
                return m_AdjustAttribution.adgroup;
            case "costCurrency": //归因货币
                if (m_AdjustAttribution.costCurrency == null) return "";
                return m_AdjustAttribution.costCurrency;
            case "costType":   //归因成本类型
                if (m_AdjustAttribution.costType == null) return "";
                return m_AdjustAttribution.costType;
            case "costAmount":     //归因成本值
                if (m_AdjustAttribution.costAmount == null) return "";
                // costAmount is the only numeric field and is turned into its string form; a name
                // matching no case falls through and returns "".
                return m_AdjustAttribution.costAmount.toString();
            default:
                break;
        }

        return "";
    }

    /**
     * 广告变现（共通）
     * @param revenue
     * @param networkName
     * @param adunit
     * @param placement
     */
    public void postEventByRevenuePaid_ApplovinMax(Double revenue, String networkName, String adunit, String placement){
        postEventByRevenuePaid("applovin_max_sdk", revenue, "USD", networkName, adunit, placement);
    }
    /**
     * The Helium and AdMob wrappers forward the caller's currency unchanged; each wrapper differs
     * only in the source string given to Adjust.
     */
    public void postEventByRevenuePaid_HeliumChartboost(Double revenue, String currency, String networkName, String adunit, String placement){
        postEventByRevenuePaid("helium_chartboost_sdk", revenue, currency, networkName, adunit, placement);
    }
    public void postEventByRevenuePaid_Admob(Double revenue, String currency, String networkName, String adunit, String placement){
        postEventByRevenuePaid("admob_sdk", revenue, currency, networkName, adunit, placement);
    }
    public void postEventByRevenuePaid_Mopub(Double revenue, String networkName, String adunit, String placement){
        postEventByRevenuePaid("mopub", revenue, "USD", networkName, adunit, placement);
    }
    public void postEventByRevenuePaid_Publisher(Double revenue, String networkName, String adunit, String placement){
        postEventByRevenuePaid("publisher_sdk", revenue, "USD", networkName, adunit, placement);
    }
    /**
     * Builds one ad-revenue record from the given source and details and sends it straight to
     * Adjust with no empty or null checks.
     */
    public void postEventByRevenuePaid(String source, Double revenue, String currency, String networkName, String adunit, String placement){
        LogUtils.getInstance().Log_Adjust(" 广告变现打点 source = " + source + " revenue = " + revenue + " networkName = " + networkName);
        AdjustAdRevenue adjustAdRevenue = new AdjustAdRevenue(source);
        // Revenue is reported in the caller's currency. The MAX, MoPub and publisher wrappers pass
        // USD.
        adjustAdRevenue.setRevenue(revenue, currency);
        adjustAdRevenue.setAdRevenueNetwork(networkName);
        adjustAdRevenue.setAdRevenueUnit(adunit);
        adjustAdRevenue.setAdRevenuePlacement(placement);
        Adjust.trackAdRevenue(adjustAdRevenue);
    }

    private void trackException(String valueStr){
        Map<String,Object> values = new HashMap<>();
        values.put("event_node","fbInstallReferrer");
        values.put("event_value",valueStr);
        EASProMgr.getInstance().trackEvents("event_on",values);
    }

    //设置推送令牌
    public void setPushToken(String token, Context context){
        // Hands the token and context straight to Adjust.
        Adjust.setPushToken(token, context);
    }

    public void trackThirdPartySharing(String eea){
        // No overall enabled or disabled value is passed, so only the granular google_dma options
        // below are sent.
        AdjustThirdPartySharing adjustThirdPartySharing = new AdjustThirdPartySharing(null);

        // eea is the caller's value as given, while ad_personalization and ad_user_data are always
        // sent as "1".
        adjustThirdPartySharing.addGranularOption("google_dma", "eea", eea);//欧洲经济区是否允许向第三方分享用户数据//
        adjustThirdPartySharing.addGranularOption("google_dma", "ad_personalization","1");//0表示无效; 1表示允许您显示个性化广告, 01默认单位设置为1(所以这可以在设置为0后重置)。
        adjustThirdPartySharing.addGranularOption("google_dma", "ad_user_data","1");//0表示无效; 1表示允许您请求用户定义对象的个性化广告，01默认单位设置为1(所以这可以在设置为0后重置)。
        Adjust.trackThirdPartySharing(adjustThirdPartySharing);
    }
}
