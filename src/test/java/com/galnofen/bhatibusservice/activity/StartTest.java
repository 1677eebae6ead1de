package com.galnofen.bhatibusservice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.galnofen.bhatibusservice.R;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.booking.prefs.SessionManager;
import stub.booking.BookingService;

/** Issue 5: the app's start, the internet error, a switched-off menu and a recent search. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private static String url;

    @BeforeClass
    public static void startService() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        BookingService.start(port);
        url = "http://127.0.0.1:" + port + "/";
    }

    @AfterClass
    public static void stopService() {
        BookingService.stop();
    }

    @After
    public void restoreUrl() {
        System.setProperty("booking.service.url", url);
    }

    /** Runs the main looper (and its clock) until the condition holds, while tasks reach the service. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(condition.getAsBoolean());
    }

    private static Intent nextStarted(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void startReachesHomeWithCitiesLoaded() throws Exception {
        System.setProperty("booking.service.url", url);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Intent home = nextStarted(splash);
        assertEquals(NavigationDrawerActivity.class.getName(), home.getComponent().getClassName());

        NavigationDrawerActivity nav = Robolectric.buildActivity(NavigationDrawerActivity.class, home).setup().get();
        // The stand-in's discount popup comes first; closing it loads the cities.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnClose).performClick();
        await(() -> nav.sourceAdapter != null && nav.sourceAdapter.getCount() == 5);
        assertEquals("Jodhpur", nav.sourceAdapter.getItem(0));
    }

    @Test
    public void serviceDownOpensInternetErrorWhoseRetryComesBack() throws Exception {
        System.setProperty("booking.service.url", "http://127.0.0.1:1/");
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Intent error = nextStarted(splash);
        assertEquals(InternetErrorActivity.class.getName(), error.getComponent().getClassName());
        assertEquals("SplashScreen", error.getStringExtra("caller"));

        InternetErrorActivity errorScreen = Robolectric.buildActivity(InternetErrorActivity.class, error).setup().get();
        errorScreen.findViewById(R.id.btn_Retry).performClick();
        assertEquals(SplashScreen.class.getName(), nextStarted(errorScreen).getComponent().getClassName());
    }

    @Test
    public void switchedOffMenuOpensDisabledActivity() throws Exception {
        new SessionManager(Robolectric.buildActivity(Activity.class).get())
                .saveActivityList("1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "0", "1", "1");
        NavigationDrawerActivity nav = Robolectric.buildActivity(NavigationDrawerActivity.class).setup().get();
        nav.findViewById(R.id.linearFeedback).performClick();
        assertEquals(DisabledActivity.class.getName(), nextStarted(nav).getComponent().getClassName());
    }

    @Test
    public void recentSearchRefillsTheForm() throws Exception {
        SessionManager session = new SessionManager(Robolectric.buildActivity(Activity.class).get());
        session.setSourceCity(2, "Jaipur");
        session.setDestinationCity(3, "Udaipur");
        Activity_RecentSearchList recent = Robolectric.buildActivity(Activity_RecentSearchList.class).setup().get();
        ListView list = recent.findViewById(R.id.lv_recent_search);
        shadowOf(list).performItemClick(0);

        NavigationDrawerActivity nav = Robolectric.buildActivity(NavigationDrawerActivity.class, nextStarted(recent)).setup().get();
        assertEquals("Jaipur", nav.sourceCityInput.getText().toString());
        assertEquals("Udaipur", nav.destinationCityInput.getText().toString());
        assertEquals(3, nav.destinationCityId);
    }
}
