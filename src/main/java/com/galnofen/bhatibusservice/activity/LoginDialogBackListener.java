package com.galnofen.bhatibusservice.activity;

import android.content.DialogInterface;

/**
 * Closes the dialog without any other action.
 */
class LoginDialogBackListener implements DialogInterface.OnClickListener {
   final LoginActivity.LoginTask owner;

   LoginDialogBackListener(LoginActivity.LoginTask task) {
      this.owner = task;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      dialog.cancel();
   }
}
