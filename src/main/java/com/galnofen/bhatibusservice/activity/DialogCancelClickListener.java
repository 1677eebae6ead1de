/*
 * View click handler that cancels the specific Dialog passed in at construction, so each instance
 * belongs to exactly one dialog.
 */
package com.galnofen.bhatibusservice.activity;

import android.app.Dialog;
import android.view.View;

class DialogCancelClickListener implements View.OnClickListener {
   final JourneyInfoClickListener parent;
   final Dialog dialog;

   DialogCancelClickListener(JourneyInfoClickListener parent, Dialog dialog) {
      this.parent = parent;
      this.dialog = dialog;
   }

   public void onClick(View v) {
      this.dialog.cancel();
   }
}
