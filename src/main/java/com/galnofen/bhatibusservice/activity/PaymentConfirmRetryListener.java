/*
 * Retries the seat block from a dialog button. After closing the dialog and checking the network,
 * it clears both block ids and shows a progress dialog. When the onward journey has seat details,
 * it starts one PaymentTask with the BlockSeatV2 action, built from the same fields as in the
 * confirm listener. No request is sent for the return journey.
 */
package com.galnofen.bhatibusservice.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.galnofen.bhatibusservice.R;

import app.booking.core.util.DialogUtils;

class PaymentConfirmRetryListener implements DialogInterface.OnClickListener {
    final PaymentSelectionActivityV2.PaymentTask paymentTask;

    PaymentConfirmRetryListener(PaymentSelectionActivityV2.PaymentTask paymentTask) {
        this.paymentTask = paymentTask;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
        // Without a network the message from the checkyournetConnction string is shown, and
        // nothing else happens.
        if (!paymentTask.activity.activityHelper.isNetworkAvailable()) {
            DialogUtils.showMessage(paymentTask.activity, paymentTask.activity.getString(R.string.checkyournetConnction));
            return;
        }
        // returnBlockId is cleared even though no return request is made here, so it stays null
        // after this retry.
        paymentTask.activity.onwardBlockId = null;
        paymentTask.activity.returnBlockId = null;
        try {
            paymentTask.activity.progressDialog = new ProgressDialog(paymentTask.activity);
            paymentTask.activity.progressDialog.setIndeterminate(true);
            paymentTask.activity.progressDialog.setMessage("Loading...");
            paymentTask.activity.progressDialog.setCancelable(false);
            paymentTask.activity.progressDialog.show();
        } catch (Exception e) {
        }
        // With no onward seat details the progress dialog stays open and no request starts.
        if (paymentTask.activity.onwardJourney.getSeatDetails() != null) {
            paymentTask.activity.new PaymentTask().execute("BlockSeatV2", paymentTask.activity.requestBuilder.buildBlockSeatRequest(paymentTask.activity.userId, paymentTask.activity.onwardJourney.getRouteId(), paymentTask.activity.nameInput.getText().toString(), "0", paymentTask.activity.onwardSeatList, paymentTask.activity.emailInput.getText().toString(), paymentTask.activity.phoneInput.getText().toString(), paymentTask.activity.onwardJourney.getPickupId(), paymentTask.activity.totalPayable, paymentTask.activity.onwardJourney.getDropId()));
        }
    }
}
