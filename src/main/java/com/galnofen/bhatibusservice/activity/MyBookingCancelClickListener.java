/*
 * Button handler that closes the login dialog and then finishes MyBookingActivity, so the button
 * leaves the screen altogether.
 */
package com.galnofen.bhatibusservice.activity;

import android.view.View;

class MyBookingCancelClickListener implements View.OnClickListener {
   final MyBookingActivity activity;

   MyBookingCancelClickListener(MyBookingActivity activity) {
      this.activity = activity;
   }

   public void onClick(View v) {
      this.activity.loginDialog.cancel();
      this.activity.finish();
   }
}
