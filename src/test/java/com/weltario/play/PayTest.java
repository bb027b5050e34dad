/*
 * Exercises NutsGameSDK.startNutsPay for a signed-in account. It covers the order chain that
 * stores a PayConfig and opens a pay screen, card and N-coin payment on NutsPayActivity, and the
 * Google path through GooglePayActivity and IabHelper. The @Before step initializes the SDK,
 * registers one account and signs it in. Each check then reads the recording callback, the latest
 * toast, the stored PayConfig and the requests BackendStandIn saw. The Google tests switch
 * IabHelper.setPaying on to get a paid purchase.
 */
package com.weltario.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.weltario.play.activity.GooglePayActivity;
import com.weltario.play.activity.NutsPayActivity;
import com.weltario.play.bean.PayConfig;
import com.weltario.play.store.DataStore;
import com.weltario.play.support.NutsConstant;
import com.weltario.play.support.NutsGameSDK;
import com.weltario.play.utils.NutsSharePrefence;
import com.weltario.play.utils.billing.IabHelper;
import com.weltario.play.utils.billing.Inventory;

import org.junit.Before;
import org.junit.Test;

import java.util.Collections;
import java.util.Map;

public class PayTest extends SdkTestBase {

    private static final String ACCOUNT = "payer@example.com";

    @Before
    public void signIn() {
        initSdk();
        register(ACCOUNT, "secret1");
        signIn(openLogin(), ACCOUNT, "secret1");
        signedIn();
    }

    private Map<String, String> lastRequest(String endpoint) {
        // Scans every request and keeps the last one whose path ends with endpoint; returns null
        // when none matches, so a following get throws.
        Map<String, String> last = null;
        for (Map<String, String> request : backend.requests()) {
            if (request.get("path").endsWith(endpoint)) {
                last = request;
            }
        }
        return last;
    }

    /** startNutsPay and waits until the order chain has opened a screen or failed. */
    private void pay(String referenceId, String payLayout) {
        NutsGameSDK.startNutsPay(game, "s1", referenceId, payLayout, "ext-1", callback);
        // Uses peek rather than getNextStartedActivity so the intent is left for next to take.
        await(() -> !events.isEmpty() || shadowOf(game).peekNextStartedActivity() != null);
    }

    private NutsPayActivity payScreen(String referenceId) {
        pay(referenceId, "PAY_NUTS");
        return next(game, NutsPayActivity.class).get();
    }

    @Test
    public void orderChainStoresThePurchaseAndOpensThePayScreen() {
        NutsPayActivity screen = payScreen("gold_100");
        PayConfig config = DataStore.getInstance().table(PayConfig.class).get("1");
        // 300 is the new account's balance (nCoin's test sees 300 − 100 = 200 left afterwards),
        // and 100 is the price of gold_100.
        assertEquals(300, config.getBlance());
        assertEquals(100, config.getPrice());
        assertEquals("gold_100", config.getReferenceId());
        assertEquals("ext-1", config.getGameExt());
        // The stored order must reuse the ticket that the chain sent to balance.do.
        assertEquals(lastRequest("balance.do").get("ticket"), config.getTicket());
        assertEquals(lastRequest("applyGoogleIap.do").get("serverCode"), "s1");
        assertTrue(Long.parseLong(config.getOrderid()) > 0);
        assertFalse(screen.isFinishing());

        // The same product with PAY_GOOGLE opens GooglePayActivity instead.
        pay("gold_100", "PAY_GOOGLE");
        next(game, GooglePayActivity.class);
    }

    @Test
    public void unknownProductAndNoSignInFail() {
        pay("no_such_product", "PAY_NUTS");
        assertEquals(Collections.singletonList("fail"), events);
        assertEquals(str("105"), toast());

        events.clear();
        // After logging out, startNutsPay fails synchronously with a toast and sends no request,
        // so nothing is awaited.
        NutsGameSDK.NutsLogOUt(game, ok -> { });
        int requests = backend.requests().size();
        NutsGameSDK.startNutsPay(game, "s1", "gold_100", "PAY_NUTS", "ext-1", callback);
        assertEquals(Collections.singletonList("fail"), events);
        assertEquals("请先登录", toast());
        assertEquals(requests, backend.requests().size());
    }

    @Test
    public void cardPayReportsTheTransactionAndChecksItsFields() {
        NutsPayActivity screen = payScreen("gold_100");
        click(screen, "nuts_pay_back");
        assertEquals(Collections.singletonList("cancel"), events);
        events.clear();

        screen = payScreen("gold_100");
        click(screen, "nuts_pay_pay");
        // With no card number the pay button shows toast 30, and with no password toast 33, both
        // with no request; a too-short code reaches the backend and comes back as 106.
        assertEquals(str("30"), toast());
        type(screen, "nuts_pay_mumber", "1234567890");
        click(screen, "nuts_pay_pay");
        assertEquals(str("33"), toast());
        type(screen, "nuts_pay_pw", "12");
        click(screen, "nuts_pay_pay");
        await(() -> str("106").equals(toast()));

        // Selecting the mob card type makes pay.do carry cardtype mobifone.
        click(screen, "nuts_pay_mob");
        type(screen, "nuts_pay_pw", "9876543210");
        click(screen, "nuts_pay_pay");
        await(() -> events.contains("success"));
        assertEquals("100", lastBundle.getString("PAY_NUTSVALUE"));
        assertEquals("VND", lastBundle.getString("PAY_CURRENCY"));
        assertTrue(lastBundle.getString("PAY_TRANSACTIONID").length() > 0);
        assertEquals(str("19"), toast());
        assertTrue(screen.isFinishing());
        assertEquals("mobifone", lastRequest("pay.do").get("cardtype"));
        assertEquals("gold_100", lastRequest("pay.do").get("referenceId"));
        // Backing out after a success must not add a cancel event.
        click(screen, "nuts_pay_back");
        assertEquals(Collections.singletonList("success"), events);
    }

    @Test
    public void nCoinPaysFromTheBalanceUnlessItIsTooLow() {
        NutsPayActivity screen = payScreen("gold_100");
        click(screen, "nuts_pay_nconin");
        assertEquals(" 300", text(screen, "nuts_pay_nco_tv2"));
        assertEquals(" 100", text(screen, "nuts_pay_nco_tv4"));
        click(screen, "nuts_pay_nco_btn");
        await(() -> events.contains("success"));
        assertEquals("NCOIN", lastBundle.getString("PAY_CURRENCY"));
        // 300 − 100 leaves 200 on the account; buying gold_500 next is expected to be refused with
        // toast 107 and no callback.
        assertEquals(200, backend.balance(ACCOUNT));

        events.clear();
        screen = payScreen("gold_500");
        click(screen, "nuts_pay_nconin");
        click(screen, "nuts_pay_nco_btn");
        await(() -> str("107").equals(toast()));
        assertTrue(events.isEmpty());
    }

    @Test
    public void googlePayFailsUnpaidAndNotifiesThePaidPurchase() {
        pay("gold_100", "PAY_GOOGLE");
        GooglePayActivity google = next(game, GooglePayActivity.class).get();
        // Unpaid, GooglePayActivity finishes at once and reports fail, but the order stays saved
        // under NutsOrderid with gold_100 in its orderid field.
        assertTrue(google.isFinishing());
        assertEquals(Collections.singletonList("fail"), events);
        assertEquals("gold_100", NutsSharePrefence.getInfo(game, "NutsOrderid").get(0).get("orderid"));

        events.clear();
        IabHelper.setPaying(true);
        pay("gold_100", "PAY_GOOGLE");
        next(game, GooglePayActivity.class);
        await(() -> events.contains("success"));
        assertEquals("100", lastBundle.getString("PAY_NUTSVALUE"));
        // On a paid purchase, the reported transaction id is the stored PayConfig order id, and
        // googleiap.do carries the purchase.
        assertEquals(DataStore.getInstance().table(PayConfig.class).get("1").getOrderid(),
                lastBundle.getString("PAY_TRANSACTIONID"));
        assertEquals(str("19"), toast());
        assertTrue(lastRequest("googleiap.do").get("Purchase").contains("gold_100"));
    }

    @Test
    public void lostOrderIsConsumedAtLoginWithoutANewPurchase() {
        pay("gold_100", "PAY_GOOGLE");
        next(game, GooglePayActivity.class);
        // A separate IabHelper buys gold_100 outside the SDK, which leaves an unconsumed purchase
        // for the next login to find.
        IabHelper helper = new IabHelper(game);
        helper.startSetup(null);
        IabHelper.setPaying(true);
        try {
            helper.launchPurchaseFlow(game, "gold_100", 101, (result, purchase) -> { }, "left over");
        } catch (IabHelper.IabAsyncInProgressException e) {
            throw new AssertionError(e);
        }
        // One-element array because the lambda can only assign into an effectively final local;
        // the assert below reads it right away, so the callback must have run before
        // queryInventoryAsync returns.
        Inventory[] inventory = new Inventory[1];

        NutsConstant.isLoginShow = false;
        NutsGameSDK.startNutsLogin(game, callback);
        idle(1000);
        try {
            helper.queryInventoryAsync((result, found) -> inventory[0] = found);
        } catch (IabHelper.IabAsyncInProgressException e) {
            throw new AssertionError(e);
        }
        // Login consumed the leftover purchase, kept the single saved order record and left the
        // game activity open.
        assertFalse(inventory[0].hasPurchase("gold_100"));
        assertEquals(1, NutsSharePrefence.getInfo(game, "NutsOrderid").size());
        assertFalse(game.isFinishing());
    }
}
