/*
 * Closes the seat arrangement screen when a view is tapped: onClick finishes the activity, then
 * applies a transition through ActivityUtils.
 */
package com.galnofen.bhatibusservice.activity;

import android.annotation.SuppressLint;
import android.view.View;

import app.booking.core.util.ActivityUtils;

class SeatCloseListener implements View.OnClickListener {
    final SeatArrangementActivity seatActivity;

    SeatCloseListener(SeatArrangementActivity seatArrangementActivity) {
        this.seatActivity = seatArrangementActivity;
    }

    @Override
    @SuppressLint({"InlinedApi"})
    public void onClick(View view) {
        seatActivity.finish();
        // Any exception from the transition is swallowed, so the finish already requested still
        // takes effect.
        try {
            ActivityUtils.applyTransition(seatActivity);
        } catch (Exception e) {
        }
    }
}
