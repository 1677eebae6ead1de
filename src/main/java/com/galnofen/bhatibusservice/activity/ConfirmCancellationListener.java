/*
 * Runs when the user confirms a ticket cancellation. It closes the confirm dialog and fills the
 * activity's cancel fields (booking ids, booking code, seat list, refund total and checksum) for
 * the chosen legs. It then shows a blocking progress dialog and starts CancelRequestTask with a
 * confirm-cancellation request. All state is read from and written to the activity reached through
 * the owning ConfirmCancelClickListener.
 */
package com.galnofen.bhatibusservice.activity;

import android.app.ProgressDialog;
import android.view.View;

import com.galnofen.bhatibusservice.R;

class ConfirmCancellationListener implements View.OnClickListener {
    /**
     * The listener that created this one; its activity holds every field read and written below.
     */
    final ConfirmCancelClickListener listener;

    ConfirmCancellationListener(ConfirmCancelClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // The confirm dialog is closed first, before any step that could throw.
        this.listener.activity.cancelDialog.cancel();

        // Each leg gets a checksum over its booking id, code, seats and refund amount plus a shared salt.
        try {
            // For tripType 1 only the onward leg is used, whatever the check boxes show. For
            // example, id 42, code AB, seats "1,2" and refund 100 hash "42|AB|1,2|100|" followed
            // by the salt.
            if (this.listener.activity.tripType == 1) {
                this.listener.activity.cancelBookingIds = String.valueOf(this.listener.activity.onwardBookingId);
                this.listener.activity.cancelBookingCode = this.listener.activity.bookingCode;
                this.listener.activity.cancelSeatList = this.listener.activity.onwardSeatList;
                this.listener.activity.totalRefundAmount = String.valueOf(this.listener.activity.onwardRefundAmount);
                this.listener.activity.onwardChecksum = this.listener.activity.computeChecksum(this.listener.activity.onwardBookingId + "|" + this.listener.activity.bookingCode + "|" + this.listener.activity.onwardSeatList + "|" + this.listener.activity.onwardRefundAmount + "|YOUR_CHECKSUM_SALT");
                this.listener.activity.checksum = this.listener.activity.onwardChecksum;
            }

            // For tripType 2 at most one of three branches runs, chosen by the two leg check
            // boxes. With neither box checked no field is set and earlier values remain.
            if (this.listener.activity.tripType == 2) {
                if (this.listener.activity.returnCheckBox.isChecked() && this.listener.activity.onwardCheckBox.isChecked()) {
                    // With both legs, ids and seat lists are joined by commas and refunds are
                    // summed, e.g. 100 and 50 give "150". The checksum is the two per-leg values,
                    // onward first, separated by a comma.
                    this.listener.activity.cancelBookingIds = this.listener.activity.onwardBookingId + "," + this.listener.activity.returnBookingId;
                    this.listener.activity.cancelBookingCode = this.listener.activity.bookingCode;
                    this.listener.activity.cancelSeatList = this.listener.activity.onwardSeatList + "," + this.listener.activity.returnSeatList;
                    this.listener.activity.totalRefundAmount = String.valueOf(this.listener.activity.onwardRefundAmount + this.listener.activity.returnRefundAmount);
                    this.listener.activity.onwardChecksum = this.listener.activity.computeChecksum(this.listener.activity.onwardBookingId + "|" + this.listener.activity.bookingCode + "|" + this.listener.activity.onwardSeatList + "|" + this.listener.activity.onwardRefundAmount + "|YOUR_CHECKSUM_SALT");
                    this.listener.activity.returnChecksum = this.listener.activity.computeChecksum(this.listener.activity.returnBookingId + "|" + this.listener.activity.bookingCode + "|" + this.listener.activity.returnSeatList + "|" + this.listener.activity.returnRefundAmount + "|YOUR_CHECKSUM_SALT");
                    this.listener.activity.checksum = this.listener.activity.onwardChecksum + "," + this.listener.activity.returnChecksum;
                }

                if (this.listener.activity.returnCheckBox.isChecked() && !this.listener.activity.onwardCheckBox.isChecked()) {
                    this.listener.activity.cancelBookingIds = String.valueOf(this.listener.activity.returnBookingId);
                    this.listener.activity.cancelBookingCode = this.listener.activity.bookingCode;
                    this.listener.activity.cancelSeatList = this.listener.activity.returnSeatList;
                    this.listener.activity.totalRefundAmount = String.valueOf(this.listener.activity.returnRefundAmount);
                    this.listener.activity.returnChecksum = this.listener.activity.computeChecksum(this.listener.activity.returnBookingId + "|" + this.listener.activity.bookingCode + "|" + this.listener.activity.returnSeatList + "|" + this.listener.activity.returnRefundAmount + "|YOUR_CHECKSUM_SALT");
                    this.listener.activity.checksum = this.listener.activity.returnChecksum;
                }

                if (this.listener.activity.onwardCheckBox.isChecked() && !this.listener.activity.returnCheckBox.isChecked()) {
                    this.listener.activity.cancelBookingIds = String.valueOf(this.listener.activity.onwardBookingId);
                    this.listener.activity.cancelBookingCode = this.listener.activity.bookingCode;
                    this.listener.activity.cancelSeatList = this.listener.activity.onwardSeatList;
                    this.listener.activity.totalRefundAmount = String.valueOf(this.listener.activity.onwardRefundAmount);
                    this.listener.activity.onwardChecksum = this.listener.activity.computeChecksum(this.listener.activity.onwardBookingId + "|" + this.listener.activity.bookingCode + "|" + this.listener.activity.onwardSeatList + "|" + this.listener.activity.onwardRefundAmount + "|YOUR_CHECKSUM_SALT");
                    this.listener.activity.checksum = this.listener.activity.onwardChecksum;
                }
            }
        } catch (Exception e) {
            ;
        }

        // The progress dialog cannot be dismissed by the user while the request runs; a failure to
        // show it is only printed.
        try {
            this.listener.activity.progressDialog = new ProgressDialog(this.listener.activity);
            this.listener.activity.progressDialog.setIndeterminate(true);
            this.listener.activity.progressDialog.setMessage(this.listener.activity.getString(R.string.Pleasewaitticketcancel));
            this.listener.activity.progressDialog.setCancelable(false);
            this.listener.activity.progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The request follows the check boxes, not tripType, so with neither box checked no
        // CancelRequestTask starts.
        if (this.listener.activity.returnCheckBox.isChecked() && this.listener.activity.onwardCheckBox.isChecked()) {
            this.listener.activity.new CancelRequestTask("ConfirmCancellation").execute("ConfirmCancellation", this.listener.activity.requestBuilder.buildConfirmCancellationRequest(this.listener.activity.companyId, this.listener.activity.onwardSeatList, this.listener.activity.returnSeatList, this.listener.activity.bookingCode, this.listener.activity.onwardBookingId, this.listener.activity.returnBookingId, this.listener.activity.totalRefundAmount));
        } else if (this.listener.activity.onwardCheckBox.isChecked()) {
            // For an onward-only cancel the return seats and booking id are sent as empty strings.
            this.listener.activity.new CancelRequestTask("ConfirmCancellation").execute("ConfirmCancellation", this.listener.activity.requestBuilder.buildConfirmCancellationRequest(this.listener.activity.companyId, this.listener.activity.onwardSeatList, "", this.listener.activity.bookingCode, this.listener.activity.onwardBookingId, "", this.listener.activity.totalRefundAmount));
        } else if (this.listener.activity.returnCheckBox.isChecked()) {
            // A return-only cancel mirrors the onward case, with the onward seats and booking id
            // sent as empty strings.
            this.listener.activity.new CancelRequestTask("ConfirmCancellation").execute("ConfirmCancellation", this.listener.activity.requestBuilder.buildConfirmCancellationRequest(this.listener.activity.companyId, "", this.listener.activity.returnSeatList, this.listener.activity.bookingCode, "", this.listener.activity.returnBookingId, this.listener.activity.totalRefundAmount));
        }
    }
}
