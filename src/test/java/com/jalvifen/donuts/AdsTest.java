/*
 * Checks the ad bridges: Chartboost caching, showing and back handling, IronSource rewarded
 * videos, and which lifecycle calls reach the SDKs. JUnit runs GameTestBase's launch before
 * noAdsYet, so clearing here drops what the launch recorded and each test starts with Chartboost
 * uninitialised.
 */
package com.jalvifen.donuts;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.apsalar.sdk.Apsalar;
import com.chartboost.sdk.Chartboost;
import com.ironsource.mediationsdk.IronSource;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class AdsTest extends GameTestBase {

    @Before
    public void noAdsYet() {
        FluxBridge.didInitChartboost = false;
        Chartboost.sent.clear();
        calls().clear();
    }

    private void press(int keyCode) {
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    @Test
    public void aCachedRewardedVideoIsShownAndCompletes() {
        FluxBridge.cbInit("app id", "signature");
        assertTrue(FluxBridge.didInitChartboost);
        // Caching location 3 makes only 3 report cached, and showing it uses up the cache, so the
        // query after the show is false.
        FluxBridge.cbCacheRewardedVideo(3);
        assertTrue(FluxBridge.cbHasCachedRewardedVideo(3));
        assertFalse(FluxBridge.cbHasCachedRewardedVideo(4));
        FluxBridge.cbShowRewardedVideo(3);
        assertFalse(FluxBridge.cbHasCachedRewardedVideo(3));
        FluxBridge.cbShowInsterstitial(42);
        // Only the completed rewarded video reaches the game; the interstitial produces a
        // Chartboost call and no callback.
        assertEquals(asList("handleCBCompleteRewardedVideo()"), calls());
        // Rewarded location 3 is sent as Game Screen and interstitial 42 as Default.
        assertEquals(asList("startWithAppId app id", "onCreate", "onStart", "cacheRewardedVideo Game Screen",
                "showRewardedVideo Game Screen", "showInterstitial Default"), Chartboost.sent);
    }

    @Test
    public void aVideoShownBeforeItWasCachedDoesNotComplete() {
        FluxBridge.cbInit("app id", "signature");
        FluxBridge.cbShowRewardedVideo(7);
        assertTrue(calls().isEmpty());
    }

    @Test
    public void backGoesToChartboostFirstOnceItIsInitialised() {
        FluxBridge.cbShowInsterstitial(10);
        FluxBridge.cbInit("app id", "signature");
        // Once initialised, Chartboost takes the first back press and closes the open
        // interstitial, so the game hears nothing; the second press reaches handleOnBackPressed,
        // and the activity keeps running.
        press(KeyEvent.KEYCODE_BACK);
        assertTrue(calls().isEmpty());
        press(KeyEvent.KEYCODE_BACK);
        assertEquals(asList("handleOnBackPressed()"), calls());
        assertFalse(game.isFinishing());
    }

    @Test
    public void backBeforeChartboostIsInitialisedGoesToTheGame() {
        FluxBridge.cbShowInsterstitial(10);
        // Before init, the back press goes straight to the game, and the A key is not passed on.
        press(KeyEvent.KEYCODE_BACK);
        press(KeyEvent.KEYCODE_A);
        assertEquals(asList("handleOnBackPressed()"), calls());
        assertFalse(game.isFinishing());
        Chartboost.onBackPressed(); // closes the interstitial that this test left open
    }

    @Test
    public void ironSourceRewardedVideoStartsAndFinishesOrFails() {
        IronSource.setRewardedVideoAvailable(true);
        FluxBridge.ironSourceAdsInit("app key", new String[] {"zone"});
        // Being available at init gives the availability callback. A show while available gives
        // started and then finished(true); a show while unavailable gives only finished(false).
        FluxBridge.ironSourceShowInterstitialVideo("zone");
        IronSource.setRewardedVideoAvailable(false);
        FluxBridge.ironSourceShowInterstitialVideo("zone");
        assertEquals(asList("onIronSourceAdAvailabilityChange(true, REWARDED_VIDEO)", "onIronSourceAdStarted()",
                "onIronSourceAdFinished(true)", "onIronSourceAdFinished(false)"), calls());
    }

    @Test
    public void lifecycleReachesTheSdksAndChartboostOnlyOnceInitialised() {
        IronSource.sent.clear();
        Apsalar.sent.clear();
        // With Chartboost uninitialised, the launched activity's pause, stop and destroy send it
        // nothing.
        controller.pause().stop().destroy();
        assertTrue(Chartboost.sent.isEmpty());
        FluxBridge.cbInit("app id", "signature");
        Chartboost.sent.clear();
        // A second activity after init sends Chartboost all five lifecycle calls. IronSource and
        // Apsalar show the first teardown's pause and unregister, followed by the second
        // activity's resume or session start and then its own pause and unregister.
        Robolectric.buildActivity(DonutWorld.class).setup().pause().stop().destroy();
        assertEquals(asList("onStart", "onResume", "onPause", "onStop", "onDestroy"), Chartboost.sent);
        assertEquals(asList("onPause", "onResume", "onPause"), IronSource.sent);
        assertEquals(asList("unregisterApsalarReceiver", "startSession YOUR_APSALAR_API_KEY", "unregisterApsalarReceiver"), Apsalar.sent);
    }
}
