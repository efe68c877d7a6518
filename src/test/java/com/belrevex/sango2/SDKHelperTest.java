/*
 * Covers SDKHelper between the HLSdk test double and native: when SDK init and login reach native
 * compared with native's own init() call, the thread each callback arrives on, and how pay,
 * product, and data calls are passed to the SDK. HLSdk.getApi() is replaced before each test, so
 * signIn, setPaid, addProduct and given act on a fresh double. Callbacks that come after native
 * init arrive on the GL thread, while those replayed by init() run on the calling thread.
 */
package com.belrevex.sango2;

import android.content.Intent;
import android.os.Process;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.belrevex.overseas.sdk.HLSdk;
import com.belrevex.overseas.sdk.model.PayProduct;
import com.belrevex.overseas.sdk.model.PayType;
import com.belrevex.overseas.sdk.model.User;
import com.belrevex.robolectric.NativeEngine;

import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

import static com.belrevex.robolectric.NativeEngine.last;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SDKHelperTest extends GameTestBase {

    /**
     * User fields in constructor order; the login test expects the same values in SDKUser's
     * fields.
     */
    private static final User ANN = new User("u-1", "google", "g-1", "google-play", "token-1", "Ann",
            "3600", "rc-1", "rid-1", "device-1", "ann@example.com");

    @Test
    public void sdkInitAfterNativeInitReachesNativeOnTheGLThread() throws Exception {
        // Native init() before the SDK has reported its init sends native nothing.
        SDKHelper.init();
        assertTrue(NativeEngine.calls.isEmpty());

        startGame();
        // Starting the game makes the SDK report init, which reaches native on the GL thread with
        // status 1 and "init success".
        awaitGLThread();

        NativeEngine.Call init = last("onInitNative");
        assertArrayEquals(new Object[]{1, "init success"}, init.args);
        assertEquals("GLThread", init.thread);
    }

    @Test
    public void loginCopiesTheUserToNativeOnTheGLThread() throws Exception {
        // Signing in before launch makes the SDK report a login once the activity is created.
        HLSdk.getApi().signIn(ANN);
        startGame();
        SDKHelper.init();
        SDKHelper.login();
        awaitGLThread();

        NativeEngine.Call login = last("onLoginSuccessNative");
        assertEquals("GLThread", login.thread);
        SDKUser user = (SDKUser) login.args[0];
        assertArrayEquals(new String[]{"u-1", "google", "g-1", "google-play", "token-1", "Ann", "3600",
                "rc-1", "rid-1", "device-1", "ann@example.com"}, new String[]{user.uid, user.channel,
                user.channelUid, user.loginChannel, user.access_token, user.username, user.expires_in,
                user.recovery_code, user.recovery_id, user.device_id, user.email});
    }

    @Test
    public void loginBeforeNativeInitIsReplayedByNativeInitAndByALaterSdkInit() throws Exception {
        HLSdk.getApi().signIn(ANN);
        startGame();
        // Login before native init is held; init() then replays init and login in that order on
        // the calling thread.
        SDKHelper.login();
        SDKHelper.init();

        assertEquals("onInitNative", NativeEngine.calls.get(0).name);
        assertEquals("u-1", ((SDKUser) NativeEngine.calls.get(1).args[0]).uid);
        assertEquals(Thread.currentThread().getName(), last("onLoginSuccessNative").thread);

        // The activity is created again, and the SDK reports its init once more.
        startGame();
        awaitGLThread();

        assertEquals("u-1", ((SDKUser) last("onLoginSuccessNative").args[0]).uid);
        assertEquals("GLThread", last("onLoginSuccessNative").thread);
    }

    @Test
    public void loginFailureAndLogoutBeforeNativeInitAreDropped() throws Exception {
        startGame();
        // A failed login and a logout before native init are not replayed: init() sends only
        // onInitNative.
        SDKHelper.login();
        SDKHelper.logout();
        SDKHelper.init();
        awaitGLThread();

        assertEquals(1, NativeEngine.calls.size());
        assertEquals("onInitNative", NativeEngine.calls.get(0).name);
    }

    @Test
    public void logoutReachesNativeAndForgetsTheUser() throws Exception {
        HLSdk.getApi().signIn(ANN);
        startGame();
        SDKHelper.init();
        SDKHelper.login();
        SDKHelper.logout();
        awaitGLThread();

        assertEquals("GLThread", last("onLoginoutNative").thread);
        // Logout clears the stored user, so a later init cannot replay a login.
        assertNull(ReflectionHelpers.getStaticField(SDKHelper.class, "sdkUser"));
    }

    @Test
    public void exitFinishesGoesHomeAndKillsTheProcess() {
        GameMainActivity activity = startGame();

        // exit finishes the activity, starts the home screen and kills its own process, as
        // recorded by ShadowProcess.
        SDKHelper.exit();

        assertTrue(activity.isFinishing());
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void payHandsTheSdkTheOrderAndAnUnpaidAnswerReachesNative() throws Exception {
        startGame();

        // The extra JSON carries the item id, currency, pay type tag and third-pay flag.
        SDKHelper.pay("100 gems", 499, "order-7|server-2",
                "{\"itemId\":\"gem_100\",\"currency\":\"USD\",\"payType\":2,\"useThirdPay\":true}");
        awaitGLThread();

        // The SDK gets the callback info Base64-encoded without line breaks, the price as a long,
        // and payType 2 as PayType.SUBS.
        String callbackInfo = Base64.encodeToString("order-7|server-2".getBytes(), Base64.NO_WRAP);
        assertArrayEquals(new Object[]{"gem_100", "100 gems", 499L, "USD", callbackInfo, PayType.SUBS, true},
                HLSdk.getApi().given("pay"));
        // The double reports unpaid by default, so native gets onPayFailNative with "not paid" on
        // the GL thread.
        NativeEngine.Call failed = last("onPayFailNative");
        assertArrayEquals(new Object[]{"not paid"}, failed.args);
        assertEquals("GLThread", failed.thread);
    }

    @Test
    public void aPaidPaymentOfAnUnknownPayTypeReachesNativeOnTheGLThread() throws Exception {
        startGame();
        // A paid result makes the pay end in onPaySuccessNative instead.
        HLSdk.getApi().setPaid(true);

        SDKHelper.pay("100 gems", 499, "order-8",
                "{\"itemId\":\"gem_100\",\"currency\":\"USD\",\"payType\":7,\"useThirdPay\":false}");
        awaitGLThread();

        // No PayType has that tag: the SDK is given none.
        assertNull(HLSdk.getApi().given("pay")[5]);
        assertEquals("GLThread", last("onPaySuccessNative").thread);
        assertNull(last("onPayFailNative"));
    }

    @Test
    public void productInfoReachesNativeAsJson() {
        startGame();
        HLSdk.getApi().addProduct(new PayProduct("gem_100", "$4.99", "USD"));
        HLSdk.getApi().addProduct(new PayProduct("gem_500", "$19.99", "USD"));

        // Only the requested ids come back: one of the two products, as a JSON array of objects
        // with productId, price and currency.
        SDKHelper.getProductInfo(new String[]{"gem_500"});

        JSONArray products = JSON.parseArray((String) last("onGetProductInfoSuccessNative").args[0]);
        assertEquals(1, products.size());
        assertEquals("gem_500", products.getJSONObject(0).getString("productId"));
        assertEquals("$19.99", products.getJSONObject(0).getString("price"));
        assertEquals("USD", products.getJSONObject(0).getString("currency"));
    }

    @Test
    public void thirdPaySupportReachesNative() {
        startGame();
        HLSdk.getApi().setThirdPaySupported(true);

        SDKHelper.supportThirdPayShorttermOrCashcard();

        assertArrayEquals(new Object[]{true}, last("onSupportShorttermOrCashcard").args);
    }

    @Test
    public void userExtDataBiDataReportDataWithOrWithoutParamsAndAccountManageReachTheSdk() {
        startGame();
        Map<String, String> ext = Collections.singletonMap("serverId", "2");
        TreeMap<String, String> params = new TreeMap<>(Collections.singletonMap("level", "12"));

        SDKHelper.setUserExtData(ext);
        SDKHelper.sendBIData("role_level", "{\"level\":12}");
        SDKHelper.reportData("level_up", params);
        SDKHelper.accountManage();

        // The map is handed to the SDK as the same instance, not a copy.
        assertSame(ext, HLSdk.getApi().given("setUserExtData")[0]);
        assertArrayEquals(new Object[]{"role_level", "{\"level\":12}"}, HLSdk.getApi().given("sendBIData"));
        assertArrayEquals(new Object[]{"level_up", params}, HLSdk.getApi().given("reportData"));
        assertArrayEquals(new Object[0], HLSdk.getApi().given("accountManage"));

        // Null params pass through to the SDK as null.
        SDKHelper.reportData("tutorial_done", null);
        assertArrayEquals(new Object[]{"tutorial_done", null}, HLSdk.getApi().given("reportData"));
    }
}
