/*
 * Button handler on the payment screen that opens TermsConditionActivity. It builds the Intent
 * with the application context, while the activity itself launches it.
 */
package com.galnofen.bhatibusservice.activity;

import android.content.Intent;
import android.view.View;

class PaymentTermsClickListener implements View.OnClickListener {
   final PaymentSelectionActivityV3 activity;

   PaymentTermsClickListener(PaymentSelectionActivityV3 activity) {
      this.activity = activity;
   }

   public void onClick(View v) {
      Intent intent = new Intent(this.activity.getApplicationContext(), TermsConditionActivity.class);
      this.activity.startActivity(intent);
   }
}
