/*
 * Dialog button handler for the seat screen that only cancels the dialog it was clicked in; the
 * stored activity is never read.
 */
package com.galnofen.bhatibusservice.activity;

import android.content.DialogInterface;

class SeatCancelListener implements DialogInterface.OnClickListener {
    final SeatArrangementActivity seatActivity;

    SeatCancelListener(SeatArrangementActivity seatArrangementActivity) {
        this.seatActivity = seatArrangementActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
