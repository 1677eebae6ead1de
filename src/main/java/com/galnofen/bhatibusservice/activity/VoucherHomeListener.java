/*
 * Second home action for the payment web view client's dialog, with the same steps: cancel
 * payActivity's exitDialog, open NavigationDrawerActivity in a fresh task and finish the payment
 * screen.
 */
package com.galnofen.bhatibusservice.activity;

import android.content.Intent;
import android.view.View;

import app.booking.core.util.ActivityUtils;

class VoucherHomeListener implements View.OnClickListener {
   final PayCCAvenueWebViewClient owner;

   VoucherHomeListener(PayCCAvenueWebViewClient client) {
      this.owner = client;
   }

   @Override
   public void onClick(View view) {
      this.owner.payActivity.exitDialog.cancel();
      Intent intent = new Intent(this.owner.payActivity, NavigationDrawerActivity.class);
      // new task, clearing the existing back stack
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
      this.owner.payActivity.startActivity(intent);
      this.owner.payActivity.finish();

      // The transition is tried last, and any error from it is ignored.
      try {
         ActivityUtils.applyTransition(this.owner.payActivity);
      } catch (Exception e) {
         ;
      }

   }
}
