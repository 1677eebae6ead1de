/*
 * Button handler for a dialog shown by TermsConditionActivity's task; it only cancels that dialog
 * and leaves the terms screen as it is.
 */
package com.galnofen.bhatibusservice.activity;

import android.content.DialogInterface;

class TermsDialogCancelListener implements DialogInterface.OnClickListener {
   final TermsConditionActivity.TermsTask owner;

   TermsDialogCancelListener(TermsConditionActivity.TermsTask task) {
      this.owner = task;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      dialog.cancel();
   }
}
