/*
 * Checks the app and device facts that FluxBridge reports, and its device actions: keeping the
 * screen on, haptics, orientation callbacks, opening links, exiting and logging the signing key
 * hash. Facts are set through Robolectric shadows, settings and the default locale. The locale is
 * restored in finally blocks so later tests are unaffected.
 */
package com.jalvifen.donuts;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.Signature;
import android.provider.Settings;
import android.util.Base64;
import android.view.HapticFeedbackConstants;
import android.view.View;

import java.security.MessageDigest;
import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

public class DeviceTest extends GameTestBase {

    @Test
    public void appFactsComeFromTheManifestAndTheStrings() {
        assertEquals(asList("1.2.2", "3161", "com.jalvifen.donuts", "Donuts", "sd"), asList(FluxBridge.getAppVersion(),
                FluxBridge.getBuildNumber(), FluxBridge.getBundleId(), FluxBridge.getAppName(), FluxBridge.getBuildAssetBundleName()));
    }

    @Test
    public void deviceFactsComeFromTheDevice() {
        ShadowBuild.setModel("Pixel 9");
        ShadowBuild.setManufacturer("Google");
        ShadowBuild.setVersionRelease("15");
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 3L << 30 is 3,221,225,472 bytes; getDeviceRAM reports 3072, so it gives the total in
        // mebibytes.
        memory.totalMem = 3L << 30;
        shadowOf((ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        Locale locale = Locale.getDefault();
        // Under Locale.FRANCE the language is fr, the country is FR and the display name is
        // France.
        Locale.setDefault(Locale.FRANCE);
        try {
            assertEquals(asList("Pixel 9", "Google", "15", "a1b2c3", "fr", "FR", "France"), asList(FluxBridge.getDeviceModel(),
                    FluxBridge.getDeviceMake(), FluxBridge.getDeviceVersion(), FluxBridge.getDeviceId(),
                    FluxBridge.getLanguageCode(), FluxBridge.getCountryCode(), FluxBridge.getCountryName()));
        } finally {
            Locale.setDefault(locale);
        }
        assertEquals(3072, FluxBridge.getDeviceRAM());
        String cpu = FluxBridge.getDeviceCPU();
        // Only the shape of the CPU name is checked: it must be non-empty and all upper case.
        assertTrue(!cpu.isEmpty() && cpu.equals(cpu.toUpperCase()));
        assertNull(FluxBridge.getDeviceGPU());
        assertFalse(FluxBridge.isTablet());
        // The UUID is lower-case hex in groups of 8, 4, 4, 4 and 12, and each call gives a new
        // value.
        assertTrue(FluxBridge.generateUUID().matches("[0-9a-f]{8}(-[0-9a-f]{4}){3}-[0-9a-f]{12}"));
        assertNotEquals(FluxBridge.generateUUID(), FluxBridge.generateUUID());
        // 86,400 s after the epoch is 1970-01-02 00:00 UTC, and Tokyo is UTC+9, giving 09:00:00;
        // so the first argument is in seconds.
        assertEquals("1970-01-02 09:00:00", FluxBridge.getDisplayTimeForTimezone(86_400, "Asia/Tokyo"));
    }

    @Test
    @Config(qualifiers = "w800dp-h1280dp-mdpi")
    public void aScreenOfSevenInchesOrMoreIsATablet() {
        // 800 by 1280 dp at mdpi is 5 by 8 inches, a diagonal of about 9.4 inches, so this screen
        // counts as a tablet while the default one above does not.
        assertTrue(FluxBridge.isTablet());
    }

    @Test
    public void theScreenStaysOnWhenAskedAndFeedbackIsPlayed() {
        View content = game.findViewById(android.R.id.content);
        FluxBridge.disableSleepTimer();
        assertTrue(content.getKeepScreenOn());
        FluxBridge.enableSleepTImer();
        assertFalse(content.getKeepScreenOn());
        // Type 0 is played as LONG_PRESS on the GL view.
        FluxBridge.playHapticFeedback(0);
        assertEquals(HapticFeedbackConstants.LONG_PRESS, shadowOf(Cocos2dxGLSurfaceView.getInstance()).lastHapticFeedbackPerformed());
    }

    private void rotate(String orientation) {
        // The + prefix adds the qualifier to the current ones instead of replacing them, and
        // configurationChange delivers the new configuration to the running activity.
        RuntimeEnvironment.setQualifiers("+" + orientation);
        controller.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
    }

    @Test
    public void orientationIsReportedOnRequestAndOnARotationWithFocus() {
        // checkOrientation reports true for the starting portrait, and the rotation with focus
        // reports false for landscape. The rotation after focus is lost reports nothing.
        FluxBridge.checkOrientation();
        rotate("land");
        controller.windowFocusChanged(false);
        rotate("port");
        assertEquals(asList("handleDeviceOrientationChanged(true)", "handleDeviceOrientationChanged(false)"), calls());
    }

    @Test
    public void linksOpenInTheBrowserAndTheStore() {
        FluxBridge.openUrl("example.com/donuts");
        FluxBridge.openUrl("https://example.com");
        FluxBridge.openAppStore("donuts");
        // The last started comes first.
        assertEquals("market://details?id=com.king.donuts", shadowOf(game).getNextStartedActivity().getDataString());
        assertEquals("https://example.com", shadowOf(game).getNextStartedActivity().getDataString());
        assertEquals("http://example.com/donuts", shadowOf(game).getNextStartedActivity().getDataString());
    }

    @Test
    public void exitFinishesTheGameAndEndsTheProcess() {
        FluxBridge.ExitApp();
        assertTrue(game.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void theKeyHashOfEachSigningCertificateIsLogged() throws Exception {
        // The expected log is the Base64 of the SHA-1 digest of the certificate bytes, under the
        // tag TEMPTAGHASH KEY:.
        Signature certificate = new Signature("0a0b0c");
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).signatures = new Signature[] {certificate};
        game.printHashKey();
        String hash = Base64.encodeToString(MessageDigest.getInstance("SHA").digest(certificate.toByteArray()), Base64.DEFAULT);
        assertEquals("Hash key: " + hash, ShadowLog.getLogsForTag("TEMPTAGHASH KEY:").get(0).msg);
    }
}
