package com.galnofen.bhatibusservice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.galnofen.bhatibusservice.R;
import com.galnofen.bhatibusservice.StandIn;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.booking.prefs.SessionManager;

/** Issue 5: the app's start, the internet error, a switched-off menu and a recent search. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void startService() {
        StandIn.start();
    }

    /** Runs the main looper (and its clock) until the condition holds, while tasks reach the service. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        boolean met = condition.getAsBoolean();
        for (int i = 0; i < 200 && !met; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            met = condition.getAsBoolean();
        }
        assertTrue(met);
    }

    private static Intent nextStarted(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void startReachesHomeWithCitiesLoaded() throws Exception {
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
        StandIn.down();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Intent error = nextStarted(splash);
        assertEquals(InternetErrorActivity.class.getName(), error.getComponent().getClassName());
        assertEquals("SplashScreen", error.getStringExtra("caller"));

        InternetErrorActivity errorScreen = Robolectric.buildActivity(InternetErrorActivity.class, error).setup().get();
        errorScreen.findViewById(R.id.btn_Retry).performClick();
        assertEquals(SplashScreen.class.getName(), nextStarted(errorScreen).getComponent().getClassName());
    }

    /** A session whose app settings list, as the splash screen stores it, has every flag on but one. */
    private static SessionManager sessionWithFlagOff(int off) {
        String[] f = new String[18];
        Arrays.fill(f, "1");
        f[off] = "0";
        SessionManager session = new SessionManager(Robolectric.buildActivity(Activity.class).get());
        session.saveActivityList(f[0], f[1], f[2], f[3], f[4], f[5], f[6], f[7], f[8], f[9], f[10], f[11], f[12], f[13], f[14], f[15], f[16], f[17]);
        return session;
    }

    @Test
    public void switchedOffMenuOpensDisabledActivity() throws Exception {
        sessionWithFlagOff(15);
        NavigationDrawerActivity nav = Robolectric.buildActivity(NavigationDrawerActivity.class).setup().get();
        nav.findViewById(R.id.linearFeedback).performClick();
        assertEquals(DisabledActivity.class.getName(), nextStarted(nav).getComponent().getClassName());
    }

    @Test
    public void recentSearchRefillsTheForm() throws Exception {
        SessionManager session = sessionWithFlagOff(15);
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
