package com.galnofen.bhatibusservice.activity;

import android.content.DialogInterface;

class InsertOrderErrorListener implements DialogInterface.OnClickListener {
    final PaymentSelectionActivityV3.WebServiceTask task;

    InsertOrderErrorListener(PaymentSelectionActivityV3.WebServiceTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Closes the order failure alert and takes no further action.
        dialog.cancel();
    }
}
