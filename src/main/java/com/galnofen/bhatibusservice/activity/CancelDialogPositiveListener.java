/*
 * Confirms cancelling the payment from the cancel-transaction dialog. It closes the dialog, opens
 * NavigationDrawerActivity as a fresh task and finishes the payment activity.
 */
package com.galnofen.bhatibusservice.activity;

import android.content.Intent;
import android.view.View;

import app.booking.core.util.ActivityUtils;

class CancelDialogPositiveListener implements View.OnClickListener {
   final PayCCAvenueCancelListener owner;

   CancelDialogPositiveListener(PayCCAvenueCancelListener listener) {
      this.owner = listener;
   }

   @Override
   public void onClick(View view) {
      // The dialog is cancelled first so it is not left attached to an activity that is finishing.
      this.owner.owner.exitDialog.cancel();
      Intent intent = new Intent(this.owner.owner, NavigationDrawerActivity.class);
      // new task, clearing the existing back stack
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
      this.owner.owner.startActivity(intent);
      this.owner.owner.finish();

      // A failure in the transition animation is ignored, since the navigation has already been
      // started.
      try {
         ActivityUtils.applyTransition(this.owner.owner);
      } catch (Exception e) {
         ;
      }

   }
}
