/*
 * Connects the app's in-app purchases to a Google Play billing helper and a purchase verifier, and
 * reports every outcome to EventSystem as numbered events with string payloads. init sorts a
 * product string into consumable, non-consumable and subscription lists, builds the verifier and
 * billing helper, and once setup succeeds runs a replenishment query for purchases still owned.
 * Every completed purchase, live or replayed, goes through purchaseCompleted, which reports,
 * verifies with the stored callback config and consumes only products outside the non-consumable
 * and subscription lists. Restore, bulk consume and replenishment each set a mode flag and call
 * queryPurchases. The shared query listener sends each in-app or subscription result to every
 * active mode and clears all flags once both result types have arrived. A separate pair of methods
 * loads and launches the Play in-app review flow.
 */
package com.alvelix.plugin.customize.iap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.billingclient.api.Purchase;
import com.alvelix.plugin.PluginMgr;
import com.alvelix.plugin.customize.fineAds.FineAdsMgr;
import com.alvelix.plugin.customize.firebase.FirebaseMgr;
import com.alvelix.plugin.system.EventSystem;
import com.alvelix.plugin.utility.LogUtils;
import com.alvelix.plugin.utility.ParseUtils;
import com.alvelix.plugin.utility.Utility;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.yifants.sdk.purchase.GoogleBillingUtil;
import com.yifants.sdk.purchase.GoogleDetails;
import com.yifants.sdk.purchase.GooglePurchase;
import com.yifants.sdk.purchase.VerifyPurchaseUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One shared instance, created lazily by getInstance, holds the product lists, query mode flags
 * and callbacks that the billing listeners below read and change.
 */
public class IAPUtils {

    /**
     * Set by restore and called once with the '|'-joined restore list, but only after both the
     * in-app and the subscription query have answered.
     */
    private FineAdsMgr.OnAdMgsListener mOnRestore = null;     //恢复购买回调
    private static IAPUtils instance;
    /**
     * These three stay null until init passes the Play check, and buyItem treats any null list as
     * "not initialised". A second init appends to the existing lists rather than replacing them.
     */
    private ArrayList<String> mInApp;
    private ArrayList<String> mInAppUnConsume;
    private ArrayList<String> mSubscription;
    /**
     * Filled by onQuerySuccess with product details from the billing helper. getBuyPrice searches
     * it in order, so the first matching entry wins.
     */
    private List<GoogleDetails> mSkuDetails = new ArrayList<>();

    public interface OnRestore {
        void OnComplete(ArrayList<String> restoreList);
    }

    public static IAPUtils getInstance() {
        if (instance == null) instance = new IAPUtils();
        return instance;
    }

    /**
     * The MMP condition and the callback config are handed unchanged to every verifyPurchase call.
     * The history map is keyed by product id and lets resetCallBackConfig rebuild the callback
     * config when none is set.
     */
    private Map<String, Object> mMmpCondition = null;
    private Map<String, Object> mCallbackConfig = null;
    private Map<String, String> mHistoryCallbackConfig = null;

    //谷歌内购初始化
    public void init(Context context, String skus) {
        // Without Play services none of the lists is created, so every later buyItem reports
        // failure event 1537.
        if (!Utility.isGooglePlayEnable(context)) {
            return;
        }
        try {
            if (mInApp == null) mInApp = new ArrayList<>();
            if (mInAppUnConsume == null) mInAppUnConsume = new ArrayList<>();
            if (mSubscription == null) mSubscription = new ArrayList<>();
            // Expected format is comma-separated "id|type" pairs. For example
            // "coins100|inApp,vip|subscription" puts coins100 in mInApp and vip in mSubscription.
            // Unknown types are skipped. An entry without '|' throws on value[1], and the empty
            // catch then ends init before either helper is built.
            String[] list = skus.split(",");
            for (int i = 0; i < list.length; i++) {
                String item = list[i];
                String[] value = item.split("\\|");
                String name = value[0];
                String type = value[1];
                {
                    if (type.equals("inApp")) {
                        mInApp.add(name);
                    } else if (type.equals("inAppUnConsume")) {
                        mInAppUnConsume.add(name);
                    } else if (type.equals("subscription")) {
                        mSubscription.add(name);
                    }
                }
            }
            // Both in-app groups share one SKU array, consumables first. With two inApp items and
            // one inAppUnConsume item, the first two fill indexes 0 and 1 and the third fills
            // index 2.
            int numOfInApp = mInApp.size() + mInAppUnConsume.size();
            int numOfSubs = mSubscription.size();
            String[] IN_APP_SKUS = new String[numOfInApp];
            String[] SUBS_SKUS = new String[numOfSubs];

            for (int i = 0; i < mInApp.size(); i++)
                IN_APP_SKUS[i] = mInApp.get(i);

            for (int i = 0; i < mInAppUnConsume.size(); i++)
                IN_APP_SKUS[mInApp.size() + i] = mInAppUnConsume.get(i);

            for (int i = 0; i < mSubscription.size(); i++)
                SUBS_SKUS[i] = mSubscription.get(i);

            LogUtils.getInstance().Log_IAP(" 内购初始化 inApp = " + mInApp.size() + " inAppUnConsume = " + mInAppUnConsume.size() + " subscription = " + mSubscription.size());
            for (int i = 0; i < numOfInApp; i++) {
                LogUtils.getInstance().Log_IAP(" 内购初始化 i = " + i + " ID = " + IN_APP_SKUS[i]);
            }

            // The verifier is built before the billing helper, so its listener is already
            // registered when the setup-success replenishment starts verifying replayed purchases.
            VerifyPurchaseUtil.getInstance()
                    .setMaxVerifyTime(10)
                    .setOnVerifyPurchaseListener(onVerifyPurchaseListener)
                    .build(context);

            // Auto-consume is off, so consumption happens only through consumeIAP, which decides
            // by product group. Building the helper starts setup, and onSetupSuccess then calls
            // replenishmentOrder.
            GoogleBillingUtil.getInstance()
                    .setDebugAble(true)
                    .setInAppSKUS(IN_APP_SKUS)
                    .setSubsSKUS(SUBS_SKUS)
                    .setAutoConsumeAsync(false)
                    .setOnStartSetupFinishedListener(onStartSetupFinishedListener)
                    .setOnQueryFinishedListener(onQueryFinishedListener)
                    .setOnQueryUnConsumeOrderListener(onQueryUnConsumeOrderListener)
                    .setOnPurchaseFinishedListener(onPurchaseFinishedListener)
                    .setOnConsumeFinishedListener(onConsumeFinishedListener)
                    .setOnQueryHistoryQurchaseListener(onQueryHistoryQurchaseListener)
                    .setOnQueryPurchasesAsyncListener(onQueryPurchasesAsyncListener)
                    .build(context);

        } catch (Exception e) {
        }
    }

    //谷歌内购购买商品
    public void buyItem(Activity activity, String productID) {
        LogUtils.getInstance().Log_IAP(" 购买或订阅, productID = " + productID);
        // A blank id, a missing init and an unknown id all report event 1537 with an empty
        // payload. The purchase listener uses the same event with "canceled", "failed", "error",
        // "pending" or "true".
        if (ParseUtils.isBlankString(productID)) {
            LogUtils.getInstance().Log_IAP(" 内购失败 = productID为空 ");
            EventSystem.getInstance().onReceiveEvent(1537, "");
            return;
        }
        if (mInApp == null || mInAppUnConsume == null || mSubscription == null) {
            LogUtils.getInstance().Log_IAP(" 内购失败 = 未进行初始化 ");
            EventSystem.getInstance().onReceiveEvent(1537, "");
            return;
        }
        // The product's group decides the purchase call: both in-app lists go through
        // purchaseInApp, and subscriptions go through purchaseSubs.
        if (mInApp.contains(productID) || mInAppUnConsume.contains(productID)) {
            GoogleBillingUtil.getInstance().purchaseInApp(activity, productID);
        } else if (mSubscription.contains(productID)) {
            GoogleBillingUtil.getInstance().purchaseSubs(activity, productID);
        } else {
            LogUtils.getInstance().Log_IAP(" 内购失败 = 找不到该内购项 = " + productID);
            EventSystem.getInstance().onReceiveEvent(1537, "");
        }
    }

    //获取商品货币内容
    public String getBuyPrice(String productID) {
        // Returns the formatted price of the first detail whose product id matches. It returns ""
        // for an empty id or when no product query has succeeded yet.
        if(!TextUtils.isEmpty(productID)
        && mSkuDetails != null){
            for (int i = 0; i < mSkuDetails.size(); i++) {
                if(productID.equals(mSkuDetails.get(i).getProductId())){
                    return mSkuDetails.get(i).getFormattedPrice();
                }
            }
        }
        return "";
    }

    public void onCreate(Activity activity) {
    }

    public void onResume() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Intent intent) {
    }

    private ReviewManager mReviewManager;
    private ReviewInfo mReviewInfo;

    /**
     * Requests review info asynchronously and keeps it for LaunchReview. It reports event 1568
     * with "true" only when the request succeeded.
     */
    public void LoadReview(Context context) {
        mReviewManager = ReviewManagerFactory.create(context);
        mReviewManager.requestReviewFlow().addOnCompleteListener(task -> {
            mReviewInfo = task.isSuccessful() ? task.getResult() : null;
            EventSystem.getInstance().onReceiveEvent(1568, mReviewInfo != null ? "true" : "false");
        });
    }

    public void LaunchReview() {
        // Without a prior successful LoadReview, event 1569 is reported as "false" right away and
        // no flow is started.
        if (mReviewManager == null || mReviewInfo == null) {
            EventSystem.getInstance().onReceiveEvent(1569, "false");
            return;
        }
        // PluginMgr's instance is passed as the activity. The completion result of the flow task,
        // not whether a review was written, decides the "true" or "false" payload.
        mReviewManager.launchReviewFlow(PluginMgr.getInstance(), mReviewInfo).addOnCompleteListener(task ->
                EventSystem.getInstance().onReceiveEvent(1569, task.isSuccessful() ? "true" : "false"));
    }

    public void setMmpCondition(Map<String, Object> paramsMmp) {
        mMmpCondition = paramsMmp;
    }

    public void setCallBackConfig(Map<String, Object> params) {
        mCallbackConfig = params;
    }

    public void setHistoryCallBack(Map<String, String> params) {
        mHistoryCallbackConfig = params;
    }

    /**
     * Only runs when the history map has an entry for this product. It parses "k1|||v1&&&k2|||v2"
     * into {k1=v1, k2=v2} and replaces mCallbackConfig. A pair without "|||" throws on
     * keyValues[1].
     */
    private void resetCallBackConfig(String sku) {
        if (mHistoryCallbackConfig != null && mHistoryCallbackConfig.containsKey(sku)) {
            String resourceValue = mHistoryCallbackConfig.get(sku);
            LogUtils.getInstance().Log_IAP(" resetCallBackConfig ========== value = " + resourceValue);
            String[] values = resourceValue.split("&&&");
            Map<String, Object> callBackConfig = new HashMap<>();
            for (int i = 0; i < values.length; i++) {
                String[] keyValues = values[i].split("\\|\\|\\|");
                LogUtils.getInstance().Log_IAP(" resetCallBackConfig ========== key = " + keyValues[0] + " value = " + keyValues[1]);
                callBackConfig.put(keyValues[0], keyValues[1]);
            }
            mCallbackConfig = callBackConfig;
        }
    }

    //验证商品
    private void verifyPurchase(int i, Purchase purchase) {
        LogUtils.getInstance().Log_IAP(" 验证内购与订阅的订单 ====> " + purchase);
        if (mCallbackConfig != null) {
            for (Map.Entry<String, Object> entry : mCallbackConfig.entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                LogUtils.getInstance().Log_IAP(" 商户订单回调参数 最后验证验证 key = " + key + " value = " + value);
            }
        }
        VerifyPurchaseUtil.getInstance().verifyPurchase(i, purchase, mMmpCondition, mCallbackConfig);
    }

    //消耗商品
    private boolean consumeIAP(String productId, String purchaseToken) {
        for (String sku : mInAppUnConsume) {
            if (productId.equalsIgnoreCase(sku)) {
                return false;
            }
        }
        for (String sku : mSubscription) {
            if (productId.equalsIgnoreCase(sku)) {
                return false;
            }
        }
        consumeAsync(purchaseToken);
        return true;
    }

    //异步消耗
    private void consumeAsync(String purchaseToken) {
        GoogleBillingUtil.getInstance().consumeAsync(purchaseToken);
    }

    //订阅查询
    public void isValidSubscription(String sku, String purchaseToken) {
        VerifyPurchaseUtil.getInstance().isValidSubscription(sku, purchaseToken, new GoogleBillingUtil.OnQuerySubValidListener() {
            @Override
            public void onQuerySubValidFinish(GooglePurchase googlePurchase) {
                if (googlePurchase != null) {
                    if (googlePurchase.getSubPaymentState() == 2) {
                        FirebaseMgr.getInstance().postEvent("tgame_sub_try");
                    }
                    LogUtils.getInstance().Log_IAP("[onQuerySubValidFinish] 查询订阅有效期成功 sbuSKU: " + googlePurchase.getProductId()
                            + "; isValidSub: " + googlePurchase.isValidSub()
                            + "; isAutoRenewing: " + googlePurchase.isAutoRenewing()
                            + "; ServerTimeMillis: " + googlePurchase.getServerTimeMillis()
                            + "; ExpiryTimeMillis: " + googlePurchase.getExpiryTimeMillis()
                            + "; subPaymentState: " + googlePurchase.getSubPaymentState()
                            + "; isValidSub: " + googlePurchase.isValidSub());
                    String orderId = googlePurchase.getSubPaymentState() + "&&&" + googlePurchase.getProductId() + "&&&" + googlePurchase.getOrderId() + "&&&" + googlePurchase.getServerTimeMillis() + "&&&" + googlePurchase.getExpiryTimeMillis() + "&&&" + googlePurchase.isValidSub() + "&&&";
                    EventSystem.getInstance().onReceiveEvent(1540, orderId);
                } else {
                    LogUtils.getInstance().Log_IAP(" 查询已订阅的服务的有效期，成功 但为null");
                    EventSystem.getInstance().onReceiveEvent(1540, "false");
                }
            }

            @Override
            public void onQuerySubValidFail(String sbuSKU, int i, String msg) {
                LogUtils.getInstance().Log_IAP(" 查询已订阅的服务的有效期，失败 s：" + sbuSKU + " i： " + i + " s1： " + msg);
                EventSystem.getInstance().onReceiveEvent(1540, "fail");
            }
        });
    }

    //恢复购买
    public void restore(FineAdsMgr.OnAdMgsListener onRestore) {
        // Clears the previous restore list before querying, so each restore reports only the
        // products found by this pair of queries.
        mOnRestore = onRestore;
        m_IsRestore = true;
        m_RestoreList = "";
        queryPurchases();
    }

    //消耗所有内购
    public void consumeIap() {
        m_IsConsumeIap = true;
        queryPurchases();
    }

    //补单||等待支付||漏单
    public void replenishmentOrder() {
        m_IsReplenishmentOrder = true;
        queryPurchases();
    }

    //查询订单
    public void queryPurchases() {
        GoogleBillingUtil.getInstance().queryPurchasesInApp();
        GoogleBillingUtil.getInstance().queryPurchasesSubs();
    }

    //查询订单结束监听器
    private boolean m_IsReplenishmentOrder = false;         //初始化完成 &&  补单||等待支付||漏单

    private boolean m_IsRestore = false;                    //恢复购买
    private String m_RestoreList = "";                      //恢复内购列表

    private boolean m_IsConsumeIap = false;                 //消耗内购 ps：消耗不是点击消耗，就消耗所有都没消耗的商品，风雨用于处理那些没消耗的旧订单
    private boolean m_QueryInAppComplete = false;            //查询内购完成
    private boolean m_QuerySubComplete = false;              //查询订阅完成
    /**
     * Sums purchase counts from both query results, pending ones included. The consume report is
     * "true" whenever at least one purchase was returned.
     */
    private int m_ConsumeCount = 0;                         //消耗内购 结果报告间隙 （间隔的意思是  两次查询都结束了 才好判定真正地结果, 两次查询 中记录下 消耗个数）

    private GoogleBillingUtil.OnQueryPurchasesAsyncListener onQueryPurchasesAsyncListener = new GoogleBillingUtil.OnQueryPurchasesAsyncListener() {
        @Override
        public void onQueryPurchasesAsyncCallback(String s, List<Purchase> purchaseList) {

            // The type string from the helper is "inapp" or "subs". It marks which half of the
            // query pair has answered, whatever mode started the query.
            if (s.equals("inapp")) {
                m_QueryInAppComplete = true;
            }
            if (s.equals("subs")) {
                m_QuerySubComplete = true;
            }

            // Several modes can be active at once, and each handler sees the same result. Restore
            // and consume run before the reset below, so they can see both completion flags and
            // send their final report.
            if (m_IsRestore) {
                //恢复购买
                QueryPuchases_Restore(s, purchaseList);
            }
            if (m_IsConsumeIap) {
                //消耗内购
                QueryPuchases_ConsumeIap(s, purchaseList);
            }
            if (m_IsReplenishmentOrder) {
                //补单
                QueryPuchases_ReplenishmentOrder(s, purchaseList);
            }

            // Example: the in-app result arrives first, so only its flag is set and the handlers
            // just accumulate. When the subs result arrives, both flags are true, the handlers
            // report, and then every mode and completion flag is cleared for the next query.
            if (m_QueryInAppComplete && m_QuerySubComplete) {
                m_IsRestore = false;
                m_IsConsumeIap = false;
                m_IsReplenishmentOrder = false;
                m_QueryInAppComplete = false;
                m_QuerySubComplete = false;
            }
        }
    };

    //补单
    private void QueryPuchases_ReplenishmentOrder(String s, List<Purchase> purchaseList) {
        // Purchased entries are replayed through purchaseCompleted as non-live purchases. A
        // non-empty subscription result also triggers checkSubs, while an empty one sends no event
        // 276.
        if (purchaseList != null && purchaseList.size() > 0) {
            int numOfPurchases = purchaseList.size();
            LogUtils.getInstance().Log_IAP(" 补单||待处理交易 查询类型 = " + s + " size = " + numOfPurchases);
            //加工处理
            manualOrder(purchaseList);
            if (s.equals("subs")) {
                //订阅查询
                checkSubs(purchaseList);
            }
        } else {
            LogUtils.getInstance().Log_IAP(" 补单||待处理交易 =======> 无 ");
        }
    }

    //恢复购买
    private void QueryPuchases_Restore(String s, List<Purchase> purchaseList) {
        // An empty result reports now only if the other query has already answered. Otherwise the
        // report waits for the second result.
        if (purchaseList == null || purchaseList.size() == 0) {
            LogUtils.getInstance().Log_IAP(" restore 类型 = " + s + " 未找到本地缓存 ");
            if (mOnRestore != null && m_QueryInAppComplete && m_QuerySubComplete) {
                mOnRestore.OnComplete(m_RestoreList);
            }
            return;
        }

        // Every product of every PURCHASED purchase is appended, separated by '|', for example
        // "noads|vip". Pending purchases are only logged, and duplicate products are not removed.
        for (int i = 0; i < purchaseList.size(); i++) {
            for (String sku : purchaseList.get(i).getProducts()) {
                String token = purchaseList.get(i).getPurchaseToken();
                int state = purchaseList.get(i).getPurchaseState();
                if (!TextUtils.isEmpty(sku) && !TextUtils.isEmpty(token)) {
                    if (state == Purchase.PurchaseState.PURCHASED) {
                        LogUtils.getInstance().Log_IAP(" restore i = " + i + " sku = " + sku + " state = PURCHASED（确认已经购买）");
                        if (m_RestoreList.equals("")) {
                            m_RestoreList = sku;
                        } else {
                            m_RestoreList = m_RestoreList + "|" + sku;
                        }
                    } else {
                        LogUtils.getInstance().Log_IAP(" restore i = " + i + " sku = " + sku + " state = PENDING（未确认该交易）");
                    }
                }
            }
        }

        if (mOnRestore != null && m_QueryInAppComplete && m_QuerySubComplete) {
            mOnRestore.OnComplete(m_RestoreList);
        }
    }

    //消耗内购
    private void QueryPuchases_ConsumeIap(String s, List<Purchase> purchaseList) {
        // Bulk consume works on both query types. consumeIAP leaves non-consumables and
        // subscriptions unconsumed, but they still count toward m_ConsumeCount.
        if (purchaseList != null && purchaseList.size() > 0) {
            int numOfPurchases = purchaseList.size();
            LogUtils.getInstance().Log_IAP(" 消耗内购 查询类型 = " + s + " size = " + numOfPurchases);
            //累加消耗个数,结果报告间隙
            m_ConsumeCount += numOfPurchases;

            for (int i = 0; i < purchaseList.size(); i++) {
                for (String sku : purchaseList.get(i).getProducts()) {
                    String token = purchaseList.get(i).getPurchaseToken();
                    int state = purchaseList.get(i).getPurchaseState();
                    if (!TextUtils.isEmpty(sku) && !TextUtils.isEmpty(token)) {
                        if (state == Purchase.PurchaseState.PURCHASED) {
                            Purchase purchase = purchaseList.get(i);

                            if (purchase != null) {
                                // The status update comes before consumption, and consumeIAP runs
                                // for each product of the purchase.
                                GoogleBillingUtil.getInstance().updateStatus(purchase.getOrderId(), purchase.getPurchaseState());
                                for (String strSKU : purchase.getProducts()) {
                                    consumeIAP(strSKU, purchase.getPurchaseToken());
                                    LogUtils.getInstance().Log_IAP(" 消耗内购 sku = " + sku);
                                }
                            }
                        }
                    }
                }
            }
        }

        // Event 1545 is reported once per query pair, and the counter is cleared so the next bulk
        // consume starts from zero.
        if (m_QueryInAppComplete && m_QuerySubComplete) {
            String isSuc = "";
            if (m_ConsumeCount > 0) {
                isSuc = "true";
            } else {
                isSuc = "false";
            }
            LogUtils.getInstance().Log_IAP(" 消耗内购 isSuc = " + isSuc);
            //内购消耗完毕
            EventSystem.getInstance().onReceiveEvent(1545, isSuc);
            m_ConsumeCount = 0;
        }
    }

    /**
     * purchaseCompleted runs with isBuying false once per product of a PURCHASED purchase. The
     * verify listener uses that flag to skip re-reporting replayed non-consumables.
     */
    private void manualOrder(List<Purchase> purchaseList) {
        for (int i = 0; i < purchaseList.size(); i++) {
            for (String sku : purchaseList.get(i).getProducts()) {
                String token = purchaseList.get(i).getPurchaseToken();
                int state = purchaseList.get(i).getPurchaseState();
                if (!TextUtils.isEmpty(sku) && !TextUtils.isEmpty(token)) {
                    if (state == Purchase.PurchaseState.PURCHASED) {
                        LogUtils.getInstance().Log_IAP(" 补单||待处理交易 i = " + i + " sku = " + sku + " state = PURCHASED（确认已经购买）");
                        purchaseCompleted(0, purchaseList.get(i), false);
                    } else {
                        LogUtils.getInstance().Log_IAP(" 补单||待处理交易 i = " + i + " sku = " + sku + " state = PENDING（未确认该交易）");
                    }
                }
            }
        }
    }

    //查询有效订阅
    private void checkSubs(List<Purchase> purchaseList) {
        boolean hasSubs = false;
        for (int i = 0; i < purchaseList.size(); i++) {
            for (String sku : purchaseList.get(i).getProducts()) {
                LogUtils.getInstance().Log_IAP(" 查询有效订阅 sku = " + sku + " state = " + purchaseList.get(i).getOriginalJson());
                if (mSubscription.contains(sku)) {
                    EventSystem.getInstance().onReceiveEvent(276, sku);
                    isValidSubscription(sku, purchaseList.get(i).getPurchaseToken());
                    hasSubs = true;
                }
            }
        }
        if (!hasSubs) {
            LogUtils.getInstance().Log_IAP(" 查询有效订阅 =================》 用户未订阅或取消订阅 ");
            EventSystem.getInstance().onReceiveEvent(276, "");
        }
    }

    /**
     * On a successful setup, purchases left over from earlier sessions are processed through
     * replenishmentOrder. Setup failures and errors are only logged, so no query runs.
     */
    private GoogleBillingUtil.OnStartSetupFinishedListener onStartSetupFinishedListener = new GoogleBillingUtil.OnStartSetupFinishedListener() {
        @Override
        public void onSetupSuccess() {
            LogUtils.getInstance().Log_IAP(" 内购启动成功 ====》 查询历史订单状态 ");
            //query
            replenishmentOrder();
        }

        @Override
        public void onSetupFail(int i) {
            LogUtils.getInstance().Log_IAP(" 内购启动失败 i = " + i);
        }

        @Override
        public void onSetupError() {
            LogUtils.getInstance().Log_IAP(" 内购启动错误 ");
        }
    };

    /**
     * Successful results are appended without clearing, so a repeated query leaves duplicates.
     * getBuyPrice still returns the first match.
     */
    private GoogleBillingUtil.OnQueryFinishedListener onQueryFinishedListener = new GoogleBillingUtil.OnQueryFinishedListener() {
        @Override
        public void onQuerySuccess(String s, List<GoogleDetails> productList) {
            LogUtils.getInstance().Log_IAP(" 查询商品 onQuerySuccess size = " + productList.size());
            for (int i = 0; i < productList.size(); i++) {
                LogUtils.getInstance().Log_IAP(" 查询商品 onQuerySuccess  " + productList.get(i).getProductId());
                mSkuDetails.add(productList.get(i));
            }
        }

        @Override
        public void onQueryFail(int i, String s, List<GoogleDetails> productList) {
            LogUtils.getInstance().Log_IAP(" 查询商品 onQueryFail responseCode = " + i);
        }

        @Override
        public void onQueryError() {
            LogUtils.getInstance().Log_IAP(" 查询商品 onQueryError");
        }
    };

    private GoogleBillingUtil.OnQueryUnConsumeOrderListener onQueryUnConsumeOrderListener = new GoogleBillingUtil.OnQueryUnConsumeOrderListener() {
        @Override
        public void onQueryUnConsumeSuccess(int responseCode, List<GooglePurchase> googlePurchaseList) {
            LogUtils.getInstance().Log_IAP(" 查询已购买的且未被消耗的商品，成功 responseCode：" + responseCode + " list.count " + (googlePurchaseList == null ? 0 : googlePurchaseList.size()));
        }

        @Override
        public void onQueryUnConsumeFail(int responseCode, String s) {
            LogUtils.getInstance().Log_IAP(" 查询已购买的且未被消耗的商品，失败 responseCode：" + responseCode + " msg： " + s);
        }
    };


    private static final long USER_MAYBE_BUY_ = 70000L;     //70s

    //购买商品
    private GoogleBillingUtil.OnPurchaseFinishedListener onPurchaseFinishedListener = new GoogleBillingUtil.OnPurchaseFinishedListener() {
        @Override
        public void onPurchasePending(int i, Purchase purchase) {
            //待处理
            LogUtils.getInstance().Log_IAP(" 内购未完成，需等到用户完成付费等操作时回调 i = " + i + " purchase " + purchase.toString());
            // A new manager replaces the old one for each pending purchase. When the delay runs
            // out, event 1537 is reported with "pending".
            m_TimeoutManager = new TimeoutManager();
            m_TimeoutManager.startOnce(USER_MAYBE_BUY_, () -> {
                LogUtils.getInstance().Log_IAP(" 内购未完成，超时了，走补单逻辑 ");
                if (m_TimeoutManager != null) m_TimeoutManager.cancel();
                //购买 失败监听
                EventSystem.getInstance().onReceiveEvent(1537, "pending");
            });
        }

        @Override
        public void onPurchaseCompleted(int i, Purchase purchase) {
            //已完成
            LogUtils.getInstance().Log_IAP(" 内购成功时回调 i = " + i + " purchase " + purchase);
            // isBuying true marks this as a live purchase. The verify listener then reports it
            // even when the product is non-consumable.
            purchaseCompleted(i, purchase, true);
        }

        @Override
        public void onPurchaseCanceled() {
            //中断
            LogUtils.getInstance().Log_IAP(" 发生变更，用户放弃购买时回调 ");
            if (m_TimeoutManager != null) m_TimeoutManager.cancel();
            //购买 失败监听
            EventSystem.getInstance().onReceiveEvent(1537, "canceled");
        }

        @Override
        public void onPurchaseFailed(int i) {
            //失败
            LogUtils.getInstance().Log_IAP(" 购买时发生错误时回调 i = " + i);
            if (m_TimeoutManager != null) m_TimeoutManager.cancel();
            //购买 失败监听
            EventSystem.getInstance().onReceiveEvent(1537, "failed");
        }

        @Override
        public void onPurchaseError(String msg) {
            //异常
            LogUtils.getInstance().Log_IAP(" 购买时发生异常时回调 msg = " + msg);
            if (m_TimeoutManager != null) m_TimeoutManager.cancel();
            //购买 失败监听
            EventSystem.getInstance().onReceiveEvent(1537, "error");
        }
    };
    private TimeoutManager m_TimeoutManager = new TimeoutManager();

    /**
     * Steps in order: cancel any pending timer, report event 1537 "true", update the helper's
     * order status, and rebuild the callback config from history if none is set. Then it records
     * the live or replay flag, verifies, and for each product consumes it if it is a consumable
     * and reports event 1543. A null purchase reports event 1537 with an empty payload.
     */
    private void purchaseCompleted(int i, Purchase purchase, boolean isBuying) {
        if (m_TimeoutManager != null) m_TimeoutManager.cancel();

        if (purchase != null) {
            LogUtils.getInstance().Log_IAP(" 内购成功时回调 i = " + i + " purchase " + purchase.toString());
            //购买 成功监听
            EventSystem.getInstance().onReceiveEvent(1537, "true");

            GoogleBillingUtil.getInstance().updateStatus(purchase.getOrderId(), purchase.getPurchaseState());

            // The rebuild uses only the first product of the purchase, and only when no config has
            // been set or rebuilt before.
            if (mCallbackConfig == null
                    && purchase.getProducts().size() > 0) {
                resetCallBackConfig(purchase.getProducts().get(0));
            }

            // Shared with onVerifyFinish, so it must be set before verifyPurchase. It holds the
            // value from the most recent purchaseCompleted call.
            m_IsNormalBuy = isBuying;
            verifyPurchase(i, purchase);
            for (String sku : purchase.getProducts()) {
                consumeIAP(sku, purchase.getPurchaseToken());
                //购买 成功结果 监听
                EventSystem.getInstance().onReceiveEvent(1543, sku);
            }
        } else {
            //购买 失败监听
            EventSystem.getInstance().onReceiveEvent(1537, "");
        }
    }

    private boolean m_IsNormalBuy;

    private GoogleBillingUtil.OnConsumeFinishedListener onConsumeFinishedListener = new GoogleBillingUtil.OnConsumeFinishedListener() {
        @Override
        public void onConsumeSuccess(String s) {
            LogUtils.getInstance().Log_IAP(" 商品消耗成功 s = " + s);
        }

        @Override
        public void onConsumeFail(int i, String s) {
            LogUtils.getInstance().Log_IAP(" 商品消耗失败 i = " + i + " s = " + s);
        }

        @Override
        public void onRepeatConsume(String s) {
            LogUtils.getInstance().Log_IAP(" 商品消耗 =》 重复 s = " + s);
        }
    };

    private VerifyPurchaseUtil.OnVerifyPurchaseListener onVerifyPurchaseListener = new VerifyPurchaseUtil.OnVerifyPurchaseListener() {
        @Override
        public void onVerifyFinish(GooglePurchase purchase) {
            // Only the pair 200 and 0 counts as a verified purchase. Any other combination reports
            // event 279 with a "false" prefix.
            int state = purchase.getState();
            int purchaseState = purchase.getPurchaseState();
            String orderId = "";
            if (state == 200 && purchaseState == 0) {
                //验证成功
                String productId = purchase.getProductId();

                // A replayed non-consumable stops here after a successful verification, so it
                // sends no events 279 or 289. Live purchases of the same product continue.
                if (!m_IsNormalBuy && mInAppUnConsume.contains(productId)) {
                    //不可消耗类型，不需要进行复购监听
                    LogUtils.getInstance().Log_IAP(" 内购订单验证结果 成功 =========>> 不可消耗类型已屏蔽 ");
                    return;
                }

                LogUtils.getInstance().Log_IAP(" 内购订单验证结果 成功 =========>> 开始收入验证打点 ");
                // Payload uses '%' separators, for example "true%coins100%order1". It is followed
                // by event 289 "IAP&coins100" and a subscription validity query, which also runs
                // for in-app products.
                orderId = "true" + "%" + productId + "%" + purchase.getOrderId();
                EventSystem.getInstance().onReceiveEvent(279, orderId);
                String purchaseInfo = "IAP&" + productId;
                EventSystem.getInstance().onReceiveEvent(289, purchaseInfo);
                isValidSubscription(purchase.getProductId(), purchase.getPurchaseToken());
            } else {
                //失败
                LogUtils.getInstance().Log_IAP(" 内购订单验证结果 失败 state = " + state + " purchaseState = " + purchaseState);
                orderId = "false" + "%" + purchase.getProductId() + "%" + purchase.getOrderId();
                EventSystem.getInstance().onReceiveEvent(279, orderId);
            }
        }

        @Override
        public void onVerifyError(int i, GooglePurchase purchase) {
            // A verification error reports the same "false%productId%orderId" payload as a failed
            // check.
            LogUtils.getInstance().Log_IAP(" 内购订单验证结果 失败 ");
            String orderId = "false" + "%" + purchase.getProductId() + "%" + purchase.getOrderId();
            EventSystem.getInstance().onReceiveEvent(279, orderId);
        }
    };

    //订阅查询回调
    private GoogleBillingUtil.OnQueryHistoryQurchaseListener onQueryHistoryQurchaseListener = new GoogleBillingUtil.OnQueryHistoryQurchaseListener() {
        @Override
        public void onPurchaseHistoryResponse(String s, int i, List<Purchase> list) {
            // Only subscription history is handled. Each entry is logged and then passed to
            // handlePurchase, and history of any other type is ignored.
            LogUtils.getInstance().Log_IAP(" 查询历史购买（包含订阅） s = " + s + " i = " + i);
            if (s != null && s.equals("subs") && list != null) {
                for (int k = 0; k < list.size(); k++) {
                    final String purchaseToken = list.get(k).getPurchaseToken();
                    final String orderId = list.get(k).getOrderId();
                    LogUtils.getInstance().Log_IAP(" 查询历史订阅 token：" + list.get(k).getPurchaseToken() + " = " + list.get(k).getOrderId() + " = " + list.get(k).getDeveloperPayload() + " = " + list.get(k).getSignature() + " = " + list.get(k).getAccountIdentifiers() + " = " + list.get(k).getQuantity());
                    LogUtils.getInstance().Log_IAP(" 查询历史订阅 json：" + list.get(k).getOriginalJson());

                    List<String> products = list.get(k).getProducts();
                    for (int j = 0; j < products.size(); j++) {
                        LogUtils.getInstance().Log_IAP(" 查询历史订阅列表 token：" + products.get(j));
                    }

                    handlePurchase(list.get(k));
                }
            }
        }
    };


    /**
     * Reads purchaseTime, orderId and the subscriptionPeriod array from the purchase JSON, then
     * logs the cycle count and expiry date of the first period. A missing key throws
     * JSONException, which is printed and ends the method.
     */
    private void handlePurchase(Purchase purchase) {
        try {
            JSONObject playBillingJson = new JSONObject(purchase.getOriginalJson());
            long purchaseTime = playBillingJson.getLong("purchaseTime");
            String orderId = playBillingJson.getString("orderId");
            JSONArray subscriptionPeriodArray = playBillingJson.getJSONArray("subscriptionPeriod");
            if (subscriptionPeriodArray.length() > 0) {
                // 取出列表中的第一个订阅期信息
                JSONObject subscriptionPeriod = subscriptionPeriodArray.getJSONObject(0);
                long expiryTimeMillis = subscriptionPeriod.getLong("expiryTimeMillis");
                int cycleCount = subscriptionPeriod.getInt("cycleCount");

                LogUtils.getInstance().Log_IAP("Subscription InfoCycle Count: " + cycleCount);
                LogUtils.getInstance().Log_IAP("Subscription InfoExpiry Time: " + new Date(expiryTimeMillis));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
