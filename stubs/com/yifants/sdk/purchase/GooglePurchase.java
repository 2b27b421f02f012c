// Stand-in for the maker's billing wrapper (com.yifants.sdk.purchase, billing service, not rebuilt): a purchase as the verify server reports it.
package com.yifants.sdk.purchase;

import com.android.billingclient.api.Purchase;

import org.json.JSONException;
import org.json.JSONObject;

public class GooglePurchase {
    private final int state;            // 200 = verified
    private final int purchaseState;    // 0 = purchased, 1 = not purchased
    private final String productId;
    private final String orderId;
    private final String purchaseToken;
    private final boolean validSub;
    private final boolean autoRenewing;
    private final long serverTimeMillis;
    private final long expiryTimeMillis;

    GooglePurchase(int state, String productId, Purchase purchase, boolean validSub) {
        JSONObject json;
        try {
            json = new JSONObject(purchase == null ? "{}" : purchase.getOriginalJson());
        } catch (JSONException e) {
            json = new JSONObject();
        }
        this.state = state;
        this.purchaseState = state == 200 ? 0 : 1;
        this.productId = productId;
        this.orderId = json.optString("orderId");
        this.purchaseToken = json.optString("purchaseToken");
        this.validSub = validSub;
        this.autoRenewing = json.optBoolean("autoRenewing");
        // Read from the device clock here, not reported by any server.
        this.serverTimeMillis = System.currentTimeMillis();
        // Play Billing's purchase JSON carries no expiryTimeMillis field, so this is usually 0
        // here.
        this.expiryTimeMillis = json.optLong("expiryTimeMillis");
    }

    public int getState() {
        return state;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public String getProductId() {
        return productId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    /** 1 = paid; the stand-in knows no free trial (2). */
    public int getSubPaymentState() {
        return validSub ? 1 : 0;
    }

    public boolean isValidSub() {
        return validSub;
    }

    public boolean isAutoRenewing() {
        return autoRenewing;
    }

    public long getServerTimeMillis() {
        return serverTimeMillis;
    }

    public long getExpiryTimeMillis() {
        return expiryTimeMillis;
    }
}
