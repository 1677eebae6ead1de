package com.galnofen.bhatibusservice.activity;

import android.content.DialogInterface;

/**
 * Cancels the clicked dialog and sets the activity's payNowFlag back to 0.
 */
class PaymentDialogCancelListener implements DialogInterface.OnClickListener {

    final PaymentSelectionActivityV3.WebServiceTask task;

    PaymentDialogCancelListener(PaymentSelectionActivityV3.WebServiceTask webServiceTask) {
        this.task = webServiceTask;
    }

    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.cancel();
        this.task.activity.payNowFlag = 0;
    }
}
