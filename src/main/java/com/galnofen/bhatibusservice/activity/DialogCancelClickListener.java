package com.galnofen.bhatibusservice.activity;

import android.app.Dialog;
import android.view.View;

class DialogCancelClickListener implements View.OnClickListener {
   final JourneyInfoClickListener activity;
   final Dialog dialog;

   DialogCancelClickListener(JourneyInfoClickListener activity, Dialog dialog) {
      this.activity = activity;
      this.dialog = dialog;
   }

   public void onClick(View v) {
      this.dialog.cancel();
   }
}
