/*
 * Handles the proceed button of a dialog raised by LoginActivity's server task. It closes the
 * dialog, opens NavigationDrawerActivity as a new task with the back stack cleared, and finishes
 * the login screen.
 */
package com.galnofen.bhatibusservice.activity;

import android.content.DialogInterface;
import android.content.Intent;

import app.booking.core.util.ActivityUtils;

class LoginDialogProceedListener implements DialogInterface.OnClickListener {
   final LoginActivity.ServerTask owner;

   LoginDialogProceedListener(LoginActivity.ServerTask task) {
      this.owner = task;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      dialog.cancel();
      // The application context only supplies the package for the component name; the launch
      // itself goes through the login activity.
      Intent intent = new Intent(this.owner.loginActivity.getApplicationContext(), NavigationDrawerActivity.class);
      // new task, clearing the existing back stack
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
      this.owner.loginActivity.startActivity(intent);
      this.owner.loginActivity.finish();

      try {
         ActivityUtils.applyTransition(this.owner.loginActivity);
      } catch (Exception e) {
         ;
      }

   }
}
