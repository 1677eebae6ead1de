/*
 * Shows the boarding points of the current booking in a list and records the one the user taps. It
 * reads the point text from one of two booking stores, chosen by the session's journey type, and
 * parses it into PickupPoint rows. It marks the row at the activity's shared boardingIndex as
 * checked. A tap saves the point back to the same store and updates the activity's static subtitle
 * and page.
 */
package app.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnofen.bhatibusservice.R;
import com.galnofen.bhatibusservice.activity.DroppingBoardingSelectionActivity;

import app.booking.prefs.BookingPrefs;
import app.booking.prefs.ReturnBookingPrefs;
import app.booking.prefs.SessionManager;
import app.common.PickupPoint;
import app.ui.adapter.PickupPointAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Boarding tab of DroppingBoardingSelectionActivity: the trip's boarding points (journey type 2:
 * the return trip's). A tap stores the point as the pickup point and turns to the dropping tab.
 */
public class BoardingFragment extends Fragment implements PickupPointAdapter.PickupSelectCallback {
    /**
     * The rows shown in the list; onPickupSelected clears and sets their selection state in place.
     */
    List<PickupPoint> points;
    RecyclerView list;

    /** The points of a trip as the trip list gives them: "id|name|time|landmark" joined by "#". */
    public static List<PickupPoint> parsePoints(String text) {
        List<PickupPoint> points = new ArrayList<>();
        // For example, "12|Main Stop|10:30|Near Gate" gives id 12, name Main Stop, time 10:30 and
        // landmark Near Gate. An empty text splits into one empty item, which is skipped, so the
        // result is an empty list.
        for (String item : text.split("#")) {
            String[] parts = item.split("\\|");
            // Items with fewer than three parts are dropped; without a fourth part the landmark is
            // empty. A non-numeric id makes parseInt throw NumberFormatException.
            if (parts.length >= 3) {
                points.add(new PickupPoint(Integer.parseInt(parts[0]), parts[1], parts.length > 3 ? parts[3] : "", parts[2]));
            }
        }
        return points;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        list = (RecyclerView) inflater.inflate(R.layout.fragment_points, container, false);
        // Journey type 2 reads the return trip's points; any other type reads the first trip's
        // points.
        boolean returnLeg = new SessionManager(getActivity()).getJourneyType() == 2;
        points = parsePoints(returnLeg ? new ReturnBookingPrefs(getActivity()).getBoardingPoints()
                : new BookingPrefs(getActivity()).getBoardingPoints());
        // The point chosen on the seat screen starts checked.
        if (DroppingBoardingSelectionActivity.boardingIndex < points.size()) {
            points.get(DroppingBoardingSelectionActivity.boardingIndex).setSelectionState(1);
        }
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.setAdapter(new PickupPointAdapter(getActivity(), points, this));
        return list;
    }

    @Override
    public void onPickupSelected(PickupPoint pickupPoint, int position) {
        // Every row is cleared before the tapped one is set, so at most one row shows as checked.
        for (PickupPoint point : points) {
            point.setSelectionState(0);
        }
        pickupPoint.setSelectionState(1);
        // Redraws all rows, since the previously checked row may be anywhere in the list.
        list.getAdapter().notifyDataSetChanged();
        // Stored in the activity's static field, so the same row starts checked when this view is
        // created again.
        DroppingBoardingSelectionActivity.boardingIndex = position;
        // The same journey-type test as onCreateView, so the point is saved to the store it was
        // read from.
        if (new SessionManager(getActivity()).getJourneyType() == 2) {
            new ReturnBookingPrefs(getActivity()).savePickupPoint(pickupPoint.getLandmark(), pickupPoint.getId(),
                    pickupPoint.getPickupName(), pickupPoint.getTime());
        } else {
            new BookingPrefs(getActivity()).savePickupPoint(pickupPoint.getLandmark(), pickupPoint.getId(),
                    pickupPoint.getPickupName(), pickupPoint.getTime());
        }
        DroppingBoardingSelectionActivity.boardingSubtitle.setText(pickupPoint.getPickupName());
        // Page 1 is the dropping tab, so the user moves on once a boarding point is chosen.
        DroppingBoardingSelectionActivity.selectPage(1);
    }
}
