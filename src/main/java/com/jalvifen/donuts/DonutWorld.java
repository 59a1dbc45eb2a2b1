/*
 * Runs the game's main Android activity on top of the Cocos2d-x activity and passes lifecycle,
 * activity results, focus, orientation and IronSource rewarded-video events on to the static
 * FluxBridge. onCreate registers the activity with FluxBridge before calling super. It then starts
 * analytics, sign-in and crash reporting, and schedules a delayed job for the connection,
 * notification and push-token work. Most bridge calls made from platform callbacks are wrapped in
 * queueEvent so they run on the GL thread instead of the UI thread. The static focus flag is
 * written by onWindowFocusChanged and read by onConfigurationChanged and getIsAppHavingFocus.
 */
package com.jalvifen.donuts;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;

import com.appboy.Appboy;
import com.apsalar.sdk.Apsalar;
import com.chartboost.sdk.Chartboost;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.ndk.CrashlyticsNdk;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.iid.FirebaseInstanceId;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import io.fabric.sdk.android.Fabric;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class DonutWorld extends Cocos2dxActivity implements RewardedVideoListener {
    public static final String TAG = "DW";

    public Tracker gaTracker;

    /**
     * Static, so getIsAppHavingFocus can report it without an activity instance; it starts false
     * and only onWindowFocusChanged changes it.
     */
    static boolean isAppHavingFocus = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        Log.i(TAG, "onCreate DonutWorld");
        // Set before super.onCreate, so the bridge already holds the activity while the base class
        // builds the view.
        FluxBridge.activity = this;

        // Applied before super.onCreate, because the window decor is built from whatever theme is
        // set at that point.
        setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);

        super.onCreate(savedInstanceState);
        // Makes the hardware volume keys adjust the music stream while this activity is in front.
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // After two seconds, run the connection and notification checks on the GL thread
        Handler handler=new Handler();
        // Posted to the main looper, then handed to the GL thread. FirebaseInstanceId.getToken
        // blocks on the network, so it must stay off the UI thread.
        Runnable r=new Runnable(){
            public void run() {
                Cocos2dxGLSurfaceView.getInstance().queueEvent(new java.lang.Runnable() {
                    public void run() {
                        FluxBridge.checkConnection();
                        FluxBridge.checkOpenedFromNotification();
                        // Tell Braze we got a new Firebase token.
                        try {
                            String appId = getString(R.string.gcm_defaultSenderId);
                            String pushToken = FirebaseInstanceId.getInstance().getToken(appId,"FCM");
                            Appboy.getInstance(getApplicationContext()).registerAppboyPushMessages(pushToken);
                            // The same token goes to Braze and to FluxBridge; if getToken or
                            // either registration throws, the catch logs it and any later step is
                            // skipped.
                            FluxBridge.registerPushToken(pushToken);
                        } catch (Exception e) {
                            Log.e(TAG, "Exception while registering Firebase token with Braze.", e);
                        }
                    }
                });
            }
        };
        handler.postDelayed(r, 2000);

        // The cast throws ClassCastException if the manifest names a different Application class.
        DonutsApplication application = (DonutsApplication) getApplication();

        // Obtain the shared Tracker instance.
        gaTracker = application.getDefaultTracker();

        Apsalar.startSession(this, "YOUR_APSALAR_API_KEY", "YOUR_APSALAR_SECRET");

        FluxBridge.initGooglePlaySignInUtil();

        // Crash reporting is attached last, so a failure in the earlier onCreate steps happens
        // before Crashlytics and its NDK kit exist.
        Fabric.with(this, new Crashlytics(), new CrashlyticsNdk());
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        Crashlytics.log(Log.INFO, TAG, "onWindowFocusChanged. Has focus: " + String.valueOf(hasFocus));
        isAppHavingFocus = hasFocus;
    }

    public static boolean getIsAppHavingFocus()
    {
        return isAppHavingFocus;
    }

    /**
     * Logs a Base64 SHA-1 digest of each signing certificate of the hard-coded package; both
     * checked exceptions are printed and swallowed.
     */
    public void printHashKey() {
        // Print out the key hash of each signing certificate
        try {
            PackageInfo info = getPackageManager().getPackageInfo("com.jalvifen.donuts", PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("TEMPTAGHASH KEY:",
                        "Hash key: " + Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each Chartboost lifecycle call is guarded by FluxBridge.didInitChartboost, so Chartboost
        // is not touched until the bridge reports it initialized.
        if (FluxBridge.didInitChartboost)
            Chartboost.onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // IronSource is resumed and paused without a guard, unlike Chartboost.
        IronSource.onResume(this);
        if (FluxBridge.didInitChartboost)
            Chartboost.onResume(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onPause() {
        Crashlytics.log(Log.INFO, TAG, "onPause: called 1");
        super.onPause();
        Crashlytics.log(Log.INFO, TAG, "onPause: called 2");
        IronSource.onPause(this);
        if (FluxBridge.didInitChartboost)
            Chartboost.onPause(this);
        // Pairs with the Apsalar session started in onCreate.
        Apsalar.unregisterApsalarReceiver();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (FluxBridge.didInitChartboost)
            Chartboost.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FluxBridge.stopIabHelper();
        if (FluxBridge.didInitChartboost)
            Chartboost.onDestroy(this);
    }

    /**
     * A missing entry for the app's own package is unexpected, so it is rethrown unchecked rather
     * than returning a default version.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
         return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("Activity result", "  "+ requestCode + "   "+ resultCode + "    " + data);
        // FluxBridge gets the first chance at every result; only results it reports as unhandled
        // reach the base activity.
        boolean handled = FluxBridge.handleActivityResult(requestCode, resultCode, data);
        if (!handled)
        {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * A null or empty token is reported as failure with an empty string, so the bridge callback
     * never receives null.
     */
    public void GoogleAuthCompletedWithAccessToken(final String token)
    {
        Log.i(TAG, "NEW GooglePlaySignIn GoogleAuthCompletedWithAccessToken: " + token);
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new java.lang.Runnable()
        {
            public void run()
            {
                if (token != null && token.isEmpty() == false)
                {
                    FluxBridge.gcAuthenticateCallback(true, token);
                }
                else
                {
                    FluxBridge.gcAuthenticateCallback(false, "");
                }

            }
        });
    }
    
    @Override
    public void onConfigurationChanged(final Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        Log.i(TAG, "onConfigurationChanged. Is portrait: " + Boolean.toString(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT));

        // Changes are forwarded only while the window has focus. Orientations other than landscape
        // or portrait, such as undefined, match neither branch and send nothing.
        if (isAppHavingFocus)
        {
            Cocos2dxGLSurfaceView.getInstance().queueEvent(new java.lang.Runnable()
            {
                public void run()
                {
                    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
                    {
                        FluxBridge.handleDeviceOrientationChanged(false);
                    }
                    else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
                    {
                        FluxBridge.handleDeviceOrientationChanged(true);
                    }
                }
            });
        }
    }
    
    @Override
    public MyCocos2dxGLSurfaceView onCreateView() {
		MyCocos2dxGLSurfaceView glSurfaceView = new MyCocos2dxGLSurfaceView(this);

        // RGB565, no alpha, 16-bit depth and 8-bit stencil buffer
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

        // The second setEGLConfigChooser call replaces the first, so emulators get 8-bit RGBA with
        // alpha instead of RGB565.
        if (DonutWorld.isAndroidEmulator())
        {
            // Force the pixel format if this is an emulator.
            glSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 8);
        }

		return glSurfaceView;
	}
      
    /**
     * Decides from Build.PRODUCT alone: an exact "sdk", or one containing "_sdk", "sdk_" or
     * "vbox". For example, "sdk_gphone_x86" matches through "sdk_". MODEL is only logged, and a
     * null product gives false.
     */
    private static final boolean isAndroidEmulator() {
        String model = Build.MODEL;
        Log.d(TAG, "model="+model);
        String product = Build.PRODUCT;
        Log.d(TAG, "product="+product);
        boolean isEmulator = false;
        if (product != null) {
            isEmulator = product.equals("sdk") || product.contains("_sdk") || product.contains("sdk_") || product.contains("vbox");
        }
        Log.d(TAG, "isEmulator="+isEmulator);
        return isEmulator;
    }

    /**
     * Opened, closed and ended need no action; the outcome arrives through the rewarded and
     * show-failed callbacks.
     */
    @Override
    public void onRewardedVideoAdOpened() {
    }

    @Override
    public void onRewardedVideoAdClosed() {
    }

    @Override
    public void onRewardedVideoAvailabilityChanged(final boolean available) {
        Log.i(TAG, "onRewardedVideoAvailabilityChanged: " + (available ? "true" : "false"));
        // Availability goes to the GL thread together with the rewarded-video ad unit name. The
        // started, rewarded and failed callbacks below call FluxBridge directly on whichever
        // thread IronSource uses.
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new java.lang.Runnable() {
            public void run() {
                FluxBridge.onIronSourceAdAvailabilityChange(available, IronSource.AD_UNIT.REWARDED_VIDEO.toString());

            }
        });

    }

    @Override
    public void onRewardedVideoAdStarted() {
        Log.i(TAG, "onRewardedVideoAdStarted");
        FluxBridge.onIronSourceAdStarted();
    }

    @Override
    public void onRewardedVideoAdEnded() {
    }

    @Override
    public void onRewardedVideoAdRewarded(Placement placement) {
        // The placement is ignored; the bridge learns only that a reward was granted, and a show
        // failure reports false.
        FluxBridge.onIronSourceAdFinished(true);
    }

    @Override
    public void onRewardedVideoAdShowFailed(IronSourceError error) {
        FluxBridge.onIronSourceAdFinished(false);
    }
}
