/*
 * Opens the bus-tracking screen for the booking at the captured position through
 * MyBookingAdapter.openTrackScreen.
 */
package app.ui.adapter;

import android.view.View;

class TrackBusClickListener implements View.OnClickListener {
	final MyBookingAdapter adapter;
	final int position;

	TrackBusClickListener(MyBookingAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		adapter.openTrackScreen(position);
	}
}
