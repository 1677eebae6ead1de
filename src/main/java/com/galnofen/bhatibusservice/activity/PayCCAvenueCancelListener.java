/*
 * Handles the cancel control on the CCAvenue payment screen. When the activity's source string
 * contains neither "Ticket" nor "ticket", it builds a confirmation dialog with no title that
 * cannot be cancelled. It stores the dialog in the activity's exitDialog and wires its buttons to
 * CancelDialogPositiveListener and CancelDialogNegativeListener, which reach the activity through
 * this listener. Otherwise it goes straight home by starting NavigationDrawerActivity as a new
 * task and finishing.
 */
package com.galnofen.bhatibusservice.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import app.booking.core.util.ActivityUtils;

import com.galnofen.bhatibusservice.R;

class PayCCAvenueCancelListener implements View.OnClickListener {
   final PayCCAvenueActivity owner;

   PayCCAvenueCancelListener(PayCCAvenueActivity activity) {
      this.owner = activity;
   }

   @Override
   @SuppressLint("InlinedApi")
   public void onClick(View view) {
      // Only these two spellings are matched; "TICKET" takes the dialog path, and a null source
      // throws.
      if(!this.owner.source.contains("Ticket") && !this.owner.source.contains("ticket")) {
         this.owner.exitDialog = new Dialog(this.owner);
         // requestWindowFeature must be called before setContentView, or Android throws.
         this.owner.exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
         this.owner.exitDialog.setContentView(R.layout.exitdialog);
         // Not cancelable, so the back key and taps outside do not close it; only the two buttons
         // do.
         this.owner.exitDialog.setCancelable(false);
         ((TextView)this.owner.exitDialog.findViewById(R.id.txtTitle)).setText(this.owner.getResources().getString(R.string.canceltransaction));
         Button positiveButton = (Button)this.owner.exitDialog.findViewById(R.id.btnPositive);
         Button negativeButton = (Button)this.owner.exitDialog.findViewById(R.id.btnNegative);
         positiveButton.setOnClickListener(new CancelDialogPositiveListener(this));
         negativeButton.setOnClickListener(new CancelDialogNegativeListener(this));
         this.owner.exitDialog.show();
      } else {
         Intent intent = new Intent(this.owner, NavigationDrawerActivity.class);
         // new task, clearing the existing back stack
         intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
         this.owner.startActivity(intent);
         this.owner.finish();

         try {
            ActivityUtils.applyTransition(this.owner);
         } catch (Exception e) {
            ;
         }
      }

   }
}
