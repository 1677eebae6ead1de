/*
 * Does the same as DatePickerClickListener: each click shows a new JourneyDatePickerFragment
 * tagged "Date Picker".
 */
package com.galnofen.bhatibusservice.activity;

import android.view.View;

class DatePickerClickListener2 implements View.OnClickListener {
    final NavigationDrawerActivity activity;

    DatePickerClickListener2(NavigationDrawerActivity navigationDrawerActivity) {
        this.activity = navigationDrawerActivity;
    }

    public void onClick(View view) {
        new NavigationDrawerActivity.JourneyDatePickerFragment().show(this.activity.getFragmentManager(), "Date Picker");
    }
}
