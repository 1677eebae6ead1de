/*
 * Cancels the dialog that ShowCancelDialogListener stored on the payment activity; it is wired to
 * that dialog's negative button.
 */
package com.galnofen.bhatibusservice.activity;

import android.view.View;

class DismissCancelDialogListener implements View.OnClickListener {
    final ShowCancelDialogListener listener;

    DismissCancelDialogListener(ShowCancelDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        this.listener.activity.dialog.cancel();
    }
}
