/*
 * Static bridge between the game's native code and Android. Work needing the activity is posted to
 * its UI thread with runOnUIThread, while results go back to native through the declared native
 * methods, posted onto the GL thread via HLHelper's listener. Clipboard reads are the one
 * synchronous path: the caller blocks until the UI thread fills a shared static field. The
 * remaining methods return fixed values or device data, or copy an asset into writable storage.
 */
package com.belrevex.sango2;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;

import com.belrevex.engine.HLHelper;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class MainJniHelper {

    /**
     * Native methods are implemented in the loaded native library; the Java wrappers below call
     * them only from the GL thread.
     */
    public static native void onDebugCommand(String cmd);

    public static native void onLocationUpdateNative(String address);

    public static native void onLocationFailNative();

    public static native void imagePickerDidFinishPickingNative(final String fullPath);

    public static native void imagePickerDidCancelNative();

    public static native void cameraUnusableNative();

    public static native void onBackPressedNative();

    /**
     * Fixed value, not read from the bundled database.
     */
    public static String getDBVersion() {
        return "1.8.22";
    }

    /**
     * The destination is the writable path string and the asset name joined as is, and an existing
     * file is overwritten.
     */
    public static void copyDBFile(String fileName) {
        try {
            String outFileName = HLHelper.getWritablePath() + fileName;
            // The asset is opened first, so a missing asset leaves any existing copy as it was.
            // Both streams are closed even when the copy fails.
            try (InputStream myInput = GameMainActivity.getContext().getAssets().open(fileName);
                 OutputStream myOutput = new FileOutputStream(outFileName)) {
                // 8 KB chunks: a 20000-byte asset copies as 8192, 8192 and 3616 bytes.
                byte[] buffer = new byte[8 * 1024];

                int length;
                // read() returns -1 at end of stream, and only the bytes actually read are
                // written, since the last chunk is usually short.
                while ((length = myInput.read(buffer)) != -1) {
                    myOutput.write(buffer, 0, length);
                }

                myOutput.flush();
            }
        } catch (Exception e) {
            // Failures are printed only; the caller cannot tell whether the copy happened.
            e.printStackTrace();
        }
    }

    public static String getDiviceName() {
        return Build.MODEL;
    }

    public static String getDiviceVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Hard-coded, not taken from the installed package info.
     */
    public static int getVersionCode() {
        return 380;
    }

    public static String getPackageName() {
        return GameMainActivity.getContext().getPackageName();
    }

    /**
     * Result slot for getClipboardText(). Each read empties it first, so a null clipboard or one
     * with no text gives an empty result.
     */
    private static String clipboardText = "";

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static String getClipboardText() {

        // A new lock per call, so callers never share a monitor, though they share clipboardText.
        final Object lock = new Object();
        // The lock is held while posting, so the UI runnable cannot enter its synchronized block
        // until wait() releases it, and notify() cannot fire before the caller waits.
        synchronized (lock) {
            ((GameMainActivity) GameMainActivity.getContext()).runOnUIThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            synchronized (lock) {
                                ClipboardManager clipboard = (ClipboardManager) GameMainActivity.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                                clipboardText = "";
                                if (clipboard != null && clipboard.getText() != null)
                                    clipboardText = clipboard.getText().toString();

                                // Wakes the calling thread, which then reads the value just
                                // stored.
                                lock.notify();
                            }
                        }
                    });
            try {
                // If interrupted, this returns whatever clipboardText already held.
                lock.wait();

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        return clipboardText;
    }

    /**
     * Fire and forget: returns before the clipboard is changed.
     */
    public static void setClipboardText(final String cp_str) {
        ((GameMainActivity) GameMainActivity.getContext()).runOnUIThread(
                new Runnable() {
                    @Override
                    public void run() {
                        ClipboardManager clipboard = (ClipboardManager) GameMainActivity.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        if (clipboard != null)
                            clipboard.setText(cp_str);
                    }
                });
    }

    /**
     * Always returns true once the request is posted, whether or not the picker opens.
     */
    public static boolean pickImageFromLibrary(final boolean crop) {
        ((GameMainActivity) GameMainActivity.getContext()).runOnUIThread(
                new Runnable() {
                    @Override
                    public void run() {
                        ((GameMainActivity) GameMainActivity.getContext()).pickImageFromLibrary(crop);
                    }
                });
        return true;
    }


    public static boolean pickImageFromCamera(final boolean crop) {
        ((GameMainActivity) GameMainActivity.getContext()).runOnUIThread(
                new Runnable() {
                    @Override
                    public void run() {
                        ((GameMainActivity) GameMainActivity.getContext()).pickImageFromCamera(crop);
                    }
                });
        return true;
    }

    /**
     * Each of these wrappers moves a result from the UI side onto the GL thread before calling
     * into native.
     */
    public static void imagePickerDidFinishPicking(final String path) {
        HLHelper.getsHLHelperListener().runOnGLThread(
                new Runnable() {
                    @Override
                    public void run() {
                        imagePickerDidFinishPickingNative(path);
                    }
                });
    }

    public static void imagePickerDidCancel() {
        HLHelper.getsHLHelperListener().runOnGLThread(
                new Runnable() {
                    @Override
                    public void run() {
                        imagePickerDidCancelNative();
                    }
                });
    }

    public static void cameraUnusable() {
        HLHelper.getsHLHelperListener().runOnGLThread(
                new Runnable() {
                    @Override
                    public void run() {
                        cameraUnusableNative();
                    }
                });
    }

    /**
     * Only starts the request; the address or failure is delivered separately through
     * onLocationUpdate() or onLocationFail().
     */
    public static void requestLocation() {
        ((GameMainActivity) GameMainActivity.getContext()).runOnUIThread(
                new Runnable() {
                    @Override
                    public void run() {
                        ((GameMainActivity) GameMainActivity.getContext()).requestLocation();
                    }
                });
    }

    public static void onLocationUpdate(final String addr) {
        HLHelper.getsHLHelperListener().runOnGLThread(
                new Runnable() {
                    @Override
                    public void run() {
                        onLocationUpdateNative(addr);
                    }
                });
    }

    public static void onLocationFail() {
        HLHelper.getsHLHelperListener().runOnGLThread(
                new Runnable() {
                    @Override
                    public void run() {
                        onLocationFailNative();
                    }
                });
    }

    public static void onBackPressed() {
        HLHelper.getsHLHelperListener().runOnGLThread(
                new Runnable() {
                    @Override
                    public void run() {
                        onBackPressedNative();
                    }
                });
    }

    public static void openURLInWebView(final String url, final String script) {
        ((GameMainActivity) GameMainActivity.getContext()).runOnUIThread(
                new Runnable() {
                    @Override
                    public void run() {
                        ((GameMainActivity) GameMainActivity.getContext()).loadURLInWebView(url, script);
                    }
                });
    }

    /**
     * Returns whether recording can proceed now, without waiting for any dialog result.
     */
    public static boolean checkMicPermission() {
        // 6.0以下直接返回true
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        // 需要向用户说明时再次申请权限, 本次返回false
        if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) GameMainActivity.getContext(), android.Manifest.permission.RECORD_AUDIO)) {
            // Request code 0; this call returns false, and the grant takes effect on a later
            // check.
            ActivityCompat.requestPermissions((Activity) GameMainActivity.getContext(), new String[]{android.Manifest.permission.RECORD_AUDIO}, 0);
            return false;
        } else {
            // When no rationale is due, no request is made here; for example, a permission never
            // asked for returns false without showing a dialog.
            return PermissionChecker.checkSelfPermission(GameMainActivity.getContext(), android.Manifest.permission.RECORD_AUDIO) == PermissionChecker.PERMISSION_GRANTED;
        }
    }

}
