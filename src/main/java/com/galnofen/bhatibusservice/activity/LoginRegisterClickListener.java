/*
 * Switches from login to the registration screen. Unlike the forgot-password link it finishes the
 * login activity, so going back from registration does not return to login.
 */
package com.galnofen.bhatibusservice.activity;

import android.content.Intent;
import android.view.View;

import app.booking.core.util.ActivityUtils;

class LoginRegisterClickListener implements View.OnClickListener {
   final LoginActivity owner;

   LoginRegisterClickListener(LoginActivity activity) {
      this.owner = activity;
   }

   @Override
   public void onClick(View view) {
      Intent intent = new Intent(this.owner, RegistrationActivity.class);
      this.owner.startActivity(intent);
      this.owner.finish();

      try {
         ActivityUtils.applyTransition(this.owner);
      } catch (Exception e) {
         ;
      }

   }
}
