/*
 * Closes the PaymentSelectionActivityV2 dialog, reached through the owning DiscardDialogListener,
 * without any further action.
 */
package com.galnofen.bhatibusservice.activity;

import android.view.View;

class DiscardCancelListener implements View.OnClickListener {
    final DiscardDialogListener owner;

    DiscardCancelListener(DiscardDialogListener dialogListener) {
        this.owner = dialogListener;
    }

    public void onClick(View view) {
        this.owner.activity.dialog.cancel();
    }
}
