/*
 * Button handler for a dialog from LoginActivity's server task that does nothing but cancel that
 * dialog, leaving the login screen as it is.
 */
package com.galnofen.bhatibusservice.activity;

import android.content.DialogInterface;

class LoginDialogCancelListener implements DialogInterface.OnClickListener {
   final LoginActivity.ServerTask owner;

   LoginDialogCancelListener(LoginActivity.ServerTask task) {
      this.owner = task;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      dialog.cancel();
   }
}
