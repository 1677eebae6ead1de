/*
 * Closes the payment selection screen on tap by finishing it, then applies the app's transition
 * animation and ignores any failure from it.
 */
package com.galnofen.bhatibusservice.activity;

import android.annotation.SuppressLint;
import android.view.View;

import app.booking.core.util.ActivityUtils;

class PaymentCloseListener implements View.OnClickListener {
   final PaymentSelectionActivityV3 owner;

   PaymentCloseListener(PaymentSelectionActivityV3 activity) {
      this.owner = activity;
   }

   @Override
   @SuppressLint("InlinedApi")
   public void onClick(View view) {
      this.owner.finish();

      try {
         ActivityUtils.applyTransition(this.owner);
      } catch (Exception e) {
         ;
      }

   }
}
