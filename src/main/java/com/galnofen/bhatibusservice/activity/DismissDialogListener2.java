/*
 * Cancels the dialog whose button was pressed; the stored WebServiceTask reference is kept but not
 * used by this handler.
 */
package com.galnofen.bhatibusservice.activity;

import android.content.DialogInterface;

class DismissDialogListener2 implements DialogInterface.OnClickListener {
    final PaymentSelectionActivityV3.WebServiceTask task;

    DismissDialogListener2(PaymentSelectionActivityV3.WebServiceTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
