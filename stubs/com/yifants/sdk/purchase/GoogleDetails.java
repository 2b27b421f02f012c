// Stand-in for the maker's billing wrapper (com.yifants.sdk.purchase, billing service, not rebuilt): one product's details.
package com.yifants.sdk.purchase;

public class GoogleDetails {
    private final String productId;
    private final String formattedPrice;

    GoogleDetails(String productId, String formattedPrice) {
        this.productId = productId;
        this.formattedPrice = formattedPrice;
    }

    public String getProductId() {
        return productId;
    }

    public String getFormattedPrice() {
        return formattedPrice;
    }
}
