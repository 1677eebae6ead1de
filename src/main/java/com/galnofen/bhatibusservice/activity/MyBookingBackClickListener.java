/*
 * Back arrow of the bookings screen: closes it and applies the exit transition.
 */
package com.galnofen.bhatibusservice.activity;

import android.view.View;

import app.booking.core.util.ActivityUtils;

class MyBookingBackClickListener implements View.OnClickListener {
   final MyBookingActivity activity;

   MyBookingBackClickListener(MyBookingActivity activity) {
      this.activity = activity;
   }

   public void onClick(View v) {
      this.activity.finish();

      // A failing transition is ignored, since the activity is already finishing.
      try {
         ActivityUtils.applyTransition(this.activity);
      } catch (Exception e) {
         ;
      }

   }
}
