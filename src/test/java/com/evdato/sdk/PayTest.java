/*
 * Tests of paying through PlatformHandler.pay, whose answer goes to Lua handler 9. The order's nID
 * is mapped to a store sku and price, and GooglePlayPayPlugin starts PurchaseActivity for a result
 * while a progress dialog shows. The real purchase screen answers unpaid, so a paid answer is fed
 * in directly. A paid answer gives Lua the pay info with the store's purchase data and is logged
 * as a purchase to the analytics log.
 */
package com.evdato.sdk;

import static com.monawa.kangta.TestSupport.lua;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;

import com.android.vending.billing.PurchaseActivity;
import com.firebase.ui.auth.AuthUI;
import com.jallatro.game.PlatformHandler;
import com.monawa.kangta.TestSupport;

import java.util.Collections;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private AppActivity game;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshProcess();
        game = TestSupport.startGame();
    }

    /**
     * agreement is stored first, so login skips the terms screen and goes straight to the Google
     * sign-in.
     */
    private void login() throws Exception {
        TestSupport.prefs().edit().putBoolean("agreement", true).commit();
        PlatformHandler.login(3);
        TestSupport.signIn(game, AuthUI.GOOGLE_PROVIDER, "kim");
    }

    /** Pays for the game's product; returns the request to the store's purchase screen. */
    private ShadowActivity.IntentForResult pay(String order) {
        // Clearing first makes the returned request this pay's own, or null when the pay started
        // nothing.
        shadowOf(game).clearNextStartedActivities();
        // The last argument is the Lua handler that receives the pay answer.
        PlatformHandler.pay(order, "{\"roleName\":\"kim\"}", 9);
        return shadowOf(game).getNextStartedActivityForResult();
    }

    /** The store's answer, as its purchase screen gives it, reaches the game. */
    private void storeAnswers(ShadowActivity.IntentForResult request) {
        // The real purchase screen is run on a copy of the request. Whatever result it set is
        // handed back through receiveResult, which looks up the request code of the started
        // intent, so the plugin sees its own RC_REQUEST.
        Activity store = Robolectric.buildActivity(PurchaseActivity.class, new Intent(request.intent)).setup().get();
        shadowOf(game).receiveResult(request.intent, shadowOf(store).getResultCode(), shadowOf(store).getResultIntent());
    }

    /** Only tests may answer paid. */
    private void storeAnswersPaid(ShadowActivity.IntentForResult request) {
        // RESULT_OK with purchase data is the only answer GooglePlayPayPlugin reports as success.
        Intent paid = new Intent().putExtra(PurchaseActivity.RESPONSE_PURCHASE_DATA, "{\"orderId\":\"GPA.1\"}");
        shadowOf(game).receiveResult(request.intent, Activity.RESULT_OK, paid);
    }

    private static String sku(ShadowActivity.IntentForResult request) {
        return request.intent.getStringExtra(PurchaseActivity.EXTRA_PRODUCT_ID);
    }

    @Test
    public void theStoreAnswersUnpaidAndLuaGetsFail() throws Exception {
        login();
        ShadowActivity.IntentForResult request = pay("{\"nID\":\"1002\",\"strOrderID\":\"A-1\"}");
        // nID 1002 maps to the sku ending in 600.
        assertEquals("com.monawa.kangta.600", sku(request));
        // The progress shown by onShowProgress is the latest dialog, a ProgressDialog.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        assertTrue(progress.isShowing());

        storeAnswers(request);
        // The plugin hides the progress before it reports the result.
        assertFalse(progress.isShowing());
        assertEquals("fail", new JSONObject(lua(9).get(0)).getString("result"));
        // A fail answer logs no purchase.
        assertFalse(TestSupport.logs("AdBrixRm").toString().contains("purchase"));
    }

    @Test
    public void aPaidAnswerGivesLuaThePayInfoAndReportsTheRecharge() throws Exception {
        login();
        storeAnswersPaid(pay("{\"nID\":\"1002\",\"strOrderID\":\"A-1\"}"));
        JSONObject answer = new JSONObject(lua(9).get(0));
        assertEquals("success", answer.getString("result"));
        JSONObject info = answer.getJSONObject("info");
        // The info holds the mapped sku as id, its price, strOrderID as orderId, and the purchase
        // data the plugin adds to its copy of the pay map.
        assertEquals("com.monawa.kangta.600", info.getString("id"));
        assertEquals("11000", info.getString("price"));
        assertEquals("A-1", info.getString("orderId"));
        assertEquals("{\"orderId\":\"GPA.1\"}", info.getString("purchaseData"));
        // The logged purchase carries the order id, the sku as both id and name, the price as
        // 11000.0, the currency and the category.
        assertTrue(TestSupport.logs("AdBrixRm").contains("purchase A-1 [{id=com.monawa.kangta.600, name=com.monawa.kangta.600,"
                + " price=11000.0, currency=KR_KRW, category=InAppPurchase}] discount=100.0 deliveryCharge=11000.0 MobilePayment {}"));
    }

    @Test
    public void gameIdsMapToStoreSkusAndPrices() throws Exception {
        login();
        ShadowActivity.IntentForResult request = pay("{\"nID\":\"1011\",\"strOrderID\":\"A-2\"}");
        // Trace: 1011 maps to the sku ending in 20000 at 299000, and 1003 maps to 18000.
        assertEquals("com.monawa.kangta.20000", sku(request));
        storeAnswersPaid(request);
        assertEquals("299000", new JSONObject(lua(9).get(0)).getJSONObject("info").getString("price"));
        storeAnswersPaid(pay("{\"nID\":\"1003\",\"strOrderID\":\"A-5\"}"));
        // The second paid answer is the second entry for handler 9.
        assertEquals("18000", new JSONObject(lua(9).get(1)).getJSONObject("info").getString("price"));

        // 1008 maps to the sku ending in 300. For 2000, the sku sent to the store is "2000", the
        // nID itself.
        assertEquals("com.monawa.kangta.300", sku(pay("{\"nID\":\"1008\",\"strOrderID\":\"A-3\"}")));
        assertEquals("2000", sku(pay("{\"nID\":\"2000\",\"strOrderID\":\"A-4\"}")));
    }

    @Test
    public void anOrderWithoutOrderIdPaysNothing() throws Exception {
        login();
        // An order without strOrderID starts no purchase screen and shows no progress.
        assertNull(pay("{\"nID\":\"1002\"}"));
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
    }

    @Test
    public void beforeAnyLoginTheResultReachesNobody() {
        // Before any login the store still opens for the mapped sku, but no progress shows and
        // even a paid answer reaches no Lua handler.
        ShadowActivity.IntentForResult request = pay("{\"nID\":\"1002\",\"strOrderID\":\"A-1\"}");
        assertEquals("com.monawa.kangta.600", sku(request));
        assertNull(ShadowDialog.getLatestDialog());
        storeAnswersPaid(request);
        assertEquals(Collections.emptyList(), lua(9));
    }
}
