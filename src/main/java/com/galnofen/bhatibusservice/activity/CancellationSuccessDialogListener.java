/*
 * Dialog button handler tied to a cancellation-details task; any button press only cancels the
 * dialog that delivered the click.
 */
package com.galnofen.bhatibusservice.activity;

import android.content.DialogInterface;

class CancellationSuccessDialogListener implements DialogInterface.OnClickListener {
   final CancellationActivity.CancellationDetailsTask task;

   CancellationSuccessDialogListener(CancellationActivity.CancellationDetailsTask task) {
      this.task = task;
   }

   public void onClick(DialogInterface dialog, int which) {
      dialog.cancel();
   }
}
