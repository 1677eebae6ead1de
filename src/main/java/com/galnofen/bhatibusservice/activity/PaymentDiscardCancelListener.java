package com.galnofen.bhatibusservice.activity;

import android.view.View;

/**
 * Closes the activity's current dialog and sets couponDialogFlag back to 0 each time it is
 * dismissed this way.
 */
class PaymentDiscardCancelListener implements View.OnClickListener {
    final PaymentSelectionActivityV3.WebServiceTask task;

    PaymentDiscardCancelListener(PaymentSelectionActivityV3.WebServiceTask webServiceTask) {
        this.task = webServiceTask;
    }

    public void onClick(View view) {
        this.task.activity.dialog.cancel();
        this.task.activity.couponDialogFlag = 0;
    }
}
