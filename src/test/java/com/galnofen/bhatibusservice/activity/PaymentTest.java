/*
 * Drives PaymentSelectionActivityV2 through payment. open writes the search, trip, seat, pick-up
 * and drop data that earlier screens would store and builds the screen with JOURNEYID 1. fill
 * enters passengers and contact details; pay and summary press on to the seat hold and order;
 * browse does the web view's part by fetching the gateway page over HTTP with the screen's headers
 * and passing page start and finish to its WebViewClient. The gateway's paid flag lives in
 * BookingService and is reset after each test, so no test starts with a paid gateway.
 */
package com.galnofen.bhatibusservice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.TextView;

import com.galnofen.bhatibusservice.R;
import com.galnofen.bhatibusservice.StandIn;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.booking.prefs.BookingPrefs;
import app.booking.prefs.ReturnBookingPrefs;
import app.booking.prefs.SessionManager;
import app.request.SoapRequestBuilder;
import app.request.WebServiceClient;
import stub.booking.BookingService;

/** Passengers, coupons, seat hold and order, the payment page (gateway stand-in) and the ticket. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    /**
     * The onward day of the current test, set by open and used again to build the reference for
     * the competing hold.
     */
    private LocalDate day;

    @After
    public void unpaid() {
        BookingService.setGatewayPaid(false);
    }

    /**
     * Stores the night bus Jodhpur to Jaipur and seats L7 (male) and L8 (female) as the trip list and seat map do, and
     * when returnDaysAhead is not 0 the night bus back with the same seats.
     */
    private PaymentSelectionActivityV2 open(int daysAhead, int returnDaysAhead) {
        StandIn.start();
        day = LocalDate.now().plusDays(daysAhead);
        Activity any = Robolectric.buildActivity(Activity.class).get();
        // A device always has one; the payment screen builds its header token from it.
        Settings.Secure.putString(any.getContentResolver(), Settings.Secure.ANDROID_ID, "5a1b2c3d4e5f6071");
        SessionManager session = new SessionManager(any);
        session.setSourceCity(1, "Jodhpur");
        session.setDestinationCity(2, "Jaipur");
        // Empty for a one-way trip; otherwise the return day, returnDaysAhead days from today, in
        // dd-MM-yyyy.
        String back = returnDaysAhead == 0 ? "" : LocalDate.now().plusDays(returnDaysAhead).format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
        session.setJourneyDate(day.format(DateTimeFormatter.ofPattern("dd-MM-yyyy")), "");
        session.setReturnDate(back, "");
        // Journey type 1 is one-way and 2 is a round trip, chosen by whether a return day was
        // asked for.
        session.setJourneyType(returnDaysAhead == 0 ? 1 : 2);
        session.saveActivityList("1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "0");
        BookingPrefs trip = new BookingPrefs(any);
        // The seat fare 788.00 is the 750.00 base plus 38.00 tax; the reference is 101- plus the
        // day in BASIC_ISO_DATE form, yyyyMMdd.
        trip.saveBooking(688, "Bus Service", 1, "Jodhpur", 2, "Jaipur", 1, 101, "Jodhpur - Jaipur", "21:30", "21:30", "05:15",
                1, "A/C Sleeper (2+1)", day.format(DateTimeFormatter.ofPattern("dd-MM-yyyy")), 1, "2+1 Sleeper", "0", "788.00", "0",
                "0", "0", "0", "11|Paota Circle|21:30", "21|Sindhi Camp|05:15", 15,
                "101-" + day.format(DateTimeFormatter.BASIC_ISO_DATE), "0", "38.00", "0", "0", "0", "0", "0", "750.00", "0", "0", "0",
                "0", 2, "5", "1", 0);
        // Two seats come to 1576.00 in all (2 x 788), of which 76.00 is tax and 1500.00 is base;
        // the per-seat strings give seat, gender, base, tax and total, separated by # in one form
        // and | in the other.
        trip.saveSeatDetails(2, "L7,L8", "1576.00", "76.00", "1500.00", "L7,Male|L8,Female", 0, 2, 0, "0.00", "1576.00", "0.00",
                ",750.00,750.00", ",Male,Female", ",38.00,38.00", ",750.00,750.00",
                "L7,Male,750.00,38.00,788.00#L8,Female,750.00,38.00,788.00",
                "L7,Male,750.00,38.00,788.00|L8,Female,750.00,38.00,788.00", "0");
        trip.savePickupPoint("11|Paota Circle|21:30", 11, "Paota Circle", "21:30");
        trip.saveDropPoint("21|Sindhi Camp|05:15", 21, "Sindhi Camp", "05:15");
        if (returnDaysAhead != 0) {
            ReturnBookingPrefs tripBack = new ReturnBookingPrefs(any);
            tripBack.saveBooking(688, "Bus Service", 2, "Jaipur", 1, "Jodhpur", 2, 201, "Jaipur - Jodhpur", "22:00", "22:00", "05:45",
                    1, "A/C Sleeper (2+1)", back, 1, "2+1 Sleeper", "0", "788.00", "0", "0", "0", "0", "21|Sindhi Camp|22:00",
                    "11|Paota Circle|05:45", 15, "201-" + LocalDate.now().plusDays(returnDaysAhead).format(DateTimeFormatter.BASIC_ISO_DATE),
                    "0", "38.00", "0", "0", "0", "0", "0", "750.00", "0", "0", "0", "0", 2, "5", "1", 0);
            tripBack.saveSeatDetails(2, "L7,L8", "1576.00", "76.00", "1500.00", "L7,Male|L8,Female", 0, 2, 0, "0.00", "1576.00", "0.00",
                    ",750.00,750.00", ",Male,Female", ",38.00,38.00", ",750.00,750.00",
                    "L7,Male,750.00,38.00,788.00#L8,Female,750.00,38.00,788.00",
                    "L7,Male,750.00,38.00,788.00|L8,Female,750.00,38.00,788.00", "0");
            tripBack.savePickupPoint("21|Sindhi Camp|22:00", 21, "Sindhi Camp", "22:00");
            tripBack.saveDropPoint("11|Paota Circle|05:45", 11, "Paota Circle", "05:45");
        }
        Intent intent = new Intent(any, PaymentSelectionActivityV2.class).putExtra("JOURNEYID", 1);
        return Robolectric.buildActivity(PaymentSelectionActivityV2.class, intent).setup().get();
    }

    /** Passenger rows, contact details (the mobile number last: ten digits start the coupon check) and terms. */
    private static void fill(PaymentSelectionActivityV2 screen, String phone) {
        screen.onwardNameInputs[0].setText("Ravi Kumar");
        screen.onwardAgeInputs[0].setText("34");
        screen.onwardNameInputs[1].setText("Meena Kumari");
        screen.onwardAgeInputs[1].setText("31");
        // Spinner position 1 makes the second passenger female, matching seat L8.
        screen.onwardGenderSpinners[1].setSelection(1);
        screen.emailInput.setText(phone + "+bus@bus-mail.example");
        screen.phoneInput.setText(phone);
        // The terms are ticked only after payNowButton has become enabled.
        StandIn.waitFor(() -> screen.payNowButton.isEnabled());
        screen.acceptTermsBox.setChecked(true);
    }

    /** Pay now, then "Pay Now" on the summary: the seats are held and the order placed. */
    private static void pay(PaymentSelectionActivityV2 screen) {
        screen.payNowButton.performClick();
        summary();
    }

    /** Waits for the order summary and presses its "Pay Now". */
    static void summary() {
        // The summary is the first shown AlertDialog that is not a ProgressDialog, since
        // ProgressDialog is an AlertDialog too.
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** The browser's part: loads the page with the screen's headers, follows the gateway's redirect, reports the end page. */
    static String browse(PayCCAvenueActivity payment) throws Exception {
        String address = shadowOf(payment.webView).getLastLoadedUrl();
        // HttpURLConnection follows redirects within the same protocol by default, so after
        // reading, getURL is the gateway's end page.
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        // Sends the same extra headers the screen gave the web view with the address, including
        // the header token built from ANDROID_ID.
        for (Map.Entry<String, String> header : shadowOf(payment.webView).getLastAdditionalHttpHeaders().entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        String page;
        try (InputStream in = connection.getInputStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // The page callbacks are called by hand because the Robolectric web view loads nothing;
        // onPageFinished gets the address reached after redirects.
        payment.webView.getWebViewClient().onPageStarted(payment.webView, address, null);
        payment.webView.getWebViewClient().onPageFinished(payment.webView, connection.getURL().toString());
        return page;
    }

    @Test
    public void twoPassengersPayAtTheGatewayWhichStaysUnpaidUntilPaid() throws Exception {
        PaymentSelectionActivityV2 screen = open(12, 0);
        // One passenger row for each of the two seats.
        assertEquals(2, ((android.view.ViewGroup) screen.findViewById(R.id.ll_passenger_detail)).getChildCount());
        fill(screen, "9811100001");
        // The default coupon FIRST50 takes 50 off the two sleepers (2 x 788).
        assertEquals("1526.0", text(screen, R.id.tv_Pay_Amount));
        assertEquals("50.0", text(screen, R.id.tv_discount_amount_rs));
        // "Total Amount" is the base fare before the discount (2 x 750).
        assertEquals("1500.0", text(screen, R.id.tv_ticket_amount_rs));
        pay(screen);

        Intent next = StandIn.nextStarted(screen);
        assertEquals(PayCCAvenueActivity.class.getName(), next.getComponent().getClassName());
        PayCCAvenueActivity payment = StandIn.open(next);
        // The gateway web view is set never to load plain-HTTP content within a secure page.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, payment.webView.getSettings().getMixedContentMode());
        assertTrue(browse(payment).contains("Payment not completed"));
        // Unpaid: back asks to cancel the transaction, and cancelling goes home.
        payment.onBackPressed();
        assertEquals(payment.getString(R.string.canceltransaction),
                ((TextView) payment.exitDialog.findViewById(R.id.txtTitle)).getText().toString());
        payment.exitDialog.findViewById(R.id.btnPositive).performClick();
        assertEquals(NavigationDrawerActivity.class.getName(),
                shadowOf(payment).getNextStartedActivity().getComponent().getClassName());
        assertTrue(payment.isFinishing());

        // Paid (set by the test): the gateway ends on the ticket, which the ticket screen shows again.
        BookingService.setGatewayPaid(true);
        // Reopens the same intent, so the same order goes through the gateway again, now set to
        // report paid.
        payment = StandIn.open(next);
        assertTrue(browse(payment).contains("seats L7,L8"));
        // Once the paid page is reached, the exit dialog is already showing.
        assertTrue(payment.exitDialog.isShowing());
        TicketPrintActivity ticket = Robolectric.buildActivity(TicketPrintActivity.class).setup().get();
        // The ticket screen builds its address from the order id that the payment intent carried
        // as EcommerceOrderId.
        assertTrue(shadowOf(ticket.webTicket).getLastLoadedUrl().contains("Ticket?order=" + next.getStringExtra("EcommerceOrderId")));

        // The order logged the new customer in: My Bookings' detail names each seat's passenger.
        View row = MyBookingsTest.moreDetail(Robolectric.buildActivity(MyBookingActivity.class).setup().get());
        String detail = ((TextView) row.findViewById(R.id.tvMoreDetail)).getText().toString();
        // Names, ages and genders come from fill: 34 and male, then 31 and female.
        assertTrue(detail, detail.contains("Passengers Ravi Kumar, 34, M; Meena Kumari, 31, F"));
    }

    @Test
    public void aCouponChangesTheAmountsAndABadOneIsRefused() {
        PaymentSelectionActivityV2 screen = open(13, 0);
        fill(screen, "9811100002");
        // The redeem button opens the coupon code field; the code typed next replaces the default
        // coupon.
        screen.redeemButton.performClick();
        screen.couponCodeInput.setText("SAVE10");
        screen.redeemCodeButton.performClick();
        // SAVE10 takes 150, which is 10% of the 1500 base, so the pay amount is 1576 - 150 = 1426
        // while the tax stays at 76.
        StandIn.waitFor(() -> text(screen, R.id.tv_discount_amount_rs).equals("150.0"));
        assertEquals("1426.0", text(screen, R.id.tv_Pay_Amount));
        assertEquals("76.0", screen.serviceTaxRsView.getText().toString());

        screen.couponCodeInput.setText("OLD5");
        screen.redeemCodeButton.performClick();
        // A refused code removes any discount, leaving the full 1576.
        StandIn.waitFor(() -> text(screen, R.id.tv_Pay_Amount).equals("1576.0"));
        assertTrue(((TextView) screen.dialog.findViewById(R.id.txtTitle)).getText().toString().contains("not valid"));
    }

    @Test
    public void aSeatTakenMeanwhileIsRefusedAtTheHold() {
        PaymentSelectionActivityV2 screen = open(14, 0);
        fill(screen, "9811100003");
        // Another customer holds L8 on the same reference before pay, so the screen's own hold of
        // L7 and L8 fails on L8.
        new WebServiceClient().callService("BlockSeatV2", new SoapRequestBuilder().buildBlockSeatRequest(0,
                "101-" + day.format(DateTimeFormatter.BASIC_ISO_DATE), "Asha", "0", "L8,Female", "asha@mail.example",
                "9800000009", 11, 788.0, 21));
        pay(screen);
        StandIn.waitFor(() -> screen.dialog != null && screen.dialog.isShowing());
        assertTrue(((TextView) screen.dialog.findViewById(R.id.txtTitle)).getText().toString().contains("L8 is no longer available"));
        // The refusal keeps the screen where it is, with no gateway started.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void theCardPathChecksTheOtpAndBooksFromTheCard() throws Exception {
        PaymentSelectionActivityV2 screen = open(15, 0);
        fill(screen, "9876500001");
        screen.cardNoInput.setText("5000100020003000");
        screen.generateOtpButton.performClick();
        StandIn.waitFor(() -> screen.generateOtpButton.getText().toString().equals(screen.getString(R.string.resend_otp)));
        // The digits of the last message sent to the mobile are the one-time code.
        String otp = BookingService.lastMessage("9876500001").replaceAll("\\D", "");
        assertEquals("Ravi Kumar", BookingService.lastRequest("B2C_CheckValidConfirmPass").get("passengerName"));

        // Picks a code sure to differ from the real one: 111111 when the real code is 000000,
        // otherwise 000000.
        screen.otpInput.setText("000000".equals(otp) ? "111111" : "000000");
        screen.bookCardButton.performClick();
        // A wrong code is marked on the field, and no summary is shown.
        assertEquals(screen.getString(R.string.validOTPno), screen.otpInput.getError().toString());

        screen.otpInput.setText(otp);
        screen.bookCardButton.performClick();
        summary();
        PayCCAvenueActivity payment = StandIn.open(StandIn.nextStarted(screen));
        // The card paid: the booking is confirmed and the page is its ticket.
        assertTrue(browse(payment).contains("Confirmed"));
        assertTrue(payment.source.contains("Ticket"));
    }

    @Test
    public void aRoundTripByCardSendsEachLegWithItsOwnBoardingCityAndDiscount() {
        // Onward 17 days ahead and return 19 days ahead, both legs on seats L7 and L8.
        PaymentSelectionActivityV2 screen = open(17, 19);
        // The return passengers get ages 30 and 31.
        for (int i = 0; i < 2; i++) {
            screen.returnNameInputs[i].setText(i == 0 ? "Ravi Kumar" : "Meena Kumari");
            screen.returnAgeInputs[i].setText("3" + i);
        }
        screen.returnGenderSpinners[1].setSelection(1);
        fill(screen, "9876500003");
        screen.cardNoInput.setText("5000100020005000");
        screen.generateOtpButton.performClick();
        StandIn.waitFor(() -> screen.generateOtpButton.getText().toString().equals(screen.getString(R.string.resend_otp)));
        screen.otpInput.setText(BookingService.lastMessage("9876500003").replaceAll("\\D", ""));
        screen.bookCardButton.performClick();
        summary();
        // By the time a screen has been started, the order request has been recorded and can be
        // read back.
        StandIn.nextStarted(screen);
        Map<String, String> order = BookingService.lastRequest("Insert_ConfirmPassBooking");
        assertEquals("Jaipur", order.get("returnFromCityName"));
        double discount = Double.parseDouble(order.get("totalDiscount"));
        assertTrue(discount > 0);
        // The total discount must equal the two legs' discounts added, within 0.001 for double
        // rounding.
        assertEquals(discount, Double.parseDouble(order.get("onwardDiscount")) + Double.parseDouble(order.get("returnDiscount")), 0.001);
    }

    @Test
    public void aStoredMobileWithoutANameLeavesPayNowWorking() {
        // A stored login with a mobile but an empty name; open then shows the PleaseEnterName
        // alert, and Pay Now must get past it.
        new SessionManager(Robolectric.buildActivity(Activity.class).get()).saveLoginDetails(false, "", "9811100005", "");
        PaymentSelectionActivityV2 screen = open(18, 0);
        assertEquals(screen.getString(R.string.PleaseEnterName), latestMessage());
        screen.payNowButton.performClick();
        assertNotEquals(screen.getString(R.string.PleaseEnterName), latestMessage());
    }

    @Test
    public void passengerAndContactDetailsAreChecked() {
        PaymentSelectionActivityV2 screen = open(16, 0);
        fill(screen, "9811100004");
        // Each fault is set right before the next is made, so each click is checked against the
        // message for the fault just made.
        screen.onwardAgeInputs[1].setText("");
        screen.payNowButton.performClick();
        assertEquals(screen.getString(R.string.validAge), latestMessage());
        screen.onwardAgeInputs[1].setText("31");
        screen.emailInput.setText("not-a-mail");
        screen.payNowButton.performClick();
        assertEquals(screen.getString(R.string.validEmail), screen.emailInput.getError().toString());
        screen.emailInput.setText("ravi@mail.example");
        screen.acceptTermsBox.setChecked(false);
        screen.payNowButton.performClick();
        assertEquals(screen.getString(R.string.agreeTandC), latestMessage());
        // The terms are still unticked, yet the nine-digit number 981110004 is what gets reported,
        // on the mobile field.
        screen.phoneInput.setText("981110004");
        screen.payNowButton.performClick();
        assertEquals(screen.getString(R.string.validMobileNo), screen.phoneInput.getError().toString());
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Returns an empty string when the latest dialog is not an AlertDialog, so the comparisons
     * fail instead of throwing.
     */
    static String latestMessage() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof AlertDialog ? shadowOf((AlertDialog) d).getMessage().toString() : "";
    }
}
