/*
 * Cancels the dialog whose button was clicked and does nothing more; the VerifyTask passed in goes
 * unused.
 */
package com.galnofen.bhatibusservice.activity;

import android.content.DialogInterface;

class DismissDialogListener4 implements DialogInterface.OnClickListener {
    final VerificationActivity.VerifyTask task;

    DismissDialogListener4(VerificationActivity.VerifyTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
