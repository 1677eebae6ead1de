package com.galnofen.bhatibusservice.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;

/**
 * Each spinner position indexes the adapter and all three arrays together, so sourceIds,
 * sourceLandmarks and sourceTimes must match the adapter's item count.
 */
class SeatSourceSpinnerListener implements AdapterView.OnItemSelectedListener {

    final SeatArrangementActivity activity;

    SeatSourceSpinnerListener(final SeatArrangementActivity act) {
        activity = act;
    }

    @Override
    public void onItemSelected(final AdapterView<?> parent, final View view, final int position,
                               final long id) {
        activity.selectedSourceName = activity.sourceAdapter.getItem(position);
        activity.selectedSourceId = activity.sourceIds[position];
        activity.selectedSourceLandmark = activity.sourceLandmarks[position];
        activity.selectedSourceTime = activity.sourceTimes[position];

        // The spinner reports position 0 when first laid out, so only a later pick scrolls.
        if (position > 0) {
            activity.seatScrollView.fullScroll(ScrollView.FOCUS_DOWN);
        }
    }

    @Override
    public void onNothingSelected(final AdapterView<?> parent) {
    }

}
