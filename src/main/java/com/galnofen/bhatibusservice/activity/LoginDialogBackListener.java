/*
 * Dialog button handler held by a LoginActivity.ServerTask; it only cancels the dialog it was
 * clicked in and has no other effect.
 */
package com.galnofen.bhatibusservice.activity;

import android.content.DialogInterface;

class LoginDialogBackListener implements DialogInterface.OnClickListener {
   final LoginActivity.ServerTask owner;

   LoginDialogBackListener(LoginActivity.ServerTask task) {
      this.owner = task;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      dialog.cancel();
   }
}
