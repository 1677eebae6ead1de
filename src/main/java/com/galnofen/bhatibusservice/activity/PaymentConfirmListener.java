/*
 * Handles the confirm button of a payment dialog. It closes the dialog, checks the network through
 * activityHelper, clears both block ids and shows a progress dialog. It then starts a new
 * PaymentTask with the BlockSeatV2 action, first for the onward journey and then for the return
 * journey. Each request is built by requestBuilder from userId, that journey's route, pickup and
 * drop ids and seat list, the name, email and phone inputs, and totalPayable.
 */
package com.galnofen.bhatibusservice.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.galnofen.bhatibusservice.R;

import app.booking.core.util.DialogUtils;

/**
 * Runs the block-seat step once the user confirms payment. It sends one block request for each
 * journey that has seat details.
 */
class PaymentConfirmListener implements DialogInterface.OnClickListener {
    final PaymentSelectionActivityV2.PaymentTask paymentTask;

    PaymentConfirmListener(PaymentSelectionActivityV2.PaymentTask paymentTask) {
        this.paymentTask = paymentTask;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
        // Without a network no request starts, no progress dialog is shown, and the block ids keep
        // their earlier values.
        if (!paymentTask.activity.activityHelper.isNetworkAvailable()) {
            DialogUtils.showMessage(paymentTask.activity, "Check your network connection !");
            return;
        }
        // Both ids are cleared before any request goes out, so values from an earlier attempt do
        // not carry into this one.
        paymentTask.activity.onwardBlockId = null;
        paymentTask.activity.returnBlockId = null;
        // If creating or showing the dialog throws, the error is dropped and the block requests
        // are still sent.
        try {
            paymentTask.activity.progressDialog = new ProgressDialog(paymentTask.activity);
            paymentTask.activity.progressDialog.setIndeterminate(true);
            paymentTask.activity.progressDialog.setMessage(paymentTask.activity.getString(R.string.loading));
            paymentTask.activity.progressDialog.setCancelable(false);
            paymentTask.activity.progressDialog.show();
        } catch (Exception e) {
        }
        // The onward request goes only when seat details are present. The "0" argument and totalPayable
        // are passed unchanged to both requests.
        if (paymentTask.activity.onwardJourney.getSeatDetails() != null) {
            paymentTask.activity.new PaymentTask().execute("BlockSeatV2", paymentTask.activity.requestBuilder.buildBlockSeatRequest(paymentTask.activity.userId, paymentTask.activity.onwardJourney.getRouteId(), paymentTask.activity.nameInput.getText().toString(), "0", paymentTask.activity.onwardSeatList, paymentTask.activity.emailInput.getText().toString(), paymentTask.activity.phoneInput.getText().toString(), paymentTask.activity.onwardJourney.getPickupId(), paymentTask.activity.totalPayable, paymentTask.activity.onwardJourney.getDropId()));
        }
        // Both tasks use execute, which on current Android runs AsyncTasks one at a time, so with
        // both journeys present the return request runs after the onward one.
        if (paymentTask.activity.returnJourney.getSeatDetails() != null) {
            paymentTask.activity.new PaymentTask().execute("BlockSeatV2", paymentTask.activity.requestBuilder.buildBlockSeatRequest(paymentTask.activity.userId, paymentTask.activity.returnJourney.getRouteId(), paymentTask.activity.nameInput.getText().toString(), "0", paymentTask.activity.returnSeatList, paymentTask.activity.emailInput.getText().toString(), paymentTask.activity.phoneInput.getText().toString(), paymentTask.activity.returnJourney.getPickupId(), paymentTask.activity.totalPayable, paymentTask.activity.returnJourney.getDropId()));
        }
    }
}
