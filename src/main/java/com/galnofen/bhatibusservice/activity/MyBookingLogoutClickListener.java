package com.galnofen.bhatibusservice.activity;

import android.content.Intent;
import android.view.View;

import app.booking.core.util.ActivityUtils;

/**
 * "Login" button of the signed-out prompt: opens the login screen in place of this one.
 */
class MyBookingLogoutClickListener implements View.OnClickListener {
   final MyBookingActivity activity;

   MyBookingLogoutClickListener(MyBookingActivity activity) {
      this.activity = activity;
   }

   public void onClick(View v) {
      this.activity.loginDialog.cancel();
      this.activity.startActivity(new Intent(this.activity, LoginActivity.class));
      this.activity.finish();

      try {
         ActivityUtils.applyTransition(this.activity);
      } catch (Exception e) {
         ;
      }

   }
}
