/*
 * Handles a tap on a row of MyBookingActivity's list by showing an alert whose title is "PNR "
 * plus that row's pnrNos entry and whose message is its orderStatusTexts entry.
 */
package com.galnofen.bhatibusservice.activity;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on a booking row shows that booking's order status in an alert.
 */
class TrackDialogHolder implements AdapterView.OnItemClickListener {
   final MyBookingActivity activity;

   TrackDialogHolder(MyBookingActivity activity) {
      this.activity = activity;
   }

   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // The position indexes both arrays directly, so they must follow the list's row order; for
      // example, tapping row 2 shows orderStatusTexts[2] under "PNR " + pnrNos[2].
      AlertDialog.Builder alert = new AlertDialog.Builder(this.activity);
      alert.setMessage(this.activity.orderStatusTexts[position]).setTitle("PNR " + this.activity.pnrNos[position])
              .setCancelable(false).setPositiveButton("OK", new CancelDialogListener3(this));
      alert.create().show();
   }
}
