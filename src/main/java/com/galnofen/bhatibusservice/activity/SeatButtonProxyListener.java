package com.galnofen.bhatibusservice.activity;

import android.view.View;

/**
 * Forwards the tap to confirmButton, so that button's own listener runs.
 */
class SeatButtonProxyListener implements View.OnClickListener {
    final SeatArrangementActivity seatActivity;

    SeatButtonProxyListener(SeatArrangementActivity seatArrangementActivity) {
        this.seatActivity = seatArrangementActivity;
    }

    @Override
    public void onClick(View view) {
        seatActivity.confirmButton.performClick();
    }
}
