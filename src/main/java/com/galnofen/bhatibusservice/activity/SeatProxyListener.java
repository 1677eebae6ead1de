/*
 * Relays a tap to the seat activity's secondaryButton through performClick, so that button's own
 * listener runs.
 */
package com.galnofen.bhatibusservice.activity;

import android.view.View;

class SeatProxyListener implements View.OnClickListener {
    final SeatArrangementActivity seatActivity;

    SeatProxyListener(SeatArrangementActivity seatArrangementActivity) {
        this.seatActivity = seatArrangementActivity;
    }

    @Override
    public void onClick(View view) {
        seatActivity.secondaryButton.performClick();
    }
}
