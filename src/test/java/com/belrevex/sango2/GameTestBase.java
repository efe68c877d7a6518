/*
 * Base for the Robolectric tests: before each test it resets the static state of SDKHelper, HLSdk
 * and NativeEngine, and it provides startGame to create and resume the activity and awaitGLThread
 * to wait for the GL thread. Tests call startGame before anything that needs the activity, and
 * awaitGLThread before checking a callback that reaches native on the GL thread.
 */
package com.belrevex.sango2;

import com.belrevex.engine.HLHelper;
import com.belrevex.overseas.sdk.HLSdk;
import com.belrevex.robolectric.NativeEngine;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertTrue;

/** Starts each test as a fresh launch: no native init, no SDK state, nothing heard by native. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {

    @Before
    public void resetLaunch() {
        // Static fields are reset by name, so these strings must match SDKHelper's field names or
        // the reset throws.
        ReflectionHelpers.setStaticField(SDKHelper.class, "sdkInitStatus", 0);
        ReflectionHelpers.setStaticField(SDKHelper.class, "sdkInitMsg", null);
        ReflectionHelpers.setStaticField(SDKHelper.class, "sdkUser", null);
        ReflectionHelpers.setStaticField(SDKHelper.class, "nativeInited", false);
        // A fresh HLSdk instance drops any signed-in user, settings and calls recorded by an
        // earlier test.
        ReflectionHelpers.setStaticField(HLSdk.class, "api", new HLSdk());
        // Clears the recorded native calls so last() only sees this test's calls.
        NativeEngine.calls.clear();
    }

    protected static GameMainActivity startGame() {
        return Robolectric.buildActivity(GameMainActivity.class).setup().get();
    }

    /** Waits until what was posted to the GL thread so far has run. */
    protected static void awaitGLThread() throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        // The latch is counted down on the GL thread; a 5 s timeout fails the test instead of
        // hanging it.
        HLHelper.getsHLHelperListener().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                done.countDown();
            }
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }
}
