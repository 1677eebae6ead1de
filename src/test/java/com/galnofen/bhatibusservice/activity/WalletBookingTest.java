package com.galnofen.bhatibusservice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.galnofen.bhatibusservice.R;
import com.galnofen.bhatibusservice.StandIn;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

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

/** Issue 9: the wallet-enabled payment screen: balance, seat holds of both legs, order, and the pass booking with OTP. */
@RunWith(RobolectricTestRunner.class)
public class WalletBookingTest {

    private static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    private final WebServiceClient client = new WebServiceClient();
    private final SoapRequestBuilder builder = new SoapRequestBuilder();

    @After
    public void unpaid() {
        BookingService.setGatewayPaid(false);
    }

    /** The logged-in customer and the trips (night buses 101 Jodhpur-Jaipur, 201 back) with seats L4 (male), L5 (female). */
    private static PaymentSelectionActivityV3 open(String name, String phone, String email, LocalDate day, LocalDate back) {
        Activity any = Robolectric.buildActivity(Activity.class).get();
        SessionManager session = new SessionManager(any);
        session.saveCustomerDetails(false, name, phone, email);
        session.setSourceCity(1, "Jodhpur");
        session.setDestinationCity(2, "Jaipur");
        session.setJourneyDate(day.format(DMY), "");
        session.setReturnDate(back == null ? "" : back.format(DMY), "");
        session.setJourneyType(back == null ? 1 : 2);
        session.saveActivityList("1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1");
        BookingPrefs trip = new BookingPrefs(any);
        trip.saveBooking(688, "Bus Service", 1, "Jodhpur", 2, "Jaipur", 1, 101, "Jodhpur - Jaipur", "21:30", "21:30", "05:15",
                1, "A/C Sleeper (2+1)", day.format(DMY), 1, "2+1 Sleeper", "0", "788.00", "0", "0", "0", "0",
                "11|Paota Circle|21:30", "21|Sindhi Camp|05:15", 15, "101-" + day.format(DateTimeFormatter.BASIC_ISO_DATE),
                "0", "38.00", "0", "0", "0", "0", "0", "750.00", "0", "0", "0", "0", 2, "5", "1", 0);
        trip.saveSeatDetails(2, "L4,L5", "1576.00", "76.00", "1500.00", "L4,Male|L5,Female", 0, 2, 0, "0.00", "1576.00", "0.00",
                ",750.00,750.00", ",Male,Female", ",38.00,38.00", ",750.00,750.00",
                "L4,Male,750.00,38.00,788.00#L5,Female,750.00,38.00,788.00",
                "L4,Male,750.00,38.00,788.00|L5,Female,750.00,38.00,788.00", "0");
        trip.savePickupPoint("11|Paota Circle|21:30", 11, "Paota Circle", "21:30");
        trip.saveDropPoint("21|Sindhi Camp|05:15", 21, "Sindhi Camp", "05:15");
        if (back != null) {
            ReturnBookingPrefs ret = new ReturnBookingPrefs(any);
            ret.saveBooking(688, "Bus Service", 2, "Jaipur", 1, "Jodhpur", 2, 201, "Jaipur - Jodhpur", "22:00", "22:00", "05:45",
                    1, "A/C Sleeper (2+1)", back.format(DMY), 1, "2+1 Sleeper", "0", "788.00", "0", "0", "0", "0",
                    "21|Sindhi Camp|22:00", "11|Paota Circle|05:45", 15, "201-" + back.format(DateTimeFormatter.BASIC_ISO_DATE),
                    "0", "38.00", "0", "0", "0", "0", "0", "750.00", "0", "0", "0", "0", 2, "5", "1", 0);
            ret.saveSeatDetails(2, "L4,L5", "1576.00", "76.00", "1500.00", "L4,Male|L5,Female", 0, 2, 0, "0.00", "1576.00", "0.00",
                    ",750.00,750.00", ",Male,Female", ",38.00,38.00", ",750.00,750.00",
                    "L4,Male,750.00,38.00,788.00#L5,Female,750.00,38.00,788.00",
                    "L4,Male,750.00,38.00,788.00|L5,Female,750.00,38.00,788.00", "0");
            ret.savePickupPoint("21|Sindhi Camp|22:00", 21, "Sindhi Camp", "22:00");
            ret.saveDropPoint("11|Paota Circle|05:45", 11, "Paota Circle", "05:45");
        }
        Intent intent = new Intent(any, PaymentSelectionActivityV3.class).putExtra("JOURNEYID", 1);
        return Robolectric.buildActivity(PaymentSelectionActivityV3.class, intent).setup().get();
    }

    /** Passenger rows, then the mobile number again (ten digits start the coupon check), and the terms. */
    private static void fill(PaymentSelectionActivityV3 screen) {
        for (EditText[] names : new EditText[][]{screen.onwardNameFields, screen.returnNameFields}) {
            for (int i = 0; names != null && i < names.length; i++) {
                names[i].setText(i == 0 ? "Ravi Kumar" : "Meena Kumari");
            }
        }
        for (EditText[] ages : new EditText[][]{screen.onwardAgeFields, screen.returnAgeFields}) {
            for (int i = 0; ages != null && i < ages.length; i++) {
                ages[i].setText("3" + i);
            }
        }
        screen.onwardGenderSpinners[1].setSelection(1);
        if (screen.returnGenderSpinners != null) {
            screen.returnGenderSpinners[1].setSelection(1);
        }
        screen.phoneField.setText(screen.phoneField.getText().toString());
        StandIn.waitFor(() -> screen.payNowButton.isEnabled());
        screen.acceptTermsCheckBox.setChecked(true);
    }

    private String get(String address) throws Exception {
        try (InputStream in = new URL(address).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void walletBalanceShownAndARoundTripHoldsBothLegsBeforeThePaymentPage() throws Exception {
        StandIn.start();
        String phone = String.format("7%09d", System.nanoTime() % 1000000000L), email = "w" + phone + "@mail.example";
        client.callService("ApplicationRegistration", builder.buildRegistrationRequest(0, email, "Male", phone, "Ravi", "secret1", phone));
        String code = BookingService.lastMessage(phone).replaceAll("\\D", "");
        client.callService("ApplicationVerifyVerificationCode", builder.buildVerifyVerificationCodeRequest(0, email, phone, code));
        client.callService("GetVerifyWalletAccount", builder.buildVerifyWalletAccountRequest(email, "0", phone, "Ravi", "secret1", phone, 688));
        BookingService.setGatewayPaid(true);
        get(System.getProperty("booking.service.url") + "Application/WalletRecharge/Recharge.aspx?phone=" + phone + "&amount=300");
        BookingService.setGatewayPaid(false);

        LocalDate day = LocalDate.now().plusDays(20), back = day.plusDays(2);
        PaymentSelectionActivityV3 screen = open("Ravi Kumar", phone, email, day, back);
        StandIn.waitFor(() -> screen.walletBalanceText.getText().toString().endsWith("\u20B9 300.00"));

        fill(screen);
        screen.payNowButton.performClick();
        // the journey summary, after the progress dialog of the coupon check
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        Intent next = StandIn.nextStarted(screen);
        assertEquals(PayCCAvenueActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("RedirectURL").contains("pay?order="));
        // Both legs are held for this order: another contact cannot take the return seat.
        String other = client.callService("BlockSeatV2", builder.buildBlockSeatRequest(0, "201-" + back.format(DateTimeFormatter.BASIC_ISO_DATE),
                "Asha", "0", "L5,Female", "asha@mail.example", "9800000019", 21, 788.0, 11));
        assertTrue(other.contains("<BlockID>0</BlockID>"));
    }

    @Test
    public void aSeatTakenMeanwhileFailsTheHoldAndGoesHome() {
        StandIn.start();
        LocalDate day = LocalDate.now().plusDays(22);
        PaymentSelectionActivityV3 screen = open("Ravi Kumar", "9811100031", "held@mail.example", day, null);
        fill(screen);
        client.callService("BlockSeatV2", builder.buildBlockSeatRequest(0, "101-" + day.format(DateTimeFormatter.BASIC_ISO_DATE),
                "Asha", "0", "L5,Female", "asha@mail.example", "9800000029", 11, 788.0, 21));
        screen.payNowButton.performClick();
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StandIn.waitFor(() -> screen.dialog != null && screen.dialog.isShowing());
        assertTrue(((TextView) screen.dialog.findViewById(R.id.txtTitle)).getText().toString().contains("L5 is no longer available"));
        screen.dialog.findViewById(R.id.btnPositive).performClick();
        assertEquals(NavigationDrawerActivity.class.getName(), StandIn.nextStarted(screen).getComponent().getClassName());
    }

    @Test
    public void thePassBookingChecksTheOtpAndBooksTheSeats() throws Exception {
        StandIn.start();
        LocalDate day = LocalDate.now().plusDays(21);
        PaymentSelectionActivityV3 screen = open("Ravi Kumar", "9876500001", "pass@mail.example", day, null);
        fill(screen);
        screen.redeemCardButton.performClick();
        StandIn.waitFor(() -> screen.payNowButton.isEnabled());
        // A card the service does not hold is refused and sends no OTP.
        screen.cardNoField.setText("5000100020009999");
        screen.generateOtpButton.performClick();
        StandIn.waitFor(() -> screen.cardNoField.getError() != null);
        assertTrue(screen.cardNoField.getError().toString().contains("not valid"));
        assertNotEquals(screen.getString(R.string.resend_otp), screen.generateOtpButton.getText().toString());

        screen.cardNoField.setText("5000100020003000");
        screen.generateOtpButton.performClick();
        StandIn.waitFor(() -> screen.generateOtpButton.getText().toString().equals(screen.getString(R.string.resend_otp)));
        String otp = BookingService.lastMessage("9876500001").replaceAll("\\D", "");

        screen.otpField.setText("000000".equals(otp) ? "111111" : "000000");
        screen.bookCardButton.performClick();
        assertEquals(screen.getString(R.string.validOTPno), screen.otpField.getError().toString());

        screen.otpField.setText(otp);
        screen.bookCardButton.performClick();
        Intent next = StandIn.nextStarted(screen);
        assertEquals(PayCCAvenueActivity.class.getName(), next.getComponent().getClassName());
        String ticket = get(next.getStringExtra("RedirectURL"));
        assertTrue(ticket, ticket.contains("Confirmed") && ticket.contains("L4"));
    }
}
