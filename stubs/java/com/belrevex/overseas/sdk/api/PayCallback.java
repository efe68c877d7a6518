package com.belrevex.overseas.sdk.api;

/* Part of the sign-in and billing SDK's stand-in (see HLSdk). */
public interface PayCallback {
    void onSuccess();

    void onFail(String message);
}
