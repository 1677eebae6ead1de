/*
 * Cancel button handler for the wallet payment screen that asks for confirmation in a
 * non-cancelable dialog. YES is handled by HomeNavigationDialogListener and NO by
 * HomeDialogCancelListener, both given this listener as owner. Nothing else happens until one is
 * pressed.
 */
package com.galnofen.bhatibusservice.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.view.View;

class WalletCancelDialogListener implements View.OnClickListener {

    final PAyCCwalletActivity activity;

    WalletCancelDialogListener(final PAyCCwalletActivity act) {
        activity = act;
    }

    // Cancel Button Click Listener
    @SuppressLint("InlinedApi")
    @Override
    public void onClick(final View v) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(
                activity);
        builder.setMessage("Are You Sure Want To Cancel this Transaction?")
                .setCancelable(false)
                .setPositiveButton("YES",
                        new HomeNavigationDialogListener(this));
        builder.setNegativeButton("NO", new HomeDialogCancelListener(this));
        final AlertDialog dialog = builder.create();
        dialog.show();

    }

}
