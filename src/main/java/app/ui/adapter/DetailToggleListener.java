/*
 * Toggles a booking row's detail text and switches the button label between "Hide Detail" and
 * "More Detail". On the first expansion, while the text is still empty, it starts a
 * PassengerDetailTask with a request built from the session's company id and the row's order and
 * PNR numbers. Later expansions reuse the text already loaded.
 */
package app.ui.adapter;

import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

class DetailToggleListener implements View.OnClickListener {
	final MyBookingAdapter adapter;
	final TextView detailView;
	final Button toggleButton;
	final int position;

	DetailToggleListener(MyBookingAdapter adapter, TextView detailView, Button toggleButton, int position) {
		this.adapter = adapter;
		this.detailView = detailView;
		this.toggleButton = toggleButton;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if (detailView.getVisibility() == View.GONE) {
			detailView.setVisibility(View.VISIBLE);
			toggleButton.setText("Hide Detail");
			if (detailView.getText().toString().equals("")) {
				// From Honeycomb on, plain execute runs tasks one at a time. Using the thread pool
				// executor lets detail requests from several rows run in parallel.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					adapter.new PassengerDetailTask("GetPassengerJourneyDetail", detailView)
							.executeOnExecutor(
									AsyncTask.THREAD_POOL_EXECUTOR,
									"GetPassengerJourneyDetail",
									adapter.requestBuilder.buildPassengerJourneyDetailRequest(
											adapter.session.getCompanyId(),
											adapter.orderNumbers[position],
											adapter.pnrNumbers[position]));
				} else {
					adapter.new PassengerDetailTask("GetPassengerJourneyDetail", detailView)
							.execute(
									"GetPassengerJourneyDetail",
									adapter.requestBuilder.buildPassengerJourneyDetailRequest(
											adapter.session.getCompanyId(),
											adapter.orderNumbers[position],
											adapter.pnrNumbers[position]));
				}
			}
		} else {
			detailView.setVisibility(View.GONE);
			toggleButton.setText("More Detail");
		}
	}
}
