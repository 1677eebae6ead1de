/*
 * Dismisses the dialog whose button was pressed, leaving PAyCCwalletActivity and its task
 * unchanged.
 */
package com.galnofen.bhatibusservice.activity;

import android.content.DialogInterface;

class WalletDialogCancelListener implements DialogInterface.OnClickListener {
    final PAyCCwalletActivity activity;

    WalletDialogCancelListener(PAyCCwalletActivity payCCwalletActivity) {
        activity = payCCwalletActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
