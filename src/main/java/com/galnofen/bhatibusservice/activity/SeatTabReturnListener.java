/*
 * Switches the seat screen to the return trip. It highlights the return tab, makes the onward tab
 * transparent, shows the return seat view, hides the onward one and sets onwardSelected to false.
 */
package com.galnofen.bhatibusservice.activity;

import android.view.View;

import com.galnofen.bhatibusservice.R;

class SeatTabReturnListener implements android.view.View.OnClickListener {
    final SeatArrangementActivity activity;

    SeatTabReturnListener(SeatArrangementActivity context) {
        activity = context;
    }

    public void onClick(View v) {
        activity.onwardTab.setBackgroundResource(android.R.color.transparent);
        activity.returnTab.setBackgroundResource(R.drawable.tab_selected);
        activity.returnView.setVisibility(View.VISIBLE);
        activity.onwardView.setVisibility(View.GONE);
        activity.onwardSelected = false;
    }
}
