/*
 * Reads an operations configuration (JSON), builds a list of typed strategy models from it and
 * answers queries for purchase IDs, per-node strategies, promotions and remaining counts. init
 * picks the config text and parses it into dic_opsInfo, turns the rate, guide, video and
 * interstitial arrays into OPSBase models in list_opsModel, then links models to each other by
 * GLPART. Every query method reads these two fields, so init must run before any of them.
 * getStrategy hands each found strategy an OPS_INDEX, and updateStrategyHit takes that index back
 * to count a hit on the model and on its linked model.
 */
package com.alvelix.plugin.operation;

import com.alvelix.plugin.PluginMgr;
import com.alvelix.plugin.customize.fineAds.FineAdsMgr;
import com.alvelix.plugin.userData.UserData;
import com.alvelix.plugin.utility.LogUtils;
import com.alvelix.plugin.utility.ParseUtils;
import com.alvelix.plugin.utility.Utility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OPSInfo {
  /**
   * Created on the first getInstance call and shared by all callers after that.
   */
  private static OPSInfo instance;

  /**
   * Models in the order rate, guide, video, interstitial; a model's position in this list equals
   * the INDEX it was given, which is what lets GLPART_INDEX and OPS_INDEX be used directly with
   * list_opsModel.get.
   */
  private List<OPSBase> list_opsModel;
  public JSONObject dic_opsInfo;

  /**
   * Keys of the non-node arrays inside dic_opsInfo.
   */
  private final String S_IAP_LIST = "IAPLIST";
  private final String S_ADJUST_LIST = "ADJUSTLIST";
  private final String S_STORE_LIST = "STORELIST";
  public final String S_GUIDE_LIST = "GUIDELIST";
  private final String S_VIDEO_LIST = "VIDEOLIST";
  private final String S_RATE_LIST = "RATELIST";

  /**
   * Keys of the per-type node arrays, reused as the keys of the object that getStrategy returns.
   */
  public static final String S_OP_RATE = "OPRATE";
  public static final String S_OP_GUIDE = "OPGUIDE";
  public static final String S_OP_VIDEO = "OPVIDEO";
  public static final String S_OP_NGS = "OPNGS";

  /**
   * Singleton
   */
  public static OPSInfo getInstance() {
    if (instance == null) {
      instance = new OPSInfo();
    }

    return instance;
  }

  public OPSInfo() {

  }

  /**
   * Rebuilds the model list from scratch on each call. Any exception, such as text that is not
   * valid JSON or a type key that does not hold an array, ends parsing silently and keeps only the
   * models added before it.
   */
  public void init(String p_onlineConfig) {
    list_opsModel = new ArrayList<OPSBase>();
    try {
      // A non-blank online parameter replaces the passed config outside debug mode.
      String afConfig = FineAdsMgr.getInstance().getOnlineParam("_Config_TGO");
      if (ParseUtils.isBlankString(afConfig)) {
        dic_opsInfo = new JSONObject(p_onlineConfig);
      } else {
        dic_opsInfo = new JSONObject(afConfig);
      }

      // 调试模式下始终使用本地配置
      if (Utility.isDebug(PluginMgr.getInstance())) {
        dic_opsInfo = new JSONObject(p_onlineConfig);
      }

      // One running key across all four types, so keys continue from one type to the next: two
      // rate models and one guide model get keys 0, 1 and 2.
      int intKey = 0;
      // A missing type array gives that type no models; the other types are still read.
      JSONArray jarrayRate = dic_opsInfo.has(S_OP_RATE) ? dic_opsInfo.getJSONArray(S_OP_RATE) : new JSONArray();
      for (int i = 0; i < jarrayRate.length(); i++) {
        JSONObject jobject = jarrayRate.getJSONObject(i);
        // Entries without NODE are skipped and use no key, so the key still matches the list
        // position.
        if (jobject != null && jobject.has("NODE")) {
          OPSBase model = new OPSBase();
          model.initModel(OPSBase.OPSTYPE.OPS_RATE, intKey, jobject);
          list_opsModel.add(model);

          intKey++;
        }
      }
      JSONArray jarrayGuide = dic_opsInfo.has(S_OP_GUIDE) ? dic_opsInfo.getJSONArray(S_OP_GUIDE) : new JSONArray();
      for (int i = 0; i < jarrayGuide.length(); i++) {
        JSONObject jobject = jarrayGuide.getJSONObject(i);
        if (jobject != null && jobject.has("NODE")) {
          OPSBase model = new OPSBase();
          model.initModel(OPSBase.OPSTYPE.OPS_GUIDE, intKey, jobject);
          list_opsModel.add(model);
          intKey++;
        }
      }
      JSONArray jarrayVideo = dic_opsInfo.has(S_OP_VIDEO) ? dic_opsInfo.getJSONArray(S_OP_VIDEO) : new JSONArray();
      for (int i = 0; i < jarrayVideo.length(); i++) {
        JSONObject jobject = jarrayVideo.getJSONObject(i);
        if (jobject != null && jobject.has("NODE")) {
          OPSBase model = new OPSBase();
          model.initModel(OPSBase.OPSTYPE.OPS_VIDEO, intKey, jobject);
          list_opsModel.add(model);
          intKey++;
        }
      }
      JSONArray jarrayNgs = dic_opsInfo.has(S_OP_NGS) ? dic_opsInfo.getJSONArray(S_OP_NGS) : new JSONArray();
      for (int i = 0; i < jarrayNgs.length(); i++) {
        JSONObject jobject = jarrayNgs.getJSONObject(i);
        if (jobject != null && jobject.has("NODE")) {
          OPSBase model = new OPSBase();
          model.initModel(OPSBase.OPSTYPE.OPS_NGS, intKey, jobject);
          list_opsModel.add(model);
          intKey++;
        }
      }

      // Turns each GLPART name into a list index by finding a model of the same type whose NODE
      // equals it, ignoring case; if several match, the last one wins, and if none does,
      // GLPART_INDEX keeps whatever value initModel gave it.
      for (OPSBase modelA : list_opsModel) {
        if (!ParseUtils.isBlankString(modelA.GLPART)) {
          for (OPSBase modelB : list_opsModel) {
            if (modelA.OPS_TYPE == modelB.OPS_TYPE) {
              if (modelA.GLPART.equalsIgnoreCase(modelB.NODE)) {
                modelA.GLPART_INDEX = modelB.INDEX;
              }
            }
          }
        }
      }

    } catch (Exception e) {
    }
  }

  /**
   * Groups the ANDROID product IDs from IAPLIST by TYPE, ignoring case. Entries missing either
   * key, or with any other type, are skipped. If IAPLIST is missing or an entry cannot be read,
   * the three arrays are never added and an empty object is returned.
   */
  public JSONObject getIAPList() {
    JSONObject object = new JSONObject();

    try {
      JSONArray arrayIn = dic_opsInfo.getJSONArray(S_IAP_LIST);

      JSONArray arrayinApp = new JSONArray();
      JSONArray arrayinAppUnConsume = new JSONArray();
      JSONArray arraysubscription = new JSONArray();

      for (int i = 0; i < arrayIn.length(); i++) {
        JSONObject jobject = arrayIn.getJSONObject(i);
        if ((jobject != null) &&
            (jobject.has("ANDROID")) && jobject.has("TYPE")) {
          String sType = jobject.getString("TYPE");
          if ("inApp".equalsIgnoreCase(sType)) {
            arrayinApp.put(jobject.getString("ANDROID"));
          } else if ("inAppUnConsume".equalsIgnoreCase(sType)) {
            arrayinAppUnConsume.put(jobject.getString("ANDROID"));
          } else if ("subscription".equalsIgnoreCase(sType)) {
            arraysubscription.put(jobject.getString("ANDROID"));
          }
        }
      }

      object.put("inApp", arrayinApp);
      object.put("inAppUnConsume", arrayinAppUnConsume);
      object.put("subscription", arraysubscription);
    } catch (JSONException error) {

    }

    return object;
  }

  /**
   * Falls back to an empty array when ADJUSTLIST is missing.
   */
  public JSONArray getAdjustList() {
    JSONArray array = new JSONArray();

    try {
      array = dic_opsInfo.getJSONArray(S_ADJUST_LIST);
    } catch (JSONException error) {

    }

    return array;
  }


  /**
   * Checks every model whose NODE equals sNode, ignoring case, and keeps the first non-null
   * strategy for each type. A blank node, no match or an exception gives an empty or partial
   * object.
   */
  public JSONObject getStrategy(String sNode) {
    JSONObject object = new JSONObject();

    try {
      if (!ParseUtils.isBlankString(sNode)) {
        for (OPSBase model : list_opsModel) {
          if (model.NODE.equalsIgnoreCase(sNode)) {
            JSONObject result;
            switch (model.OPS_TYPE) {
            case OPS_RATE:
              if (!object.has(S_OP_RATE)) {
                result = getStrategyInfo(model);
                if (result != null) {
                  object.put(S_OP_RATE, result);
                }
              }
              break;
            case OPS_GUIDE:
              if (!object.has(S_OP_GUIDE)) {
                result = getStrategyInfo(model);
                if (result != null) {
                  object.put(S_OP_GUIDE, result);
                }
              }
              break;
            case OPS_VIDEO:
              // Video strategies are offered only when the ad manager reports a video for this
              // node.
              boolean hasVideo = FineAdsMgr.getInstance().hasVideo(sNode);

              // 调试显示
              if(!hasVideo) LogUtils.getInstance().Log_VIDEO("获取节点策略 - 没激励视频填充（叫张三申请权限或使用测试ID）");

              if (!object.has(S_OP_VIDEO) && hasVideo) {
                result = getStrategyInfo(model);
                if (result != null) {
                  object.put(S_OP_VIDEO, result);
                }
              }
              break;
            case OPS_NGS:
              boolean hasInterstitial = FineAdsMgr.getInstance().hasInterstitial(sNode);
              // Interstitial strategies also need an interstitial for the node and the user's
              // permission to see ads; the two nodes below skip only the interstitial check.
              boolean canShowAd = UserData.getInstance().getCanShowAds();

              // 开屏与热启节点不检查插屏填充
              if (sNode.equals("nd_splash") || sNode.equals("nd_resume")) {
                hasInterstitial = true;
              }

              // 调试显示
              if(!hasInterstitial) LogUtils.getInstance().Log_NGS("获取节点策略 - 没插屏填充（叫张三申请权限或使用测试ID）");
              if(!canShowAd) LogUtils.getInstance().Log_NGS("获取节点策略 - 订阅去广告");

              if (!object.has(S_OP_NGS) && hasInterstitial && canShowAd) {
                result = getStrategyInfo(model);
                if (result != null) {
                  object.put(S_OP_NGS, result);
                }
              }
              break;
            default:
              break;
            }
          }
        }
      }
    } catch (Exception error) {
    }

    return object;
  }

  /**
   * A stored current promotion is returned as it is; a new one is chosen only when none is stored
   * and UserData allows a promotion now.
   */
  public JSONObject getAutoPromotion() {
    JSONObject object = UserData.getInstance().getCurrentPromotion();
    if (object == null) {
      // 先判断条件是否满足
      if (UserData.getInstance().getCanPromotionNow()) {
        // Total spent on purchases; exactly 0 makes icebreak offers eligible below.
        double andTotal = UserData.getInstance().getUserDataNumber("USER_F_AMOUNT_IAP");

        try {
          JSONArray arrayPromotion = dic_opsInfo.getJSONArray(S_STORE_LIST);
          List<JSONObject> listIcebreak = new ArrayList<JSONObject>();
          List<JSONObject> listPromotion = new ArrayList<JSONObject>();

          for (int i = 0; i < arrayPromotion.length(); i++) {
            JSONObject jsonPromotion = arrayPromotion.getJSONObject(i);
            String sType = jsonPromotion.getString("TYPE");
            if (!ParseUtils.isBlankString(sType)) {
              if (sType.equals("icebreak")) {
                // An icebreak offer stays a candidate until it has been shown MAXTIME times, or
                // 10000 times when MAXTIME cannot be parsed.
                int iMaximum = ParseUtils.parseInt(jsonPromotion.getString("MAXTIME"), 10000);
                int iTime = UserData.getInstance().getPromotionShowTimes(jsonPromotion.getString("ID"));
                if (iTime < iMaximum) {
                  listIcebreak.add(jsonPromotion);
                }
              } else if (sType.equals("promotion")) {
                // Keeps at most three promotions; once full, a new one replaces the first kept one
                // whose price gap to the amount spent is larger. With 5 spent and kept prices 20,
                // 10 and 30, a new price of 12 (gap 7) replaces 20 (gap 15). The break right after
                // remove ends the iteration over the list that was just changed.
                if (listPromotion.size() >= 3) {// 满3个就要替换
                  double newGap = ParseUtils.parseFloat(jsonPromotion.getString("PRICE"), 0) - andTotal;
                  for (JSONObject jPromotion : listPromotion) {
                    double keptGap = ParseUtils.parseFloat(jPromotion.getString("PRICE"), 0) - andTotal;

                    if (newGap < keptGap) {
                      listPromotion.remove(jPromotion);
                      listPromotion.add(jsonPromotion);
                      break;
                    }
                  }
                } else {
                  listPromotion.add(jsonPromotion);
                }
              }
            }
          }

          // Icebreak wins only for a user who has spent nothing and has an icebreak candidate;
          // otherwise a random kept promotion is used.
          if (andTotal == 0 && listIcebreak.size() > 0) {
            int index = listIcebreak.size();
            object = listIcebreak.get(ParseUtils.getRandom(0, index - 1));
          } else if (listPromotion.size() > 0) {
            int index = listPromotion.size();
            object = listPromotion.get(ParseUtils.getRandom(0, index - 1));
          }
          if (object != null && object.length() > 0) {
            // 执行促销时随机找出将要显示的样式
            String sStyle = object.optString("STYLE");
            if (!ParseUtils.isBlankString(sStyle)) {
              String[] arrayStyle = sStyle.split("/");
              sStyle = arrayStyle.length > 0 ? arrayStyle[ParseUtils.getRandom(0, arrayStyle.length - 1)] : sStyle;
              object.put("STYLE", sStyle);
            }

            // 判断时间
            if (object.has("TIME")) {
              Utility.getNowTimeTimestamp();
              ParseUtils.parseInt(object.getString("TIME"), 60 * 60);

              UserData.getInstance().setCurrentPromotion(object);

              return object;
            }
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    }

    return object;
  }

  /**
   * Returns maxTimes minus showTimes for the first model matching sNode, or 0 if none matches.
   * With a GLPART link, the result is capped by the linked model's own maxTimes minus showTimes.
   */
  public int getVideoRestCount(String sNode) {
    int restCount = 0;

    for (OPSBase model : list_opsModel) {
      if (model.NODE.equalsIgnoreCase(sNode)) {
        restCount = model.maxTimes - model.showTimes;
        // The bounds check skips the cap when the link index is not a list position. Example: 5
        // allowed and 2 shown gives 3, and a linked model with 4 allowed and 3 shown caps it at 1.
        // Matching is by NODE in list order, whatever the model's type.
        if (model.GLPART_INDEX != -1 && list_opsModel.size() > model.GLPART_INDEX) {
          model = list_opsModel.get(model.GLPART_INDEX);
          int glPartRest = model.maxTimes - model.showTimes;

          restCount = restCount < glPartRest ? restCount : glPartRest;
        }

        break;
      }
    }

    return restCount;
  }

  /**
   * index is the OPS_INDEX added by getStrategyInfo; an out-of-range value is ignored. The linked
   * GLPART model is hit too, which keeps the cap in getVideoRestCount in step.
   */
  public void updateStrategyHit(int index) {
    if (index >= 0 && index < list_opsModel.size()) {
      OPSBase model = list_opsModel.get(index);
      model.hit();

      if (model.GLPART_INDEX != -1 && list_opsModel.size() > model.GLPART_INDEX) {
        model = list_opsModel.get(model.GLPART_INDEX);
        model.hit();
      }
    }
  }

  /**
   * Returns the ANDROID ID of the first entry whose TYPE and PRICE equal the arguments exactly.
   * Other types also need ITEM to be a substring of sItems: sItems "gold,gem" matches ITEM "gem".
   * No match, an entry missing TYPE or PRICE, or a null sType or sPrice gives "".
   */
  public String getIAPID(String sType, String sPrice, String sItems) {
    try {
      JSONArray array = dic_opsInfo.getJSONArray(S_IAP_LIST);

      if (array != null && array.length() > 0) {
        for (int i = 0; i < array.length(); i++) {
          JSONObject object = array.getJSONObject(i);
          String sConfigType = object.getString("TYPE");
          String sConfigPrice = object.getString("PRICE");

          String sItem = null;
          // ITEM is optional; without it only "inApp" entries can match.
          try {
            sItem = object.getString("ITEM");
          } catch (Exception e) {

          }

          if (!ParseUtils.isBlankString(sConfigType) && !ParseUtils.isBlankString(sConfigPrice)) {
            if (sType.equals(sConfigType) && sPrice.equals(sConfigPrice)) {
              if (sType.equals("inApp")) {
                return object.getString("ANDROID");
              } else {
                if (!ParseUtils.isBlankString(sItems) && sItem != null && sItems.contains(sItem)) {
                  return object.getString("ANDROID");
                }
              }
            }
          }
        }
      }
    } catch (Exception e) {

    }
    return "";
  }

  /**
   * Reverse of getIAPID: finds the entry whose ANDROID equals sIApId and returns its ITEM, or ""
   * when there is no match or an entry lacks ANDROID or ITEM.
   */
  public String getIAPItem(String sIApId) {
    try {
      JSONArray array = dic_opsInfo.getJSONArray(S_IAP_LIST);

      if (array != null && array.length() > 0 && !ParseUtils.isBlankString(sIApId)) {
        for (int i = 0; i < array.length(); i++) {
          JSONObject object = array.getJSONObject(i);
          String sIApIdConfig = object.getString("ANDROID");

          if (!ParseUtils.isBlankString(sIApIdConfig)) {
            if (sIApIdConfig.equals(sIApId)) {
              return object.getString("ITEM");
            }
          }
        }
      }
    } catch (Exception e) {

    }
    return "";
  }

  /**
   * 运营策略单独部分
   */
  private JSONObject getStrategyInfo(OPSBase model) {
    JSONObject obj = null;

    // A linked GLPART model must also yield a strategy ID, otherwise this model yields null as
    // well.
    boolean glPartValue = true;
    if (model.GLPART_INDEX != -1) {
      OPSBase modelGlPart = list_opsModel.get(model.GLPART_INDEX);
      glPartValue = modelGlPart.getStrategyID() != null;//符合条件

      if (!glPartValue) {
        LogUtils.getInstance().Log_Strategy("", " 不符合条件：glPart ");
      }
    }

    if (glPartValue) {
      //符合条件
      String sStrategy = model.getStrategyID();//策略的ID
      if (sStrategy != null) {
        try {
          JSONArray array;
          JSONObject object;
          String sID, sSaverTime;

          // Rate and video look up the first entry whose ID matches (video ignoring case), and the
          // copy returned can be changed without touching the config. The interstitial type needs
          // no list and always yields ID "NORMAL". A missing list array is caught below and leaves
          // the result null.
          switch (model.OPS_TYPE) {
          case OPS_RATE:
            array = dic_opsInfo.getJSONArray(S_RATE_LIST);

            if (array != null && array.length() > 0) {
              for (int i = 0; i < array.length(); i++) {
                object = array.getJSONObject(i);
                sID = object.getString("ID");

                if (sStrategy.equals(sID)) {
                  obj = new JSONObject(object.toString());
                  break;
                }
              }
            }
            break;
          case OPS_GUIDE:
            try {
              array = dic_opsInfo.getJSONArray(S_GUIDE_LIST);


              if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                  try {
                    object = array.getJSONObject(i);
                    sID = object.getString("ID");

                    // There is no break here, so the last guide with a matching ID wins. As in the
                    // other branches, a copy is returned, so TIME_END and OPS_INDEX written below
                    // do not change the guide entry in dic_opsInfo.
                    if (sID.equals(sStrategy)) {
                      obj = new JSONObject(object.toString());
                    }
                  } catch (JSONException e) {
                    e.printStackTrace();
                  }
                }
              }
            } catch (JSONException e) {
              e.printStackTrace();
            }

            if (obj != null) {
              // A saved ACTIVE_TIME for this guide is passed on to the caller as TIME_END.
              JSONObject jState = UserData.getInstance().getPromotionStatusByID(sStrategy);
              if (jState != null) {
                try {
                  sSaverTime = jState.getString("ACTIVE_TIME");
                  if (!ParseUtils.isBlankString(sSaverTime)) {
                    obj.put("TIME_END", jState.getString("ACTIVE_TIME"));
                  }

                } catch (JSONException e) {
                  e.printStackTrace();
                }
              }
            }
            break;
          case OPS_VIDEO:
            array = dic_opsInfo.getJSONArray(S_VIDEO_LIST);

            if (array != null && array.length() > 0) {
              for (int i = 0; i < array.length(); i++) {
                object = array.getJSONObject(i);
                sID = object.getString("ID");

                if (sStrategy.equalsIgnoreCase(sID)) {
                  obj = new JSONObject(object.toString());
                  break;
                }
              }
            }
            break;
          case OPS_NGS:
            obj = new JSONObject();
            try {
              obj.put("ID", "NORMAL");
            } catch (JSONException e) {
              e.printStackTrace();
            }
            break;
          default:
            break;
          }
        } catch (Exception e) {

        }
      }
    }

    // OPS_INDEX is the model's list position, which the caller passes back to updateStrategyHit.
    if(obj != null){
      try {
        obj.put("OPS_INDEX", model.INDEX);
      } catch (Exception e) {

      }
    }

    return obj;
  }
}
