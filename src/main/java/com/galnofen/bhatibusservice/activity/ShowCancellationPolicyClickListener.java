/*
 * Expands the cancellation policy section on ConfirmCancelActivity. On the first tap it also
 * fetches the policy text through CancelRequestTask, behind a progress dialog.
 */
package com.galnofen.bhatibusservice.activity;

import android.app.ProgressDialog;
import android.view.View;

class ShowCancellationPolicyClickListener
  implements View.OnClickListener
{
  final ConfirmCancelActivity activity;

  ShowCancellationPolicyClickListener(ConfirmCancelActivity paramConfirmCancelActivity)
  {
    activity = paramConfirmCancelActivity;
  }
  
  @Override
  public void onClick(View paramView)
  {
    // Shows the policy area and swaps the show button for the hide button.
    activity.policyContainer.setVisibility(View.VISIBLE);
    activity.showButton.setVisibility(View.GONE);
    activity.hideButton.setVisibility(View.VISIBLE);
    activity.policyWebView.setVerticalScrollBarEnabled(true);
    activity.policyContainer.addView(activity.policyWebView);
    // policyLoaded guards the fetch, so the request and dialog happen only until the policy has
    // been loaded.
    if (!activity.policyLoaded)
    {
    	try{
    		activity.progressDialog = new ProgressDialog(activity);
    		activity.progressDialog.setIndeterminate(true);
    		activity.progressDialog.setMessage("Loading...");
    		activity.progressDialog.setCancelable(false);
    		activity.progressDialog.show();
    	}catch(Exception e){}
    	activity.new CancelRequestTask("GetCancellationPolicy").execute(new String[] { "GetCancellationPolicy", activity.requestBuilder.buildCancellationPolicyRequest(activity.companyId) });
    }
 
    // This runs right away, so until CancelRequestTask finishes the view shows whatever policyHtml holds
    // at this moment.
    activity.policyWebView.loadDataWithBaseURL(null, activity.policyHtml, "text/html", "utf-8", null);
  }
}
