/*
 * Dialog button handler that cancels the dialog it belongs to, closing it with no further action
 * on the forgot-password screen.
 */
package com.galnofen.bhatibusservice.activity;

import android.content.DialogInterface;

class ForgotPasswordCancelListener implements DialogInterface.OnClickListener {

    final Activity_ForgotPassword.ForgotPasswordTaskHost owner;

    ForgotPasswordCancelListener(final Activity_ForgotPassword.ForgotPasswordTaskHost owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int id) {
        dialog.cancel();
    }

}
