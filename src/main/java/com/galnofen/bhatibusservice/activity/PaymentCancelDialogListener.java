/*
 * Shows a confirmation dialog for cancelling the transaction on the payment selection screen and
 * stores it in the activity's dialog field. It hands this listener to LogoutConfirmListener for
 * the positive button and to CancelDialogListener2 for the negative one.
 */
package com.galnofen.bhatibusservice.activity;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.galnofen.bhatibusservice.R;

class PaymentCancelDialogListener implements View.OnClickListener {
   final PaymentSelectionActivityV3 owner;

   PaymentCancelDialogListener(PaymentSelectionActivityV3 activity) {
      this.owner = activity;
   }

   @Override
   public void onClick(View view) {
      this.owner.dialog = new Dialog(this.owner);
      // The title is removed. It must be requested before setContentView.
      this.owner.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      this.owner.dialog.setContentView(R.layout.exitdialog);
      // Not cancelable, so back and outside taps leave it open and only the two buttons act.
      this.owner.dialog.setCancelable(false);
      ((TextView)this.owner.dialog.findViewById(R.id.txtTitle)).setText(this.owner.getResources().getString(R.string.canceltransaction));
      Button positiveButton = (Button)this.owner.dialog.findViewById(R.id.btnPositive);
      Button negativeButton = (Button)this.owner.dialog.findViewById(R.id.btnNegative);
      // Each tap builds a new dialog with fresh listener objects that hold this listener, through
      // which they can reach the activity.
      positiveButton.setOnClickListener(new LogoutConfirmListener(this));
      negativeButton.setOnClickListener(new CancelDialogListener2(this));
      this.owner.dialog.show();
   }
}
