/*
 * Hides the cancellation-policy view and brings back the main form, undoing what
 * CancellationPolicyShowListener shows.
 */
package com.galnofen.bhatibusservice.activity;

import android.view.View;

class CancellationPolicyHideListener implements View.OnClickListener {
   final CancellationActivity owner;

   CancellationPolicyHideListener(CancellationActivity activity) {
      this.owner = activity;
   }

   @Override
   public void onClick(View view) {
      // Removing the web view here lets the show listener add it again without it still having a
      // parent.
      this.owner.policyContainer.removeAllViews();
      this.owner.policyContainer.setVisibility(View.GONE);
      this.owner.mainLayout.setVisibility(View.VISIBLE);
      this.owner.closePolicyView.setVisibility(View.GONE);
   }
}
