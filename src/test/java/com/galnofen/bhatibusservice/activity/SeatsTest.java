/*
 * Runs one booking under Robolectric from the trip list through the seat map to the boarding and
 * dropping screen, checking what each screen stores in BookingPrefs. The test seeds a session with
 * two cities, a date nine days ahead and the feature flags. It then blocks seat L1 through the web
 * service before the trip list opens, so the seat map it loads is expected to show L1 taken. The
 * helpers find a seat's view by its label, answer a seat's dialog, and find a point list by
 * fragment type; choose idles the main looper so the dialog's result lands before any assertion.
 */
package com.galnofen.bhatibusservice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galnofen.bhatibusservice.R;
import com.galnofen.bhatibusservice.StandIn;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.booking.core.model.SeatItem;
import app.booking.prefs.BookingPrefs;
import app.booking.prefs.SessionManager;
import app.fragment.BoardingFragment;
import app.fragment.DroppingFragment;
import app.request.SoapRequestBuilder;
import app.request.WebServiceClient;

/** The seat map of a chosen trip, then boarding and dropping points, on to passenger details. */
@RunWith(RobolectricTestRunner.class)
public class SeatsTest {

    private static View seat(SeatArrangementActivity screen, String label) {
        // A seat's view id is its label's position in seatLabels. An unknown label gives index -1,
        // for which findViewById returns null, so the caller's click would fail with a
        // NullPointerException.
        return screen.findViewById(Arrays.asList(screen.seatLabels).indexOf(label));
    }

    /** Taps the seat and a button of the dialog it opens. */
    static void choose(SeatArrangementActivity screen, String label, int button) {
        // In this test the positive button books the seat as Male, the negative as Female and the
        // neutral removes it, as the stored "L4,Male|L5,Female" and the deselected L6 show.
        seat(screen, label).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Runs the work posted to the main thread, so the fare and the selection are updated
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the view of the first fragment of the given class that has one, cast to
     * RecyclerView. It returns null while no such fragment has a view yet, which lets the caller
     * poll with waitFor.
     */
    static RecyclerView points(DroppingBoardingSelectionActivity screen, Class<?> tab) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f) && f.getView() != null) {
                return (RecyclerView) f.getView();
            }
        }
        return null;
    }

    @Test
    public void seatsChosenOnTheMapGoThroughThePointsToPassengerDetails() {
        StandIn.start();
        // The date goes into the session as dd-MM-yyyy, and into the trip reference below as
        // yyyyMMdd after "101-".
        LocalDate day = LocalDate.now().plusDays(9);
        Activity any = Robolectric.buildActivity(Activity.class).get();
        SessionManager session = new SessionManager(any);
        session.setSourceCity(1, "Jodhpur");
        session.setDestinationCity(2, "Jaipur");
        session.setJourneyDate(day.format(DateTimeFormatter.ofPattern("dd-MM-yyyy")), "");
        session.setJourneyType(0);
        // Every feature on except the wallet (index 17).
        session.saveActivityList("1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "0");
        // An earlier customer, a woman, holds seat L1 of the night bus.
        String ref = "101-" + day.format(DateTimeFormatter.BASIC_ISO_DATE);
        new WebServiceClient().callService("BlockSeatV2", new SoapRequestBuilder().buildBlockSeatRequest(0, ref, "Asha",
                "0", "L1,Female", "asha@mail.example", "9800000001", 11, 788.0, 21));

        // The trip list stores the tapped trip and opens the seat map.
        AvailableRoutesActivity routes = Robolectric.buildActivity(AvailableRoutesActivity.class).setup().get();
        // Waits until exactly two trips have loaded, so the reference lookup below can find ref.
        StandIn.waitFor(() -> routes.referenceNumbers != null && routes.referenceNumbers.length == 2);
        // The row clicked is the one at ref's position in referenceNumbers, so the test picks the
        // same trip whatever order the trips come in.
        shadowOf(routes.routeList).performItemClick(Arrays.asList(routes.referenceNumbers).indexOf(ref));
        SeatArrangementActivity seats = StandIn.open(StandIn.nextStarted(routes));
        // The seat map is ready once all 15 seat labels have loaded.
        StandIn.waitFor(() -> seats.seatLabels.length == 15);

        // The booked seat cannot be chosen.
        View booked = seat(seats, "L1");
        assertFalse(booked.isEnabled());
        // The latest dialog is kept so the assertSame below can show the click on the taken seat
        // opened no new dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        booked.performClick();
        assertSame(before, ShadowDialog.getLatestDialog());

        // One male and one female passenger; removing a seat takes its fare off.
        choose(seats, "L4", AlertDialog.BUTTON_POSITIVE);
        choose(seats, "L5", AlertDialog.BUTTON_NEGATIVE);
        // Each seat costs 788.00 (750.00 + 38.00, as the seat details show), so two seats give
        // 1576.00.
        assertEquals("Fare: 1576.00", seats.fareText.getText().toString());
        choose(seats, "L6", AlertDialog.BUTTON_POSITIVE);
        // L6 is booked and then removed, and the total is back at the two-seat 1576.00.
        choose(seats, "L6", AlertDialog.BUTTON_NEUTRAL);
        assertFalse(seat(seats, "L6").isSelected());
        assertEquals("Fare: 1576.00", seats.fareText.getText().toString());

        seats.confirmButton.performClick();
        Intent pointsIntent = StandIn.nextStarted(seats);
        BookingPrefs trip = new BookingPrefs(any);
        // Seats are separated by '|', and each seat's label and gender by ','.
        assertEquals("L4,Male|L5,Female", trip.getSeatNames());
        assertEquals("1576.00", trip.getTotalPay());

        DroppingBoardingSelectionActivity pointsScreen = StandIn.open(pointsIntent);
        // Polls until the dropping list has rows; points is called twice because it returns null
        // before the fragment has a view.
        StandIn.waitFor(() -> points(pointsScreen, DroppingFragment.class) != null
                && points(pointsScreen, DroppingFragment.class).getChildCount() > 0);
        points(pointsScreen, BoardingFragment.class).getChildAt(1).performClick();
        // The boarding points are entries separated by '#'. The id of the second entry (index 1,
        // the row tapped) is the text before its first '|'.
        String secondBoarding = trip.getBoardingPoints().split("#")[1];
        assertEquals(Integer.parseInt(secondBoarding.split("\\|")[0]), trip.getPickupId());
        points(pointsScreen, DroppingFragment.class).getChildAt(0).performClick();

        assertEquals(PaymentSelectionActivityV2.class.getName(), StandIn.nextStarted(pointsScreen).getComponent().getClassName());
        // No '#' split here: the expected dropping id is the text before the first '|', which
        // matches the first dropping row tapped above.
        assertEquals(Integer.parseInt(trip.getDroppingPoints().split("\\|")[0]), trip.getDropId());
        assertTrue(trip.getSeatDetails().startsWith("L4,Male,750.00,38.00,788.00|L5,Female"));

        // Back from the points resets the chosen points and the seats' choice.
        pointsScreen.findViewById(R.id.img_action_back).performClick();
        assertTrue(pointsScreen.isFinishing());
        // boardingIndex and selectedSeats are static fields. Their reset is read after the screen
        // finishes, which shows that back clears the state shared between the two screens.
        assertEquals(0, DroppingBoardingSelectionActivity.boardingIndex);
        for (SeatItem seat : SeatArrangementActivity.selectedSeats) {
            assertEquals(0, seat.getSelectionState());
        }
    }
}
