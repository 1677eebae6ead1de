/*
 * Button handler on a registration prompt. It cancels the holder activity's registerDialog, starts
 * RegistrationActivity, finishes the current activity, and then applies a screen transition. The
 * dialog is cancelled first so it is closed before its activity finishes.
 */
package com.galnofen.bhatibusservice.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.booking.core.util.ActivityUtils;

class RegistrationRedirectClickListener implements View.OnClickListener {
   final RegisterPromptHolder holder;

   RegistrationRedirectClickListener(RegisterPromptHolder holder) {
      this.holder = holder;
   }

   public void onClick(View v) {
      this.holder.activity.registerDialog.cancel();
      Activity activity = this.holder.activity;
      activity.startActivity(new Intent(activity, RegistrationActivity.class));
      this.holder.activity.finish();

      try {
         // A failure in the transition is ignored, because the switch to registration has already
         // been started.
         ActivityUtils.applyTransition(this.holder.activity);
      } catch (Exception e) {
         ;
      }

   }
}
