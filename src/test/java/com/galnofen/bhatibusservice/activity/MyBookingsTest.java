/*
 * Covers MyBookingActivity. book creates orders directly through the SOAP calls for the test's
 * fresh email and phone and keeps the password from the order reply, and myBookings logs in with
 * it before opening the list. booked is static, so each booking in the class gets its own seat
 * (S1, S2, ...) and its own day (11, 12, ... days ahead), keeping the orders apart. moreDetail is
 * also used by PaymentTest to read a booking's passenger detail.
 */
package com.galnofen.bhatibusservice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.galnofen.bhatibusservice.R;
import com.galnofen.bhatibusservice.StandIn;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import app.request.SoapRequestBuilder;
import app.request.WebServiceClient;
import stub.booking.BookingService;

/** The logged-in user's bookings, their details, bus tracking; the signed-out prompt; no bookings. */
@RunWith(RobolectricTestRunner.class)
public class MyBookingsTest {
    private static int booked;
    private final SoapRequestBuilder builder = new SoapRequestBuilder();
    private final WebServiceClient client = new WebServiceClient();
    private String email, phone, password;

    @Before
    public void setUp() {
        StandIn.start();
        long n = System.nanoTime() % 100000000L;
        email = "rider" + n + "@mail.example";
        // For a non-negative n under 100000000, %09d gives nine digits with a leading 0, so the
        // phone is ten digits starting with 80; n = 1234 gives 8000001234.
        phone = String.format("8%09d", n);
    }

    /** Holds one seat on the Bikaner-Jaipur bus and orders it through the stand-in; paid unless told not. */
    private String[] book(boolean paid) throws Exception {
        int k = ++booked;
        // The day is 10 + k days ahead in dd-MM-yyyy; the same day rebuilt as yyyyMMdd after 601-
        // forms the reference sent with the hold.
        String seat = "S" + k, day = LocalDate.now().plusDays(10 + k).format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
        client.callService("BlockSeatV2", builder.buildBlockSeatRequest(0, "601-" + day.substring(6) + day.substring(3, 5)
                + day.substring(0, 2), "Ravi", "1", seat + ",M", email, phone, 51, 380, 21));
        Object[] order = new Object[61];
        Arrays.fill(order, "");
        order[3] = email;
        order[4] = phone;
        order[5] = "Ravi";
        order[6] = "380";
        String reply = client.callService("Insert_Order", builder.buildInsertOrder(order));
        String no = reply.replaceAll("(?s).*<OrderNo>(\\d+)</OrderNo>.*", "$1");
        // If a reply carries no Password element, the earlier password is kept, so a second
        // booking for the same email still leaves one usable for login.
        Matcher pass = Pattern.compile("<Password>(\\d+)</Password>").matcher(reply);
        password = pass.find() ? pass.group(1) : password;
        // An unpaid order is left as it is, which the tracking test uses to get one order without
        // tracking.
        if (paid) {
            StandIn.payOrder(no);
        }
        return new String[]{seat, day};
    }

    /** Logs in on the login screen, then opens My Bookings and waits for its answer. */
    private MyBookingActivity myBookings() {
        // The login has to come first; the signed-out test shows that the screen prompts for a
        // login instead of listing bookings.
        StandIn.nextStarted(StandIn.logIn(email, password));
        MyBookingActivity screen = Robolectric.buildActivity(MyBookingActivity.class).setup().get();
        // Waits for either outcome: a list adapter when the user has orders, or the visible
        // no-details text when there are none.
        StandIn.waitFor(() -> screen.bookingList.getAdapter() != null || screen.noDetailsText.getVisibility() == View.VISIBLE);
        return screen;
    }

    private static View row(MyBookingActivity screen, int i) {
        return screen.bookingList.getAdapter().getView(i, null, screen.bookingList);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void bothOrdersAreListedWithPnrDateAndSeats() throws Exception {
        String[] first = book(true), second = book(true);
        MyBookingActivity screen = myBookings();

        assertEquals(2, screen.bookingList.getAdapter().getCount());
        // newest first
        String[][] expected = {second, first};
        for (int i = 0; i < 2; i++) {
            View row = row(screen, i);
            // pnrNos and seatLists are the screen's per-row arrays, indexed like the list rows.
            assertTrue(screen.pnrNos[i] > 0);
            assertEquals("PNR No: " + screen.pnrNos[i], text(row, R.id.tvPNRNO));
            assertEquals("Journey Date: " + expected[i][1], text(row, R.id.tvDate));
            assertEquals(expected[i][0], screen.seatLists[i]);
        }
        assertTrue(screen.pnrNos[0] != screen.pnrNos[1]);
    }

    /** Opens the newest booking's detail once the list is there; returns its row. */
    static View moreDetail(MyBookingActivity screen) {
        StandIn.waitFor(() -> screen.bookingList.getAdapter() != null);
        View row = row(screen, 0);
        row.findViewById(R.id.btnMoreDetail).performClick();
        // The detail arrives after a request, so the wait is on its text becoming non-empty.
        StandIn.waitFor(() -> text(row, R.id.tvMoreDetail).length() > 0);
        return row;
    }

    @Test
    public void moreDetailShowsThePassengers() throws Exception {
        String seat = book(true)[0];
        View row = moreDetail(myBookings());

        String detail = text(row, R.id.tvMoreDetail);
        // M is the gender sent with the hold, so seat S3 reads Seats S3 (M); the contact line uses
        // the test's own phone.
        assertTrue(detail, detail.contains("Seats " + seat + " (M)") && detail.contains("Passengers Ravi, M") && detail.contains("Contact Ravi, " + phone));
        assertEquals("Hide Detail", text(row, R.id.btnMoreDetail));
    }

    @Test
    public void trackOpensTheTrackingPageOfAConfirmedOrderOnly() throws Exception {
        book(true);
        book(false);
        MyBookingActivity screen = myBookings();
        // Row 0 is the newest order, the unpaid one, and its button container is hidden.
        assertEquals(View.GONE, row(screen, 0).findViewById(R.id.llButtonContainer).getVisibility());

        // Row 1 is the paid order, which offers tracking.
        row(screen, 1).findViewById(R.id.btnTrackBuses).performClick();
        TrackMyBusActivity track = StandIn.open(StandIn.nextStarted(screen));
        StandIn.waitFor(() -> shadowOf(track.webView).getLastLoadedUrl() != null);
        // The tracking address carries the booking's reference, which starts with route time id
        // 601.
        assertTrue(shadowOf(track.webView).getLastLoadedUrl().contains("track?ref=601-"));
    }

    @Test
    public void loggedOutShowsTheLoginPrompt() {
        MyBookingActivity screen = Robolectric.buildActivity(MyBookingActivity.class).setup().get();
        // Signed out, the screen shows this prompt dialog straight after setup.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.bookinglogindialog), ((TextView) prompt.findViewById(R.id.txtTitle)).getText().toString());

        prompt.findViewById(R.id.btnPositive).performClick();
        assertEquals(LoginActivity.class.getName(), StandIn.nextStarted(screen).getComponent().getClassName());
    }

    @Test
    public void aUserWithoutOrdersSeesTheEmptyMessage() {
        password = "secret1";
        client.callService("ApplicationRegistration", builder.buildRegistrationRequest(0, email, "Male", phone, "Ravi", password, phone));
        // The digits of the last message sent to the phone are the verification code, which
        // completes the registration without any order.
        client.callService("ApplicationVerifyVerificationCode", builder.buildVerifyVerificationCodeRequest(0, email, phone,
                BookingService.lastMessage(phone).replaceAll("\\D", "")));
        MyBookingActivity screen = myBookings();

        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.NodetailsAvailable), shadowOf(alert).getMessage().toString());
        // With no orders, no adapter is ever set on the list.
        assertEquals(null, screen.bookingList.getAdapter());
    }
}
