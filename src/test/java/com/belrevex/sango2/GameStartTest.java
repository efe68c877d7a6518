package com.belrevex.sango2;

import org.junit.Test;

import static com.belrevex.robolectric.NativeEngine.last;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/**
 * The start: the game launches, then native makes its first calls, init and login. The SDK's init
 * came first, so native's init() replays it on the calling thread; with no account signed in the
 * login fails, which reaches native on the GL thread.
 */
public class GameStartTest extends GameTestBase {

    @Test
    public void startsAndTheSdkInitReachesNative() throws Exception {
        GameMainActivity activity = startGame();
        assertSame(activity, GameMainActivity.getContext());

        SDKHelper.init();
        SDKHelper.login();
        awaitGLThread();

        assertArrayEquals(new Object[]{1, "init success"}, last("onInitNative").args);
        assertEquals(Thread.currentThread().getName(), last("onInitNative").thread);
        assertArrayEquals(new Object[]{"no account signed in"}, last("onLoginFailedNative").args);
        assertEquals("GLThread", last("onLoginFailedNative").thread);
    }
}
