/*
 * Stand-in for the game engine's Java helper; the engine itself is not rebuilt. It keeps the
 * app's writable path and runs the work posted for native on one "GLThread" thread, as the
 * engine's render view would.
 */
package com.belrevex.engine;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class HLHelper {

    public interface HLHelperListener {
        void runOnGLThread(Runnable runnable);
    }

    private static String sWritablePath;

    private static final ExecutorService sGLThread = Executors.newSingleThreadExecutor(
            new ThreadFactory() {
                @Override
                public Thread newThread(Runnable runnable) {
                    Thread thread = new Thread(runnable, "GLThread");
                    thread.setDaemon(true);
                    return thread;
                }
            });

    private static final HLHelperListener sHLHelperListener = new HLHelperListener() {
        @Override
        public void runOnGLThread(Runnable runnable) {
            sGLThread.execute(runnable);
        }
    };

    public static void init(Context context) {
        sWritablePath = context.getFilesDir().getAbsolutePath() + "/";
    }

    public static String getWritablePath() {
        return sWritablePath;
    }

    public static HLHelperListener getsHLHelperListener() {
        return sHLHelperListener;
    }
}
