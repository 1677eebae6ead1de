/*
 * Home button on the ticket print screen: it starts NavigationDrawerActivity in a new task with
 * the old back stack cleared, finishes the print activity and applies the transition.
 */
package com.galnofen.bhatibusservice.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;

import app.booking.core.util.ActivityUtils;

class TicketPrintHomeListener implements View.OnClickListener {
   final TicketPrintActivity owner;

   TicketPrintHomeListener(TicketPrintActivity activity) {
      this.owner = activity;
   }

   @Override
   @SuppressLint("InlinedApi")
   public void onClick(View view) {
      Intent intent = new Intent(this.owner, NavigationDrawerActivity.class);
      // new task, clearing the existing back stack
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
      this.owner.startActivity(intent);
      this.owner.finish();

      // Errors from the transition are swallowed, since the activity is already finishing.
      try {
         ActivityUtils.applyTransition(this.owner);
      } catch (Exception e) {
         ;
      }

   }
}
