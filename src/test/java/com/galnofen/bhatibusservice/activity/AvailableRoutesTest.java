/*
 * Drives the trip-list screen under Robolectric. search writes a one-way search for today into
 * SessionManager and builds AvailableRoutesActivity, and each test then checks the screen's
 * routeList adapter, its day arrows and the prefs it writes. Expected days are computed from the
 * current date through day, so the asserted strings match whatever day the tests run on.
 */
package com.galnofen.bhatibusservice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galnofen.bhatibusservice.R;
import com.galnofen.bhatibusservice.StandIn;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import app.booking.prefs.BookingPrefs;
import app.booking.prefs.SessionManager;

/** The trip list of a searched route and day. */
@RunWith(RobolectricTestRunner.class)
public class AvailableRoutesTest {
    /**
     * Gives the dd-MM-yyyy form that is compared with the session's journey date and with
     * bookingDates[0].
     */
    private static final SimpleDateFormat DAY = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());

    private static String day(int fromToday) {
        Calendar c = Calendar.getInstance();
        // Adding to DAY_OF_YEAR carries into month and year, so day(1) on the last day of a year
        // gives the first day of the next one.
        c.add(Calendar.DAY_OF_YEAR, fromToday);
        return DAY.format(c.getTime());
    }

    /** Stores a one-way search for today the way Find Buses does, opens the list and waits for the trips. */
    private static AvailableRoutesActivity search(int fromId, String from, int toId, String to) {
        StandIn.start();
        SessionManager session = new SessionManager(Robolectric.buildActivity(Activity.class).get());
        session.setJourneyType(0);
        session.setSourceCity(fromId, from);
        session.setDestinationCity(toId, to);
        session.setJourneyDate(day(0), "");
        // An empty return date, together with journey type 0 set above, makes this a one-way
        // search.
        session.setReturnDate("", "");
        AvailableRoutesActivity screen = Robolectric.buildActivity(AvailableRoutesActivity.class).setup().get();
        // A non-null adapter is taken as the sign that the day's trips have arrived, so every
        // caller gets a filled list.
        StandIn.waitFor(() -> screen.routeList.getAdapter() != null);
        return screen;
    }

    private static String text(ListView list, int row, int id) {
        // Inflates a fresh row view for the position, with no recycled view, so rows can be read
        // without being laid out on screen.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    private static void moveDay(AvailableRoutesActivity screen, View arrow) {
        ListAdapter before = screen.routeList.getAdapter();
        arrow.performClick();
        // The day change is detected by the adapter being replaced, compared by identity, so the
        // screen has to set a new adapter even if the new day has the same trips.
        StandIn.waitFor(() -> screen.routeList.getAdapter() != before);
    }

    @Test
    public void listsTheDaysTripsAndMovesByDayButNotBeforeToday() {
        AvailableRoutesActivity screen = search(1, "Jodhpur", 2, "Jaipur");
        ListView list = screen.routeList;
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("07:00", text(list, 0, R.id.tv_Departure));
        assertEquals("441.0", text(list, 0, R.id.tv_Fare));
        assertEquals("21:30", text(list, 1, R.id.tv_Departure));
        assertEquals("788.0", text(list, 1, R.id.tv_Fare));
        // The vacancy count can change as seats are held, so only its form is checked; the pattern
        // rejects 0 and leading zeros.
        assertTrue(text(list, 1, R.id.tv_Empty).matches("[1-9][0-9]* Vacant"));
        // Today is the earliest day, so the previous-day arrow starts hidden; INVISIBLE, unlike
        // GONE, keeps its space in the layout.
        assertEquals(View.INVISIBLE, screen.previousDayIcon.getVisibility());

        moveDay(screen, screen.nextDayIcon);
        assertEquals(day(1), new SessionManager(screen).getJourneyDate());
        assertEquals(day(1), screen.bookingDates[0]);
        assertEquals(View.VISIBLE, screen.previousDayIcon.getVisibility());

        moveDay(screen, screen.previousDayIcon);
        assertEquals(day(0), new SessionManager(screen).getJourneyDate());
        assertEquals(day(0), screen.bookingDates[0]);
        assertEquals(View.INVISIBLE, screen.previousDayIcon.getVisibility());
    }

    @Test
    public void routeWithoutTripsShowsTheEmptyState() {
        // Jodhpur to Bikaner (city 5) is answered with no trips, which leaves the adapter empty.
        AvailableRoutesActivity screen = search(1, "Jodhpur", 5, "Bikaner");
        assertEquals(0, screen.routeList.getAdapter().getCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_NoBuses).getVisibility());
    }

    @Test
    public void choosingATripStoresItAndOpensTheSeats() {
        AvailableRoutesActivity screen = search(1, "Jodhpur", 2, "Jaipur");
        // Row 1 is the 21:30 trip, whose route time id 101 is read back below.
        Shadows.shadowOf(screen.routeList).performItemClick(1);
        Intent seats = StandIn.nextStarted(screen);
        assertEquals(SeatArrangementActivity.class.getName(), seats.getComponent().getClassName());
        assertEquals(1, seats.getIntExtra("BUSTYPE", 0));
        BookingPrefs trip = new BookingPrefs(screen);
        assertEquals(101, trip.getRouteTimeId());
        assertEquals("21:30", trip.getCityTime());
        // The reference is the route time id joined to the date as yyyyMMdd: substring(6) of the
        // dd-MM-yyyy text is the year, substring(3, 5) the month and substring(0, 2) the day.
        assertEquals("101-" + day(0).substring(6) + day(0).substring(3, 5) + day(0).substring(0, 2), trip.getReferenceNumber());
    }
}
