/*
 * Dialog button handler built by ConfirmCancelActivity.CancelRequestTask. A click only cancels the
 * dialog, and the stored task reference is not read.
 */
package com.galnofen.bhatibusservice.activity;

import android.content.DialogInterface;

class ConfirmCancelDialogListener implements DialogInterface.OnClickListener {
    final ConfirmCancelActivity.CancelRequestTask owner;

    ConfirmCancelDialogListener(ConfirmCancelActivity.CancelRequestTask cancelRequestTaskArg) {
        this.owner = cancelRequestTaskArg;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
