/*
 * Negative button of the seat discard dialog. It cancels exitDialog and leaves the seat selection
 * and journey type as they were.
 */
package com.galnofen.bhatibusservice.activity;

import android.view.View;

class SeatDiscardNegativeListener implements View.OnClickListener {

    final SeatDiscardDialogListener owner;

    SeatDiscardNegativeListener(final SeatDiscardDialogListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final View v) {
        // Close dialog
        owner.activity.exitDialog.cancel();
    }

}
