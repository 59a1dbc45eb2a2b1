/*
 * Checks what the game hears after launch: the connection status and the push token, delivered
 * together after a delay, and the code checkConnection sends for each network. setNetwork installs
 * a connected network of the given type, or no network when the type is negative.
 */
package com.jalvifen.donuts;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.appboy.Appboy;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

public class LaunchTest extends GameTestBase {

    private void setNetwork(int type) {
        ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void afterTwoSecondsTheGameGetsTheConnectionAndThePushToken() {
        assertSame(game, FluxBridge.activity);
        setNetwork(ConnectivityManager.TYPE_WIFI);
        // Nothing at 1,900 ms and both calls at 2,000 ms place the delayed report two seconds
        // after launch; Wi-Fi reports 1.
        idle(1900);
        assertTrue(calls().isEmpty());

        idle(100);
        // The token is fetched again with the same sender id and FCM scope so it can be compared.
        String token = FirebaseInstanceId.getInstance().getToken(game.getString(R.string.gcm_defaultSenderId), "FCM");
        assertEquals(asList("checkConnectionCallback(1)", "registerPushToken(" + token + ")"), calls());
        assertTrue(Appboy.getInstance(game).sent.contains("registerAppboyPushMessages " + token));
    }

    @Test
    public void connectionStatusIsTwoOnMobileAndZeroWithoutNetwork() {
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        FluxBridge.checkConnection();
        setNetwork(-1);
        FluxBridge.checkConnection();
        assertEquals(asList("checkConnectionCallback(2)", "checkConnectionCallback(0)"), calls());
    }
}
