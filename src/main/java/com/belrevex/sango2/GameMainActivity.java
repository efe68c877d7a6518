/*
 * Hosts the game in a FrameLayout and serves platform requests: a JavaScript web view, picking an
 * image from the library or camera, and a one-shot location turned into an address. Each request
 * answers through a static MainJniHelper method, while events from HLSdk's listener go straight to
 * SDKHelper. onCreate must run first, because it sets the static instance, the layout and the
 * Geocoder that the later calls use. mCrop carries the crop choice from a pick request to
 * onActivityResult, and mWebView with mWebViewScript is shared by loadURLInWebView, its
 * page-finished callback and onBackPressed.
 */
package com.belrevex.sango2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.belrevex.engine.HLHelper;
import com.belrevex.overseas.sdk.HLSdk;
import com.belrevex.overseas.sdk.api.HLSdkListener;
import com.belrevex.overseas.sdk.model.User;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

/**
 * The game's activity. Native reaches it through MainJniHelper and SDKHelper, which post their
 * work here with runOnUIThread().
 */
public class GameMainActivity extends Activity {

    /**
     * Request codes let onActivityResult tell library and camera results apart; a result with any
     * other code is ignored.
     */
    private static final int REQUEST_LIBRARY = 1;
    private static final int REQUEST_CAMERA = 2;
    /**
     * Every pick is written to this one file name, so each new pick overwrites the previous image.
     */
    private static final String PICKED_IMAGE = "picked_image.png";

    /**
     * Set in onCreate, so getContext returns null before the first onCreate, and a newly created
     * instance replaces the old one.
     */
    private static GameMainActivity sContext;

    private FrameLayout mLayout;
    private WebView mWebView;
    private String mWebViewScript;
    private Geocoder mGeocoder;
    /**
     * One flag for whichever pick is pending: a second pick request before the first result
     * arrives overwrites the first request's choice.
     */
    private boolean mCrop;

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        mLayout = new FrameLayout(this);
        setContentView(mLayout);
        mGeocoder = new Geocoder(this);
        HLHelper.init(this);
        // Each of the four SDK events is passed unchanged to the matching static method of
        // SDKHelper.
        HLSdk.getApi().init(this, new HLSdkListener() {
            @Override
            public void onInit(int status, String message) {
                SDKHelper.onInit(status, message);
            }

            @Override
            public void onLoginSuccess(User user) {
                SDKHelper.onLoginSuccess(user);
            }

            @Override
            public void onLoginFailed(String message) {
                SDKHelper.onLoginFailed(message);
            }

            @Override
            public void onLogout() {
                SDKHelper.onLogout();
            }
        });
    }

    public void runOnUIThread(Runnable runnable) {
        runOnUiThread(runnable);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open web view; native hears the back key only when no web view is
        // open.
        if (mWebView != null) {
            mLayout.removeView(mWebView);
            // Destroying the view and clearing the field makes the next loadURLInWebView build a
            // fresh WebView.
            mWebView.destroy();
            mWebView = null;
        } else {
            MainJniHelper.onBackPressed();
        }
    }

    public void loadURLInWebView(String url, String script) {
        // The script is kept in a field, not captured by the client, so a reused web view runs the
        // script of the latest call when its page finishes.
        mWebViewScript = script;
        // Only one web view exists at a time; later calls reuse it and just load the new URL.
        if (mWebView == null) {
            mWebView = new WebView(this);
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    // The null callback discards whatever the script returns.
                    view.evaluateJavascript(mWebViewScript, null);
                }
            });
            mLayout.addView(mWebView);
        }
        mWebView.loadUrl(url);
    }

    public void pickImageFromLibrary(boolean crop) {
        mCrop = crop;
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, REQUEST_LIBRARY);
    }

    public void pickImageFromCamera(boolean crop) {
        mCrop = crop;
        // Without any camera no capture activity is started and native hears only that the camera
        // is unusable.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            MainJniHelper.cameraUnusable();
            return;
        }
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_LIBRARY && requestCode != REQUEST_CAMERA) {
            return;
        }
        // A cancelled pick, or a result with no Intent, reaches native as a cancel.
        if (resultCode != RESULT_OK || data == null) {
            MainJniHelper.imagePickerDidCancel();
            return;
        }
        try {
            Bitmap image;
            if (requestCode == REQUEST_LIBRARY) {
                // If the stream cannot be decoded, decodeStream gives null, and the first use of
                // image throws inside the outer try, which ends in a cancel.
                try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                    image = BitmapFactory.decodeStream(in);
                }
            } else {
                // Without EXTRA_OUTPUT the camera hands back its picture in the "data" extra.
                image = (Bitmap) data.getExtras().get("data");
            }
            if (mCrop) {
                // Crops to the centred square of the shorter side: a 30x50 picture gives side 30,
                // x offset (30-30)/2 = 0 and y offset (50-30)/2 = 10, so rows 10 to 39 are kept.
                int side = Math.min(image.getWidth(), image.getHeight());
                image = Bitmap.createBitmap(image, (image.getWidth() - side) / 2,
                        (image.getHeight() - side) / 2, side, side);
            }
            // The writable path is joined with the name by plain concatenation, so it has to end
            // with a separator.
            String path = HLHelper.getWritablePath() + PICKED_IMAGE;
            try (FileOutputStream out = new FileOutputStream(path)) {
                // PNG is lossless, so the quality argument of 100 has no effect on the output.
                image.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            MainJniHelper.imagePickerDidFinishPicking(path);
        } catch (Exception e) {
            e.printStackTrace();
            MainJniHelper.imagePickerDidCancel();
        }
    }

    public void requestLocation() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // An empty Criteria with enabledOnly true picks among the enabled providers; null means
        // none is enabled.
        String provider = locationManager.getBestProvider(new Criteria(), true);
        if (provider == null) {
            MainJniHelper.onLocationFail();
            return;
        }
        try {
            // With a null Looper the fix is delivered on the calling thread's looper, so this
            // needs to be called on a thread that has one, such as the UI thread.
            locationManager.requestSingleUpdate(provider, new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    onLocationFix(location);
                }

                // The status and provider callbacks do nothing: if the provider is disabled before
                // a fix arrives, native hears neither an update nor a failure.
                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            }, null);
        } catch (SecurityException e) {
            e.printStackTrace();
            MainJniHelper.onLocationFail();
        }
    }

    private void onLocationFix(Location location) {
        try {
            // Asks for at most one address and runs the lookup on the thread that delivered the
            // fix.
            List<Address> addresses = mGeocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address address = addresses.get(0);
                StringBuilder text = new StringBuilder();
                // Joins every address line with ", ": lines "1 Main St" and "Springfield" give "1
                // Main St, Springfield"; with no lines the index is -1 and an empty string is
                // sent.
                for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                    if (i > 0) {
                        text.append(", ");
                    }
                    text.append(address.getAddressLine(i));
                }
                MainJniHelper.onLocationUpdate(text.toString());
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when the geocoder finds no address or throws.
        MainJniHelper.onLocationFail();
    }
}
