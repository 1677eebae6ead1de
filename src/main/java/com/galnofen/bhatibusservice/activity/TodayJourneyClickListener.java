package com.galnofen.bhatibusservice.activity;

import android.view.View;

class TodayJourneyClickListener implements View.OnClickListener{

	final NavigationDrawerActivity activity;

    TodayJourneyClickListener(NavigationDrawerActivity a)
    {
        activity = a;
    }

	@Override
	public void onClick(View v) {
		// Every click goes to selectTodayJourney, whichever view fired it.
		activity.selectTodayJourney();
	}
}
