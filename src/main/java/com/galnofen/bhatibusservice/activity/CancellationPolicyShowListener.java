/*
 * Swaps the cancellation form for the policy web view and fills it with the activity's policyHtml.
 * The policy is fetched with a GetCancellationPolicy task only while policyLoaded is false.
 */
package com.galnofen.bhatibusservice.activity;

import android.app.ProgressDialog;
import android.view.View;

import com.galnofen.bhatibusservice.R;

class CancellationPolicyShowListener implements View.OnClickListener {
   final CancellationActivity owner;

   CancellationPolicyShowListener(CancellationActivity activity) {
      this.owner = activity;
   }

   @Override
   public void onClick(View view) {
      this.owner.policyContainer.setVisibility(View.VISIBLE);
      this.owner.mainLayout.setVisibility(View.GONE);
      this.owner.closePolicyView.setVisibility(View.VISIBLE);
      this.owner.policyWebView.setVerticalScrollBarEnabled(true);
      // addView throws if the web view still has a parent, so this depends on the hide listener
      // having removed it.
      this.owner.policyContainer.addView(this.owner.policyWebView);
      // This listener never sets policyLoaded, so each tap repeats the request for as long as it
      // stays false.
      if(!this.owner.policyLoaded) {
         try {
            this.owner.progressDialog = new ProgressDialog(this.owner);
            this.owner.progressDialog.setIndeterminate(true);
            this.owner.progressDialog.setMessage(this.owner.getString(R.string.pdcancleLoading));
            this.owner.progressDialog.setCancelable(false);
            this.owner.progressDialog.show();
         } catch (Exception e) {
            ;
         }

         // The task name goes to the constructor and again as the first parameter.
         CancellationActivity.CancellationDetailsTask task = this.owner.new CancellationDetailsTask("GetCancellationPolicy");
         String[] params = new String[]{"GetCancellationPolicy", this.owner.requestBuilder.buildCancellationPolicyRequest(this.owner.companyId)};
         task.execute(params);
      }

      // Loads the current policyHtml at once; AsyncTask.execute returns without waiting, so on a
      // first tap this shows whatever HTML was held before the request finishes.
      this.owner.policyWebView.loadDataWithBaseURL(null, this.owner.policyHtml, "text/html", "utf-8", null);
   }
}
