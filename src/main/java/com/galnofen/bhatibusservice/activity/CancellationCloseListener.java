package com.galnofen.bhatibusservice.activity;

import android.annotation.SuppressLint;
import android.view.View;

import lib.core.common.util.ActivityUtils;

/**
 * Closes the cancellation screen.
 */
class CancellationCloseListener implements View.OnClickListener {
   final CancellationActivity owner;

   CancellationCloseListener(CancellationActivity activity) {
      this.owner = activity;
   }

   @Override
   @SuppressLint("InlinedApi")
   public void onClick(View view) {
      this.owner.finish();

      // The exit transition is applied after finish(). A failure there is ignored.
      try {
         ActivityUtils.applyExitTransition(this.owner);
      } catch (Exception e) {
         ;
      }

   }
}
