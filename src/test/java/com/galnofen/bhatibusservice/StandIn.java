package com.galnofen.bhatibusservice;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.galnofen.bhatibusservice.activity.LoginActivity;

import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import app.request.SoapRequestBuilder;
import app.request.WebServiceClient;
import stub.booking.BookingService;

/** Test support: runs the stand-in booking service on a free local port and waits for the app's tasks. */
public final class StandIn {

    private static String address;

    private StandIn() {
    }

    /** Starts the stand-in once and points the app's service address at it. */
    public static synchronized void start() {
        if (address != null) {
            System.setProperty("booking.service.url", address);
            return;
        }
        try (ServerSocket socket = new ServerSocket(0)) {
            int port = socket.getLocalPort();
            socket.close();
            BookingService.start(port);
            address = "http://127.0.0.1:" + port + "/";
            System.setProperty("booking.service.url", address);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Pays an order at the gateway stand-in, set paid for this call alone, as the app's payment page would. */
    public static void payOrder(String orderNo) throws Exception {
        StringBuilder hash = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest((orderNo + "|688").getBytes("UTF-8"))) {
            hash.append(String.format("%02x", b));
        }
        BookingService.setGatewayPaid(true);
        try {
            HttpURLConnection pay = (HttpURLConnection) new URL(address + "pay?order=" + orderNo + "&HS=" + hash).openConnection();
            pay.setInstanceFollowRedirects(false);
            assertEquals(302, pay.getResponseCode());
        } finally {
            BookingService.setGatewayPaid(false);
        }
    }

    /** A verified account (password secret1) made through the app's service layer. */
    public static void account(String phone, String email) {
        WebServiceClient client = new WebServiceClient();
        SoapRequestBuilder builder = new SoapRequestBuilder();
        client.callService("ApplicationRegistration", builder.buildRegistrationRequest(0, email, "Male", phone, "Ravi", "secret1", phone));
        String code = BookingService.lastMessage(phone).replaceAll("\\D", "");
        client.callService("ApplicationVerifyVerificationCode", builder.buildVerifyVerificationCodeRequest(0, email, phone, code));
    }

    /** Logs in on the login screen as a user does; the screen stores the session and opens home once the service answers. */
    public static LoginActivity logIn(String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.txtEmail_login)).setText(email);
        ((EditText) login.findViewById(R.id.rg_login_password)).setText(password);
        login.findViewById(R.id.btnlogin).performClick();
        return login;
    }

    /** Points the app at an address where nothing listens. */
    public static void down() {
        System.setProperty("booking.service.url", "http://127.0.0.1:9/");
    }

    /**
     * Runs the main looper and its clock until the condition holds (the app's tasks run on real threads, its
     * timers on the looper's clock); fails after 15 s.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the activity to start another one and returns that intent. */
    public static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = Shadows.shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Starts the screen an intent names, the way the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
