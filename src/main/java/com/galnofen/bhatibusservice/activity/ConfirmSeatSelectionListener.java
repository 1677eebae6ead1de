/*
 * Turns the user's seat choice on the cancellation screen into a partial-cancellation details
 * request. When partial cancel is ticked, it rebuilds each leg's seat list from the checked seat
 * boxes. It then ticks the leg check box for every leg that has seats. Finally it either warns
 * that no seats are selected, or shows a progress dialog and starts CancelRequestTask with a
 * request for one or both legs. Everything is read from and written back to the owning
 * ConfirmCancelActivity.
 */
package com.galnofen.bhatibusservice.activity;

import android.app.ProgressDialog;
import android.view.View;

import com.galnofen.bhatibusservice.R;

import app.booking.core.util.DialogUtils;

class ConfirmSeatSelectionListener implements View.OnClickListener {
    final ConfirmCancelActivity activity;

    ConfirmSeatSelectionListener(ConfirmCancelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // When partial cancel is not ticked, the seat strings are not rebuilt and keep whatever
        // the activity already holds.
        if (this.activity.partialCancelCheckBox.isChecked()) {
            this.activity.onwardSelectedSeats = "";
            this.activity.returnSelectedSeats = "";

            // Collect the checked seat labels as a comma separated list per leg.
            int index;
            // Boxes labelled " A1" and "B2" give "A1,B2": labels are trimmed, and a comma goes
            // only between items.
            for(index = 0; index < this.activity.onwardSeatChecks.length; ++index) {
                if (this.activity.onwardSeatChecks[index].isChecked()) {
                    if (this.activity.onwardSelectedSeats.length() > 0) {
                        this.activity.onwardSelectedSeats = this.activity.onwardSelectedSeats + "," + this.activity.onwardSeatChecks[index].getText().toString().trim();
                    } else {
                        this.activity.onwardSelectedSeats = this.activity.onwardSeatChecks[index].getText().toString().trim();
                    }
                }
            }

            // Return seats are gathered only for tripType 2, so for any other trip type the return
            // list stays "".
            if (this.activity.tripType == 2) {
                for(index = 0; index < this.activity.returnSeatChecks.length; ++index) {
                    if (this.activity.returnSeatChecks[index].isChecked()) {
                        if (this.activity.returnSelectedSeats.length() > 0) {
                            this.activity.returnSelectedSeats = this.activity.returnSelectedSeats + "," + this.activity.returnSeatChecks[index].getText().toString().trim();
                        } else {
                            this.activity.returnSelectedSeats = this.activity.returnSeatChecks[index].getText().toString().trim();
                        }
                    }
                }
            }
        }

        // Leg boxes are only ever set to checked here and never cleared, so a leg that was checked
        // earlier stays checked.
        if (this.activity.onwardSelectedSeats.length() > 0) {
            this.activity.onwardCheckBox.setChecked(true);
        }

        if (this.activity.returnSelectedSeats.length() > 0) {
            this.activity.returnCheckBox.setChecked(true);
        }

        // With no seats on either leg, the user gets a message and no request is sent.
        if (this.activity.onwardSelectedSeats.length() <= 0 && this.activity.returnSelectedSeats.length() <= 0) {
            DialogUtils.showMessage(this.activity, "Please, Select seats.");
        } else {
            try {
                this.activity.progressDialog = new ProgressDialog(this.activity);
                this.activity.progressDialog.setIndeterminate(true);
                this.activity.progressDialog.setMessage(this.activity.getString(R.string.Pleasewaitfetchticketdetails));
                // Not cancelable, so the user cannot dismiss the wait while the details request
                // runs.
                this.activity.progressDialog.setCancelable(false);
                this.activity.progressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // For tripType 1 the single-leg request always uses the onward PNR, date, seats,
            // booking id and route time id.
            if (this.activity.tripType == 1) {
                this.activity.new CancelRequestTask("PartialCancellationDetails").execute("PartialCancellationDetails", this.activity.requestBuilder.buildPartialCancellationRequest(this.activity.companyId, this.activity.contactNumber, this.activity.onwardPnr, this.activity.onwardJourneyDate, this.activity.onwardSelectedSeats, this.activity.onwardBookingId, this.activity.onwardRouteTimeId));
            }

            if (this.activity.tripType == 2) {
                // When both legs have seats, they go in one pair request with the contact number
                // given once per leg; otherwise only the leg that has seats is sent.
                if (this.activity.onwardSelectedSeats.length() > 0 && this.activity.returnSelectedSeats.length() > 0) {
                    this.activity.new CancelRequestTask("PartialCancellationDetails").execute("PartialCancellationDetails", this.activity.requestBuilder.buildPartialCancellationPairRequest(this.activity.companyId, this.activity.contactNumber, this.activity.onwardPnr, this.activity.onwardJourneyDate, this.activity.onwardSelectedSeats, this.activity.onwardBookingId, this.activity.onwardRouteTimeId, this.activity.contactNumber, this.activity.returnPnr, this.activity.returnJourneyDate, this.activity.returnSelectedSeats, this.activity.returnBookingId, this.activity.returnRouteTimeId));
                } else if (this.activity.onwardSelectedSeats.length() > 0) {
                    this.activity.new CancelRequestTask("PartialCancellationDetails").execute("PartialCancellationDetails", this.activity.requestBuilder.buildPartialCancellationRequest(this.activity.companyId, this.activity.contactNumber, this.activity.onwardPnr, this.activity.onwardJourneyDate, this.activity.onwardSelectedSeats, this.activity.onwardBookingId, this.activity.onwardRouteTimeId));
                } else if (this.activity.returnSelectedSeats.length() > 0) {
                    // A return-only request reuses the single-leg builder, filled with the return
                    // leg's PNR, date, seats, booking id and route time id.
                    this.activity.new CancelRequestTask("PartialCancellationDetails").execute("PartialCancellationDetails", this.activity.requestBuilder.buildPartialCancellationRequest(this.activity.companyId, this.activity.contactNumber, this.activity.returnPnr, this.activity.returnJourneyDate, this.activity.returnSelectedSeats, this.activity.returnBookingId, this.activity.returnRouteTimeId));
                }
            }
        }
    }
}
