/*
 * Negative button of the discard dialog. It cancels the dialog held in the payment activity and
 * leaves the return trip as it was.
 */
package com.galnofen.bhatibusservice.activity;

import android.view.View;

class PaymentDiscardNegativeListener implements View.OnClickListener {

    final PaymentDiscardDialogListener owner;

    PaymentDiscardNegativeListener(
            final PaymentDiscardDialogListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final View v) {
        // Close dialog
        owner.activity.dialog.cancel();
    }

}
