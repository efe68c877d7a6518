/* Part of the native engine's stand-in (see NativeEngine): MainJniHelper's *Native methods. */
package com.belrevex.robolectric;

import com.belrevex.sango2.MainJniHelper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Under Robolectric each method below stands in for MainJniHelper's method of the same signature,
 * and only records and prints the call in NativeEngine, with no native engine behind it.
 */
@Implements(value = MainJniHelper.class, isInAndroidSdk = false)
public class ShadowMainJniHelper {

    @Implementation
    protected static void onLocationUpdateNative(String address) {
        NativeEngine.record("onLocationUpdateNative", address);
    }

    @Implementation
    protected static void onLocationFailNative() {
        NativeEngine.record("onLocationFailNative");
    }

    @Implementation
    protected static void imagePickerDidFinishPickingNative(String fullPath) {
        NativeEngine.record("imagePickerDidFinishPickingNative", fullPath);
    }

    @Implementation
    protected static void imagePickerDidCancelNative() {
        NativeEngine.record("imagePickerDidCancelNative");
    }

    @Implementation
    protected static void cameraUnusableNative() {
        NativeEngine.record("cameraUnusableNative");
    }

    @Implementation
    protected static void onBackPressedNative() {
        NativeEngine.record("onBackPressedNative");
    }
}
