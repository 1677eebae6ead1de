/*
 * Cancels the activity's cancelDialog, reached through ConfirmCancelClickListener, without setting
 * any cancellation fields or sending a request.
 */
package com.galnofen.bhatibusservice.activity;

import android.view.View;

class DismissCancelDialogListener2 implements View.OnClickListener {
    final ConfirmCancelClickListener listener;

    DismissCancelDialogListener2(ConfirmCancelClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        this.listener.activity.cancelDialog.cancel();
    }
}
