/*
 * Tests the app's start and home screen under Robolectric. They cover splash to home or to the
 * internet error screen, a menu whose flag is off, refilling the form from a recent search, Find
 * Buses storage and validation, the onward and return date rule, the three version dialogs, and
 * crash reporting. The service is started before each test, and one test takes it down afterwards.
 * sessionWithFlagOff writes the 18 settings flags that later screens read, and home waits for the
 * five source cities. Most checks read the intent a screen started from StandIn.nextStarted, or
 * the latest dialog after the main looper is idled.
 */
package com.galnofen.bhatibusservice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.galnofen.bhatibusservice.R;
import com.galnofen.bhatibusservice.StandIn;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import app.booking.prefs.SessionManager;
import stub.booking.BookingService;

/** The app's start, the internet error, a switched-off menu, a recent search, Find Buses and its errors, the version dialogs and a crash report. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void startService() {
        // Every test begins with the service up; a test that needs it unreachable calls
        // StandIn.down after this.
        StandIn.start();
    }

    @Test
    public void startReachesHomeWithCitiesLoaded() throws Exception {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Intent home = StandIn.nextStarted(splash);
        assertEquals(NavigationDrawerActivity.class.getName(), home.getComponent().getClassName());

        NavigationDrawerActivity nav = Robolectric.buildActivity(NavigationDrawerActivity.class, home).setup().get();
        // The stand-in's discount popup comes first; closing it loads the cities.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnClose).performClick();
        // Five source cities load from the service, with Jodhpur first.
        StandIn.waitFor(() -> nav.sourceAdapter != null && nav.sourceAdapter.getCount() == 5);
        assertEquals("Jodhpur", nav.sourceAdapter.getItem(0));
    }

    @Test
    public void serviceDownOpensInternetErrorWhoseRetryComesBack() throws Exception {
        StandIn.down();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Intent error = StandIn.nextStarted(splash);
        assertEquals(InternetErrorActivity.class.getName(), error.getComponent().getClassName());
        // The "caller" extra names the screen that failed, and Retry starts SplashScreen again.
        assertEquals("SplashScreen", error.getStringExtra("caller"));

        InternetErrorActivity errorScreen = Robolectric.buildActivity(InternetErrorActivity.class, error).setup().get();
        errorScreen.findViewById(R.id.btn_Retry).performClick();
        assertEquals(SplashScreen.class.getName(), StandIn.nextStarted(errorScreen).getComponent().getClassName());
    }

    /** A session whose app settings list, as the splash screen stores it, has every flag on but one. */
    private static SessionManager sessionWithFlagOff(int off) {
        // There is one entry for each of the 18 parameters of saveActivityList. For example, off =
        // 15 gives seventeen "1" flags and "0" at index 15. An index outside 0 to 17 throws
        // ArrayIndexOutOfBoundsException.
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
        // With flag 15 off, the feedback menu item is expected to start DisabledActivity instead
        // of its own screen.
        nav.findViewById(R.id.linearFeedback).performClick();
        assertEquals(DisabledActivity.class.getName(), StandIn.nextStarted(nav).getComponent().getClassName());
    }

    @Test
    public void recentSearchRefillsTheForm() throws Exception {
        SessionManager session = sessionWithFlagOff(15);
        // The recent search list is built from the source and destination cities saved in the
        // session, so its first row is Jaipur to Udaipur with destination id 3.
        session.setSourceCity(2, "Jaipur");
        session.setDestinationCity(3, "Udaipur");
        Activity_RecentSearchList recent = Robolectric.buildActivity(Activity_RecentSearchList.class).setup().get();
        ListView list = recent.findViewById(R.id.lv_recent_search);
        shadowOf(list).performItemClick(0);

        NavigationDrawerActivity nav = Robolectric.buildActivity(NavigationDrawerActivity.class, StandIn.nextStarted(recent)).setup().get();
        assertEquals("Jaipur", nav.sourceCityInput.getText().toString());
        assertEquals("Udaipur", nav.destinationCityInput.getText().toString());
        assertEquals(3, nav.destinationCityId);
    }

    /** The home screen with every menu on and the cities loaded (a fresh test caches no discount popup). */
    private static NavigationDrawerActivity home() {
        sessionWithFlagOff(15);
        NavigationDrawerActivity nav = Robolectric.buildActivity(NavigationDrawerActivity.class).setup().get();
        // Waiting for the five source cities means the city inputs have something to match before
        // a test types in them.
        StandIn.waitFor(() -> nav.sourceAdapter != null && nav.sourceAdapter.getCount() == 5);
        return nav;
    }

    /** Types a source city and waits for its destinations. */
    static void chooseSource(NavigationDrawerActivity nav, String city) {
        nav.sourceCityInput.setText(city);
        // Setting the source text loads its destinations; more than one name is taken to mean they
        // have arrived.
        StandIn.waitFor(() -> nav.destinationNames != null && nav.destinationNames.length > 1);
    }

    private static void assertMessage(Activity activity, int text) {
        // Idling first lets the validation dialog be shown before its message is read and compared
        // with the string resource.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(text), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    private static String inDays(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, days);
        // Uses the same dd-MM-yyyy form the session stores, so inDays(1) is tomorrow's date as
        // getJourneyDate returns it.
        return new SimpleDateFormat("dd-MM-yyyy").format(day.getTime());
    }

    @Test
    public void findBusesStoresTheSearchAndStartsTheTripList() {
        NavigationDrawerActivity nav = home();
        chooseSource(nav, "Jodhpur");
        nav.destinationCityInput.setText("Jaipur");
        // The tomorrow button is expected both to set the date and to start the search, with no
        // separate Find Buses tap.
        nav.findViewById(R.id.btnSelectJorneyTomorrow).performClick();

        assertEquals(AvailableRoutesActivity.class.getName(), StandIn.nextStarted(nav).getComponent().getClassName());
        SessionManager session = new SessionManager(nav);
        assertEquals(1, session.getFromCityId());
        assertEquals("Jaipur", session.getToCityName());
        assertEquals(2, session.getToCityId());
        // Tomorrow's date becomes the journey date, and the return date stays empty for a one-way
        // search.
        assertEquals(inDays(1), session.getJourneyDate());
        assertEquals("", session.getReturnDate());
    }

    @Test
    public void findBusesRefusesNoCityAndTheSameCityTwice() {
        NavigationDrawerActivity nav = home();
        // The checks run in order: no source city, then no destination, then the same id for both.
        nav.findViewById(R.id.btn_FindBuses).performClick();
        assertMessage(nav, R.string.validSourcecity);

        chooseSource(nav, "Jodhpur");
        nav.findViewById(R.id.btn_FindBuses).performClick();
        assertMessage(nav, R.string.validDestinationCity);

        // Copying the source id into the destination id is enough to trigger the same-city check,
        // without typing a city.
        nav.destinationCityId = nav.sourceCityId;
        nav.findViewById(R.id.btn_FindBuses).performClick();
        assertMessage(nav, R.string.SorandDestcantSame);
        // None of the three refusals started a screen.
        assertNull(shadowOf(nav).getNextStartedActivity());
    }

    /** Picks a day in the date dialog that the button opens. */
    static void pickDate(Activity activity, int button, int days) {
        activity.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, days);
        // Calendar.MONTH is zero-based, as updateDate expects, so the value passes through
        // unchanged.
        dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the date listener run and any warning dialog appear before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void onwardDateAfterTheReturnDateClearsTheReturnDate() {
        NavigationDrawerActivity nav = home();
        pickDate(nav, R.id.ib_Calender_r, 5);
        assertEquals(inDays(5), nav.returnJourneyDateText.getText().toString());

        // An onward date 10 days out falls after the return date 5 days out. The warning is shown,
        // the onward date is kept and the return date is cleared.
        pickDate(nav, R.id.ib_Calender, 10);
        assertMessage(nav, R.string.OnwardJourneyDateshouldbelessthanReturnJourneyDate);
        assertEquals(inDays(10), nav.journeyDateText.getText().toString());
        assertEquals("", nav.returnJourneyDateText.getText().toString());
    }

    /** Asks for the version check with the stand-in answering a newer version of this download type. */
    private static Dialog versionDialog(NavigationDrawerActivity nav, int downloadType) {
        BookingService.setDownloadType(downloadType);
        // Clearing exitDialog first makes the wait below stop only at the dialog this check opens,
        // not at the one from an earlier call.
        nav.exitDialog = null;
        nav.findViewById(R.id.ivMenuUpdate).performClick();
        StandIn.waitFor(() -> nav.exitDialog != null && nav.exitDialog.isShowing());
        return nav.exitDialog;
    }

    private static String title(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.txtTitle)).getText().toString();
    }

    @Test
    public void versionDialogsFollowTheDownloadTypeAndAForcedUpdateStays() {
        // The stand-in's version code is 1; the installed app is made older than it.
        Activity app = Robolectric.buildActivity(Activity.class).get();
        // Setting the installed versionCode to 0, below the service's 1, makes every check report
        // a newer version.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
        sessionWithFlagOff(15);
        NavigationDrawerActivity nav = Robolectric.buildActivity(NavigationDrawerActivity.class).setup().get();
        try {
            Dialog plain = versionDialog(nav, 0);
            // Download type 0 shows a dialog with only the positive button, which closes it.
            assertEquals(View.GONE, plain.findViewById(R.id.btnNegative).getVisibility());
            plain.findViewById(R.id.btnPositive).performClick();
            assertFalse(plain.isShowing());

            Dialog optional = versionDialog(nav, 1);
            assertEquals(nav.getString(R.string.newversionavailable), title(optional));
            assertEquals(nav.getString(R.string.notnow), ((Button) optional.findViewById(R.id.btnNegative)).getText().toString());
            // Type 1 is optional: "not now" closes the dialog and the home screen keeps running.
            optional.findViewById(R.id.btnNegative).performClick();
            assertFalse(optional.isShowing());
            assertFalse(nav.isFinishing());

            Dialog forced = versionDialog(nav, 2);
            assertEquals(nav.getString(R.string.newversionavailable), title(forced));
            assertEquals(View.GONE, forced.findViewById(R.id.btnNegative).getVisibility());
            // Type 2 is forced: back does not close it, and its only button opens a link ending in
            // this package's id and finishes the home screen.
            forced.onBackPressed();
            assertTrue(forced.isShowing());
            forced.findViewById(R.id.btnPositive).performClick();
            assertTrue(StandIn.nextStarted(nav).getData().toString().endsWith("id=" + nav.getPackageName()));
            assertTrue(nav.isFinishing());
        } finally {
            // The download type is static on BookingService, so it is put back to 0 even when an
            // assertion fails. Otherwise later tests would get a newer-version dialog.
            BookingService.setDownloadType(0);
        }
    }

    /** The report's extras are CrashHandlerTest's; this follows a screen's crash to the service. */
    @Test
    public void crashReachesTheReportScreenWhichSendsTheReport() {
        DisabledActivity screen = Robolectric.buildActivity(DisabledActivity.class).setup().get();
        // Calls the default uncaught-exception handler directly, with no thread actually dying,
        // and expects it to start the report screen.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        Intent report = StandIn.nextStarted(screen);
        assertEquals(ExceptionHandlerActivity.class.getName(), report.getComponent().getClassName());

        // A device has an id (Robolectric starts without one).
        Settings.Secure.putString(screen.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        ExceptionHandlerActivity reportScreen = StandIn.open(report);
        StandIn.waitFor(() -> reportScreen.response != null);
        // The report screen stores the service's reply in response, and a reply ending in " saved"
        // means the report was accepted.
        assertTrue(reportScreen.response.endsWith(" saved"));
    }
}
