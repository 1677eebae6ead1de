/*
 * Button handler for a verification dialog that simply cancels that dialog; its VerifyTask field
 * is never read.
 */
package com.galnofen.bhatibusservice.activity;

import android.content.DialogInterface;

class DismissDialogListener3 implements DialogInterface.OnClickListener {
    final VerificationActivity.VerifyTask task;

    DismissDialogListener3(VerificationActivity.VerifyTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
