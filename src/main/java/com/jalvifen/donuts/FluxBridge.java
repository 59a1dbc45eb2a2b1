/*
 * Static bridge between the Cocos2d-x native game engine and Android. Native code calls these
 * public static methods to reach analytics, crash reporting, ads, in-app billing, Google Play
 * Games sign-in and achievements, alarms and device queries. Java calls the declared native
 * methods to hand results back. Most methods depend on the shared static activity being set first.
 * View and ad SDK work is posted to the UI thread, and many native callbacks are queued onto the
 * GL render thread through Cocos2dxGLSurfaceView.queueEvent. Billing runs as a chain:
 * startIabHelper sets up and queries inventory, storeBuyProductId launches a purchase whose result
 * returns through handleActivityResult, and the listeners consume consumables before reporting
 * through handleStoreBuyProductCallbackInMainThread.
 */
package com.jalvifen.donuts;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.HapticFeedbackConstants;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Inventory;
import com.android.vending.billing.util.Purchase;
import com.android.vending.billing.util.SkuDetails;
import com.appboy.Appboy;
import com.appboy.models.outgoing.AppboyProperties;
import com.appsflyer.AppsFlyerLib;
import com.apsalar.sdk.Apsalar;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.crashlytics.android.Crashlytics;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.tapstream.sdk.Config;
import com.tapstream.sdk.Tapstream;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONException;
import org.json.JSONObject;

public class FluxBridge
{
	/**
	 * Request code passed to launchPurchaseFlow; IabHelper.handleActivityResult recognises the
	 * returning result by it, which is how handleActivityResult routes purchase results to
	 * billing.
	 */
	static final int RC_REQUEST = 10001;
    /**
     * Request code for the achievements screen; billing does not claim it, so handleActivityResult
     * forwards that result to the sign-in helper.
     */
    private static final int REQUEST_ACHIEVEMENTS = 99;

    /**
     * Shared activity that nearly every platform call goes through; it must be assigned before any
     * method that touches it runs, or that method throws NullPointerException.
     */
    public static DonutWorld activity = null;

    /**
     * Set inside the UI-thread runnable of cbInit just before Chartboost starts, so it turns true
     * when that runnable runs, not when cbInit is called.
     */
    public static boolean didInitChartboost = false;

	private static String TAG = "DW";
	public static LocationManager locationManager;
	/**
	 * Keyed by Play Games achievement id, holding percent complete from 0 to 100 as filled by
	 * gcRequestAchievementProgress; gcSubmitAchievementProgress reads it to turn absolute step
	 * counts into increments.
	 */
	public static HashMap<String, Float> achievementsProgress = new HashMap<String, Float>();
	/**
	 * Built lazily by the first getAchievementIdMap call made while signed in, then reused for the
	 * life of the process.
	 */
	private static HashMap<String, String> achievementIdMap = null; //map from general achievement ID to Android game center achievement ID
    /**
     * Turns true after the first achievement load completes and is never reset, so later reloads
     * keep reporting true.
     */
    public static boolean retrievedAchievementScores = false;

    /**
     * Created by initGooglePlaySignInUtil; every sign-in, achievement and activity-result method
     * dereferences it, so that init must run first.
     */
    private static GooglePlaySignIn googlePlaySignInUtil;

    public static void initLocationManager () {
        // Only stores the system service; no location updates are requested here.
        locationManager = (LocationManager)activity.getSystemService(Context.LOCATION_SERVICE);
	}

    public static void startLocationService () {
    }

    /**
     * Reads the orientation on the calling thread and hands it to native code on the GL thread,
     * where the engine expects its callbacks.
     */
    public static void checkOrientation()
    {
        final boolean isPortrait = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                FluxBridge.handleDeviceOrientationChanged(isPortrait);
            }
        });
    }

	/**
	 * Finishes the activity and then kills the process outright, so no native engine state or
	 * static field here survives into a later launch.
	 */
	public static void ExitApp () {
        activity.finish();
        android.os.Process.killProcess(android.os.Process.myPid());
	}

	public static void disableSleepTimer ()
	{
        Log.i(TAG, "Keep screen on!!!");
        // View flags must be changed on the UI thread, hence runOnUiThread; the keep-screen-on
        // flag holds only while the content view is shown.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.findViewById(android.R.id.content).setKeepScreenOn(true);
            }
        });
	}

	/**
	 * Undoes disableSleepTimer by clearing the same flag on the same view, again from the UI
	 * thread.
	 */
	public static void enableSleepTImer ()
	{
        Log.i(TAG, "Allow screen to turn off!!!");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.findViewById(android.R.id.content).setKeepScreenOn(false);
            }
        });
	}

	public static void openUrl (String url) {
		if (!url.startsWith("http://") && !url.startsWith("https://"))
			url = "http://" + url;

		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		activity.startActivity(browserIntent);
	}

	public static void openAppStore (String appName) {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.king." + appName)));
		} catch (ActivityNotFoundException anfe) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.king." + appName)));
		}
	}

	/**
	 * Samples connectivity on the calling thread and reports it to native code on the GL thread as
	 * 0 when offline, 1 when connected over a non-mobile network and 2 when connected over mobile
	 * data.
	 */
	public static void checkConnection () {
        final boolean isconnected = Connectivity.isConnected(activity);
        final boolean isconnectedmobile = Connectivity.isConnectedMobile(activity);
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                int connectionStatus = 0;
                if (isconnected) {
                    if (isconnectedmobile)
                        connectionStatus = 2;
                    else
                        connectionStatus = 1;
                }
                FluxBridge.checkConnectionCallback(connectionStatus);
            }
        });
	}

	/**
	 * Implemented natively; it receives the status on the GL thread because checkConnection queues
	 * the call there.
	 */
	private static native void checkConnectionCallback (int connectionStatus);

	public static void flStartSession(String appToken) {
		Log.i(TAG, "flStartSession: Flurry app key");
		// Begins a Flurry session bound to the activity; events sent later through flSendEvent are
		// logged within it.
		FlurryAgent.onStartSession(activity, appToken);
	}

	public static void flSendEvent(String eventName, Map<String, String> params) {
		// An empty params map uses the overload without parameters rather than sending an empty
		// map.
		if (params.size() > 0)
			FlurryAgent.logEvent(eventName, params);
		else
			FlurryAgent.logEvent(eventName);
	}

	public static void clStartSession(String appToken, String host) {
	}

	public static void clSendEvent(String eventName, Map<String, String> params) {
	}

	public static void smStartSession(String appWriteKey) {
	}

	public static void smSendEvent(String eventName, Map<String, String> params) {
	}

	public static void smCreateAndSendScriptViewedProduct(String id, String sku, String name, float price, String currency, String category) {
	}

	public static void smCreateAndSendScriptAddedProduct(String id, String sku, String name, float price, String currency, String category) {
	}

	public static void smCreateAndSendScriptCompletedOrder(String orderId, String id, String sku, String name, float price, String currency, String category) {
	}

	public static void smIdentifyUser(Map<String, String> stringParams, Map<String, Integer> integerParams) {
	}

	public static void afInit(String appKey) {
		// Only sets the key; afTrackAppLaunch must follow for anything to be sent.
		AppsFlyerLib.setAppsFlyerKey(appKey);
	}

	public static void afTrackAppLaunch() {
		Log.i(TAG, "afTrackAppLaunch");
		// Passes the application context, so the SDK is not handed the activity itself.
		AppsFlyerLib.sendTracking(activity.getApplicationContext());
	}

	public static void mpSetToken(String token) {
	}

	public static void mpSendEvent(String token, String eventName, Map<String, String> params) {
	}

	/**
	 * Both builders are created but only one is sent: isScreenView picks a screen-view hit,
	 * otherwise an event hit with category, action, label and value. Each params entry is a custom
	 * dimension index and value, so {1: 'gold'} sets dimension 1 to 'gold' on whichever hit goes
	 * out.
	 */
	public static void gaSendEvent(boolean isScreenView, String eventName, String action, String label, int value, Map<Integer, String> params) {
		Log.i(TAG, "gaSendEvent: " + eventName + ", " + action + ", " + label + ", " + value + ". Params: " + Arrays.toString(params.entrySet().toArray()));
		HitBuilders.EventBuilder e = new HitBuilders.EventBuilder().setCategory(eventName).setAction(action).setLabel(label).setValue(value);
		HitBuilders.ScreenViewBuilder s = new HitBuilders.ScreenViewBuilder();

		for (Map.Entry<Integer, String> entry : params.entrySet()) {
			Integer k = entry.getKey();
			String v = entry.getValue();
			if (isScreenView)
				s.setCustomDimension(k, v);
			else
				e.setCustomDimension(k, v);
		}

		if (isScreenView)
			activity.gaTracker.send(s.build());
		else
			activity.gaTracker.send(e.build());
	}

	public static void gaTrackPurchaseItem(String orderId, String itemName, String itemSku, String itemCategory, String storeName, double price, double revenue, String currencyCode, Map<Integer, String> dimensionParams) {
		Log.i(TAG, "GAv4 gaTrackPurchaseItem: '" + orderId + "', " + itemName + ", " + itemSku + ", " + itemCategory + ", " + storeName + ", " + price + ", " + revenue + ", " + currencyCode + ", " + dimensionParams.toString());
        if (orderId == null || orderId.isEmpty()) {
            // Ecommerce hits need an order id, so give test purchases a generated one
            orderId = "test " + System.currentTimeMillis();
            Log.i(TAG, "  orderId is empty which means it's a test purchase. We can not track ecommerce events without orderId, so we're setting orderId = '" + orderId + "'");
        }

		// Sends a transaction hit first and then one item hit carrying the same orderId, which is
		// how the two are joined; tax and shipping are fixed at zero, so revenue is recorded
		// whole.
		HitBuilders.TransactionBuilder tb = new HitBuilders.TransactionBuilder()
				.setTransactionId(orderId)
				.setAffiliation(storeName)
				.setRevenue(revenue) // The value of the product.. price + tax + shipping
				.setTax(0)
				.setShipping(0)
				.setCurrencyCode(currencyCode);

		for (Map.Entry<Integer, String> entry : dimensionParams.entrySet()) {
			tb.setCustomDimension(entry.getKey(), entry.getValue());
		}
		activity.gaTracker.send(tb.build());

        // Quantity is always 1, so price is that of the single item bought; the same custom
        // dimensions are copied onto the item hit.
        HitBuilders.ItemBuilder ib = new HitBuilders.ItemBuilder()
                .setTransactionId(orderId)
                .setName(itemName)
                .setSku(itemSku)
                .setCategory(itemCategory)
                .setPrice(price)
                .setQuantity(1)
                .setCurrencyCode(currencyCode);

        for (Map.Entry<Integer, String> entry : dimensionParams.entrySet()) {
            ib.setCustomDimension(entry.getKey(), entry.getValue());
        }
        activity.gaTracker.send(ib.build());
	}

	public static void apTrackPurchaseItem(String orderId, String itemName, String itemSku, String itemCategory, String storeName, double price, double revenue, String currencyCode, String gamerId) {
		Log.i(TAG, "apTrackPurchaseItem: " + orderId + ", " + itemName + ", " + itemSku + ", " + itemCategory + ", " + storeName + ", " + price + ", " + revenue + ", " + currencyCode + ", " + gamerId);
		// Arguments alternate key then value; quantity is fixed at 1 and price and revenue are
		// passed through unchanged.
		Apsalar.event("__iap__", "ps", "examplepublisher", "pk", itemSku, "pn", itemName, "pc", "hc", "pcc", currencyCode, "pq", 1, "pp", price, "r", revenue, "registered_user_id", gamerId);
	}

	public static void abSendEvent(String eventName, Map<String, String> params) {
		// Copies every string pair into event properties before logging; an empty map logs the
		// event with no properties.
		AppboyProperties eventProperties = new AppboyProperties();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			String k = entry.getKey();
			String v = entry.getValue();
			eventProperties.addProperty(k, v);
		}
		Appboy.getInstance(activity).logCustomEvent(eventName, eventProperties);
	}

	public static void abTrackPurchaseItem(String productId, String currencyCode, float price, int quantity) {
		// Logs one purchase of quantity items at the given unit price and currency; the SDK takes
		// the price as a BigDecimal.
		Log.i(TAG, "abTrackPurchaseItem: " + productId + ", " + currencyCode + ", " + price + ", " + quantity);
		BigDecimal bd = BigDecimal.valueOf(price);
		Appboy.getInstance(activity).logPurchase(productId, currencyCode, bd, quantity);
	}

	public static void apslSendEvent(String eventName, Map<String, String> params) {
		Log.i(TAG, "apslSendEvent: " + eventName + ". Params: " + Arrays.toString(params.entrySet().toArray()));

		// With parameters the event is sent as a JSON object of string values, and a JSONException
		// while building it is only printed, so that event is dropped; an empty map uses the plain
		// event call.
		if (params.size() > 0)
		{
			try {
				JSONObject args = new JSONObject();
				for (Map.Entry<String, String> entry : params.entrySet()) {
					String k = entry.getKey();
					String v = entry.getValue();
					args.put(k, v);
				}
				Apsalar.eventJSON(eventName, args);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		else
			Apsalar.event(eventName);
	}

	public static void setGamerId(String gamerId) {
		// '&uid' is the Google Analytics user id field, so later hits on this tracker carry the
		// gamer id; the same id also switches the Appboy user.
		activity.gaTracker.set("&uid", gamerId);
		Appboy.getInstance(activity).changeUser(gamerId);
	}

    public static void afTrackPurchaseEvent( String productId, String currency, float price )
    {
        AppsFlyerLib.setCurrencyCode( currency );
        // Locale.US keeps a dot as decimal separator, and two places are kept, so 4.999f is sent
        // as '5.00' and 3.5f as '3.50' whatever the device locale.
        String valueString = String.format( Locale.US, "%.2f", price );
        AppsFlyerLib.sendTrackingWithEvent( activity.getApplicationContext(), "purchase", valueString );
    }

    public static void logToCrashlytics(String msg)
    {
        Crashlytics.log(Log.INFO, TAG, msg);
    }

	public static void logExceptionToCrashlyticsNative(String className, String methodName, String filename, int lineNumber, String msg)
	{
        Log.e(TAG, "logExceptionToCrashlyticsNative: class: '" + className + "' method: '" + methodName + "' file: '" + filename + ":" + lineNumber + "': '" + msg + "'");
        // Wraps the native error location in a FluxThrowable used as the cause of a plain
        // Exception, so the report shows the native class, method, file and line rather than only
        // this Java frame.
        FluxThrowable fluxThrowable = new FluxThrowable(className, methodName, filename, lineNumber, msg);
        Exception ae = new Exception(msg, fluxThrowable);
		Crashlytics.logException(ae);
	}

    public static void setCrashlyticsStringKeyValue(String key, String value)
    {
        Log.i(TAG, "setCrashlyticsStringKeyValue: "+ key + " -> " + value);
        Crashlytics.setString(key, value);
    }

    public static void setCrashlyticUserId(String userId)
    {
        Log.i(TAG, "setCrashlyticUserId: "+ userId);
        Crashlytics.setUserIdentifier(userId);
    }

    public static void setCrashlyticUserName(String userName)
    {
        Log.i(TAG, "setCrashlyticUserName: "+ userName);
        Crashlytics.setUserName(userName);
    }

    /**
     * Throwable whose stack trace is one synthetic frame built from the fields passed in from
     * native code; it carries that location into Crashlytics.
     */
    public static class FluxThrowable extends Throwable
    {
        private String className;
        private String methodName;
        private String filename;
        private int lineNumber;
        private String message;

        public FluxThrowable(String className, String methodName, String filename, int lineNumber, String message) {
            this.className = className;
            this.methodName = methodName;
            this.filename = filename;
            this.lineNumber = lineNumber;
            this.message = message;
        }

        @Override
        public StackTraceElement[] getStackTrace() {
            // The frame is assembled as declaring class = methodName, method name = message and
            // file name = 'className: filename', so a report line shows those parts in that
            // arrangement.
            return new StackTraceElement[] {new StackTraceElement(methodName, message, className+": "+filename, lineNumber)};
        }
    }

    public static void crashlyticsTestCrash()
    {
        Log.i(TAG, "crashlyticsTestCrash");
        // Deliberately crashes the app through Crashlytics to check that crash reports arrive.
        Crashlytics.getInstance().crash(); // Force a crash
    }

    public static void throwDeviceException() throws Exception
    {
        Log.i(TAG, "throwDeviceException");
        // Always throws a checked Exception, so the caller's exception handling path can be
        // exercised.
        throw new Exception("Invalid foo value");
    }

	public static native void handleShowCheckinRewardDialog();

    public static void tsInit(String accountName, String secret) {
        Config config = new Config();
        // Uses a default Config; needs the Application, so activity must already be set.
        Tapstream.create(activity.getApplication(), accountName, secret, config);
    }

    /**
     * Estimates the screen diagonal in inches from pixel counts and physical dpi: 1080 x 1920 at
     * 400 dpi gives 2.7 x 4.8 inches and a diagonal of about 5.5, below the 7-inch cut-off, so
     * false. Any Throwable, such as activity being null, also yields false.
     */
    public static boolean isTablet()
    {
        try {
            DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            float screenWidth = dm.widthPixels / dm.xdpi;
            float screenHeight = dm.heightPixels / dm.ydpi;
            double size = Math.sqrt(Math.pow(screenWidth, 2) + Math.pow(screenHeight, 2));
            if (size >= 7) {
                return true;
            }
        } catch (Throwable t) {
        }
        return false;
    }

    public static String getDeviceModel()
	{
		return Build.MODEL;
	}

    public static String getDeviceMake()
    {
        return Build.MANUFACTURER;
    }

    public static String getDeviceVersion()
    {
        return Build.VERSION.RELEASE;
    }

    /**
     * Total RAM in MiB: totalMem is in bytes, so 3221225472 bytes divides to 3072. The result
     * stays 0 when the query throws.
     */
    public static int getDeviceRAM()
    {
        int result = 0;
        try {
            ActivityManager activityManager = (ActivityManager) activity.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(mi);
            result = (int) ((mi.totalMem) / 1048576.0);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Runs the getprop shell tool for one system property and returns its first output line,
     * trimmed. Empty output makes readLine return null, and the resulting exception, like any
     * other, returns an empty string.
     */
    private static String getPropSystem (String key) {
        BufferedReader reader = null;
        try {
            Process getprop = Runtime.getRuntime().exec("getprop " + key);
            reader = new BufferedReader(new InputStreamReader(getprop.getInputStream()));
            return reader.readLine().trim();
        } catch (Exception e) {
            return "";
        } finally {
            try {
                if (reader != null)
                    reader.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Scans /proc/cpuinfo for the first line containing 'Hardware' and returns the text after its
     * first colon, trimmed and upper-cased, so 'Hardware\t: abc123' gives 'ABC123'. A missing line
     * or a read error gives an empty string.
     */
    private static String getDeviceCPU_cpuinfo() {
        try {
            RandomAccessFile reader = new RandomAccessFile("/proc/cpuinfo", "r");
            String read = reader.readLine();
            String cpuInfo = "";
            while (read != null) {
                if (read.contains("Hardware")) {
                    String[] values = read.split(":");
                    cpuInfo = values.length >= 2 ? values[1] : "";
                    break;
                }
                else {
                    read = reader.readLine();
                }
            }
            reader.close();
            return cpuInfo.trim().toUpperCase();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Tries cpuinfo first, then three system properties in order, taking the first non-empty
     * value; only when all four are empty does it return 'UNKNOWN'.
     */
    public static String getDeviceCPU() {
        String cpu = getDeviceCPU_cpuinfo();
        if (cpu.length() <= 0) {
            cpu = getPropSystem("ro.chipname").toUpperCase();
            if (cpu.length() <= 0) {
                cpu = getPropSystem("ro.board.platform").toUpperCase();
                if (cpu.length() <= 0) {
                    cpu = getPropSystem("ro.product.board").toUpperCase();
                    if (cpu.length() <= 0) {
                        cpu = "UNKNOWN";
                    }
                }
            }
        }
        return cpu;
    }

    public static String getDeviceGPU()
    {
        // glGetString needs a current GL context, so this must be called on the GL thread; without
        // one it returns null.
        return GLES20.glGetString(GLES20.GL_RENDERER);
    }

    public static String generateUUID()
    {
        // Builds a fresh random UUID on each call; nothing is stored.
        return UUID.randomUUID().toString();
    }

    public static String getDeviceId()
    {
        ContentResolver cr = DonutWorld.getContext().getContentResolver();
        // may be null
        String deviceId = Settings.Secure.getString(cr, Settings.Secure.ANDROID_ID);

        return deviceId;
    }

    public static String getAppVersion()
    {
        // Falls back to '0' when the package info cannot be read.
        String versionStr = "0";
        try {
            PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            versionStr = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionStr;
    }

    public static String getBundleId()
    {
        return activity.getPackageName();
    }

    public static String getAppName()
    {
        String pkgName = activity.getPackageName();
        // Looks up the app_name string by name at runtime; if the resource is missing,
        // getIdentifier returns 0 and getString throws Resources.NotFoundException.
        int stringId = activity.getResources().getIdentifier("app_name", "string", pkgName);
        return activity.getString(stringId);
    }

    public static String getBuildNumber()
    {
        String versionCodeStr = "0";
        try {
            PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            int versionCode = pInfo.versionCode;
            // Integer division drops the last two digits of the version code, so 123405 becomes
            // '1234'; '0' is returned if the package info cannot be read.
            versionCode /= 100;

            versionCodeStr = "" + versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionCodeStr;
    }

    public static String getLanguageCode()
    {
        return Locale.getDefault().getLanguage();
    }

    public static String getCountryCode()
    {
        return Locale.getDefault().getCountry();
    }

    public static String getCountryName()
    {
        // getDisplayCountry returns the name in the default locale's language, so the same country
        // reads differently per device language.
        return Locale.getDefault().getDisplayCountry();
    }

    /**
     * Copies one file and reports success as a boolean instead of throwing. A path containing
     * 'assets/' is opened from the APK assets with a leading 'assets/' stripped, so
     * 'assets/data/a.db' opens 'data/a.db'; other paths are read from the file system. The
     * destination is always a file system path and is overwritten.
     */
    public static boolean fluxCopyFile (String srcFilePath, String destFilePath) {
        Log.i("DonutWorld", "fluxCopyFile: '" + srcFilePath + "' -> '" + destFilePath + "'");

        boolean result = true;
        InputStream in = null;
        OutputStream out = null;
        File destFile = null;

        if (srcFilePath.contains("assets/")) {
            Log.i("DonutWorld", "fluxCopyFile: copying file in assets/ folder");
            srcFilePath = srcFilePath.replaceAll("^assets/", "");
            AssetManager assetManager = activity.getAssets();

            try {
                in = assetManager.open(srcFilePath);
                destFile = new File(destFilePath);
                out = new FileOutputStream(destFile);
                // On success each stream is nulled right after closing, so the closeQuietly calls
                // at the end release only what an exception left open.
                copyFile(in, out);
                in.close();
                in = null;
                out.flush();
                out.close();
                out = null;
            } catch(IOException e) {
                Log.e("DonutWorld", "Failed to copy asset file: " + srcFilePath, e);
                result = false;
            }
        }
        else {
            Log.i("DonutWorld", "fluxCopyFile: copying file in file system");
            try {
                in = new FileInputStream(srcFilePath);
                out = new FileOutputStream(destFilePath);
                copyFile(in, out);
                in.close();
                in = null;
                out.flush();
                out.close();
                out = null;
            } catch(IOException e) {
                Log.e("DonutWorld", "Failed to copy file: " + srcFilePath, e);
                result = false;
            }
        }

        // Runs on both the success and failure paths; a stream already closed and nulled is
        // skipped.
        closeQuietly(in);
        closeQuietly(out);
        return result;
    }

    private static void closeQuietly(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException ignored) {
                // already failed or already closed: nothing left to release
            }
        }
    }

    /**
     * Copies in 1 KiB chunks until read returns -1; neither stream is closed here, because the
     * caller owns both.
     */
    static void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while((read = in.read(buffer)) != -1){
            out.write(buffer, 0, read);
        }
    }

    /**
     * Null means billing is stopped or disposed; every billing listener checks it first and quits,
     * so callbacks arriving after stopIabHelper do nothing.
     */
    private static IabHelper iabHelper;
    /**
     * Set by storeBuyProductId to the lower-cased id being bought, together with whether it is
     * consumable.
     */
    private static String purchasingIabProductId;
    private static boolean purchasingProductConsumability;
    /**
     * Lower-cased consumable product ids from native code, filled in startIabHelper;
     * storeBuyProductId and the listeners read it, so startIabHelper must run before them.
     */
    private static String[] consumableIabIds;

    /**
     * Disposes any previous helper, then starts asynchronous setup. On success it queries
     * inventory with SKU details for every product id from native code, and the chain continues in
     * mGotInventoryListener; on failure native code is told billing is unavailable.
     */
    public static void startIabHelper (final String licenseKey) {
        stopIabHelper();

        Log.i(TAG, "startIabHelper");

        iabHelper = new IabHelper(activity, licenseKey);
        iabHelper.enableDebugLogging(false, TAG);

        // set consumable ids
        String categoryIds = getConsumableItemIds().toLowerCase();
        // The native list is ';'-separated, so 'Gems_Small;Gems_Big' becomes ['gems_small',
        // 'gems_big']; ids are lower-cased so they compare with purchase ids the same way.
        consumableIabIds = categoryIds.split(";");

        // start setup
        iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    Log.d("DonutWorld", "Problem setting up In-app Billing: " + result);
                    // Response 3 gets a message asking the user to sign in to the store; any other
                    // setup failure reports an empty message.
                    if (result.getResponse() == 3)
                        setIAPAvailability(false, "Cannot connect to billing service. Make sure you are logged in to Google Play Store.");
                    else
                        setIAPAvailability(false, "");
                    return;
                }
                // Have we been disposed of in the meantime? If so, quit.
                else if (iabHelper == null) return;
                else {
                    // We have been setup successfully
                    Log.i("DonutWorld","In-app Billing is setup successfully!\n" + result.getMessage());
                    Log.i("DonutWorld", "ItemIds: " + getAllItemIds().toLowerCase());

                    try {
                        // Requests SKU details too (true), since mGotInventoryListener reads
                        // titles and prices from them.
                        iabHelper.queryInventoryAsync(true, Arrays.asList(getAllItemIds().toLowerCase().split(";")), null, mGotInventoryListener);
                    } catch (IabHelper.IabAsyncInProgressException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * disposeWhenFinished lets an operation in flight end first, while clearing the field right
     * away makes any pending listener bail out.
     */
    public static void stopIabHelper () {
        Log.i(TAG, "stopIabHelper");
        try {
            if (iabHelper != null) iabHelper.disposeWhenFinished();
        } catch (IllegalArgumentException ex) {
        	ex.printStackTrace();
        }
        iabHelper = null;
    }

    /**
     * Runs a blocking inventory query, so the calling thread waits for the billing service. Each
     * owned non-consumable is reported as a successful purchase with empty receipt fields; if none
     * is found, one success with an empty product id tells native code the restore is done. With
     * no helper, only that final empty success is sent.
     */
    public static void restorePurchases() {
        boolean foundProduct = false;

        if (iabHelper != null) {
            try {            
            	Inventory inventory = iabHelper.queryInventory(true, null, null);

                String[] categoryIds = getNonConsumableItemIds().toLowerCase().split(";");
            	for (String productId : categoryIds) {
                    if (inventory.hasPurchase(productId)) {
                        foundProduct = true;
                        handleStoreBuyProductCallbackInMainThread(true, productId, "", "", "");
                    }
	           	}
            } catch (Exception e) {
            	e.printStackTrace();
                // On any error the failure carries a message in the productId slot; if products
                // were already found before the error, no final empty success follows.
                handleStoreBuyProductCallbackInMainThread(false, "Can't query inventory", "", "", "");
            }
        }

        if (!foundProduct) {
            handleStoreBuyProductCallbackInMainThread(true, "", "", "", "");
        }
    }

    private static boolean verifyDeveloperPayload(Purchase p) {
        String payload = p.getDeveloperPayload();

        return true;
    }

    // Listener that's called when we finish querying the items and
    // subscriptions we own
    private static IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        // Runs after the inventory query from startIabHelper. Product info is handed to native
        // code on the GL thread, then each consumable still owned is consumed through
        // mConsumeFinishedListener, which reports it to native code as a purchase.
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d(TAG, "Query inventory finished.");

            // Have we been disposed of in the meantime? If so, quit.
            if (iabHelper == null) return;

            if (result.isFailure()) {
                Log.e(TAG, "Failed to query inventory: " + result);
                return;
            }

            Log.d(TAG, "Query inventory was successful.");

            Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
               @Override
               public void run() {
                    setIAPAvailability(true, "");

                    String[] prodIds = getAllItemIds().toLowerCase().split(";");
                    for (String prodId : prodIds) {
                        Log.i(TAG, "Check SKU detail: '" + prodId + "'");
                        SkuDetails skuDetails = inventory.getSkuDetails(prodId);
                        if (skuDetails != null) {
                            // Prices arrive in micro-units, so 990000 becomes 0.99.
                            float priceNumber = skuDetails.getPriceAmountMicros() / 1000000.0f;
                            Log.i(TAG, "  - SKU Detail: " + skuDetails.toString() + " (" + skuDetails.getTitle() + "), " + priceNumber + " " + skuDetails.getPriceCurrencyCode());
                            cacheProductInfo(skuDetails.getSku(), skuDetails.getTitle(), skuDetails.getDescription(), skuDetails.getPrice(), priceNumber, skuDetails.getPriceCurrencyCode());
                        }
                    }
                }
            });

            //check to see if any consumable products haven't been consumed
            for (String iabId : consumableIabIds) {
                Log.i(TAG, "Check consumable product: " + iabId);
                // getPurchase returns null when that product is not owned, so only consumables
                // still owned are consumed.
                Purchase purchase = inventory.getPurchase(iabId);
                if (purchase != null) {
                    Log.i(TAG, "Consumable product '" + iabId + "' is not consumed, do it now!");
                    try {
                        iabHelper.consumeAsync(purchase, mConsumeFinishedListener);
                    } catch (IabHelper.IabAsyncInProgressException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    // Callback for when a purchase is finished
    private static IabHelper.OnIabPurchaseFinishedListener mStorePurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        // Result of launchPurchaseFlow. Failures are reported to native code, except response 7,
        // which is treated as an owned consumable and consumed instead; successful consumables are
        // consumed through mStoreConsumeFinishedListener before being reported, and other products
        // are reported at once with order id, JSON and signature.
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d(TAG, "Store: Purchase finished: " + result + ", purchase: " + purchase);

            // if we were disposed of in the meantime, quit.
            if (iabHelper == null) return;

            if (result.isFailure()) {
                Log.e(TAG, "Error purchasing: " + result);

                //check to see if any consumable products haven't been consumed
                if (result.getResponse() == 7) {
                    //get product that requires consumption
                    Log.i(TAG, "Consumable product '" + purchase.getSku() + "' is not consumed, do it now!");
                    try {
                        iabHelper.consumeAsync(purchase, mConsumeFinishedListener);
                    } catch (IabHelper.IabAsyncInProgressException e1) {
                        e1.printStackTrace();
                    }
                }
                else {
                    handleStoreBuyProductCallbackInMainThread(false, result.getMessage(), "", "", "");
                }

                return;
            }

        	if (!verifyDeveloperPayload(purchase)) {
                Log.e(TAG, "Store: Error purchasing. Authenticity verification failed.");
                handleStoreBuyProductCallbackInMainThread(false, result.getMessage(), "", "", "");
                return;
            }

            Log.d(TAG, "Store: Purchase successful.");

            //check if product is consumable
        	boolean existInConsumableBundle = Arrays.asList(consumableIabIds).contains(purchase.getSku());
        	// A consumable is reported only from the consume listener, and only as success when
        	// consumption succeeded.
        	if(existInConsumableBundle) {
        		Log.d(TAG, "Store: Consume product.");
        		
        		// if the purchased item was a consumable, consume it
        	    try {
	                iabHelper.consumeAsync(purchase, mStoreConsumeFinishedListener);
	            } catch (IabHelper.IabAsyncInProgressException e) {
	                e.printStackTrace();
	            }
        	}
        	else {
                handleStoreBuyProductCallbackInMainThread(true, purchase.getSku(), purchase.getOrderId(), purchase.getOriginalJson(), purchase.getSignature());
            }
        }
    };

    // Called when consumption is complete
    private static IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        // Used for consumables found in inventory or after response 7; a successful consume is
        // reported to native code as a completed purchase with the store's receipt data, a failed
        // one as failure with the result message.
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

            // if we were disposed of in the meantime, quit.
            if (iabHelper == null) return;

            if (result.isSuccess()) {
                Log.d(TAG, "Consumption successful: " + purchase.getSku());

                handleStoreBuyProductCallbackInMainThread(true, purchase.getSku(), purchase.getOrderId(), purchase.getOriginalJson(), purchase.getSignature());
            }
            else {
                Log.e(TAG, "Error while consuming: " + result);

                handleStoreBuyProductCallbackInMainThread(false, result.getMessage(), "", "", "");
            }
            Log.d(TAG, "End consumption flow.");
        }
    };
    
    // Called when consumption is complete
    private static IabHelper.OnConsumeFinishedListener mStoreConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        // Same reporting as mConsumeFinishedListener, for consumables bought in the current
        // purchase flow; only the log prefix differs.
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.d(TAG, "Store: Consumption finished. Purchase: " + purchase + ", result: " + result);

            // if we were disposed of in the meantime, quit.
            if (iabHelper == null) return;

            if (result.isSuccess()) {
                Log.d(TAG, "Store: Consumption successful: " + purchase.getSku());

                handleStoreBuyProductCallbackInMainThread(true, purchase.getSku(), purchase.getOrderId(), purchase.getOriginalJson(), purchase.getSignature());
            }
            else {
                Log.e(TAG, "Store: Error while consuming: " + result);

                handleStoreBuyProductCallbackInMainThread(false, result.getMessage(), "", "", "");
            }
            Log.d(TAG, "Store: End consumption flow.");
        }
    };

    /**
     * Delays the report by 500 ms, then queues it on the GL thread where the native callback runs.
     * new Handler() binds to the calling thread's Looper, so callers must be on a thread that has
     * one.
     */
    private static void handleStoreBuyProductCallbackInMainThread(final boolean success, final String productId, final String receiptId, final String receiptData, final String signature) {
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        handleStoreBuyProductCallback(success, productId, receiptId, receiptData, signature);
                    }
                });
            }
        }, 500);
    }

    /**
     * Lower-cases the id to match consumableIabIds, then launches the store UI; the outcome
     * returns through handleActivityResult to mStorePurchaseFinishedListener. An
     * IllegalStateException is reported as a failure with its message, while an operation already
     * in progress is only logged and produces no callback.
     */
    public static void storeBuyProductId(String iabProductId) {
        purchasingIabProductId = iabProductId.toLowerCase();
        purchasingProductConsumability = Arrays.asList(consumableIabIds).contains(purchasingIabProductId);

        // The developer payload is left empty.
        String payload = "";
        try {
            iabHelper.launchPurchaseFlow(activity, purchasingIabProductId, RC_REQUEST, mStorePurchaseFinishedListener, payload);
        } catch (IllegalStateException ex) {
        	ex.printStackTrace();

            handleStoreBuyProductCallbackInMainThread(false, ex.getMessage(), "", "", "");
        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
        }
    }

    public static void initGooglePlaySignInUtil() {
        googlePlaySignInUtil = new GooglePlaySignIn(activity);
    }

    /**
     * Requires both a signed-in account and an ID token, unlike gcIsAuthenticated, which checks
     * sign-in only.
     */
    public static boolean IsGoogleGamesSignedIn() {
        return googlePlaySignInUtil.IsSignedIn() && googlePlaySignInUtil.HasIdToken();
    }

    /**
     * Returns null when not signed in or when no token is held.
     */
    public static String GetGoogleSignInIdToken() {
        if(IsGoogleGamesSignedIn()) {
            return googlePlaySignInUtil.GetIdToken();
        }
        return null;
    }

    public static void SignInGoogleGames() {
        googlePlaySignInUtil.SignIn(activity);
    }
    
    public static void SignInForToken() {
        googlePlaySignInUtil.SignInForToken(activity);
    }

    public static void SignOutGoogleGames() {
        googlePlaySignInUtil.SignOut(activity);
    }

    public static boolean ShouldAutoSignInGoogleGames() {
        return googlePlaySignInUtil.ShouldAutoSignIn();
    }

    public static boolean IsGooglePlayAvailable() {
        int result = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity);
        // Also true for errors the user can resolve, so true does not mean the services are usable
        // right now.
        return (result == ConnectionResult.SUCCESS || GoogleApiAvailability.getInstance().isUserResolvableError(result));
    }

    /**
     * Billing gets the first chance at every result, and only results it does not claim go to the
     * sign-in helper; the return value says whether billing handled it. When billing is stopped,
     * every result goes to sign-in.
     */
    public static boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "FluxBridge.handleActivityResult");
		
		boolean handledByIabHelper = iabHelper != null && iabHelper.handleActivityResult(requestCode, resultCode, data);

		if (!handledByIabHelper) {
			googlePlaySignInUtil.HandleResult(activity, requestCode, resultCode, data);
		}

		return handledByIabHelper;
	}

    /**
     * Only a completed rewarded video reaches native code; the failure and cache callbacks just
     * log.
     */
    private static ChartboostDelegate cbDelegate = new ChartboostDelegate() {
        public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
            Log.i(TAG, String.format("FAILED TO LOAD REWARDED VIDEO. Reason: '%s", error.toString()));
        }

        public void didCacheRewardedVideo(String location) {
            Log.i(TAG, String.format("DID CACHE REWARDED VIDEO: '%s'", location == null? "null" : location));
        }

        public void didCompleteRewardedVideo(String location, int reward) {
            Log.i(TAG, String.format("DID COMPLETE REWARDED VIDEO '%s' FOR REWARD %d", location == null ? "null" : location, reward));

            handleCBCompleteRewardedVideo();
        }

    };

    public static native void handleCBCompleteRewardedVideo();
    
    /**
     * Chartboost is started on the UI thread, and its onCreate and onStart are called here
     * directly, so the SDK lifecycle begins at this call rather than with the activity's own.
     */
    public static void cbInit(final String appId, final String appSignature) {
        Log.i(TAG, "Chartboost init: " + appId);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                didInitChartboost = true;
                Chartboost.startWithAppId(activity, appId, appSignature);
                Chartboost.setDelegate(cbDelegate);
                Chartboost.onCreate(activity);
                Chartboost.onStart(activity);
            }
        });
    }

    /**
     * Turns a native location index into a named ad location, so 10 becomes 'IAP Store'; any value
     * outside 0 to 15 maps to 'Default'.
     */
    private static String cbTranslateLocation(int location) {
        String meaning;

        switch (location) {
            case 0 : meaning = "Startup"; break;
            case 1 : meaning = "Home Screen"; break;
            case 2 : meaning = "Main Menu"; break;
            case 3 : meaning = "Game Screen"; break;
            case 4 : meaning = "Achievements"; break;
            case 5 : meaning = "Quests"; break;
            case 6 : meaning = "Pause"; break;
            case 7 : meaning = "Level Start"; break;
            case 8 : meaning = "Level Complete"; break;
            case 9 : meaning = "Turn Complete"; break;
            case 10 : meaning = "IAP Store"; break;
            case 11 : meaning = "GItem Store"; break;
            case 12 : meaning = "Game Over"; break;
            case 13 : meaning = "Leaderboard"; break;
            case 14 : meaning = "Settings"; break;
            case 15 : meaning = "Quit"; break;
            default : meaning = "Default"; break;
        }

        return meaning;
    }

    public static void cbShowInsterstitial(int location) {
        String loc = cbTranslateLocation(location);
        Log.i(TAG, "cbShowInsterstitial: " + location + " (" + loc + ")");
        Chartboost.showInterstitial(loc);
    }

    /**
     * Asks whether a rewarded video is cached for the named location; cbCacheRewardedVideo fills
     * that cache.
     */
    public static boolean cbHasCachedRewardedVideo(int location) {
        String loc = cbTranslateLocation(location);
        Log.i(TAG, "cbHasCachedRewardedVideo: " + location + " (" + loc + ")");
        return Chartboost.hasRewardedVideo(loc);
    }

    public static void cbShowRewardedVideo(int location) {
        String loc = cbTranslateLocation(location);
        Log.i(TAG, "cbShowRewardedVideo: " + location + " (" + loc + ")");
        Chartboost.showRewardedVideo(loc);
    }

    public static void cbCacheRewardedVideo(int location) {
        String loc = cbTranslateLocation(location);
        Log.i(TAG, "cbCacheRewardedVideo: " + location + " (" + loc + ")");
        Chartboost.cacheRewardedVideo(loc);
    }

    public static boolean gcIsAuthenticated() {
        // Checks sign-in only; no ID token is required, unlike IsGoogleGamesSignedIn.
        return googlePlaySignInUtil.IsSignedIn();
    }

    public static void gcAuthenticate() {
        SignInGoogleGames();
    }
    
    public static void gcShowAchievementsBoard() {
        // Does nothing when not signed in; the screen's result comes back under
        // REQUEST_ACHIEVEMENTS.
        if (!gcIsAuthenticated())
            return;
        activity.startActivityForResult(Games.Achievements.getAchievementsIntent(googlePlaySignInUtil.gamesApiClient), REQUEST_ACHIEVEMENTS);
    }
    
    /**
     * Reloads all achievements from the server (forceReload true) and stores each as a percent:
     * unlocked is 100, incremental is current over total steps, so 3 of 12 is 25, and locked
     * standard achievements are 0. The buffer is released after copying, and the flag makes
     * gcRetrievedAchievementScores return true.
     */
    public static void gcRequestAchievementProgress() {
        if (!gcIsAuthenticated())
            return;
        Games.Achievements.load(googlePlaySignInUtil.gamesApiClient, true).setResultCallback(new ResultCallback<Achievements.LoadAchievementsResult>() {
            @Override
            public void onResult(Achievements.LoadAchievementsResult result) {
                AchievementBuffer achievements = result.getAchievements();
                for (Achievement achievement : achievements) {
                    float progress = 0;
                    if (achievement.getState() == Achievement.STATE_UNLOCKED)
                        progress = 100;
                    else if (achievement.getType() == Achievement.TYPE_INCREMENTAL)
                        progress = 100.0f * achievement.getCurrentSteps() / achievement.getTotalSteps();
                    achievementsProgress.put(achievement.getAchievementId(), progress);
                }
                achievements.release();
                retrievedAchievementScores = true;
            }
        });
    }
    
    /**
     * Parses the achievements string resource as space-separated 'generalId:androidId' tokens, so
     * 'a:x b:y' maps a to x and b to y; each token must contain a colon. The map is built once and
     * cached, and null is returned while not signed in.
     */
    public static HashMap<String, String> getAchievementIdMap () {
        if (!gcIsAuthenticated())
            return null;

        if (achievementIdMap == null) {
            achievementIdMap = new HashMap<String, String>();
            String str = activity.getString(R.string.achievements);
            String[] lines = str.split(" ");
            for (String s : lines) {
                String[] values = s.split(":");
                achievementIdMap.put(values[0], values[1]);
                Log.i(TAG, "  - achievement map: " + values[0] + " -> " + values[1]);
            }
        }

        return achievementIdMap;
    }

    /**
     * Callers check sign-in first because getAchievementIdMap returns null otherwise; an unknown
     * id gives null.
     */
    public static String gcConvertToAndroidAchievementId (String achievementId) {
        return getAchievementIdMap().get(achievementId);
    }

    /**
     * A total of 1 marks a standard achievement, which is unlocked outright. Otherwise the last
     * loaded percent is turned back into steps and only the difference is sent: 40 percent of 10
     * steps is 4, so numAchieved 7 increments by 3. Achievements not loaded by
     * gcRequestAchievementProgress are skipped with an error log.
     */
    public static void gcSubmitAchievementProgress(String achievementId, int numAchieved, int totalSteps) {
        if (!gcIsAuthenticated())
            return;
        
        String androidAchievementId = gcConvertToAndroidAchievementId(achievementId);
        if (androidAchievementId == null) {
        	Log.i(TAG, "Can't find android achievement ID of " + achievementId);
        	return;
        }

        Log.i(TAG, "Update achievement " + androidAchievementId + " (" + achievementId + ") to " + numAchieved + "/" + totalSteps);

        if (totalSteps == 1) {
            Log.i(TAG, "  - is standard achievement, call unlock");
            Games.Achievements.unlock(googlePlaySignInUtil.gamesApiClient, androidAchievementId);

   		} else if (achievementsProgress.containsKey(androidAchievementId)) {
            Float curProgress = achievementsProgress.get(androidAchievementId);
            // The cast truncates, so 33.3 percent of 10 steps counts as 3 steps already done.
            int old = (int) (curProgress / 100 * totalSteps);
            int numStepsToIncrement = numAchieved - old;

            Log.i(TAG, "  - is incremental achievement, increment steps: " + numStepsToIncrement);
            Games.Achievements.increment(googlePlaySignInUtil.gamesApiClient, androidAchievementId, numStepsToIncrement);

        }
        else {
       		Log.e(TAG, "Achievement " + androidAchievementId + " is not found on game center");
        }
    }

    /**
     * Returns 0 when not signed in, when the id is unmapped, or when progress is not loaded yet,
     * so 0 alone does not mean no progress.
     */
    public static float gcGetAchievementProgress(String achievementId) {
        Log.i(TAG, "gcGetAchievementProgress: " + achievementId);
	    if (!gcIsAuthenticated())
            return 0;

	    String androidAchievementId = gcConvertToAndroidAchievementId(achievementId);
        Log.i(TAG, "  -> " + androidAchievementId);
        if (androidAchievementId != null && achievementsProgress.containsKey(androidAchievementId)) {
            return achievementsProgress.get(androidAchievementId);
        }
        return 0;
    }

    public static boolean gcRetrievedAchievementScores() {
        if (!gcIsAuthenticated())
            return false;
        return retrievedAchievementScores;
    }

    public static void checkOpenedFromNotification () {
        Intent intent = activity.getIntent();
        // Checks only an intent with extras that was not relaunched from the recent-apps list; the
        // source picks which event native code receives, and any other source sends nothing.
        if (intent != null && (intent.getExtras() != null) && ((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0)) {
            //skip the check when the app was relaunched from recent apps
            NotificationDispatcher.NotificationSource source = NotificationDispatcher.getNotificationSource(intent);
            Log.i(TAG, "checkOpenedFromNotification: " + source.name());
            if (source == NotificationDispatcher.NotificationSource.Local) {
                handleTriggerLuaEvent("OnOpenedFromLocalNotification");
            }
            else if (source == NotificationDispatcher.NotificationSource.Push) {
                handleTriggerLuaEvent("OnOpenedFromRemoteNotification");
            }
        }
    }

    public static native void handleTriggerLuaEvent(String eventName);

    public static native void handleOnBackPressed();

    public static void onBackPressed() {
        Log.i(TAG, "onBackPressed");
        // Hands the back press to native code on the GL thread.
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                FluxBridge.handleOnBackPressed();
            }
        });
    }

    public static String getBuildAssetBundleName () {
        String pkgName = activity.getPackageName();
        // Reads the assetBundle string resource by name; a missing resource makes getString throw.
        int stringId = activity.getResources().getIdentifier("assetBundle", "string", pkgName);
        Log.i(TAG, "onBackPressed");
        return activity.getString(stringId);
    }

    /**
     * Schedules a one-shot alarm timeInSeconds from now on the elapsed-time clock, which counts
     * deep sleep but does not wake the device. Multiplying by 1000L keeps the value a long, so
     * 3600 gives 3,600,000 ms without int overflow. Reusing an id replaces the earlier alarm.
     */
    public static void scheduleNotification(int id, int timeInSeconds, String title,  String soundFileName) {
        Log.i(TAG, "scheduleNotification: " + id + ", " + title + ", in " + timeInSeconds + " seconds, soundFileName: '" + soundFileName + "'");
        
        PendingIntent sender = getPendingIntentForNotification(title, soundFileName, id);
        AlarmManager am = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        
        am.set(AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + timeInSeconds * 1000L, sender);
    }

    public static void cancelLocalNotification (int tag)
    {
        Log.i(TAG, "cancelLocalNotification: " + tag);

        // Title and sound are null here; PendingIntent matching ignores extras and uses the
        // request code, so the same id finds the scheduled alarm.
        PendingIntent sender = getPendingIntentForNotification(null, null, tag);
        AlarmManager am = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        am.cancel(sender);
    }

    /**
     * The id is both an extra and the request code, giving each notification its own
     * PendingIntent; FLAG_UPDATE_CURRENT refreshes the extras of an existing one with the same id.
     */
    private static PendingIntent getPendingIntentForNotification (String title,  String soundFileName, int id) {
        Intent i = new Intent(activity.getApplicationContext(), NotificationReceiver.class);
        i.putExtra(NotificationReceiver.ID_KEY, id);
        i.putExtra(NotificationReceiver.TITLE_KEY, title);
        i.putExtra(NotificationReceiver.SOUND_FILENAME_KEY, soundFileName);

        return PendingIntent.getBroadcast(activity, id, i, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static void ironSourceAdsInit (final String appId, final String[] zoneIds) {
        Log.i(TAG, "ironSourceAdsInit: " + appId + ", zoneIds: " + IronSource.AD_UNIT.REWARDED_VIDEO);
        // Initialises only the rewarded video unit on the UI thread, sets the activity as rewarded
        // video listener and runs the SDK's integration check, which logs its findings.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IronSource.init(activity, appId, IronSource.AD_UNIT.REWARDED_VIDEO);
                IntegrationHelper.validateIntegration(activity);
                IronSource.setRewardedVideoListener(activity);
                IronSource.setAdaptersDebug(true);
            }
        });
    }

    public static void ironSourceShowInterstitialVideo (String zoneId) {
        Log.i(TAG, "ironSourceShowInterstitialVideo: " + zoneId);
        // Shows a rewarded video for the given placement name.
        IronSource.showRewardedVideo(zoneId);
    }

    /**
     * Entry points through which ad availability, start and finish events reach native code.
     */
    public static native void onIronSourceAdAvailabilityChange(boolean available, String zoneId);
    public static native void onIronSourceAdFinished(boolean success);
    public static native void onIronSourceAdStarted();

    public static String getDisplayTimeForTimezone(long timeSinceEpoch, final String timeZone) {
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone(timeZone));
        // timeSinceEpoch is in seconds and is turned into milliseconds; an unknown zone id falls
        // back to GMT, as TimeZone.getTimeZone does.
        return sdf.format(new Date(timeSinceEpoch * 1000));
    }

    public static void playHapticFeedback(int feedbackType) {
        // Performs a long-press haptic on the game view from the GL thread.
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                Cocos2dxGLSurfaceView.getInstance().performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
            }
        });
    }

    public static native void registerPushToken (String token);

    /**
     * Return ';'-separated product id lists, which the billing code lower-cases and splits.
     */
    public static native String getAllItemIds();
    public static native String getConsumableItemIds();
    public static native String getNonConsumableItemIds();
    /**
     * Receives every purchase and restore outcome; on failure productId carries the error message
     * and the receipt fields are empty.
     */
    public static native void handleStoreBuyProductCallback(boolean success, String productId, String receiptId, String receiptData, String signature);
    private static native void cacheProductInfo (String productId, String localizedTitle, String localizedDescription, String localizedPriceString, float price, String currencyCode);
    public static native void setIAPAvailability(boolean status, String errorMessage);
    public static native void handleDeviceOrientationChanged(boolean isPortrait);
    public static native void metricsCreateAndSendLevelEvent(String level);
    public static native void gcAuthenticateCallback(boolean status, String userData);

    public static void unzip(String srcFilePath, String destDirectoryPath) {
        // Starts an UnzipTask and returns at once, without waiting for it to finish.
        new UnzipTask(srcFilePath, destDirectoryPath, activity).execute();
    }

    public static native void unzipCallback(String destPath, boolean success);

    public static LocationListener locationListener = new LocationListener() {
        public void onLocationChanged(Location location) {
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        public void onProviderEnabled(String provider) {
        }

        public void onProviderDisabled(String provider) {
        }
    };
}
