/*
 * Builds and shows a custom cancel-transaction dialog on the payment activity, storing it in the
 * activity's dialog field so the button listeners can reach it.
 */
package com.galnofen.bhatibusservice.activity;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.galnofen.bhatibusservice.R;

class ShowCancelDialogListener implements View.OnClickListener {
    final PaymentSelectionActivityV2 activity;

    ShowCancelDialogListener(PaymentSelectionActivityV2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Each click builds a new dialog and replaces the stored reference.
        this.activity.dialog = new Dialog(this.activity);
        // FEATURE_NO_TITLE must be requested before setContentView or Android throws.
        this.activity.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.activity.dialog.setContentView(R.layout.exitdialog);
        // Not cancelable, so Back or a tap outside cannot close it; only its two buttons can.
        this.activity.dialog.setCancelable(false);
        ((TextView)this.activity.dialog.findViewById(R.id.txtTitle)).setText(this.activity.getResources().getString(R.string.canceltransaction));
        Button positiveButton = (Button)this.activity.dialog.findViewById(R.id.btnPositive);
        Button negativeButton = (Button)this.activity.dialog.findViewById(R.id.btnNegative);
        // Both button listeners receive this listener so they can reach the activity and the
        // dialog just stored on it.
        positiveButton.setOnClickListener(new LogoutClickListener(this));
        negativeButton.setOnClickListener(new DismissCancelDialogListener(this));
        this.activity.dialog.show();
    }
}
