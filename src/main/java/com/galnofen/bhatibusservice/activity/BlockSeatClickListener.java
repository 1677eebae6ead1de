/*
 * Handles a dialog button press that retries a seat block. It closes the dialog and, when a
 * network is available, clears both block ids, shows a non-cancelable progress dialog and starts a
 * BlockSeatV2 web service call built from the onward journey data and contact fields. All state is
 * read from and written to the activity reached through the task passed in. Without a network only
 * a connection message is shown.
 */
package com.galnofen.bhatibusservice.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import app.booking.core.util.DialogUtils;

import com.galnofen.bhatibusservice.R;

class BlockSeatClickListener implements DialogInterface.OnClickListener {
    final PaymentSelectionActivityV3.WebServiceTask task;

    BlockSeatClickListener(PaymentSelectionActivityV3.WebServiceTask webServiceTask) {
        task = webServiceTask;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();

        if (task.activity.dialogHelper.isNetworkAvailable()) {
            task.activity.onwardBlockId = null;
            task.activity.returnBlockId = null;
            // A failure to show the progress dialog is swallowed, so the request below is still
            // attempted.
            try {
                task.activity.progressDialog = new ProgressDialog(task.activity);
                task.activity.progressDialog.setIndeterminate(true);
                task.activity.progressDialog.setMessage("Loading...");
                task.activity.progressDialog.setCancelable(false);
                task.activity.progressDialog.show();
            } catch (Exception e) {
            }

            // Only the onward leg is requested here. Without onward seat details no request is
            // sent, even though the progress dialog is already showing.
            if (task.activity.onwardJourneyData.getSeatDetails() != null) {

                // A new task is created on the activity instead of reusing the given one, because
                // an AsyncTask instance can be executed only once. Name, email and phone are read
                // from the fields at the moment of the click.
                task.activity.new WebServiceTask().execute("BlockSeatV2",
                        task.activity.requestBuilder.buildBlockSeatRequest(task.activity.companyId, task.activity.onwardJourneyData.getRouteId(),
                                task.activity.passengerNameField.getText().toString(), "0",
                                task.activity.onwardSeatList,
                                task.activity.emailField.getText().toString(), task.activity.phoneField.getText().toString(),
                                task.activity.onwardJourneyData.getPickupId(),
                                task.activity.totalPayable,
                                task.activity.onwardJourneyData.getDropId()));
            }

        } else {
            DialogUtils.showMessage(task.activity,
                    task.activity.getString(R.string.checkyournetConnction));
        }

    }
}
