/*
 * Dialog button handler that only cancels the dialog it was clicked in; the stored VerifyTask
 * reference is never read here.
 */
package com.galnofen.bhatibusservice.activity;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final VerificationActivity.VerifyTask task;

    DismissDialogListener(VerificationActivity.VerifyTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
