// Stand-in for the maker's purchase verification (com.yifants.sdk.purchase, billing service and its server, not rebuilt).
package com.yifants.sdk.purchase;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.Purchase;

import java.util.List;
import java.util.Map;

/**
 * Verifies against what the billing stand-in holds: only a purchase the user owns there verifies (state 200),
 * and only an owned subscription is valid; anything else fails. Callbacks come on the main thread.
 */
public class VerifyPurchaseUtil {
    private static VerifyPurchaseUtil instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private OnVerifyPurchaseListener verifyListener;

    public static synchronized VerifyPurchaseUtil getInstance() {
        if (instance == null) instance = new VerifyPurchaseUtil();
        return instance;
    }

    /** The stand-in answers at once, so it never retries. */
    public VerifyPurchaseUtil setMaxVerifyTime(int times) {
        return this;
    }

    public VerifyPurchaseUtil setOnVerifyPurchaseListener(OnVerifyPurchaseListener l) {
        verifyListener = l;
        return this;
    }

    public VerifyPurchaseUtil build(Context context) {
        return this;
    }

    public void verifyPurchase(int code, Purchase purchase, Map<String, Object> mmpCondition, Map<String, Object> callbackConfig) {
        main.post(() -> {
            if (verifyListener == null) return;
            List<String> products = purchase.getProducts();
            String productId = products.isEmpty() ? "" : products.get(0);
            if (GoogleBillingUtil.findOwned(purchase.getPurchaseToken()) != null) {
                verifyListener.onVerifyFinish(new GooglePurchase(200, productId, purchase, false));
            } else {
                verifyListener.onVerifyError(404, new GooglePurchase(404, productId, purchase, false));
            }
        });
    }

    public void isValidSubscription(String sku, String purchaseToken, GoogleBillingUtil.OnQuerySubValidListener l) {
        main.post(() -> {
            Purchase p = GoogleBillingUtil.findOwned(purchaseToken);
            if (p != null && p.getProducts().contains(sku) && GoogleBillingUtil.getInstance().isSubs(sku)) {
                l.onQuerySubValidFinish(new GooglePurchase(200, sku, p, true));
            } else {
                l.onQuerySubValidFail(sku, 404, "subscription not found");
            }
        });
    }

    public interface OnVerifyPurchaseListener {
        void onVerifyFinish(GooglePurchase purchase);
        void onVerifyError(int code, GooglePurchase purchase);
    }
}
