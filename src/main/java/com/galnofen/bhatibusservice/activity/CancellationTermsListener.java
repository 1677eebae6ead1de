/*
 * Opens TermsConditionActivity from the cancellation screen on tap; the cancellation activity is
 * not finished, so it stays on the back stack.
 */
package com.galnofen.bhatibusservice.activity;

import android.content.Intent;
import android.view.View;

class CancellationTermsListener implements View.OnClickListener {
   final CancellationActivity owner;

   CancellationTermsListener(CancellationActivity activity) {
      this.owner = activity;
   }

   @Override
   public void onClick(View view) {
      Intent intent = new Intent(this.owner, TermsConditionActivity.class);
      this.owner.startActivity(intent);
   }
}
