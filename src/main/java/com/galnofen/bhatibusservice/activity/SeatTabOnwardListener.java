/*
 * Switches the seat screen to the onward trip. It highlights the onward tab, clears the return
 * tab's background, shows the onward seat view, hides the return one and sets onwardSelected to
 * true.
 */
package com.galnofen.bhatibusservice.activity;

import android.view.View;

import com.galnofen.bhatibusservice.R;

class SeatTabOnwardListener implements android.view.View.OnClickListener {
    final SeatArrangementActivity activity;

    SeatTabOnwardListener(SeatArrangementActivity context) {
        activity = context;
    }

    public void onClick(View v) {
        activity.returnTab.setBackgroundResource(android.R.color.transparent);
        activity.onwardTab.setBackgroundResource(R.drawable.tab_selected);
        activity.returnView.setVisibility(View.GONE);
        activity.onwardView.setVisibility(View.VISIBLE);
        activity.onwardSelected = true;
    }
}
