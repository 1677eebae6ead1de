/*
 * Dialog button handler that does nothing, so the button only gets the dialog's default dismissal;
 * the stored activity is never read.
 */
package com.galnofen.bhatibusservice.activity;

import android.content.DialogInterface;

class SeatNoopDialogListener implements DialogInterface.OnClickListener {
    final SeatArrangementActivity seatActivity;

    SeatNoopDialogListener(SeatArrangementActivity seatArrangementActivity) {
        this.seatActivity = seatArrangementActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
    }
}
