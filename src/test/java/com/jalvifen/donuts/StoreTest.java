package com.jalvifen.donuts;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.Purchase;
import com.android.vending.billing.util.SkuDetails;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;

public class StoreTest extends GameTestBase {
    /**
     * Same fields as the purchase the already-owned test adds, so it equals the reported receipt
     * data.
     */
    private static final String UNLOCK_JSON = new Purchase("unlock_all", "GPA.7", "").getOriginalJson();

    @Before
    public void openStore() {
        IabHelper.reset();
        IabHelper.addProduct(new SkuDetails("gems", "Gems", "A bag of gems", "$0.99", 990_000, "USD"));
        IabHelper.addProduct(new SkuDetails("unlock_all", "Unlock all", "Every level", "$4.99", 4_990_000, "USD"));
        // Ids differ in case from the SKUs, as do "GEMS" and "Unlock_All" passed to buy, yet the
        // expected calls name gems and unlock_all.
        ShadowFluxBridge.setCatalogue("Gems;Unlock_All", "Gems", "Unlock_All");
    }

    private List<String> storeCalls() {
        // matches must fit the whole call, hence the trailing .*.
        return calls().stream().filter(call -> call.matches("(setIAP|cacheProduct|handleStore).*")).collect(Collectors.toList());
    }

    private void startStore() {
        FluxBridge.startIabHelper("license key");
        idle(500);
    }

    private String buy(String productId, int resultCode) {
        startStore();
        calls().clear();
        FluxBridge.storeBuyProductId(productId);
        Intent flow = shadowOf(game).getNextStartedActivityForResult().intent;
        shadowOf(game).receiveResult(flow, resultCode, new Intent());
        // Nothing may arrive within 499 of idle, and the callback must arrive by 500.
        idle(499);
        assertEquals(asList(), storeCalls());
        idle(1);
        return storeCalls().get(0);
    }

    @Test
    public void startingTheStoreReportsItsProductsAndConsumesALeftOverConsumable() {
        IabHelper.addOwned(new Purchase("gems", "GPA.1", ""));
        startStore();
        // Prices come from micros: 990_000 / 1_000_000 gives 0.99.
        assertEquals(asList("setIAPAvailability(true, )",
                "cacheProductInfo(gems, Gems, A bag of gems, $0.99, 0.99, USD)",
                "cacheProductInfo(unlock_all, Unlock all, Every level, $4.99, 4.99, USD)",
                "handleStoreBuyProductCallback(true, gems, GPA.1, " + new Purchase("gems", "GPA.1", "").getOriginalJson() + ", )"),
                storeCalls());
        // A fresh helper shares the static store, so this shows the left-over gems was consumed.
        assertFalse(new IabHelper(game, "").queryInventory(false, null, null).hasPurchase("gems"));
    }

    @Test
    public void aFailedSetupReportsTheStoreUnavailable() {
        // The two codes give different messages: the Play Store text, then an empty one.
        IabHelper.setSetupResponse(3);
        startStore();
        IabHelper.setSetupResponse(6);
        startStore();
        assertEquals(asList("setIAPAvailability(false, Cannot connect to billing service. Make sure you are logged in to Google Play Store.)",
                "setIAPAvailability(false, )"), storeCalls());
    }

    @Test
    public void paidProductsAreReportedBoughtAndConsumablesConsumed() {
        IabHelper.markPaid("unlock_all");
        IabHelper.markPaid("gems");
        // Order ids hold a random UUID, so only their shape is checked.
        assertTrue(buy("Unlock_All", Activity.RESULT_OK).matches("handleStoreBuyProductCallback\\(true, unlock_all, GPA\\..+, \\{.+\\}, \\)"));
        assertTrue(buy("GEMS", Activity.RESULT_OK).startsWith("handleStoreBuyProductCallback(true, gems, GPA."));
        IabHelper store = new IabHelper(game, "");
        assertTrue(store.queryInventory(false, null, null).hasPurchase("unlock_all"));
        assertFalse(store.queryInventory(false, null, null).hasPurchase("gems"));
    }

    @Test
    public void anUnpaidPurchaseFails() {
        assertEquals("handleStoreBuyProductCallback(false, Purchase not paid: gems, , , )", buy("gems", Activity.RESULT_OK));
    }

    @Test
    public void anAlreadyOwnedProductIsConsumedAndReportedBought() {
        IabHelper.addOwned(new Purchase("unlock_all", "GPA.7", ""));
        // The store answers already owned whatever the result code, so even a cancelled flow
        // reports purchase GPA.7.
        assertEquals("handleStoreBuyProductCallback(true, unlock_all, GPA.7, " + UNLOCK_JSON + ", )", buy("unlock_all", Activity.RESULT_CANCELED));
    }

    @Test
    public void restoreReportsOwnedNonConsumablesOrAnEmptySuccess() {
        startStore();
        calls().clear();
        // This empty success shows each answer reflects the store when restore was called, though
        // items are added before idle; the second restore then reports only the non-consumable
        // unlock_all.
        FluxBridge.restorePurchases();
        IabHelper.addOwned(new Purchase("unlock_all", "GPA.7", ""));
        IabHelper.addOwned(new Purchase("gems", "GPA.8", ""));
        FluxBridge.restorePurchases();
        idle(500);
        assertEquals(asList("handleStoreBuyProductCallback(true, , , , )",
                "handleStoreBuyProductCallback(true, unlock_all, , , )"), storeCalls());
    }

    @Test
    public void resultsAfterTheGameIsDestroyedAreDropped() {
        FluxBridge.startIabHelper("license key");
        // Destroyed before the setup answer is delivered, so no store call may follow.
        controller.pause().stop().destroy();
        idle(500);
        assertTrue(storeCalls().isEmpty());
    }
}
