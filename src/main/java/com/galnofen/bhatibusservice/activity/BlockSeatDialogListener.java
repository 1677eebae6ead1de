/*
 * Handles the confirm button of a dialog raised from a PaymentSelectionActivityV3 web service
 * task. After a network check it clears any earlier block ids, shows a blocking progress dialog,
 * and sends one "BlockSeatV2" request for each journey leg that has seat details. Both legs share
 * the passenger name, email, phone and total payable read from the activity. Each leg supplies its
 * own route, pickup, drop and seat list. The requests run as new WebServiceTask instances on the
 * activity, so their results come back through that task class.
 */
package com.galnofen.bhatibusservice.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.galnofen.bhatibusservice.R;

import app.booking.core.util.DialogUtils;

class BlockSeatDialogListener implements DialogInterface.OnClickListener {
    final PaymentSelectionActivityV3.WebServiceTask task;

    BlockSeatDialogListener(PaymentSelectionActivityV3.WebServiceTask webServiceTask) {
        this.task = webServiceTask;
    }

    public void onClick(DialogInterface dialogInterface, int which) {
        // The dialog closes before the network check, so without a connection the user sees only
        // the message and no request is sent.
        dialogInterface.cancel();
        if (!this.task.activity.dialogHelper.isNetworkAvailable()) {
            DialogUtils.showMessage(this.task.activity, "Check your network connection !");
            return;
        }

        // Both ids are reset before the requests go out, so a leg without seat details keeps a
        // null id.
        this.task.activity.onwardBlockId = null;
        this.task.activity.returnBlockId = null;

        try {
            // The progress dialog cannot be cancelled by the user. Any exception while creating or
            // showing it is ignored, so the block requests still start.
            this.task.activity.progressDialog = new ProgressDialog(this.task.activity);
            this.task.activity.progressDialog.setIndeterminate(true);
            this.task.activity.progressDialog.setMessage(this.task.activity.getString(R.string.loading));
            this.task.activity.progressDialog.setCancelable(false);
            this.task.activity.progressDialog.show();
        } catch (Exception e) {
        }
        // When both legs have seats, two tasks run at the same time, each built with "0" as the
        // fourth argument.
        if (this.task.activity.onwardJourneyData.getSeatDetails() != null) {
            this.task.activity.new WebServiceTask().execute(new String[]{"BlockSeatV2", this.task.activity.requestBuilder.buildBlockSeatRequest(this.task.activity.companyId, this.task.activity.onwardJourneyData.getRouteId(), this.task.activity.passengerNameField.getText().toString(), "0", this.task.activity.onwardSeatList, this.task.activity.emailField.getText().toString(), this.task.activity.phoneField.getText().toString(), this.task.activity.onwardJourneyData.getPickupId(), this.task.activity.totalPayable, this.task.activity.onwardJourneyData.getDropId())});
        }
        if (this.task.activity.returnJourneyData.getSeatDetails() != null) {
            this.task.activity.new WebServiceTask().execute(new String[]{"BlockSeatV2", this.task.activity.requestBuilder.buildBlockSeatRequest(this.task.activity.companyId, this.task.activity.returnJourneyData.getRouteId(), this.task.activity.passengerNameField.getText().toString(), "0", this.task.activity.returnSeatList, this.task.activity.emailField.getText().toString(), this.task.activity.phoneField.getText().toString(), this.task.activity.returnJourneyData.getPickupId(), this.task.activity.totalPayable, this.task.activity.returnJourneyData.getDropId())});
        }
    }
}
