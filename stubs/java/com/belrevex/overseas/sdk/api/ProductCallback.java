package com.belrevex.overseas.sdk.api;

import com.belrevex.overseas.sdk.model.PayProduct;

import java.util.List;

/* Part of the sign-in and billing SDK's stand-in (see HLSdk). */
public interface ProductCallback {
    void onProductInfo(List<PayProduct> products);

    void onFail(String msg);
}
