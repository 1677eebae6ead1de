/*
 * Drives the app under Robolectric from the splash screen through search, seat choice and boarding
 * and dropping points to PaymentSelectionActivityV3, then checks what the payment screen sends and
 * which screen comes next. book walks the screens for one or two legs, and fill completes the
 * passenger and contact fields. Each test then presses pay now, redeems a card, or blocks a seat
 * directly through WebServiceClient to race the screen. The gateway-paid flag of BookingService is
 * static and shared by all tests, so a test that turns it on must turn it off again, and unpaid
 * also clears it after every test. Each test calls StandIn.start before any screen is built.
 */
package com.galnofen.bhatibusservice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import com.galnofen.bhatibusservice.R;
import com.galnofen.bhatibusservice.StandIn;

import java.io.InputStream;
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

import app.booking.prefs.SessionManager;
import app.fragment.BoardingFragment;
import app.fragment.DroppingFragment;
import app.request.SoapRequestBuilder;
import app.request.WebServiceClient;
import stub.booking.BookingService;

/**
 * Issues 9 and 17: the wallet-enabled payment screen, reached from the app's start (the service's settings turn the
 * wallet on): guest and logged-in orders paid at the gateway, seat holds of both legs, and the pass booking with OTP.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletBookingTest {

    /**
     * Direct service calls made outside the app's screens, used to take a seat away from the order
     * under test or to check that a seat is held.
     */
    private final WebServiceClient client = new WebServiceClient();
    private final SoapRequestBuilder builder = new SoapRequestBuilder();

    /**
     * Runs after every test, passed or failed, so a test that left the gateway flag on cannot make
     * a later test's order or recharge count as paid.
     */
    @After
    public void unpaid() {
        BookingService.setGatewayPaid(false);
    }

    /**
     * From the splash screen to home, then the search (onward and, when not 0, return day counted from today), each
     * leg's trip with a male and a female seat and its first boarding and dropping points, to the payment screen.
     */
    private static PaymentSelectionActivityV3 book(String from, String to, int day, int returnDay, String... legs) {
        // setup() creates and resumes the splash activity; the screen it starts next is opened and
        // used as home.
        NavigationDrawerActivity home = StandIn.open(StandIn.nextStarted(Robolectric.buildActivity(SplashScreen.class).setup().get()));
        // A dialog is shown over home at start, and its close button must be pressed before the
        // source list can be used.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnClose).performClick();
        // The source list is taken as loaded only once it holds exactly 5 cities, so chooseSource
        // below can find its city by name; with another count this wait does not succeed.
        StandIn.waitFor(() -> home.sourceAdapter != null && home.sourceAdapter.getCount() == 5);
        StartTest.chooseSource(home, from);
        home.destinationCityInput.setText(to);
        StartTest.pickDate(home, R.id.ib_Calender, day);
        // A return day of 0 or less leaves the return date unset and makes the search one-way, so
        // callers then pass a single leg.
        if (returnDay > 0) {
            StartTest.pickDate(home, R.id.ib_Calender_r, returnDay);
        }
        home.findViewById(R.id.btn_FindBuses).performClick();
        Intent next = StandIn.nextStarted(home);
        // Each leg is "trip id,male seat,female seat"; for example "101,L4,L5" picks trip 101,
        // chooses L4 with the positive button and L5 with the negative one.
        for (String leg : legs) {
            String[] trip = leg.split(",");
            AvailableRoutesActivity routes = StandIn.open(next);
            // The results load asynchronously, so the reference numbers are read only once at
            // least one exists.
            StandIn.waitFor(() -> routes.referenceNumbers != null && routes.referenceNumbers.length > 0);
            int row = 0;
            // The row must start with the trip id followed by "-", so trip 101 does not match a
            // reference such as "1010-…". If no row matches, the index runs past the array and the
            // test fails with an exception.
            while (!routes.referenceNumbers[row].startsWith(trip[0] + "-")) {
                row++;
            }
            shadowOf(routes.routeList).performItemClick(row);
            SeatArrangementActivity seats = StandIn.open(StandIn.nextStarted(routes));
            // The seat map counts as loaded only once it shows 15 labels.
            StandIn.waitFor(() -> seats.seatLabels.length == 15);
            SeatsTest.choose(seats, trip[1], AlertDialog.BUTTON_POSITIVE);
            SeatsTest.choose(seats, trip[2], AlertDialog.BUTTON_NEGATIVE);
            seats.confirmButton.performClick();
            DroppingBoardingSelectionActivity points = StandIn.open(StandIn.nextStarted(seats));
            // Both fragments are looked up again on every check because they may not exist yet.
            // Only the dropping points are awaited; the boarding points are assumed ready with
            // them.
            StandIn.waitFor(() -> SeatsTest.points(points, DroppingFragment.class) != null
                    && SeatsTest.points(points, DroppingFragment.class).getChildCount() > 0);
            SeatsTest.points(points, BoardingFragment.class).getChildAt(0).performClick();
            SeatsTest.points(points, DroppingFragment.class).getChildAt(0).performClick();
            // The points screen leads to the next leg's results or, after the last leg, to the
            // payment screen, which the assertion below checks.
            next = StandIn.nextStarted(points);
        }
        assertEquals(PaymentSelectionActivityV3.class.getName(), next.getComponent().getClassName());
        return StandIn.open(next);
    }

    /** Passenger rows (a man, then a woman), the contact when given, else the stored one again (ten digits start the coupon check), and the terms. */
    private static void fill(PaymentSelectionActivityV3 screen, String phone, String email) {
        // The return arrays are null on a one-way booking, which the null test in each loop
        // condition allows.
        for (EditText[] names : new EditText[][]{screen.onwardNameFields, screen.returnNameFields}) {
            for (int i = 0; names != null && i < names.length; i++) {
                // The first row of each leg is filled as the man and every later row as the woman,
                // matching the seat order chosen in book.
                names[i].setText(i == 0 ? "Ravi Kumar" : "Meena Kumari");
            }
        }
        for (EditText[] ages : new EditText[][]{screen.onwardAgeFields, screen.returnAgeFields}) {
            for (int i = 0; ages != null && i < ages.length; i++) {
                // Ages come out by row as 30, 31 and so on.
                ages[i].setText("3" + i);
            }
        }
        // Row 1, the woman's row, moves its spinner to position 1; row 0 keeps the spinner's
        // default.
        screen.onwardGenderSpinners[1].setSelection(1);
        if (screen.returnGenderSpinners != null) {
            screen.returnGenderSpinners[1].setSelection(1);
        }
        // A null email leaves the contact fields as the screen filled them, as for a logged-in
        // user.
        if (email != null) {
            screen.passengerNameField.setText("Ravi Kumar");
            screen.emailField.setText(email);
        }
        // Even with a null phone, the field is rewritten with its current text, so the screen sees
        // an edit in both cases before the wait for pay now.
        screen.phoneField.setText(phone != null ? phone : screen.phoneField.getText().toString());
        StandIn.waitFor(() -> screen.payNowButton.isEnabled());
        screen.acceptTermsCheckBox.setChecked(true);
    }

    /**
     * Reads a whole page as UTF-8 text. It is used for ticket pages and to call the recharge page
     * directly.
     */
    private String get(String address) throws Exception {
        try (InputStream in = new URL(address).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void aGuestBooksOneWayAndPaysAtTheGatewayForTheTicket() throws Exception {
        StandIn.start();
        // Day 30 keeps the journey in the future; the single leg is trip 301 with seats L3 and L2.
        PaymentSelectionActivityV3 screen = book("Jodhpur", "Ahmedabad", 30, 0, "301,L3,L2");
        fill(screen, "9822200017", "guest17@mail.example");
        screen.payNowButton.performClick();
        PaymentTest.summary();

        Intent next = StandIn.nextStarted(screen);
        assertEquals(PayCCAvenueActivity.class.getName(), next.getComponent().getClassName());
        Settings.Secure.putString(screen.getContentResolver(), Settings.Secure.ANDROID_ID, "5a1b2c3d4e5f6071");
        // With the gateway flag off, the first page load reports the order as not paid.
        assertTrue(PaymentTest.browse(StandIn.open(next)).contains("Payment not completed"));
        // The greedy ".*" removes everything up to the last "order=", leaving the text after it as
        // the order.
        String order = next.getStringExtra("RedirectURL").replaceAll(".*order=", "");
        StandIn.payOrder(order);
        // Replacing "pay?" with "Ticket?" keeps the same query, so the ticket page is requested
        // for the order just paid.
        String ticket = get(next.getStringExtra("RedirectURL").replace("pay?", "Ticket?"));
        assertTrue(ticket, ticket.contains("Confirmed") && ticket.contains("seats L3,L2") && ticket.contains("9822200017"));
    }

    @Test
    public void afterALoginTheUsersWalletAndContactShowAndARoundTripHoldsBothLegs() throws Exception {
        StandIn.start();
        // Builds a 7 followed by nine digits from the clock; for example, a remainder of 42 gives
        // "7000000042". This keeps each run's account apart, and the email is built from the same
        // number.
        String phone = String.format("7%09d", System.nanoTime() % 1000000000L), email = "w" + phone + "@mail.example";
        StandIn.account(phone, email);
        StandIn.nextStarted(StandIn.logIn(email, "secret1"));
        // The recharge page credits a wallet only while the gateway flag is on, so the flag is on
        // just for this call and off again before booking.
        BookingService.setGatewayPaid(true);
        get(System.getProperty("booking.service.url") + "Application/WalletRecharge/Recharge.aspx?phone=" + phone + "&amount=300");
        BookingService.setGatewayPaid(false);

        // The onward leg is day 31 on trip 101 and the return leg is day 33 on trip 201, both with
        // seats L4 and L5.
        PaymentSelectionActivityV3 screen = book("Jodhpur", "Jaipur", 31, 33, "101,L4,L5", "201,L4,L5");
        // The balance is filled in asynchronously, so the test waits until it ends with the 300.00
        // just recharged.
        StandIn.waitFor(() -> screen.walletBalanceText.getText().toString().endsWith("\u20B9 300.00"));
        assertEquals(phone, screen.phoneField.getText().toString());
        assertEquals(email, screen.emailField.getText().toString());

        // The nulls keep the phone and email that the screen filled in from the login.
        fill(screen, null, null);
        screen.payNowButton.performClick();
        PaymentTest.summary();
        Intent next = StandIn.nextStarted(screen);
        assertEquals(PayCCAvenueActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("RedirectURL").contains("pay?order="));
        // Each leg boards in its own city and carries its own share of the discount.
        Map<String, String> order = BookingService.lastRequest("Insert_ConfirmPassBooking");
        assertEquals("2", order.get("returnFromCityId"));
        assertEquals("Jaipur", order.get("returnFromCityName"));
        // Allows 0.001 of slack for rounding of doubles when the two legs' discount shares are
        // added.
        assertEquals(Double.parseDouble(order.get("totalDiscount")),
                Double.parseDouble(order.get("onwardDiscount")) + Double.parseDouble(order.get("returnDiscount")), 0.001);
        // Both legs are held for this order: another contact cannot take the return seat.
        String back = LocalDate.now().plusDays(33).format(DateTimeFormatter.BASIC_ISO_DATE);
        // The reference is the trip id, a dash and the date as yyyyMMdd (BASIC_ISO_DATE), the same
        // form book matches on the results screen. In the reply, BlockID 0 means the hold was
        // refused.
        String other = client.callService("BlockSeatV2", builder.buildBlockSeatRequest(0, "201-" + back,
                "Asha", "0", "L5,Female", "asha@mail.example", "9800000019", 21, 788.0, 11));
        assertTrue(other.contains("<BlockID>0</BlockID>"));
    }

    @Test
    public void aStoredMobileWithoutANameLeavesPayNowWorking() {
        StandIn.start();
        // Saves login details with only a mobile number filled in, before any screen is built, so
        // the payment screen starts from them.
        new SessionManager(Robolectric.buildActivity(Activity.class).get()).saveLoginDetails(false, "", "9811100035", "");
        PaymentSelectionActivityV3 screen = book("Jodhpur", "Jaipur", 35, 0, "101,L4,L5");
        // The screen first asks for a name; after pay now is pressed, a different message must
        // show, which proves the button still reacts.
        assertEquals(screen.getString(R.string.PleaseEnterName), PaymentTest.latestMessage());
        screen.payNowButton.performClick();
        assertNotEquals(screen.getString(R.string.PleaseEnterName), PaymentTest.latestMessage());
    }

    @Test
    public void aSeatTakenMeanwhileFailsTheHoldAndGoesHome() {
        StandIn.start();
        PaymentSelectionActivityV3 screen = book("Jodhpur", "Jaipur", 32, 0, "101,L4,L5");
        fill(screen, "9811100031", "held@mail.example");
        // Same reference form as the hold the app will ask for: trip 101 on day 32.
        String day = LocalDate.now().plusDays(32).format(DateTimeFormatter.BASIC_ISO_DATE);
        // Another contact takes L5 before pay now is pressed, so the app's hold on L4 and L5 is
        // refused because of L5.
        client.callService("BlockSeatV2", builder.buildBlockSeatRequest(0, "101-" + day,
                "Asha", "0", "L5,Female", "asha@mail.example", "9800000029", 11, 788.0, 21));
        screen.payNowButton.performClick();
        PaymentTest.summary();
        // The refusal arrives asynchronously as a dialog, and its title names the lost seat.
        StandIn.waitFor(() -> screen.dialog != null && screen.dialog.isShowing());
        assertTrue(((TextView) screen.dialog.findViewById(R.id.txtTitle)).getText().toString().contains("L5 is no longer available"));
        screen.dialog.findViewById(R.id.btnPositive).performClick();
        assertEquals(NavigationDrawerActivity.class.getName(), StandIn.nextStarted(screen).getComponent().getClassName());
    }

    @Test
    public void thePassBookingChecksTheOtpAndBooksTheSeats() throws Exception {
        StandIn.start();
        PaymentSelectionActivityV3 screen = book("Jodhpur", "Jaipur", 34, 0, "101,L4,L5");
        fill(screen, "9876500001", "pass+card@bus-mail.example");
        screen.redeemCardButton.performClick();
        StandIn.waitFor(() -> screen.payNowButton.isEnabled());
        // A card the service does not hold is refused and sends no OTP.
        screen.cardNoField.setText("5000100020009999");
        screen.generateOtpButton.performClick();
        StandIn.waitFor(() -> screen.cardNoField.getError() != null);
        assertTrue(screen.cardNoField.getError().toString().contains("not valid"));
        // A refused card leaves the button text as it was, which shows that no OTP was sent.
        assertNotEquals(screen.getString(R.string.resend_otp), screen.generateOtpButton.getText().toString());

        // This number is expected to pass the check; the OTP is sent and the button turns to
        // resend.
        screen.cardNoField.setText("5000100020003000");
        screen.generateOtpButton.performClick();
        StandIn.waitFor(() -> screen.generateOtpButton.getText().toString().equals(screen.getString(R.string.resend_otp)));
        // Strips every non-digit from the last message sent to the phone, leaving the OTP's
        // digits.
        String otp = BookingService.lastMessage("9876500001").replaceAll("\\D", "");

        // The wrong OTP is chosen so that it always differs from the real one: 111111 when the
        // real one is 000000, otherwise 000000.
        screen.otpField.setText("000000".equals(otp) ? "111111" : "000000");
        screen.bookCardButton.performClick();
        assertEquals(screen.getString(R.string.validOTPno), screen.otpField.getError().toString());

        screen.otpField.setText(otp);
        screen.bookCardButton.performClick();
        Intent next = StandIn.nextStarted(screen);
        assertEquals(PayCCAvenueActivity.class.getName(), next.getComponent().getClassName());
        // A card-paid order is confirmed at once, and its redirect URL already points to the
        // ticket page, so it is fetched unchanged.
        String ticket = get(next.getStringExtra("RedirectURL"));
        assertTrue(ticket, ticket.contains("Confirmed") && ticket.contains("L4"));
    }
}
