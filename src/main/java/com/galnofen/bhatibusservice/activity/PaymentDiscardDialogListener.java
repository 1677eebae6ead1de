/*
 * Builds and shows a title-less confirmation dialog on the payment screen asking whether to
 * discard the return trip. The dialog is stored in the activity's dialog field, which the positive
 * and negative handlers cancel through this listener.
 */
package com.galnofen.bhatibusservice.activity;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.galnofen.bhatibusservice.R;

class PaymentDiscardDialogListener implements View.OnClickListener {

    final PaymentSelectionActivityV3 activity;

    PaymentDiscardDialogListener(final PaymentSelectionActivityV3 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        // Each click builds a new dialog and overwrites the field.
        activity.dialog = new Dialog(activity);

        activity.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.dialog.setContentView(R.layout.exitdialog);
        // Not cancelable, so back or an outside tap cannot dismiss it; only the two buttons close
        // it.
        activity.dialog.setCancelable(false);

        final TextView txtTitle = (TextView) activity.dialog.findViewById(R.id.txtTitle);
        txtTitle.setText(activity.getResources().getString(R.string.discardreturntripdialog));

        final Button btnPositive = (Button) activity.dialog.findViewById(R.id.btnPositive);
        final Button btnNegative = (Button) activity.dialog.findViewById(R.id.btnNegative);

        btnPositive.setOnClickListener(new PaymentDiscardPositiveListener(this));

        btnNegative.setOnClickListener(new PaymentDiscardNegativeListener(this));

        activity.dialog.show();
    }

}
