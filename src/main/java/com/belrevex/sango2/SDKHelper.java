/*
 * Connects the game's native code to the HLSdk API. Calls from native are posted to the activity's
 * UI thread and forwarded to HLSdk.getApi(). SDK results come back through onInit, onLoginSuccess,
 * onLoginFailed and onLogout, which run native callbacks on the GL thread. Init status, message
 * and the logged-in user are kept in static fields under the class lock, with nativeInited, so
 * native startup and the SDK's reports may arrive in either order without losing state. Product
 * info and third-party pay support results call native directly on the SDK callback's thread.
 */
package com.belrevex.sango2;

import android.content.Intent;
import android.util.Base64;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrevex.engine.HLHelper;
import com.belrevex.overseas.sdk.HLSdk;
import com.belrevex.overseas.sdk.api.ExitCallback;
import com.belrevex.overseas.sdk.api.PayCallback;
import com.belrevex.overseas.sdk.api.ProductCallback;
import com.belrevex.overseas.sdk.api.SendBICallback;
import com.belrevex.overseas.sdk.api.ThirdPayCallback;
import com.belrevex.overseas.sdk.model.PayProduct;
import com.belrevex.overseas.sdk.model.PayType;
import com.belrevex.overseas.sdk.model.User;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class SDKHelper {
    /**
     * 0 means the SDK has not reported yet; init() replays only a non-zero status.
     */
    private static int sdkInitStatus = 0;
    private static String sdkInitMsg = null;
    /**
     * Last logged-in user, copied for native. init() and onInit() replay it, and onLogout() clears
     * it.
     */
    private static SDKUser sdkUser = null;

    /**
     * Set once by init() and never cleared, so every later SDK result is forwarded immediately.
     */
    private static boolean nativeInited = false;

    private static native void onInitNative(int status, String message);

    private static native void onLoginSuccessNative(SDKUser user);

    private static native void onLoginFailedNative(String message);

    private static native void onLoginoutNative();

    private static native void onGetProductInfoSuccessNative(String productJson);

    private static native void onPaySuccessNative();

    private static native void onPayFailNative(String message);

    private static native void onSupportShorttermOrCashcard(boolean isSupported);

    /**
     * GameMainActivity.getContext() must return the running GameMainActivity, or this cast throws.
     */
    private static GameMainActivity getContext() {
        return (GameMainActivity) GameMainActivity.getContext();
    }

    /**
     * Either side can come first. If the SDK already reported, its status and any stored user are
     * replayed now on the calling thread; otherwise onInit() delivers them later.
     */
    public static synchronized void init() {
        nativeInited = true;
        if (sdkInitStatus != 0) {
            onInitNative(sdkInitStatus, sdkInitMsg);
        }
        if (sdkUser != null) {
            onLoginSuccessNative(sdkUser);
        }
    }

    /**
     * Login, logout and account management only hand over to the SDK on the UI thread.
     */
    public static void login() {
        getContext().runOnUIThread(
                new Runnable() {
                    @Override
                    public void run() {
                        HLSdk.getApi().login(getContext());
                    }
                });
    }

    public static void logout() {
        getContext().runOnUIThread(new Runnable() {
            @Override
            public void run() {
                HLSdk.getApi().logout(getContext());
            }
        });
    }


    public static void exit() {
        getContext().runOnUIThread(
                new Runnable() {
                    @Override
                    public void run() {
                        // Only the success callback is handled, so a declined exit leaves the app
                        // running.
                        HLSdk.getApi().exit(getContext(), new ExitCallback() {
                            @Override
                            public void onExitSuccess() {
                                getContext().moveTaskToBack(true);
                                getContext().finish();
                                Intent i = new Intent(Intent.ACTION_MAIN);
                                i.addCategory(Intent.CATEGORY_HOME);
                                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                getContext().startActivity(i);
                                // Kills the process after launching the home screen, so nothing
                                // after this line runs.
                                android.os.Process.killProcess(android.os.Process.myPid());  //结束当前进程
                            }
                        });
                    }
                });
    }

    /**
     * The map is passed to the SDK unchanged after the UI-thread hop.
     */
    public static void setUserExtData(final Map<String, String> data) {
        getContext().runOnUIThread(
                new Runnable() {
                    @Override
                    public void run() {
                        HLSdk.getApi().setUserExtData(getContext(), data);
                    }
                });
    }

    /* @param metric 使用固定的标识
    * @param jsonStr 标准格式的json数据
    * */
    public static void sendBIData(final String metric, final String jsonStr) {
        getContext().runOnUIThread(
                new Runnable() {
                    @Override
                    public void run() {
                        // The BI result is only logged; native code is not told.
                        HLSdk.getApi().sendBIData(getContext(), metric, jsonStr, new SendBICallback() {
                            @Override
                            public void onSendBIResult(String msg) {
                                Log.d("SDKHelper", "sendBIData callback " + msg);
                            }
                        });
                    }
                });
    }

    public static void accountManage() {
        getContext().runOnUIThread(
                new Runnable() {
                    @Override
                    public void run() {
                        HLSdk.getApi().accountManage();
                    }
                });
    }


    public static void pay(final String itemName, final int amount, final String callbackInfo, final String payInfo) {
        getContext().runOnUIThread(
                new Runnable() {
                    @Override
                    public void run() {
                        // payInfo must hold itemId, currency, payType and useThirdPay; an absent
                        // payType or useThirdPay makes unboxing throw on the UI thread.
                        JSONObject payJsonObject = JSON.parseObject(payInfo);
                        String productId = payJsonObject.getString("itemId");
                        String currency = payJsonObject.getString("currency");
                        int payTypeTag = payJsonObject.getInteger("payType");
                        boolean openThirdPay = payJsonObject.getBoolean("useThirdPay");

                        PayType payType = null;
                        // No break, so the last matching PayType wins, and an unknown tag leaves
                        // payType null.
                        for (PayType payType_ : PayType.values()) {
                            if (payType_.getType() == payTypeTag) {
                                payType = payType_;
                            }
                        }

                        // callbackInfo is sent Base64 encoded on one line in the platform charset:
                        // "abc" becomes "YWJj".
                        String strBase64 = Base64.encodeToString(callbackInfo.getBytes(), Base64.NO_WRAP);

                        // amount widens to a Long for the SDK call.
                        HLSdk.getApi().pay(getContext(), productId, itemName, Long.valueOf(amount), currency, strBase64, payType, openThirdPay,
                                new PayCallback() {
                                    @Override
                                    public void onSuccess() {
                                        // Pay results are posted to the GL thread before reaching
                                        // native.
                                        HLHelper.getsHLHelperListener().runOnGLThread(
                                                new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        onPaySuccessNative();
                                                    }
                                                }
                                        );
                                    }

                                    @Override
                                    public void onFail(final String message) {
                                        HLHelper.getsHLHelperListener().runOnGLThread(
                                                new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        onPayFailNative(message);
                                                    }
                                                }
                                        );
                                    }
                                });
                    }
                });
    }

    /**
     * Status and message are stored before checking nativeInited, so an init() that comes later
     * can replay them.
     */
    public static synchronized void onInit(int status, String message) {
        sdkInitStatus = status;
        sdkInitMsg = message;
        if (nativeInited) {
            HLHelper.getsHLHelperListener().runOnGLThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            // These fields are read when the GL runnable runs, not when it is
                            // posted, so it delivers the latest stored values.
                            onInitNative(sdkInitStatus, sdkInitMsg);
                            if (sdkUser != null) {
                                onLoginSuccessNative(sdkUser);
                            }
                        }
                    });
        }
    }

    /**
     * Unlike success, a failure is not stored: if native is not yet initialised it is dropped.
     */
    public static void onLoginFailed(final String message) {
        if (nativeInited) {
            HLHelper.getsHLHelperListener().runOnGLThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            onLoginFailedNative(message);
                        }
                    });
        }
    }

    public static synchronized void onLoginSuccess(User user) {
        // A new SDKUser is built from the SDK's User, field by field, so native gets its own
        // object.
        sdkUser = new SDKUser();
        sdkUser.uid = user.getUid();
        sdkUser.channel = user.getChannel();
        sdkUser.channelUid = user.getChannelUid();
        sdkUser.loginChannel = user.getLoginChannel();
        sdkUser.access_token = user.getAccess_token();
        sdkUser.username = user.getUsername();

        sdkUser.expires_in = user.getExpires_in();
        sdkUser.recovery_code = user.getRecovery_code();
        sdkUser.recovery_id = user.getRecovery_id();
        sdkUser.device_id = user.getDevice_id();
        sdkUser.email = user.getEmail();
        // Before native init the user is only stored. A later init() or onInit() replays it.
        if (nativeInited) {
            // Captured locally so the queued call still delivers this user if onLogout() clears
            // sdkUser first.
            final SDKUser loggedIn = sdkUser;
            HLHelper.getsHLHelperListener().runOnGLThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            onLoginSuccessNative(loggedIn);
                        }
                    });
        }
    }

    public static synchronized void onLogout() {
        // Clearing the user stops init() and onInit() from replaying a login after logout.
        sdkUser = null;
        if (nativeInited) {
            HLHelper.getsHLHelperListener().runOnGLThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            onLoginoutNative();
                        }
                    });
        }
    }

    public static void getProductInfo(final String[] idsArr) {
        getContext().runOnUIThread(
                new Runnable() {
                    @Override
                    public void run() {
                        // The list is a fixed-size view over the passed array.
                        List<String> idsList = Arrays.asList(idsArr);
                        HLSdk.getApi().productInfo(getContext(), idsList, new ProductCallback() {
                            @Override
                            public void onProductInfo(List<PayProduct> products) {
                                final String productStr = JSON.toJSONString(products);
                                // Called on the SDK callback's thread, with no GL-thread hop.
                                onGetProductInfoSuccessNative(productStr);
                            }

                            @Override
                            public void onFail(String msg) {
                                // Failure is only logged; native receives no callback.
                                Log.i("SDKHelper+++", "onFail   " + msg);
                            }
                        });
                    }
                });
    }


    public static void supportThirdPayShorttermOrCashcard() {
        getContext().runOnUIThread(
                new Runnable() {
                    @Override
                    public void run() {
                        HLSdk.getApi().supportThirdPayShorttermOrCashcard(getContext(), new ThirdPayCallback() {
                            @Override
                            public void result(boolean isSupport) {
                                // Like product info, this reaches native on the callback's own
                                // thread.
                                onSupportShorttermOrCashcard(isSupport);
                            }
                        });
                    }
                });
    }

    /**
     * TreeMap keeps the logged entries in key order; a null param skips logging and goes to the
     * SDK as null.
     */
    public static void reportData(final String type, final TreeMap<String, String> param) {
        getContext().runOnUIThread(
                new Runnable() {
                    @Override
                    public void run() {
                        Log.i("reportData  ", "type " + type);
                        if (param != null) {
                            for (Map.Entry<String, String> entry : param.entrySet()) {

                                Log.i("Key = " + entry.getKey(), "Value = " + entry.getValue());
                            }
                        }
                        HLSdk.getApi().reportData(type, param);

                    }
                });

    }

    /**
     * Empty: calling it has no effect.
     */
    public static void testCrash() {
    }

}
