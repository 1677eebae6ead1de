/*
 * Click handler that sends a tap on any view it is attached to into the drawer activity's
 * selectTomorrowJourney, ignoring the view itself.
 */
package com.galnofen.bhatibusservice.activity;

import android.view.View;

class NavigationMenuClickListener implements View.OnClickListener{

	final NavigationDrawerActivity activity;

    NavigationMenuClickListener(NavigationDrawerActivity navigationDrawerActivity)
    {
        activity = navigationDrawerActivity;
    }

	@Override
	public void onClick(View v) {
		activity.selectTomorrowJourney();
	}
}
