/*
 * Checks MainJniHelper's helpers for the DB asset, device and package details, the clipboard and
 * the microphone permission, each after startGame has created the activity. The DB tests compare
 * the writable-path copy with the test asset byte for byte, the device test changes ShadowBuild
 * after launch, and the permission tests use the application and package manager shadows to decide
 * what checkMicPermission returns and whether it asks.
 */
package com.belrevex.sango2;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;

import com.belrevex.engine.HLHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainJniHelperTest extends GameTestBase {

    @Test
    public void copyDBFileCopiesTheAssetIntoTheWritablePath() throws Exception {
        GameMainActivity activity = startGame();
        // The test pins the DB version string it expects.
        assertEquals("1.8.22", MainJniHelper.getDBVersion());

        MainJniHelper.copyDBFile("game.db");

        File copy = new File(activity.getFilesDir(), "game.db");
        assertEquals(HLHelper.getWritablePath() + "game.db", copy.getPath());
        // The copy lands in the writable path, byte for byte equal to src/test/assets/game.db.
        assertArrayEquals(Files.readAllBytes(Paths.get("src/test/assets/game.db")), Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void copyDBFileOfAMissingAssetWritesNoFile() {
        GameMainActivity activity = startGame();

        // Copying an asset that does not exist leaves no file behind, not even an empty one.
        MainJniHelper.copyDBFile("missing.db");

        assertFalse(new File(activity.getFilesDir(), "missing.db").exists());
    }

    @Test
    public void deviceInfoComesFromTheDeviceAndThePackage() {
        startGame();
        // The build values are changed after the launch, so passing means the helpers read them at
        // call time.
        ShadowBuild.setModel("Pixel 9");
        ShadowBuild.setVersionRelease("15");

        assertEquals("Pixel 9", MainJniHelper.getDiviceName());
        assertEquals("15", MainJniHelper.getDiviceVersion());
        // The expected version code and package name are those of the app under test.
        assertEquals(380, MainJniHelper.getVersionCode());
        assertEquals("com.belrevex.sango2", MainJniHelper.getPackageName());
    }

    @Test
    public void clipboardTextSetIsReadBackFromAnotherThread() throws Exception {
        startGame();
        // The text set is checked straight on the system clipboard before the cross-thread read.
        MainJniHelper.setClipboardText("invite-42");
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite-42", clipboard.getText().toString());

        FutureTask<String> read = new FutureTask<>(new Callable<String>() {
            @Override
            public String call() {
                return MainJniHelper.getClipboardText();
            }
        });
        // The read runs on its own thread; the loop pumps the main looper every 10 ms until it
        // finishes, so a read that waits on UI-thread work can complete.
        new Thread(read, "GLThread-reader").start();
        while (!read.isDone()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertEquals("invite-42", read.get());
    }

    @Test
    public void micPermissionGrantedIsTrue() {
        GameMainActivity activity = startGame();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);

        assertTrue(MainJniHelper.checkMicPermission());
    }

    @Test
    public void micPermissionDeniedIsFalseWithoutAsking() {
        GameMainActivity activity = startGame();
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);

        assertFalse(MainJniHelper.checkMicPermission());
        // Denied with no rationale gives false, and no permission request is made.
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void micPermissionWithARationaleAsksAgain() {
        GameMainActivity activity = startGame();
        // When a rationale should be shown, the check returns false and asks again for
        // RECORD_AUDIO with request code 0.
        shadowOf(activity.getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);

        assertFalse(MainJniHelper.checkMicPermission());
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertEquals(0, shadowOf(activity).getLastRequestedPermission().requestCode);
    }
}
