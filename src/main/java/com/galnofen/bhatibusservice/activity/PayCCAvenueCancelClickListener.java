package com.galnofen.bhatibusservice.activity;

import android.content.Intent;
import android.view.View;

import app.booking.core.util.ActivityUtils;

/**
 * Confirm button of the cancel-transaction dialog shown on back: goes home and ends the payment.
 */
class PayCCAvenueCancelClickListener implements View.OnClickListener {
   final PayCCAvenueActivity activity;

   PayCCAvenueCancelClickListener(PayCCAvenueActivity activity) {
      this.activity = activity;
   }

   public void onClick(View v) {
      this.activity.exitDialog.cancel();
      Intent intent = new Intent(this.activity, NavigationDrawerActivity.class);
      // new task, clearing the existing back stack
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
      this.activity.startActivity(intent);
      this.activity.finish();

      try {
         ActivityUtils.applyTransition(this.activity);
      } catch (Exception e) {
         ;
      }
   }
}
