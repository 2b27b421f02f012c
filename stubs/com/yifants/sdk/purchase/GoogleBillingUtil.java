// Stand-in for the maker's billing wrapper over Google Play Billing (com.yifants.sdk.purchase, billing service, not rebuilt): answers unpaid.
package com.yifants.sdk.purchase;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.billingclient.api.Purchase;

import java.io.InputStream;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Currency;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Setup succeeds and product details are made from the ids it is given, priced from billing.properties
 * beside this class. The user owns nothing: both purchase queries answer empty lists and every purchase
 * flow is cancelled. Only a test can hand it owned purchases (setOwnedPurchases); a buy of an owned product
 * then completes, the queries list it and a consume removes it. Callbacks come on the main thread.
 * History and un-consumed-order queries are never asked for, so those two listeners are never called.
 */
public class GoogleBillingUtil {
    private static final String TAG = "GoogleBillingUtil";
    private static GoogleBillingUtil instance;
    /**
     * Owned purchases live only in this process-wide list that tests fill; with Play Billing they
     * come from the user's store account.
     */
    private static final List<Purchase> owned = new CopyOnWriteArrayList<>();

    private final Handler main = new Handler(Looper.getMainLooper());
    private List<String> inAppSkus = new ArrayList<>();
    private List<String> subsSkus = new ArrayList<>();
    private OnStartSetupFinishedListener setupListener;
    private OnQueryFinishedListener queryListener;
    private OnPurchaseFinishedListener purchaseListener;
    private OnConsumeFinishedListener consumeListener;
    private OnQueryPurchasesAsyncListener purchasesListener;

    public static synchronized GoogleBillingUtil getInstance() {
        if (instance == null) instance = new GoogleBillingUtil();
        return instance;
    }

    /** Tests only: the purchases the signed-in user owns from now on (none by default). */
    public static void setOwnedPurchases(Purchase... purchases) {
        owned.clear();
        owned.addAll(Arrays.asList(purchases));
    }

    static Purchase findOwned(String purchaseToken) {
        for (Purchase p : owned) {
            if (p.getPurchaseToken().equals(purchaseToken)) return p;
        }
        return null;
    }

    boolean isSubs(String productId) {
        return subsSkus.contains(productId);
    }

    public GoogleBillingUtil setDebugAble(boolean debugAble) {
        return this;
    }

    public GoogleBillingUtil setInAppSKUS(String[] skus) {
        inAppSkus = new ArrayList<>(Arrays.asList(skus));
        return this;
    }

    public GoogleBillingUtil setSubsSKUS(String[] skus) {
        subsSkus = new ArrayList<>(Arrays.asList(skus));
        return this;
    }

    /** The stand-in consumes only when asked to (consumeAsync). */
    public GoogleBillingUtil setAutoConsumeAsync(boolean autoConsume) {
        return this;
    }

    public GoogleBillingUtil setOnStartSetupFinishedListener(OnStartSetupFinishedListener l) {
        setupListener = l;
        return this;
    }

    public GoogleBillingUtil setOnQueryFinishedListener(OnQueryFinishedListener l) {
        queryListener = l;
        return this;
    }

    public GoogleBillingUtil setOnQueryUnConsumeOrderListener(OnQueryUnConsumeOrderListener l) {
        return this;
    }

    public GoogleBillingUtil setOnPurchaseFinishedListener(OnPurchaseFinishedListener l) {
        purchaseListener = l;
        return this;
    }

    public GoogleBillingUtil setOnConsumeFinishedListener(OnConsumeFinishedListener l) {
        consumeListener = l;
        return this;
    }

    public GoogleBillingUtil setOnQueryHistoryQurchaseListener(OnQueryHistoryQurchaseListener l) {
        return this;
    }

    public GoogleBillingUtil setOnQueryPurchasesAsyncListener(OnQueryPurchasesAsyncListener l) {
        purchasesListener = l;
        return this;
    }

    public GoogleBillingUtil build(Context context) {
        main.post(() -> {
            if (setupListener != null) setupListener.onSetupSuccess();
            if (queryListener == null) return;
            Properties prices = loadPrices();
            if (!inAppSkus.isEmpty()) queryListener.onQuerySuccess("inapp", details(inAppSkus, prices));
            if (!subsSkus.isEmpty()) queryListener.onQuerySuccess("subs", details(subsSkus, prices));
        });
        return this;
    }

    /**
     * The activity is unused and no purchase screen appears, whereas Play Billing needs an
     * activity to launch its purchase flow.
     */
    public void purchaseInApp(Activity activity, String productId) {
        purchase(productId);
    }

    public void purchaseSubs(Activity activity, String productId) {
        purchase(productId);
    }

    private void purchase(String productId) {
        main.post(() -> {
            if (purchaseListener == null) return;
            // An owned product completes again here; Play Billing answers a purchase of an owned,
            // unconsumed item with ITEM_ALREADY_OWNED.
            for (Purchase p : owned) {
                if (p.getProducts().contains(productId)) {
                    purchaseListener.onPurchaseCompleted(0, p);
                    return;
                }
            }
            Log.d(TAG, "purchase flow for " + productId + ": the user did not pay");
            purchaseListener.onPurchaseCanceled();
        });
    }

    public void consumeAsync(String purchaseToken) {
        main.post(() -> {
            Purchase p = findOwned(purchaseToken);
            // Nothing is removed when no consume listener is set, and a subscription is consumed
            // like any item; Play Billing consumes only in-app items and acknowledges
            // subscriptions instead.
            if (consumeListener == null) return;
            if (p != null && owned.remove(p)) {
                consumeListener.onConsumeSuccess(purchaseToken);
            } else {
                consumeListener.onConsumeFail(8, "item not owned");
            }
        });
    }

    public void queryPurchasesInApp() {
        queryPurchases("inapp", false);
    }

    public void queryPurchasesSubs() {
        queryPurchases("subs", true);
    }

    private void queryPurchases(String type, boolean subs) {
        main.post(() -> {
            List<Purchase> list = new ArrayList<>();
            for (Purchase p : owned) {
                // The type comes only from whether the first product id was given to setSubsSKUS,
                // so an unregistered product counts as in-app; Play Billing files each purchase
                // under its store product type.
                if (!p.getProducts().isEmpty() && isSubs(p.getProducts().get(0)) == subs) list.add(p);
            }
            if (purchasesListener != null) purchasesListener.onQueryPurchasesAsyncCallback(type, list);
        });
    }

    /** The wrapper reports an order's state to its server; the stand-in has none and only logs it. */
    public void updateStatus(String orderId, int purchaseState) {
        Log.d(TAG, "updateStatus " + orderId + " = " + purchaseState);
    }

    private static Properties loadPrices() {
        Properties prices = new Properties();
        try (InputStream in = GoogleBillingUtil.class.getResourceAsStream("billing.properties")) {
            if (in != null) prices.load(in);
        } catch (Exception e) {
            Log.w(TAG, "billing.properties unreadable", e);
        }
        return prices;
    }

    private static List<GoogleDetails> details(List<String> ids, Properties prices) {
        // Every product gets the one price from the single price key, where Play Billing gives
        // each product its own store price.
        String price = prices.getProperty("price", "");
        String formatted = "";
        if (!price.isEmpty()) {
            NumberFormat format = NumberFormat.getCurrencyInstance();
            format.setCurrency(Currency.getInstance(prices.getProperty("currency", "USD")));
            formatted = format.format(Double.parseDouble(price));
        }
        List<GoogleDetails> list = new ArrayList<>();
        for (String id : ids) {
            list.add(new GoogleDetails(id, formatted));
        }
        return list;
    }

    public interface OnStartSetupFinishedListener {
        void onSetupSuccess();
        void onSetupFail(int code);
        void onSetupError();
    }

    public interface OnQueryFinishedListener {
        void onQuerySuccess(String type, List<GoogleDetails> list);
        void onQueryFail(int responseCode, String type, List<GoogleDetails> list);
        void onQueryError();
    }

    public interface OnQueryUnConsumeOrderListener {
        void onQueryUnConsumeSuccess(int responseCode, List<GooglePurchase> list);
        void onQueryUnConsumeFail(int responseCode, String msg);
    }

    public interface OnPurchaseFinishedListener {
        void onPurchasePending(int code, Purchase purchase);
        void onPurchaseCompleted(int code, Purchase purchase);
        void onPurchaseCanceled();
        void onPurchaseFailed(int code);
        void onPurchaseError(String msg);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeSuccess(String purchaseToken);
        void onConsumeFail(int code, String msg);
        void onRepeatConsume(String purchaseToken);
    }

    public interface OnQueryHistoryQurchaseListener {
        void onPurchaseHistoryResponse(String type, int responseCode, List<Purchase> list);
    }

    public interface OnQueryPurchasesAsyncListener {
        void onQueryPurchasesAsyncCallback(String type, List<Purchase> list);
    }

    public interface OnQuerySubValidListener {
        void onQuerySubValidFinish(GooglePurchase purchase);
        void onQuerySubValidFail(String sku, int code, String msg);
    }
}
