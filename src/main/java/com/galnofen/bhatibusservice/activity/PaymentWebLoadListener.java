/*
 * Retry action for the ticket web view: it closes mPrintWeb's loading dialog and loads ticketUrl
 * again with the client's extra HTTP headers.
 */
package com.galnofen.bhatibusservice.activity;

import android.view.View;

class PaymentWebLoadListener implements View.OnClickListener {
   final TicketPrintWebViewClient owner;

   PaymentWebLoadListener(TicketPrintWebViewClient client) {
      this.owner = client;
   }

   @Override
   public void onClick(View view) {
      this.owner.mPrintWeb.loadingDialog.cancel();
      this.owner.mPrintWeb.webTicket.loadUrl(this.owner.mPrintWeb.ticketUrl, this.owner.extraParams);
   }
}
