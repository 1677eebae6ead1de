/*
 * Selection handler for the destination spinner of SeatArrangementActivity.
 */
package com.galnofen.bhatibusservice.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;

/**
 * Keeps the second spinner's selection and the matching id, landmark and time in the activity.
 */
class SeatArrangementSecondSpinnerListener implements AdapterView.OnItemSelectedListener {
	final SeatArrangementActivity activity;

	SeatArrangementSecondSpinnerListener(SeatArrangementActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		this.activity.selectedDestinationName = this.activity.destinationAdapter
				.getItem(position);
		// destinationIds, destinationLandmarks and destinationTimes are read at the adapter
		// position, so they must stay parallel to destinationAdapter and hold at least as many
		// entries as it does.
		this.activity.selectedDestinationId = this.activity.destinationIds[position];
		this.activity.selectedDestinationLandmark = this.activity.destinationLandmarks[position];
		this.activity.selectedDestinationTime = this.activity.destinationTimes[position];
		// Picking position 0 leaves the scroll as it is; any later position scrolls seatScrollView
		// to its bottom.
		if(position>0){
			activity.seatScrollView.fullScroll(ScrollView.FOCUS_DOWN);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

}
