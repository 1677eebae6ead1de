/*
 * Dialog button handler bound to a registration task. A click only cancels the dialog, and the
 * stored task is not read here.
 */
package com.galnofen.bhatibusservice.activity;

import android.content.DialogInterface;

class RegistrationCancelListener implements DialogInterface.OnClickListener {
    final RegistrationActivity.RegistrationTask parent;

    RegistrationCancelListener(RegistrationActivity.RegistrationTask owner) {
        super();
        parent = owner;
    }

    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
