/*
 * Keeps NavigationDrawerActivity's destination fields in step with the destination spinner. On
 * each selection it stores the chosen name, the position, and the id looked up by that name
 * through databaseHelper.
 */
package com.galnofen.bhatibusservice.activity;

import android.view.View;
import android.widget.AdapterView;

class NavigationCitySelectedListener implements AdapterView.OnItemSelectedListener {
	final NavigationDrawerActivity activity;

	NavigationCitySelectedListener(NavigationDrawerActivity navigationdraweractivity) {
		super();
		activity = navigationdraweractivity;
	}

	public void onItemSelected(AdapterView adapterview, View view, int position, long id) {
		// Position 0 is the placeholder entry, so it clears the destination
		if (position > 0) {
			activity.destinationCityName = activity.destinationSpinner.getSelectedItem().toString();
			// The lookup goes by the displayed text, so the spinner entry must match a city name
			// known to the database helper.
			activity.destinationCityId = activity.databaseHelper.getCityId(activity.destinationCityName);
			activity.destinationPosition = position;
		} else {
			activity.destinationCityName = "";
			activity.destinationCityId = 0;
			activity.destinationPosition = 0;
		}
	}

	/**
	 * Deselection leaves the last destination values unchanged.
	 */
	public void onNothingSelected(AdapterView adapterview) {
	}
}
