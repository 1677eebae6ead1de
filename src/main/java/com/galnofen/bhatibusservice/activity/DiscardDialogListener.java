/*
 * Builds and shows a confirmation dialog from the exitdialog layout, with no title and the
 * discard-return-trip text. The positive button goes to PaymentSelectionClickListener and the
 * negative button to DiscardCancelListener. Both reach the dialog through this listener's activity
 * field.
 */
package com.galnofen.bhatibusservice.activity;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.galnofen.bhatibusservice.R;

class DiscardDialogListener implements View.OnClickListener {
    final PaymentSelectionActivityV2 activity;

    DiscardDialogListener(PaymentSelectionActivityV2 paymentSelectionActivity) {
        this.activity = paymentSelectionActivity;
    }

    public void onClick(View view) {
        // Each click replaces the activity's dialog field, and the button listeners read whatever
        // that field holds.
        this.activity.dialog = new Dialog(this.activity);
        this.activity.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.activity.dialog.setContentView(R.layout.exitdialog);
        // Because the dialog is not cancellable, the back key or a tap outside cannot close it;
        // only its two buttons can.
        this.activity.dialog.setCancelable(false);
        ((TextView) this.activity.dialog.findViewById(R.id.txtTitle)).setText(this.activity.getResources().getString(R.string.discardreturntripdialog));
        Button positiveButton = (Button) this.activity.dialog.findViewById(R.id.btnPositive);
        Button negativeButton = (Button) this.activity.dialog.findViewById(R.id.btnNegative);

        positiveButton.setOnClickListener(new PaymentSelectionClickListener(this));
        negativeButton.setOnClickListener(new DiscardCancelListener(this));
        this.activity.dialog.show();
    }
}
