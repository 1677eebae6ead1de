/*
 * Dialog button handler built by RegistrationSubmitListener. A click only cancels the dialog it
 * belongs to, and the stored owner is not read.
 */
package com.galnofen.bhatibusservice.activity;

import android.content.DialogInterface;

class CancelDialogClickListener implements DialogInterface.OnClickListener {
    final RegistrationSubmitListener owner;

    CancelDialogClickListener(RegistrationSubmitListener registrationSubmitListenerArg) {
        this.owner = registrationSubmitListenerArg;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
