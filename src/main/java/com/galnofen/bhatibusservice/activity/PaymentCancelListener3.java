/*
 * Closes the payment activity's dialog; the PaymentTask is used only to reach that activity.
 */
package com.galnofen.bhatibusservice.activity;

import android.view.View;

class PaymentCancelListener3 implements View.OnClickListener {
    final PaymentSelectionActivityV2.PaymentTask paymentTask;

    PaymentCancelListener3(PaymentSelectionActivityV2.PaymentTask paymentTask) {
        this.paymentTask = paymentTask;
    }

    @Override
    public void onClick(View view) {
        paymentTask.activity.dialog.cancel();
    }
}
