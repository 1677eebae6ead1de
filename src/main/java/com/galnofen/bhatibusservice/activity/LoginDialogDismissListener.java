/*
 * Dismiss action for a dialog raised by LoginActivity.ServerTask; clicking just cancels the
 * dialog, whichever button was pressed.
 */
package com.galnofen.bhatibusservice.activity;

import android.content.DialogInterface;

class LoginDialogDismissListener implements DialogInterface.OnClickListener {
   final LoginActivity.ServerTask owner;

   LoginDialogDismissListener(LoginActivity.ServerTask task) {
      this.owner = task;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      dialog.cancel();
   }
}
