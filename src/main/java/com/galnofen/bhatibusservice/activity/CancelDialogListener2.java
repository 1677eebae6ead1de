/*
 * Cancels the dialog held by the PaymentCancelDialogListener's owner when the view is clicked,
 * reaching it through holder.owner.dialog.
 */
package com.galnofen.bhatibusservice.activity;

import android.view.View;

class CancelDialogListener2 implements View.OnClickListener {
    final PaymentCancelDialogListener holder;

    CancelDialogListener2(PaymentCancelDialogListener paymentCancelDialogListener) {
        holder = paymentCancelDialogListener;
    }

    @Override
    public void onClick(View v) {
        holder.owner.dialog.cancel();
    }
}
