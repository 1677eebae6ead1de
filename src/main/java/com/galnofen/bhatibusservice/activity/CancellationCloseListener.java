/*
 * Closes the cancellation screen when tapped: it finishes the activity and then applies the app's
 * transition animation.
 */
package com.galnofen.bhatibusservice.activity;

import android.annotation.SuppressLint;
import android.view.View;

import app.booking.core.util.ActivityUtils;

class CancellationCloseListener implements View.OnClickListener {
   final CancellationActivity owner;

   CancellationCloseListener(CancellationActivity activity) {
      this.owner = activity;
   }

   @Override
   @SuppressLint("InlinedApi")
   public void onClick(View view) {
      this.owner.finish();

      // The transition runs after finish, and any exception from it is ignored, so the screen
      // still closes if it fails.
      try {
         ActivityUtils.applyTransition(this.owner);
      } catch (Exception e) {
         ;
      }

   }
}
