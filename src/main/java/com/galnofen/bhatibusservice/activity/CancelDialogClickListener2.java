/*
 * Resets the host activity's cancelFlag to 0 and closes its cancellation dialog, leaving every
 * other field of the activity unchanged.
 */
package com.galnofen.bhatibusservice.activity;

import android.view.View;

class CancelDialogClickListener2 implements View.OnClickListener {

    final ConfirmCancelActivity.CancelRequestTask host;
     CancelDialogClickListener2(ConfirmCancelActivity.CancelRequestTask task) {
        host = task;
    }

    @Override
    public void onClick(View view) {
        host.activity.cancelFlag=0;
        host.activity.cancelDialog.cancel();

    }
}
