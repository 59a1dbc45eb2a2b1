/*
 * Checks that FluxBridge's event, purchase and crash calls reach each analytics service with the
 * expected arguments. Each service's sent list holds its calls as text and is cleared before every
 * test. Google Analytics hits are read back from the game's tracker as maps keyed by Measurement
 * Protocol parameters such as &t, &ec and &cd1.
 */
package com.jalvifen.donuts;

import static java.util.Arrays.asList;
import static java.util.Collections.emptyMap;
import static java.util.Collections.singletonMap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.appboy.Appboy;
import com.appsflyer.AppsFlyerLib;
import com.apsalar.sdk.Apsalar;
import com.crashlytics.android.Crashlytics;
import com.flurry.android.FlurryAgent;
import com.tapstream.sdk.Tapstream;

import io.fabric.sdk.android.Fabric;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

public class AnalyticsTest extends GameTestBase {
    private List<String> appboy;

    @Before
    public void clearRecords() {
        // The Appboy list belongs to the instance for this game, so it is fetched once and kept
        // for the assertions.
        appboy = Appboy.getInstance(game).sent;
        for (List<String> sent : asList(appboy, FlurryAgent.sent, Apsalar.sent, AppsFlyerLib.sent, Tapstream.sent, Crashlytics.sent)) {
            sent.clear();
        }
    }

    private Map<String, String> hit(int index) {
        return game.gaTracker.sent.get(index);
    }

    @Test
    public void eventsReachEachService() {
        FluxBridge.flStartSession("flurry key");
        FluxBridge.flSendEvent("level_won", singletonMap("level", "3"));
        // With no parameters, Flurry logs just the event name and Apsalar uses event with an empty
        // array instead of eventJSON, as the lists below show.
        FluxBridge.flSendEvent("opened", emptyMap());
        FluxBridge.apslSendEvent("level_won", singletonMap("level", "3"));
        FluxBridge.apslSendEvent("opened", emptyMap());
        FluxBridge.abSendEvent("level_won", singletonMap("level", "3"));
        // false sends an event hit; custom dimension key 1 becomes &cd1, and the value 3 is sent
        // as the text "3" in &ev.
        FluxBridge.gaSendEvent(false, "game", "won", "level 3", 3, singletonMap(1, "vip"));
        // The gamer id set here shows up as changeUser in Appboy and as &uid on the later hit.
        FluxBridge.setGamerId("gamer-9");
        // true makes a screenview hit instead of an event.
        FluxBridge.gaSendEvent(true, "shop", "", "", 0, singletonMap(2, "new"));
        FluxBridge.afInit("af key");
        FluxBridge.afTrackAppLaunch();
        FluxBridge.tsInit("account", "secret");

        assertEquals(asList("onStartSession flurry key", "logEvent level_won {level=3}", "logEvent opened"), FlurryAgent.sent);
        assertEquals(asList("eventJSON level_won {\"level\":\"3\"}", "event opened []"), Apsalar.sent);
        assertEquals(asList("logCustomEvent level_won {level=3}", "changeUser gamer-9"), appboy);
        assertEquals("event", hit(0).get("&t"));
        assertEquals(asList("game", "won", "level 3", "3", "vip"), asList(hit(0).get("&ec"), hit(0).get("&ea"),
                hit(0).get("&el"), hit(0).get("&ev"), hit(0).get("&cd1")));
        assertEquals(asList("screenview", "new", "gamer-9"), asList(hit(1).get("&t"), hit(1).get("&cd2"), hit(1).get("&uid")));
        assertEquals(asList("setAppsFlyerKey af key", "sendTracking"), AppsFlyerLib.sent);
        assertEquals(asList("create account"), Tapstream.sent);
    }

    @Test
    public void purchasesAreTracked() {
        // An empty transaction id gets a generated one of the form test followed by digits, and
        // the transaction and item hits share it. The item price 0.99 goes to &ip and the revenue
        // 1.19 goes to &tr.
        FluxBridge.gaTrackPurchaseItem("", "Gems", "gems", "currency", "Google Play", 0.99, 1.19, "USD", singletonMap(3, "vip"));
        FluxBridge.apTrackPurchaseItem("GPA.1", "Gems", "gems", "currency", "Google Play", 0.99, 1.19, "USD", "gamer-9");
        FluxBridge.abTrackPurchaseItem("gems", "USD", 0.5f, 2);
        // The German locale would write 1,50, so the expected 1.50 shows the revenue is formatted
        // with a dot and two decimals whatever the default locale is; finally restores the locale
        // for later tests.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            FluxBridge.afTrackPurchaseEvent("gems", "EUR", 1.5f);
        } finally {
            Locale.setDefault(locale);
        }

        Map<String, String> transaction = hit(0);
        Map<String, String> item = hit(1);
        assertTrue(transaction.get("&ti").matches("test \\d+"));
        assertEquals(asList("transaction", "Google Play", "1.19", "USD", "vip"), asList(transaction.get("&t"),
                transaction.get("&ta"), transaction.get("&tr"), transaction.get("&cu"), transaction.get("&cd3")));
        assertEquals(asList("item", transaction.get("&ti"), "Gems", "gems", "0.99", "1", "vip"), asList(item.get("&t"),
                item.get("&ti"), item.get("&in"), item.get("&ic"), item.get("&ip"), item.get("&iq"), item.get("&cd3")));
        // The Apsalar purchase is one __iap__ event whose arguments alternate keys and values,
        // with a fixed publisher and the user id at the end.
        assertEquals(asList("event __iap__ [ps, examplepublisher, pk, gems, pn, Gems, pc, hc, pcc, USD, pq, 1, pp, 0.99, r, 1.19, "
                + "registered_user_id, gamer-9]"), Apsalar.sent);
        assertEquals(asList("logPurchase gems USD 0.5 2"), appboy);
        assertEquals(asList("setCurrencyCode EUR", "sendTrackingWithEvent purchase 1.50"), AppsFlyerLib.sent);
    }

    @Test
    public void crashesAreReported() {
        // The two Crashlytics kits are the last ones registered with Fabric.
        assertEquals(asList("Crashlytics", "CrashlyticsNdk"), Fabric.kits.subList(Fabric.kits.size() - 2, Fabric.kits.size()));
        FluxBridge.logToCrashlytics("entered shop");
        FluxBridge.setCrashlyticsStringKeyValue("level", "3");
        FluxBridge.setCrashlyticUserId("gamer-9");
        FluxBridge.setCrashlyticUserName("Homer");
        FluxBridge.logExceptionToCrashlyticsNative("Shop", "buy", "Shop.cpp", 42, "no gems");
        assertEquals(asList("log DW entered shop", "setString level 3", "setUserIdentifier gamer-9", "setUserName Homer"),
                Crashlytics.sent.subList(0, 4));

        Throwable logged = Crashlytics.exceptions.get(Crashlytics.exceptions.size() - 1);
        assertEquals("no gems", logged.getMessage());
        // StackTraceElement.toString prints class.method(file:line), so the native frame carries
        // buy as its class, the message as its method, "Shop: Shop.cpp" as its file and 42 as its
        // line.
        assertSame(FluxBridge.FluxThrowable.class, logged.getCause().getClass());
        assertEquals("buy.no gems(Shop: Shop.cpp:42)", logged.getCause().getStackTrace()[0].toString());
        // Both test hooks throw instead of returning.
        assertThrows(RuntimeException.class, FluxBridge::crashlyticsTestCrash);
        assertThrows(Exception.class, FluxBridge::throwDeviceException);
    }
}
