/*
 * Button handler that cancels whichever dialog delivered the click, closing it with no further
 * action.
 */
package com.galnofen.bhatibusservice.activity;

import android.content.DialogInterface;

class CancelDialogListener3 implements DialogInterface.OnClickListener {
   final TrackDialogHolder activity;

   CancelDialogListener3(TrackDialogHolder activity) {
      this.activity = activity;
   }

   public void onClick(DialogInterface dialog, int which) {
      dialog.cancel();
   }
}
