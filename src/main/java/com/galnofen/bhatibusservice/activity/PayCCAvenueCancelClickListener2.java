/*
 * Button handler that cancels the activity's exit dialog, leaving the payment screen open.
 */
package com.galnofen.bhatibusservice.activity;

import android.view.View;

class PayCCAvenueCancelClickListener2 implements View.OnClickListener {
   final PayCCAvenueActivity activity;

   PayCCAvenueCancelClickListener2(PayCCAvenueActivity activity) {
      this.activity = activity;
   }

   public void onClick(View v) {
      this.activity.exitDialog.cancel();
   }
}
