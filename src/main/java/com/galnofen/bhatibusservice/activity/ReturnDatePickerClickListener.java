/*
 * Opens a new ReturnDatePickerFragment on each click, using the activity's platform fragment
 * manager with the tag "Date Picker".
 */
package com.galnofen.bhatibusservice.activity;

import android.view.View;

class ReturnDatePickerClickListener implements View.OnClickListener {
    final NavigationDrawerActivity activity;

    ReturnDatePickerClickListener(NavigationDrawerActivity navigationDrawerActivity) {
        this.activity = navigationDrawerActivity;
    }

    public void onClick(View view) {
        new NavigationDrawerActivity.ReturnDatePickerFragment().show(this.activity.getFragmentManager(), "Date Picker");
    }
}
