/*
 * Back button handler for TrackMyBusActivity that finishes it and then applies the ActivityUtils
 * transition. An exception from the transition is swallowed, because the activity is already
 * finishing.
 */
package com.galnofen.bhatibusservice.activity;

import android.view.View;

import app.booking.core.util.ActivityUtils;

class TrackMyBusBackClickListener2 implements View.OnClickListener {
   final TrackMyBusActivity activity;

   TrackMyBusBackClickListener2(TrackMyBusActivity activity) {
      this.activity = activity;
   }

   public void onClick(View v) {
      this.activity.finish();

      try {
         ActivityUtils.applyTransition(this.activity);
      } catch (Exception e) {
         ;
      }

   }
}
