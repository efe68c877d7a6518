package com.belrevex.overseas.sdk.model;

/* Part of the sign-in and billing SDK's stand-in (see HLSdk): a product as the store lists it. */
public class PayProduct {
    private final String productId;
    private final String price;
    private final String currency;

    public PayProduct(String productId, String price, String currency) {
        this.productId = productId;
        this.price = price;
        this.currency = currency;
    }

    public String getProductId() {
        return productId;
    }

    public String getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }
}
