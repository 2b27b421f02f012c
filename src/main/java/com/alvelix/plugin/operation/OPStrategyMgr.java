/*
 * Drives operation strategies for named game nodes. getNodeStrategy looks up the strategy JSON for
 * a node and tags it with NODE and PLAYTIMES. nodeStrategyShow, nodeStrategyClick and iapDone
 * parse JSON of that shape to report show, click and purchase-success analytics events. Showing
 * picks one of the GUIDE, VIDEO and NGS entries, and NGS is shown as a splash ad. A GUIDE click
 * with a resolvable IAP id stores the JSON as pending purchase data, and iapDone applies a
 * purchase to user data and promotion status; a separately remembered focus node lets
 * postFocusEvent report a GAME_EXIT event.
 */
package com.alvelix.plugin.operation;

import com.alvelix.plugin.PluginCode;
import com.alvelix.plugin.PluginMgr;
import com.alvelix.plugin.customize.fineAds.FineAdsMgr;
import com.alvelix.plugin.customize.iap.IAPUtils;
import com.alvelix.plugin.server.AnalyticsMgr;
import com.alvelix.plugin.system.EventSystem;
import com.alvelix.plugin.userData.UserData;
import com.alvelix.plugin.utility.LogUtils;
import com.alvelix.plugin.utility.ParseUtils;
import com.alvelix.plugin.utility.TimeUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OPStrategyMgr {
	//eventID
	// OPS_CLICK 触发点击
	// OPS_CLICK_SUC 触发支付成功
	// OPS_SHOW 触发展示
    //ops_type
    // VIDEO GUIDE NGS
    //ops_id
    //node
    
    private static OPStrategyMgr instance = null;
    private Map<String, OPSBase> _dic_opsModel = new HashMap<String, OPSBase>();

    /**
     * Creates the single instance on the first call and returns that same instance afterwards.
     */
    public static OPStrategyMgr getInstance() {
        if (instance == null) {
            instance = new OPStrategyMgr();
        }
        return instance;
    }

    /**
     * Passes the strategy configuration to OPSInfo, the store that getStrategy, getIAPID and
     * updateStrategyHit below are made against.
     */
    public void init(String json){
        OPSInfo.getInstance().init(json);
    }

    // 恢复购买：结果（"sku1|sku2" 或 ""）作为事件 1538 发出
    public void iapRestore(){
        IAPUtils.getInstance().restore(new FineAdsMgr.OnAdMgsListener() {
            @Override
            public void OnComplete(String msg) {
                EventSystem.getInstance().onReceiveEvent(PluginCode.IAP_RESTORE, msg);
            }
        });
    }

    public String getNodeStrategy(String node){
    	
        LogUtils.getInstance().Log_Strategy("","节点运营策略查询 node = " + node);
    	// A blank node yields an empty string rather than a JSON object, the same result as any
    	// failure in the lookup below.
    	if (ParseUtils.isBlankString(node)){
    		return "";
    	}
        try {
            JSONObject ops = OPSInfo.getInstance().getStrategy(node);
            // NODE is written back because nodeStrategyShow, nodeStrategyClick and iapDone read it
            // with getString, which throws when the key is missing. PLAYTIMES carries the play
            // counter cut to an int and sent as a string, e.g. 12.0 becomes "12".
            ops.put("NODE",node);
            ops.put("PLAYTIMES",""+(int)UserData.getInstance().getUserDataNumber("USER_I_TIMES_PLAY"));
            LogUtils.getInstance().Log_Strategy("","节点运营策略查询 返回 = " + ops.toString());
            return ops.toString();
        }catch (Exception e){
            return "";
        }
    }

    /**
     * A missing NODE or malformed JSON throws into the silent catch at the end, so nothing is
     * reported.
     */
    public void nodeStrategyShow(String json) {
        try {
            JSONObject ops = new JSONObject(json);
            String node = ops.getString("NODE");
            if (ops.has("OPRATE")){
                JSONObject mOPRATE = ops.getJSONObject("OPRATE");
                String STYLE = mOPRATE.optString("STYLE");
                String ID = mOPRATE.getString("ID");
                if (!ParseUtils.isBlankString(STYLE)){
                    if (STYLE.equals("IN_GAME")){

                    }
                }
            }

            // 只展示 GUIDE、VIDEO、NGS 中优先级最高的一个
            boolean canShowNext = true;
            // GUIDE wins: its show is posted and its hit is recorded at once by OPS_INDEX, and the
            // VIDEO and NGS entries are then skipped even if present.
            if (ops.has("OPGUIDE")) {
                JSONObject mOPGUIDE = ops.getJSONObject("OPGUIDE");
                postOPSEvent("OPS_SHOW", "GUIDE",  mOPGUIDE.getString("ID"), node);
                OPSInfo.getInstance().updateStrategyHit(mOPGUIDE.getInt("OPS_INDEX"));
                canShowNext = false;
            }
            if (canShowNext) {
                // VIDEO only posts a show event; unlike GUIDE and NGS it records no strategy hit.
                if (ops.has("OPVIDEO")) {
                    JSONObject mOPVIDEO = ops.getJSONObject("OPVIDEO");
                    postOPSEvent("OPS_SHOW", "VIDEO", mOPVIDEO.getString("ID"), node);
                    canShowNext = false;
                }
            }
            if (canShowNext) {
                if (ops.has("OPNGS")) {
                    // NGS is considered only while user data still allows ads, and only the
                    // nd_splash and nd_resume nodes show it, as a splash; for other nodes NGS does
                    // nothing.
                    if (UserData.getInstance().getCanShowAds()){
                        final JSONObject mOPNGS = ops.getJSONObject("OPNGS");
                        if (node.equals("nd_splash") || node.equals("nd_resume")){
                            LogUtils.getInstance().Log_SPLASH(" 开屏展示 ");
                            FineAdsMgr.getInstance().showSplash(node, new FineAdsMgr.OnAdListener() {
                                @Override
                                public void OnComplete(Boolean isComplete) {
                                    LogUtils.getInstance().Log_SPLASH(" 开屏展示 回调 isComplete = " + isComplete);
                                    UserData.getInstance().updateUserDataTimes("USER_I_TIMES_NGS");
                                    // A failed hit update is swallowed so that the show event
                                    // below is still posted.
                                    try{
                                        OPSInfo.getInstance().updateStrategyHit(mOPNGS.getInt("OPS_INDEX"));
                                    }catch (Exception e){

                                    }
                                    postOPSEvent("OPS_SHOW", "NGS", "", node);
                                }
                            });
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 视频点击处理
     * */
    public void nodeStrategyClick(String json) {
        try {
            JSONObject ops = new JSONObject(json);
            String node = ops.getString("NODE");
            if (ops.has("OPRATE")){

            }
            // The VIDEO click is reported even when ITEM is blank; the blank case is only logged.
            if (ops.has("OPVIDEO")){
                JSONObject mOPVIDEO = ops.getJSONObject("OPVIDEO");
                postOPSEvent("OPS_CLICK","VIDEO",mOPVIDEO.getString("ID"),node);
                if (ParseUtils.isBlankString(mOPVIDEO.getString("ITEM"))){
                    LogUtils.getInstance().Log_VIDEO(" 视频展示失败 ITEM 没传 ");
                }
            }
            if (ops.has("OPGUIDE")){
                JSONObject mOPGUIDE = ops.getJSONObject("OPGUIDE");
                String itemID = mOPGUIDE.getString("ITEM");
                String id = mOPGUIDE.getString("ID");
                // The IAP product id is resolved from the guide's TYPE, PRICE and ITEM; a blank
                // result blocks the purchase path below.
                String iapID = OPSInfo.getInstance().getIAPID(
                        mOPGUIDE.getString("TYPE"),
                        mOPGUIDE.getString("PRICE"),
                        itemID);
                postOPSEvent("OPS_CLICK","GUIDE",id,node);
                // The whole strategy JSON is stored as pending IAP data, and the method returns,
                // only when both the product id and ITEM are non-blank; otherwise each blank value
                // is logged and nothing is stored.
                if (!ParseUtils.isBlankString(iapID)&&!ParseUtils.isBlankString(itemID)){
                    // 允许内购
                    UserData.getInstance().updateIapTempData(json);
                    LogUtils.getInstance().Log_IAP(" 开始内购 ");
                    return;
                }
                if (ParseUtils.isBlankString(iapID)){
                    LogUtils.getInstance().Log_IAP(" 内购失败 原因为商品Id为空，请查看配置表 --- 张三");
                }
                if (ParseUtils.isBlankString(itemID)){
                    LogUtils.getInstance().Log_IAP(" 内购失败 原因为ITEM为空");
                }
            }
        }catch (Exception e){
        }
    }

    /**
     * CD 时间处理
     * iap count 总次数处理
     * */
    public void iapDone(String json){
        try{
            JSONObject ops = new JSONObject(json);
            String node = ops.getString("NODE");
            if (ops.has("OPGUIDE")){
                JSONObject mOPGUIDE = ops.getJSONObject("OPGUIDE");
                String itemID = mOPGUIDE.getString("ITEM");
                String id = mOPGUIDE.getString("ID");
                String tag;
                // An absent or JSON-null TAG becomes an empty tag, so no OPS tag is updated.
                if (mOPGUIDE.isNull("TAG")){
                    tag = "";
                }else{
                    tag = mOPGUIDE.getString("TAG");
                }
                if (!ParseUtils.isBlankString(tag)){
                    // The tag is a parameter string, and only its ACTION_BUY value is passed on,
                    // which is null when the tag has no such key.
                    Map<String, String> tagMap = ParseUtils.parseParams(tag);
                    UserData.getInstance().updateOPSTag(tagMap.get("ACTION_BUY"));
                }
                // The promotion status is updated first. A number-format failure inside that call
                // reaches the catch below, which skips all the remaining updates.
                updatePromotionByStatus(mOPGUIDE);
                //如果成功去更新状态
                if (itemID.contains("removeAdsStatus=1")){
                    UserData.getInstance().updateUserData()
                        .putInt("USER_I_STATUS_REMOVEADS",1)
                        .apply();
                }else if (itemID.contains("subStatus=1")){
                    UserData.getInstance().updateUserData()
                        .putInt("USER_I_STATUS_SUB",1)
                        .apply();
                }else if (itemID.contains("subStatus=2")){
                    UserData.getInstance().updateUserData()
                        .putInt("USER_I_STATUS_SUB",2)
                        .apply();
                }else if (itemID.contains("subStatus=3")){
                    UserData.getInstance().updateUserData()
                        .putInt("USER_I_STATUS_SUB",3)
                        .apply();
                }
                UserData.getInstance().updateUserIapTimes(id);
                // PRICE is parsed with a fallback of 0.0f before being added to the IAP amount.
                UserData.getInstance().updateUserDataAmount( "USER_F_AMOUNT_IAP",
                     ParseUtils.parseFloat(mOPGUIDE.getString("PRICE"),0.0f));
                postOPSEvent("OPS_CLICK_SUC", "GUIDE",id,node);
                // If ads are no longer allowed after these updates, the banner is hidden at once.
                if (!UserData.getInstance().getCanShowAds()){
                    FineAdsMgr.getInstance().hideBanner(PluginMgr.getInstance());
                }
            }
        }catch (Exception e){

        }
    }

    /**
     * Builds the four-field analytics event shared by every show, click and success report; JSON
     * errors are swallowed, so callers never see a failure.
     */
    public void postOPSEvent(String eventID,String ops_type,String ops_id,String node){
        try {
            JSONObject infoJSON = new JSONObject();
            infoJSON.put("event_id",eventID);
            infoJSON.put("ops_type",ops_type);
            infoJSON.put("ops_id",ops_id);
            infoJSON.put("node",node);
            AnalyticsMgr.getInstance().postEvent(infoJSON.toString());
        }catch (Exception e){
        }
    }

	/**
		记录一些得到焦点打点
	*/
    private String _focusNode = "";
    /**
     * Blank nodes are ignored, so the last non-blank node stays current.
     */
    public void setFocusNode(String node){
    	if (ParseUtils.isBlankString(node)){
    		return;
    	}
    	_focusNode = node;
    }

    /**
     * Does nothing until a focus node is set. Otherwise it reports GAME_EXIT for that node, with
     * the stored USER_S_EVENT_ID as text_2, or "" when that is unset.
     */
    public void postFocusEvent(){
    	if (ParseUtils.isBlankString(_focusNode)){
    		return;
    	}
    	JSONObject json = new JSONObject();
    	try{
    		json.put("event_id","GAME_EXIT");
    		json.put("node",_focusNode);
    		json.put("text_2",UserData.getInstance().getSharedPreferences().getString("USER_S_EVENT_ID",""));
    		AnalyticsMgr.getInstance().postEvent(json.toString());
    	}catch (JSONException e){
    		e.printStackTrace();
    	}
    }

    /**
     * Writes a bought status for the promotion ID with CD_TIME 0 by default; the network time
     * arrives as a string and is parsed as a long.
     */
    public void updatePromotionByStatus(JSONObject json){
        try {
            String now = TimeUtils.getInstance().getNetworkTime();
            String id = json.getString("ID");
            String time_loop;
            if (json.isNull("TIME_LOOP")){
                time_loop = "";
            }else{
                time_loop = json.getString("TIME_LOOP");
            }
            String loopType = json.getString("LOOP_TYPE");
            JSONObject status = new JSONObject();
            status.put("ID",id);
            status.put("STATUS","buy");
            status.put("CD_TIME",0);
            // Weekly promotions keep any existing ACTIVE_TIME and get no CD. Other loop types
            // restart ACTIVE_TIME at now minus 10 and, when TIME_LOOP is set, end the CD at now
            // plus TIME_LOOP, e.g. now 1000 and TIME_LOOP 3600 give ACTIVE_TIME 990 and CD_TIME
            // 4600.
            if (loopType.equals("Weekly")){
                JSONObject statusJSON = UserData.getInstance().getPromotionStatusByID(id);
                if (statusJSON == null || statusJSON.isNull("ACTIVE_TIME")){
                    status.put("ACTIVE_TIME",Long.parseLong(now)-10);
                }else{
                    status.put("ACTIVE_TIME",statusJSON.getLong("ACTIVE_TIME"));
                }
            }else{
                status.put("ACTIVE_TIME",Long.parseLong(now)-10);
                if (!ParseUtils.isBlankString(time_loop)){
                    status.put("CD_TIME",Long.parseLong(now) + Long.parseLong(time_loop));
                }
            }

            UserData.getInstance().updatePromotionStatus(id,status);
        }catch (JSONException exception){
            exception.printStackTrace();
        }
    }

    /**
     * When the node strategy has an NGS entry, nodeStrategyShow gets a JSON with only NODE,
     * PLAYTIMES and OPNGS, so GUIDE and VIDEO are bypassed and the splash path runs. An empty
     * lookup result makes the parse throw, and nothing happens.
     */
    public void nodeSplashShow(String node){
        try {
            JSONObject json = new JSONObject(OPStrategyMgr.getInstance().getNodeStrategy(node));
                if (json.has("OPNGS")){
                    JSONObject mOPNGS = new JSONObject();
                    mOPNGS.put("NODE",node);
                    mOPNGS.put("PLAYTIMES",""+(int) UserData.getInstance().getUserDataNumber("USER_I_TIMES_PLAY"));
                    mOPNGS.put("OPNGS",json.getJSONObject("OPNGS"));
                    OPStrategyMgr.getInstance().nodeStrategyShow(mOPNGS.toString());
                }
        }catch (JSONException e){
            e.printStackTrace();
        }

    }
}
