/*
 * Closes the cancel-transaction dialog that PayCCAvenueCancelListener builds on the payment
 * activity, leaving the user on that screen.
 */
package com.galnofen.bhatibusservice.activity;

import android.view.View;

class CancelDialogNegativeListener implements View.OnClickListener {
   final PayCCAvenueCancelListener owner;

   CancelDialogNegativeListener(PayCCAvenueCancelListener listener) {
      this.owner = listener;
   }

   @Override
   public void onClick(View view) {
      this.owner.owner.exitDialog.cancel();
   }
}
