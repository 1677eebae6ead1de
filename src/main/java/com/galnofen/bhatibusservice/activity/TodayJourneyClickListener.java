package com.galnofen.bhatibusservice.activity;

import android.view.View;

class TodayJourneyClickListener implements View.OnClickListener{

	final NavigationDrawerActivity activity;

    TodayJourneyClickListener(NavigationDrawerActivity navigationDrawerActivity)
    {
        activity = navigationDrawerActivity;
    }

	@Override
	public void onClick(View v) {
		// Every click goes to selectTodayJourney, whichever view fired it.
		activity.selectTodayJourney();
	}
}
