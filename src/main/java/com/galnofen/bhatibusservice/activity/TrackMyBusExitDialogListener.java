/*
 * Dialog button handler that cancels the dialog and then runs TrackMyBusActivity's onBackPressed,
 * so the button leaves through the activity's normal back path.
 */
package com.galnofen.bhatibusservice.activity;

import android.content.DialogInterface;

class TrackMyBusExitDialogListener implements DialogInterface.OnClickListener {
   final TrackMyBusActivity activity;

   TrackMyBusExitDialogListener(TrackMyBusActivity activity) {
      this.activity = activity;
   }

   public void onClick(DialogInterface dialog, int which) {
      dialog.cancel();
      this.activity.onBackPressed();
   }
}
