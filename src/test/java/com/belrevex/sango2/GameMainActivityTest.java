/*
 * Drives GameMainActivity through the static MainJniHelper entry points and Robolectric shadows,
 * then checks through NativeEngine.last which native callback ran, with which arguments and on
 * which thread. Each request is answered by feeding a result to the activity, a location fix or a
 * back press, and awaitGLThread is called before checking, so a callback posted to the GL thread
 * has run. last gives null for a callback never made, which the cancel, no-camera and web-view
 * tests rely on.
 */
package com.belrevex.sango2;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.belrevex.robolectric.NativeEngine;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.Locale;

import static com.belrevex.robolectric.NativeEngine.last;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class GameMainActivityTest extends GameTestBase {

    /**
     * Reads the last finish-picking call, requires it on the GL thread, and decodes the file at
     * its path to check the saved size.
     */
    private static void assertSavedImage(int width, int height) {
        NativeEngine.Call picked = last("imagePickerDidFinishPickingNative");
        assertEquals("GLThread", picked.thread);
        Bitmap saved = BitmapFactory.decodeFile((String) picked.args[0]);
        assertEquals(width, saved.getWidth());
        assertEquals(height, saved.getHeight());
    }

    @Test
    public void imageFromTheLibraryIsSavedAndItsPathReachesNative() throws Exception {
        GameMainActivity activity = startGame();
        // A 40x20 PNG in the cache directory stands for the picture chosen from the library.
        File picked = new File(activity.getCacheDir(), "photo.png");
        FileOutputStream out = new FileOutputStream(picked);
        Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        MainJniHelper.pickImageFromLibrary(false);
        // The pick intent is taken from the started activities and answered with the file's Uri as
        // the result data.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, request.intent.getAction());
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        awaitGLThread();

        // The saved path equals the files directory plus the file name, so the writable path here
        // is the files directory with a trailing separator.
        assertEquals(new File(activity.getFilesDir(), "picked_image.png").getPath(),
                last("imagePickerDidFinishPickingNative").args[0]);
        // No crop was asked for, so the 40x20 size is kept.
        assertSavedImage(40, 20);
    }

    @Test
    public void imageFromTheCameraIsCroppedToACentredSquare() throws Exception {
        GameMainActivity activity = startGame();
        // Reporting a camera lets pickImageFromCamera start the capture activity.
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);

        MainJniHelper.pickImageFromCamera(true);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());
        // The capture result carries a 30x50 bitmap in the "data" extra; cropping keeps the
        // shorter side, so 30x30 is saved.
        Intent result = new Intent().putExtra("data", Bitmap.createBitmap(30, 50, Bitmap.Config.ARGB_8888));
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, result);
        awaitGLThread();

        assertSavedImage(30, 30);
    }

    @Test
    public void aCancelledPickReachesNative() throws Exception {
        GameMainActivity activity = startGame();

        MainJniHelper.pickImageFromLibrary(true);
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // RESULT_CANCELED with no Intent takes the cancel path.
        shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null);
        awaitGLThread();

        assertEquals("GLThread", last("imagePickerDidCancelNative").thread);
        assertNull(last("imagePickerDidFinishPickingNative"));
    }

    @Test
    public void noCameraReachesNativeAsCameraUnusable() throws Exception {
        GameMainActivity activity = startGame();
        // Without a camera no activity may be started, and native hears cameraUnusable instead.
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, false);

        MainJniHelper.pickImageFromCamera(false);
        awaitGLThread();

        assertEquals("GLThread", last("cameraUnusableNative").thread);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void locationIsTurnedIntoAnAddressForNative() throws Exception {
        GameMainActivity activity = startGame();
        // Fine-location permission keeps requestSingleUpdate from throwing, and an enabled GPS
        // provider gives getBestProvider a result.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager locations = shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Address address = new Address(Locale.US);
        address.setAddressLine(0, "1 Main St");
        address.setAddressLine(1, "Springfield");
        // The activity's private Geocoder is reached by reflection so its shadow returns this one
        // address for any location.
        shadowOf(ReflectionHelpers.<android.location.Geocoder>getField(activity, "mGeocoder"))
                .setFromLocation(Collections.singletonList(address));

        MainJniHelper.requestLocation();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.8);
        fix.setLongitude(-89.6);
        // The simulated fix goes to the pending listener, and idling the main looper lets its
        // callback run before the GL thread is awaited.
        locations.simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        awaitGLThread();

        NativeEngine.Call update = last("onLocationUpdateNative");
        assertArrayEquals(new Object[]{"1 Main St, Springfield"}, update.args);
        assertEquals("GLThread", update.thread);
    }

    @Test
    public void noLocationProviderReachesNativeAsAFailure() throws Exception {
        GameMainActivity activity = startGame();
        LocationManager locations = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // With every provider disabled getBestProvider finds none, so the request fails at once.
        for (String provider : locations.getAllProviders()) {
            shadowOf(locations).setProviderEnabled(provider, false);
        }

        MainJniHelper.requestLocation();
        awaitGLThread();

        assertEquals("GLThread", last("onLocationFailNative").thread);
    }

    @Test
    public void backKeyReachesNativeOnTheGLThread() throws Exception {
        GameMainActivity activity = startGame();

        activity.onBackPressed();
        awaitGLThread();

        assertEquals("GLThread", last("onBackPressedNative").thread);
    }

    @Test
    public void webViewLoadsTheUrlRunsTheScriptWhenLoadedAndBackClosesIt() throws Exception {
        GameMainActivity activity = startGame();
        // The content view's first child is the activity's FrameLayout, where the web view is
        // added.
        ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);

        MainJniHelper.openURLInWebView("https://example.com/notice", "showNotice('hello')");
        WebView webView = (WebView) layout.getChildAt(0);
        assertEquals("https://example.com/notice", shadowOf(webView).getLastLoadedUrl());
        // No script runs before the page finishes; the test calls onPageFinished itself to stand
        // in for the load completing.
        assertNull(shadowOf(webView).getLastEvaluatedJavascript());
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "https://example.com/notice");
        assertEquals("showNotice('hello')", shadowOf(webView).getLastEvaluatedJavascript());

        activity.onBackPressed();
        awaitGLThread();

        // Back only removes the web view; native hears no back press.
        assertEquals(0, layout.getChildCount());
        assertNull(last("onBackPressedNative"));
    }
}
