/*
 * Stand-in for the publisher's sign-in and billing SDK, which is not rebuilt. Sign-in answers with
 * the account that a test's own call signed in, else fails. Billing answers unpaid, with no
 * products and no third-party pay, unless a test's own call sets them. Exit answers at once (its
 * confirm dialog is not rebuilt). The other calls keep what they were last given, for a test.
 */
package com.belrevex.overseas.sdk;

import android.app.Activity;

import com.belrevex.overseas.sdk.api.ExitCallback;
import com.belrevex.overseas.sdk.api.HLSdkListener;
import com.belrevex.overseas.sdk.api.PayCallback;
import com.belrevex.overseas.sdk.api.ProductCallback;
import com.belrevex.overseas.sdk.api.SendBICallback;
import com.belrevex.overseas.sdk.api.ThirdPayCallback;
import com.belrevex.overseas.sdk.model.PayProduct;
import com.belrevex.overseas.sdk.model.PayType;
import com.belrevex.overseas.sdk.model.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HLSdk {

    private static HLSdk api = new HLSdk();

    private HLSdkListener listener;
    private User account;
    private boolean paid;
    private boolean thirdPaySupported;
    private final List<PayProduct> products = new ArrayList<>();
    private final Map<String, Object[]> given = new HashMap<>();

    public static HLSdk getApi() {
        return api;
    }

    /** A test's own call: the account that the next login answers with, or null for none. */
    public void signIn(User user) {
        account = user;
    }

    /** A test's own call: whether the next payments go through. */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    /** A test's own call: a product that the store lists. */
    public void addProduct(PayProduct product) {
        products.add(product);
    }

    /** A test's own call: whether third-party pay is offered. */
    public void setThirdPaySupported(boolean supported) {
        thirdPaySupported = supported;
    }

    /** The arguments that the named call was last given, or null if it was never called. */
    public Object[] given(String call) {
        return given.get(call);
    }

    public void init(Activity activity, HLSdkListener listener) {
        this.listener = listener;
        listener.onInit(1, "init success");
    }

    public void login(Activity activity) {
        if (account != null) {
            listener.onLoginSuccess(account);
        } else {
            listener.onLoginFailed("no account signed in");
        }
    }

    public void logout(Activity activity) {
        account = null;
        listener.onLogout();
    }

    public void exit(Activity activity, ExitCallback callback) {
        callback.onExitSuccess();
    }

    public void setUserExtData(Activity activity, Map<String, String> data) {
        given.put("setUserExtData", new Object[]{data});
    }

    public void sendBIData(Activity activity, String metric, String jsonStr, SendBICallback callback) {
        given.put("sendBIData", new Object[]{metric, jsonStr});
    }

    public void accountManage() {
        given.put("accountManage", new Object[0]);
    }

    public void reportData(String type, Map<String, String> param) {
        given.put("reportData", new Object[]{type, param});
    }

    public void pay(Activity activity, String productId, String itemName, Long amount, String currency,
            String callbackInfo, PayType payType, boolean useThirdPay, PayCallback callback) {
        given.put("pay", new Object[]{productId, itemName, amount, currency, callbackInfo, payType, useThirdPay});
        if (paid) {
            callback.onSuccess();
        } else {
            callback.onFail("not paid");
        }
    }

    public void productInfo(Activity activity, List<String> ids, ProductCallback callback) {
        List<PayProduct> found = new ArrayList<>();
        for (PayProduct product : products) {
            if (ids.contains(product.getProductId())) {
                found.add(product);
            }
        }
        callback.onProductInfo(found);
    }

    public void supportThirdPayShorttermOrCashcard(Activity activity, ThirdPayCallback callback) {
        callback.result(thirdPaySupported);
    }
}
