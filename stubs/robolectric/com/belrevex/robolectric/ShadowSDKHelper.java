/* Part of the native engine's stand-in (see NativeEngine): SDKHelper's *Native methods. */
package com.belrevex.robolectric;

import com.belrevex.sango2.SDKHelper;
import com.belrevex.sango2.SDKUser;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Under Robolectric each method below stands in for SDKHelper's method of the same signature; none
 * reaches a native engine, and each only records its name, arguments and thread in NativeEngine
 * and prints them.
 */
@Implements(value = SDKHelper.class, isInAndroidSdk = false)
public class ShadowSDKHelper {

    @Implementation
    protected static void onInitNative(int status, String message) {
        NativeEngine.record("onInitNative", status, message);
    }

    @Implementation
    protected static void onLoginSuccessNative(SDKUser user) {
        NativeEngine.record("onLoginSuccessNative", user);
    }

    @Implementation
    protected static void onLoginFailedNative(String message) {
        NativeEngine.record("onLoginFailedNative", message);
    }

    @Implementation
    protected static void onLoginoutNative() {
        NativeEngine.record("onLoginoutNative");
    }

    @Implementation
    protected static void onGetProductInfoSuccessNative(String productJson) {
        NativeEngine.record("onGetProductInfoSuccessNative", productJson);
    }

    @Implementation
    protected static void onPaySuccessNative() {
        NativeEngine.record("onPaySuccessNative");
    }

    @Implementation
    protected static void onPayFailNative(String message) {
        NativeEngine.record("onPayFailNative", message);
    }

    @Implementation
    protected static void onSupportShorttermOrCashcard(boolean isSupported) {
        NativeEngine.record("onSupportShorttermOrCashcard", isSupported);
    }
}
