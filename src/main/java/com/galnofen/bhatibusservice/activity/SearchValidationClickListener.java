/*
 * Checks both city fields of NavigationDrawerActivity and swaps source and destination when both
 * hold resolved cities. Otherwise it shows a message dialog. The checks run in a fixed order:
 * source text, destination text, source id, destination id. Only the first problem found is
 * reported.
 */
package com.galnofen.bhatibusservice.activity;

import android.view.View;
import android.widget.ArrayAdapter;

import com.galnofen.bhatibusservice.R;

import app.booking.core.util.DialogUtils;

class SearchValidationClickListener implements android.view.View.OnClickListener {
	final NavigationDrawerActivity activity;

	SearchValidationClickListener(NavigationDrawerActivity navigationdraweractivity) {
		super();
		activity = navigationdraweractivity;
	}

	public void onClick(View view) {
		String previousSource = null;
		if(activity.sourceCityInput.getText().toString().length() > 0) {
			if(activity.destinationCityInput.getText().toString().length() > 0) {
				// An id above 0 means the typed city was resolved, while 0 or less counts as
				// unset.
				if(activity.sourceCityId > 0 && activity.destinationCityId > 0) {
					// Move the selected destination into the source field
					previousSource = activity.sourceCityName;
					// The destination field and id are left as they were until the new source's
					// destinations arrive; ApiTask then puts the old source there.
					activity.sourceCityInput.setText(activity.destinationCityName);
					activity.destinationRestored = 1;
					activity.savedDestinationName = previousSource;
					activity.sourceCityName = activity.sourceCityInput.getText().toString();
					// The id is looked up again from the new source text rather than copied from
					// destinationCityId.
					activity.sourceCityId = activity.databaseHelper.getCityId(activity.sourceCityName);
					activity.sourceAdapter = new ArrayAdapter(activity.getApplicationContext(), R.layout.autocomplete_items, activity.sourceCityNames);
					activity.sourceCityInput.setAdapter(activity.sourceAdapter);
				}else  if(activity.sourceCityId <= 0) {
					DialogUtils.showMessage(activity, activity.getString(R.string.selectyourSourceCity));
				} else if (activity.destinationCityId <= 0) {
					DialogUtils.showMessage(activity, activity.getString(R.string.selectyourDestinationCity));
				}
			} else {
				DialogUtils.showMessage(activity, activity.getString(R.string.PleaseselectyourDestinationCity));
			}
			// Every outcome with non-empty source text returns here, so the message below appears
			// only when the source field is blank.
			return;
		}
		DialogUtils.showMessage(activity, activity.getString(R.string.PleaseselectyourSourceCity));
	}
}
