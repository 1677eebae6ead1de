/*
 * Opens the forgot-password screen from login and applies the app's transition; the login activity
 * is not finished, so the user can come back to it.
 */
package com.galnofen.bhatibusservice.activity;

import android.content.Intent;
import android.view.View;

import app.booking.core.util.ActivityUtils;

class LoginForgotPasswordListener implements View.OnClickListener {
   final LoginActivity owner;

   LoginForgotPasswordListener(LoginActivity activity) {
      this.owner = activity;
   }

   @Override
   public void onClick(View view) {
      Intent intent = new Intent(this.owner, Activity_ForgotPassword.class);
      this.owner.startActivity(intent);

      try {
         ActivityUtils.applyTransition(this.owner);
      } catch (Exception e) {
         ;
      }

   }
}
