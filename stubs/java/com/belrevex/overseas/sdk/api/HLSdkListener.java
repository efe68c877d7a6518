package com.belrevex.overseas.sdk.api;

import com.belrevex.overseas.sdk.model.User;

/* Part of the sign-in and billing SDK's stand-in (see HLSdk): what the app hears of the SDK. */
public interface HLSdkListener {
    void onInit(int status, String message);

    void onLoginSuccess(User user);

    void onLoginFailed(String message);

    void onLogout();
}
