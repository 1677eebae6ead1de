package com.galnofen.bhatibusservice.activity;

import android.view.View;

/**
 * Reverses CancellationPolicyShowListener.
 */
class CancellationPolicyHideListener implements View.OnClickListener {
   final CancellationActivity owner;

   CancellationPolicyHideListener(CancellationActivity activity) {
      this.owner = activity;
   }

   @Override
   public void onClick(View view) {
      // Removing the web view lets the next show add it again without a parent conflict.
      this.owner.policyContainer.removeAllViews();
      this.owner.policyContainer.setVisibility(8);
      this.owner.mainLayout.setVisibility(0);
      this.owner.closePolicyView.setVisibility(8);
   }
}
