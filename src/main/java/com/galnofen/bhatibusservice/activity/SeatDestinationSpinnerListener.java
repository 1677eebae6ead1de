/*
 * Records the chosen drop point on the seat screen. The spinner position indexes the adapter and
 * the id, landmark and time arrays together, so all of them must have the same length.
 */
package com.galnofen.bhatibusservice.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;

class SeatDestinationSpinnerListener implements AdapterView.OnItemSelectedListener {

    final SeatArrangementActivity activity;

    SeatDestinationSpinnerListener(final SeatArrangementActivity act) {
        activity = act;
    }

    @Override
    public void onItemSelected(final AdapterView<?> parent, final View view, final int position,
                               final long id) {
        activity.selectedDestinationName = activity.destinationAdapter.getItem(position);
        activity.selectedDestinationId = activity.destinationIds[position];
        activity.selectedDestinationLandmark = activity.destinationLandmarks[position];
        activity.selectedDestinationTime = activity.destinationTimes[position];

        // Position 0 does not scroll; any later pick scrolls the seat view to its bottom. For
        // example, choosing position 2 scrolls, while returning to 0 does not.
        if (position > 0) {
            activity.seatScrollView.fullScroll(ScrollView.FOCUS_DOWN);
        }
    }

    @Override
    public void onNothingSelected(final AdapterView<?> parent) {
    }

}
