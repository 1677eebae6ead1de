/*
 * Click handler that shows a new NavigationDrawerActivity.ReturnDatePickerFragment through the
 * activity's fragment manager on every click, tagged "Date Picker".
 */
package com.galnofen.bhatibusservice.activity;

import android.app.DialogFragment;
import android.view.View;

class DatePickerClickListener3 implements View.OnClickListener {
    final NavigationDrawerActivity activity;

    DatePickerClickListener3(NavigationDrawerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        DialogFragment newFragment = new NavigationDrawerActivity.ReturnDatePickerFragment();
        newFragment.show(activity.getFragmentManager(), "Date Picker");
    }
}
