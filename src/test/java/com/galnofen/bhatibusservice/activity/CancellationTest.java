/*
 * Exercises ticket cancellation end to end. Each booking test holds and orders seats directly
 * through WebServiceClient SOAP calls, marks the order paid with StandIn.payOrder, then drives
 * CancellationActivity's look-up form into ConfirmCancelActivity and checks dialogs, refund
 * amounts and whether seats can be held again. setUp stores the two cities so that the look-up's
 * city fields have something to pick. Each booking test uses its own email and phone built from
 * System.nanoTime, so orders from other tests do not match its look-up.
 */
package com.galnofen.bhatibusservice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galnofen.bhatibusservice.R;
import com.galnofen.bhatibusservice.StandIn;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import app.booking.core.model.City;
import app.booking.prefs.DatabaseHelper;
import app.request.SoapRequestBuilder;
import app.request.WebServiceClient;

/** A ticket looked up, some or all of its seats cancelled with the policy's refund, the policy, refusals. */
@RunWith(RobolectricTestRunner.class)
public class CancellationTest {
    private final SoapRequestBuilder builder = new SoapRequestBuilder();
    private final WebServiceClient client = new WebServiceClient();
    // Three days ahead, so the policy's charge for 24 hours or more (10%) applies
    private final LocalDate day = LocalDate.now().plusDays(3);
    /**
     * Route time id 101 followed by the trip day as yyyyMMdd, the same form of reference the trip
     * list stores.
     */
    private final String ref = "101-" + day.format(DateTimeFormatter.ofPattern("yyyyMMdd"));

    @Before
    public void setUp() {
        StandIn.start();
        City jodhpur = new City(), jaipur = new City();
        jodhpur.id = 1;
        jodhpur.name = "Jodhpur";
        jaipur.id = 2;
        jaipur.name = "Jaipur";
        // lookUp picks position 0 of each city field, so the typed names must match these stored
        // cities.
        new DatabaseHelper(RuntimeEnvironment.getApplication()).insertCities(Arrays.asList(jodhpur, jaipur));
    }

    private String hold(String seats, String phone) {
        // The reply is returned raw so that callers can check its Status element, 1 when the seats
        // were held and 0 when they were refused; the fare 1500 matches the order amount
        // bookTwoSeats sends.
        return client.callService("BlockSeatV2", builder.buildBlockSeatRequest(0, ref, "Asha", "1", seats,
                "asha@example.com", phone, 11, 1500, 21));
    }

    /** Holds two seats ("L1,F|L2,M"), orders and pays them through the stand-in's own order path. */
    private void bookTwoSeats(String seats, String email, String phone) throws Exception {
        assertTrue(hold(seats, phone).contains("<Status>1</Status>"));
        // Insert_Order takes a positional array of 61 fields; all start as empty strings, so only
        // email (3), phone (4), name (5) and amount (6) carry values.
        Object[] order = new Object[61];
        Arrays.fill(order, "");
        order[3] = email;
        order[4] = phone;
        order[5] = "Asha";
        order[6] = "1500";
        String reply = client.callService("Insert_Order", builder.buildInsertOrder(order));
        // Takes the digits of the OrderNo element out of the whole reply, and (?s) lets .* cross
        // line breaks; if the element is missing, the pattern does not match and the whole reply
        // text is passed to payOrder.
        String no = reply.replaceAll("(?s).*<OrderNo>(\\d+)</OrderNo>.*", "$1");
        StandIn.payOrder(no);
    }

    private CancellationActivity lookUp(String email, boolean agree) {
        CancellationActivity lookup = Robolectric.buildActivity(CancellationActivity.class).setup().get();
        lookup.firstField.setText("Jodhpur");
        // Calls the item listener directly at position 0, as if the typed city had been picked
        // from the dropdown; parent and view are null because no list is involved.
        lookup.firstField.getOnItemClickListener().onItemClick(null, null, 0, 0);
        lookup.secondField.setText("Jaipur");
        lookup.secondField.getOnItemClickListener().onItemClick(null, null, 0, 0);
        // The form takes the day as dd-MM-yyyy, while ref holds the same day as yyyyMMdd.
        lookup.journeyDateField.setText(day.format(DateTimeFormatter.ofPattern("dd-MM-yyyy")));
        lookup.nameField.setText("Asha");
        lookup.emailField.setText(email);
        lookup.agreeTermsCheckBox.setChecked(agree);
        lookup.findViewById(R.id.btn_cancel_submit).performClick();
        return lookup;
    }

    /** The message of the latest alert once the app's request is done; null while it waits or shows none. */
    private static String alert() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // ProgressDialog extends AlertDialog, so it is excluded to keep a loading dialog from
        // being read as the result.
        return dialog == null || dialog instanceof ProgressDialog ? null : Shadows.shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void partialCancellationRefundsByPolicyAndFreesTheSeat() throws Exception {
        // nanoTime % 100000000 has at most eight digits, so the phone is at most ten digits
        // starting with 98, and shorter when the remainder is small.
        String email = "asha+" + System.nanoTime() + "@bus-mail.example", phone = "98" + (System.nanoTime() % 100000000L);
        bookTwoSeats("L1,F|L2,M", email, phone);

        // A paid booking that matches makes the look-up start the confirm screen; StandIn.open
        // builds it from that intent.
        Intent next = StandIn.nextStarted(lookUp(email, true));
        ConfirmCancelActivity confirm = StandIn.open(next);
        assertEquals("1500", confirm.totalFareView.getText().toString());

        // Partial: cancel seat L1 of the two
        confirm.partialCancelCheckBox.performClick();
        // One check box per onward seat in booking order, so index 0 is L1.
        assertEquals(2, confirm.onwardSeatChecks.length);
        confirm.onwardSeatChecks[0].setChecked(true);
        confirm.findViewById(R.id.btn_cc_refund_details).performClick();
        // confirmCheckBox stays null until the refund-details dialog has been built, so waiting on
        // it waits for that dialog.
        StandIn.waitFor(() -> confirm.confirmCheckBox != null);
        String offer = ((TextView) confirm.cancelDialog.findViewById(R.id.txtTitle)).getText().toString();
        // One seat is half of 1500, which is 750; the 10% charge is 75, and 750 - 75 leaves a
        // refund of 675.
        assertTrue(offer, offer.contains("L1") && offer.contains("charge 75") && offer.contains("refund 675"));

        confirm.confirmCheckBox.setChecked(true);
        confirm.cancelDialog.findViewById(R.id.btnPositive).performClick();
        // redirectToHome becoming 1 is the signal that the cancellation reply has been handled and
        // its result dialog shown.
        StandIn.waitFor(() -> confirm.redirectToHome == 1);
        Dialog result = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) result.findViewById(R.id.txtTitle)).getText().toString().contains("675"));

        // The cancelled seat can be held again; the kept one cannot
        assertTrue(hold("L1,M", "9000000001").contains("<Status>1</Status>"));
        // L2 is still booked on the ticket, so holding it again is refused with Status 0.
        assertTrue(hold("L2,M", "9000000002").contains("<Status>0</Status>"));

        // The ticket as it now is
        result.findViewById(R.id.btnPositive).performClick();
        assertEquals(TicketPrintActivity.class.getName(), StandIn.nextStarted(confirm).getComponent().getClassName());
        // The stored ticket address refers to the order, which the ticket screen opened above
        // uses.
        assertTrue(confirm.bookingStore.getTicketUrl().contains("Ticket?order="));
    }

    @Test
    public void unknownTicketShowsTheServiceMessage() {
        CancellationActivity lookup = lookUp("nobody@example.com", true);
        StandIn.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No paid booking matches these details.",
                org.robolectric.Shadows.shadowOf(dialog).getMessage().toString());
        // No screen was started because the look-up stopped at the service's message.
        assertTrue(org.robolectric.Shadows.shadowOf(lookup).getNextStartedActivity() == null);
    }

    @Test
    public void wholeOrderCancellationRefundsAllAndCannotBeRepeated() throws Exception {
        String email = "ravi" + System.nanoTime() + "@example.com", phone = "97" + (System.nanoTime() % 100000000L);
        bookTwoSeats("L4,F|L5,M", email, phone);
        ConfirmCancelActivity confirm = StandIn.open(StandIn.nextStarted(lookUp(email, true)));

        // The whole order, confirmed in the dialog: both seats less the policy's 10%
        confirm.termsBox.setChecked(true);
        confirm.findViewById(R.id.btn_cc_cancel).performClick();
        assertEquals(confirm.getString(R.string.cancelticket),
                ((TextView) confirm.cancelDialog.findViewById(R.id.txtTitle)).getText().toString());
        confirm.cancelDialog.findViewById(R.id.btnPositive).performClick();
        StandIn.waitFor(() -> confirm.redirectToHome == 1);
        Dialog result = ShadowDialog.getLatestDialog();
        String done = ((TextView) result.findViewById(R.id.txtTitle)).getText().toString();
        // Both seats come to 1500, and less 10% (150) that is 1350, shown with two decimals.
        assertTrue(done, done.contains("1350.00"));

        // The already cancelled ticket, again from the screen still open: the service's refusal
        result.findViewById(R.id.btnNegative).performClick();
        // btnNegative closes the result without leaving, unlike btnPositive in the partial test,
        // so the same confirm screen can send the second request.
        confirm.findViewById(R.id.btn_cc_cancel).performClick();
        confirm.cancelDialog.findViewById(R.id.btnPositive).performClick();
        StandIn.waitFor(() -> alert() != null);
        assertEquals("None of these seats is booked on this ticket.", alert());
    }

    @Test
    public void policyIsShownInPlaceOfTheForm() {
        CancellationActivity lookup = Robolectric.buildActivity(CancellationActivity.class).setup().get();
        lookup.findViewById(R.id.tv_cancel_policy).performClick();
        // policyLoaded becomes true once the policy HTML has been loaded into policyWebView.
        StandIn.waitFor(() -> lookup.policyLoaded);
        String html = Shadows.shadowOf(lookup.policyWebView).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("At least 24 hours") && html.contains("10%"));
        assertEquals(View.GONE, lookup.mainLayout.getVisibility());
        // While the form is gone, the web view is the first child of the policy container.
        assertEquals(lookup.policyWebView, lookup.policyContainer.getChildAt(0));

        // Hidden, then shown again: the loaded policy at once
        lookup.closePolicyView.performClick();
        assertEquals(View.VISIBLE, lookup.mainLayout.getVisibility());
        lookup.findViewById(R.id.tv_cancel_policy).performClick();
        // Reopening puts the same web view back with the same data, so no second load is needed.
        assertEquals(lookup.policyWebView, lookup.policyContainer.getChildAt(0));
        assertEquals(html, Shadows.shadowOf(lookup.policyWebView).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void nothingIsSentWithoutTermsOrSeats() throws Exception {
        String email = "mira" + System.nanoTime() + "@example.com", phone = "96" + (System.nanoTime() % 100000000L);
        bookTwoSeats("L7,F|L8,M", email, phone);

        // Terms not accepted on the look-up, then on the whole-order cancellation
        CancellationActivity lookup = lookUp(email, false);
        // With the terms unticked the look-up stops before any request, so the alert can be read
        // at once without waiting.
        assertEquals(lookup.getString(R.string.agreeTandC), alert());
        lookup.agreeTermsCheckBox.setChecked(true);
        lookup.findViewById(R.id.btn_cancel_submit).performClick();
        ConfirmCancelActivity confirm = StandIn.open(StandIn.nextStarted(lookup));
        confirm.findViewById(R.id.btn_cc_cancel).performClick();
        // termsBox was never ticked in this test, so the whole-order cancellation is refused with
        // the same message.
        assertEquals(confirm.getString(R.string.agreeTandC), alert());

        // A partial cancellation with no seat chosen
        confirm.partialCancelCheckBox.performClick();
        confirm.findViewById(R.id.btn_cc_refund_details).performClick();
        assertEquals("Please, Select seats.", alert());
        // With no seat chosen, the refund dialog is never built.
        assertNull(confirm.cancelDialog);
    }
}
