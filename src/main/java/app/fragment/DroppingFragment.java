/*
 * Lists the trip's dropping points and records the tapped one. onCreateView loads the points from
 * BookingPrefs, or from ReturnBookingPrefs when the session's journey type is 2. It checks the
 * entry at the host activity's static droppingIndex and gives the list to PickupPointAdapter,
 * which calls onPickupSelected on a tap. onPickupSelected updates that shared index and the
 * subtitle, saves the point into the matching prefs store, then starts the next screen.
 */
package app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnofen.bhatibusservice.R;
import com.galnofen.bhatibusservice.activity.AvailableRoutesActivity;
import com.galnofen.bhatibusservice.activity.DroppingBoardingSelectionActivity;
import com.galnofen.bhatibusservice.activity.PaymentSelectionActivityV2;
import com.galnofen.bhatibusservice.activity.PaymentSelectionActivityV3;

import app.booking.core.util.ActivityUtils;
import app.booking.prefs.BookingPrefs;
import app.booking.prefs.ReturnBookingPrefs;
import app.booking.prefs.SessionManager;
import app.common.PickupPoint;
import app.ui.adapter.PickupPointAdapter;

import java.util.List;

/**
 * Dropping tab of DroppingBoardingSelectionActivity: the trip's dropping points (journey type 2:
 * the return trip's). A tap stores the point as the drop point and goes on: journey type 1 (round
 * trip, onward leg chosen) to the return trip list as journey type 2; otherwise to the passenger
 * details, on the screen with the wallet when the wallet setting (index 17) is on.
 */
public class DroppingFragment extends Fragment implements PickupPointAdapter.PickupSelectCallback {
    List<PickupPoint> points;
    RecyclerView list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        list = (RecyclerView) inflater.inflate(R.layout.fragment_points, container, false);
        boolean returnLeg = new SessionManager(getActivity()).getJourneyType() == 2;
        // The session's journey type picks the store both for reading here and for saving in
        // onPickupSelected, so both work on the same leg.
        points = BoardingFragment.parsePoints(returnLeg ? new ReturnBookingPrefs(getActivity()).getDroppingPoints()
                : new BookingPrefs(getActivity()).getDroppingPoints());
        // The point chosen on the seat screen starts checked.
        if (DroppingBoardingSelectionActivity.droppingIndex < points.size()) {
            points.get(DroppingBoardingSelectionActivity.droppingIndex).setSelectionState(1);
        }
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.setAdapter(new PickupPointAdapter(getActivity(), points, this));
        return list;
    }

    @Override
    public void onPickupSelected(PickupPoint pickupPoint, int position) {
        // Every point is cleared before the tapped one is checked, so exactly one point is
        // checked; notifyDataSetChanged then redraws all rows.
        for (PickupPoint point : points) {
            point.setSelectionState(0);
        }
        pickupPoint.setSelectionState(1);
        list.getAdapter().notifyDataSetChanged();
        // Kept on the host activity so that a recreated list checks the same row in onCreateView.
        DroppingBoardingSelectionActivity.droppingIndex = position;
        DroppingBoardingSelectionActivity.droppingSubtitle.setText(pickupPoint.getPickupName());
        SessionManager session = new SessionManager(getActivity());
        Intent intent;
        if (session.getJourneyType() == 2) {
            new ReturnBookingPrefs(getActivity()).saveDropPoint(pickupPoint.getLandmark(), pickupPoint.getId(),
                    pickupPoint.getPickupName(), pickupPoint.getTime());
        } else {
            new BookingPrefs(getActivity()).saveDropPoint(pickupPoint.getLandmark(), pickupPoint.getId(),
                    pickupPoint.getPickupName(), pickupPoint.getTime());
        }
        // The type is read again after saving. A type-1 session saves into BookingPrefs above and
        // is switched to 2 here, so the route list and the next pass through this screen work on
        // the return leg.
        if (session.getJourneyType() == 1) {
            session.setJourneyType(2);
            intent = new Intent(getActivity(), AvailableRoutesActivity.class);
        } else if (!session.getAppSettings().split(",")[17].equals("0")) {
            intent = new Intent(getActivity(), PaymentSelectionActivityV3.class);
        } else {
            intent = new Intent(getActivity(), PaymentSelectionActivityV2.class);
        }
        startActivity(intent);
        // Any exception from the transition is ignored, because the next activity has already been
        // started.
        try {
            ActivityUtils.applyTransition(getActivity());
        } catch (Exception e) {
        }
    }
}
