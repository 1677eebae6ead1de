package com.galnofen.bhatibusservice.activity;

import android.content.DialogInterface;

/**
 * Closes the dialog and sets canProceedCount back to 0, so the payment flow has to be started again.
 */
class PaymentResetListener implements DialogInterface.OnClickListener {
    final PaymentSelectionActivityV2.PaymentTask paymentTask;

    PaymentResetListener(PaymentSelectionActivityV2.PaymentTask paymentTask) {
        this.paymentTask = paymentTask;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
        paymentTask.activity.canProceedCount = 0;
    }
}
