package com.galnofen.bhatibusservice.activity;

import android.view.View;
import android.webkit.WebView;

/**
 * Retry button: it closes the loading dialog and reloads the ticket URL.
 */
class PaymentWebLoadListener implements View.OnClickListener {
   final TicketPrintWebViewClient owner;

   PaymentWebLoadListener(TicketPrintWebViewClient client) {
      this.owner = client;
   }

   @Override
   public void onClick(View view) {
      this.owner.mPrintWeb.loadingDialog.cancel();
      WebView webView = this.owner.mPrintWeb.webTicket;
      TicketPrintWebViewClient client = this.owner;
      // The second argument supplies extra HTTP request headers.
      webView.loadUrl(client.mPrintWeb.ticketUrl, client.extraParams);
   }
}
