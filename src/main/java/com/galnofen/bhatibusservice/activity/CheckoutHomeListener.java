/*
 * Sends the user home from the ticket web view's dialog. It cancels mPrintWeb's loading dialog,
 * starts NavigationDrawerActivity as a new task and finishes the ticket activity, without the
 * transition animation other listeners apply.
 */
package com.galnofen.bhatibusservice.activity;

import android.content.Intent;
import android.view.View;

class CheckoutHomeListener implements View.OnClickListener {
   final TicketPrintWebViewClient owner;

   CheckoutHomeListener(TicketPrintWebViewClient client) {
      this.owner = client;
   }

   @Override
   public void onClick(View view) {
      this.owner.mPrintWeb.loadingDialog.cancel();
      Intent intent = new Intent(this.owner.mPrintWeb, NavigationDrawerActivity.class);
      // new task, clearing the existing back stack
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
      this.owner.mPrintWeb.startActivity(intent);
      this.owner.mPrintWeb.finish();
   }
}
