/*
 * Robolectric tests of the wallet screen: each test logs in a fresh account, opens WalletActivity
 * and checks its balance and transaction list, or runs a recharge through PAyCCwalletActivity.
 * recharge requests the gateway page itself and passes the page end to the WebView client, so the
 * app reacts as after a real page load. The static gateway flag of BookingService decides whether
 * a recharge credits the wallet, and tearDown clears it after each test.
 */
package com.galnofen.bhatibusservice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.galnofen.bhatibusservice.R;
import com.galnofen.bhatibusservice.StandIn;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.bus.core.model.TransactionItem;
import stub.booking.BookingService;

/** The wallet's balance and transactions, and its recharge through the gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    @Before
    public void setUp() throws Exception {
        StandIn.start();
        // An 8 followed by nine digits from the clock gives each test its own number, so the new
        // account starts with only its opening wallet entry.
        String phone = String.format("8%09d", System.nanoTime() % 1000000000L);
        String email = "wallet" + phone + "@mail.example";
        // The login opens the user's wallet and stores the session, as for any user.
        StandIn.account(phone, email);
        StandIn.nextStarted(StandIn.logIn(email, "secret1"));
    }

    @After
    public void tearDown() {
        BookingService.setGatewayPaid(false);
    }

    /** Opens the wallet screen and waits for its transaction list. */
    private static WalletActivity wallet() {
        // The transaction list arrives asynchronously; the load counts as done once its adapter is
        // set.
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        StandIn.waitFor(() -> {
            ListView list = wallet.findViewById(R.id.transaction_list);
            return list != null && list.getAdapter() != null;
        });
        return wallet;
    }

    private static TransactionItem row(WalletActivity wallet, int i) {
        return (TransactionItem) ((ListView) wallet.findViewById(R.id.transaction_list)).getAdapter().getItem(i);
    }

    /** Recharges from the wallet tab; the payment page is fetched as the WebView would and its end reported to the app. */
    private static PAyCCwalletActivity recharge(WalletActivity wallet, String amount) throws Exception {
        ((EditText) wallet.findViewById(R.id.wallet_amount)).setText(amount);
        wallet.findViewById(R.id.wallet_recharge).performClick();
        PAyCCwalletActivity pay = StandIn.open(StandIn.nextStarted(wallet));
        WebView web = pay.findViewById(R.id.web_CCAvenue);
        // HttpURLConnection follows redirects by default, so after reading, getURL names the final
        // page. That is the success page when paid and the recharge page itself when not.
        HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        page.getInputStream().close();
        shadowOf(web).getWebViewClient().onPageFinished(web, page.getURL().toString());
        // Ten seconds of main-looper time let delayed work started by onPageFinished run before
        // the test checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        return pay;
    }

    @Test
    public void showsTheBalanceAndTransactionsOfTheUser() {
        WalletActivity wallet = wallet();
        // A new account's balance is zero, and its first entry is the opening one.
        assertEquals("\u20B9 0.00", WalletActivity.balanceView.getText().toString());
        assertEquals("Wallet opened", row(wallet, 0).getDetails());
    }

    @Test
    public void rechargeTheGatewayLeavesUnpaidKeepsTheBalance() throws Exception {
        PAyCCwalletActivity pay = recharge(wallet(), "250");
        // When unpaid, the page ends on the recharge URL and no next screen is started.
        assertNull(shadowOf(pay).getNextStartedActivity());

        WalletActivity again = wallet();
        assertEquals("\u20B9 0.00", WalletActivity.balanceView.getText().toString());
        // One row means the opening entry is still the only one.
        assertEquals(1, ((ListView) again.findViewById(R.id.transaction_list)).getAdapter().getCount());
    }

    @Test
    public void aFailedPageLoadsAgainOnlyOnTryAgain() throws Exception {
        PAyCCwalletActivity pay = recharge(wallet(), "250");
        String failed = System.getProperty("booking.service.url") + "Application/WalletRecharge/Gone.aspx";
        pay.webView.loadUrl(failed);
        // The load error is reported by hand, as the WebView would report a lost connection. The
        // failed URL must stay the last one loaded until the dialog's positive button is pressed.
        shadowOf(pay.webView).getWebViewClient().onReceivedError(pay.webView, -2, "net::ERR_INTERNET_DISCONNECTED", failed);
        assertEquals(failed, shadowOf(pay.webView).getLastLoadedUrl());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Try again reloads the screen's redirect URL, not the failed one.
        StandIn.waitFor(() -> pay.redirectUrl.equals(shadowOf(pay.webView).getLastLoadedUrl()));
    }

    @Test
    public void paidRechargeRaisesTheBalance() throws Exception {
        // With the flag on, the recharge page credits 250 and redirects to the success page, after
        // which the app opens the wallet again.
        BookingService.setGatewayPaid(true);
        PAyCCwalletActivity pay = recharge(wallet(), "250");

        WalletActivity after = StandIn.open(StandIn.nextStarted(pay));
        StandIn.waitFor(() -> ((ListView) after.findViewById(R.id.transaction_list)).getAdapter() != null);
        assertEquals("\u20B9 250.00", WalletActivity.balanceView.getText().toString());
        // The recharge is expected as row 0, ahead of the opening entry.
        assertEquals("Wallet recharge", row(after, 0).getDetails());
        assertEquals("250.00", row(after, 0).getCredit());
    }
}
