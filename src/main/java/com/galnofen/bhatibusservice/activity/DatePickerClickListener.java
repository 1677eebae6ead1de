/*
 * Opens a new JourneyDatePickerFragment on each click, using the activity's platform fragment
 * manager with the tag "Date Picker".
 */
package com.galnofen.bhatibusservice.activity;

import android.view.View;

class DatePickerClickListener implements View.OnClickListener {
    final NavigationDrawerActivity activity;

    DatePickerClickListener(NavigationDrawerActivity navigationDrawerActivity) {
        this.activity = navigationDrawerActivity;
    }

    public void onClick(View view) {
        new NavigationDrawerActivity.JourneyDatePickerFragment().show(this.activity.getFragmentManager(), "Date Picker");
    }
}
