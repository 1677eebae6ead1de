/*
 * Retry action on the payment web view: it closes payActivity's exitDialog and loads the
 * activity's source URL again with the client's extra HTTP headers.
 */
package com.galnofen.bhatibusservice.activity;

import android.view.View;

class VoucherWebReloadListener implements View.OnClickListener {
   final PayCCAvenueWebViewClient owner;

   VoucherWebReloadListener(PayCCAvenueWebViewClient client) {
      this.owner = client;
   }

   @Override
   public void onClick(View view) {
      this.owner.payActivity.exitDialog.cancel();
      this.owner.payActivity.webView.loadUrl(this.owner.payActivity.source, this.owner.extraParams);
   }
}
