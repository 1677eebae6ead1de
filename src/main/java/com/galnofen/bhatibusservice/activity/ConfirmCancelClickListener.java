package com.galnofen.bhatibusservice.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.galnofen.bhatibusservice.R;

import base.common.app.utils.DialogUtils;

/**
 * Handles the cancel-ticket button. It either requests partial-cancellation details for the
 * checked seats or asks to confirm cancelling the whole ticket.
 */
class ConfirmCancelClickListener implements View.OnClickListener {

	final ConfirmCancelActivity activity;

	ConfirmCancelClickListener(ConfirmCancelActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		String message = "";
		if (activity.partialCancelBox.isChecked()) {
			// Both seat strings are reset on every click so an earlier selection does not carry
			// over.
			activity.cancelType = 1;
			activity. seatNames = "";
			activity.returnSeatNames = "";
			for (int i = 0; i < activity.seatBoxes.length; i++) {
				if (activity.seatBoxes[i].isChecked()) {
					// Checked seat labels are trimmed and joined with commas. For example, checked
					// "A1" and "A2" give "A1,A2".
					if (activity.seatNames.length() > 0) {
						activity.seatNames = activity.seatNames + ","
								+ activity.seatBoxes[i].getText().toString().trim();
					} else {
						activity.seatNames = activity.seatBoxes[i].getText().toString()
								.trim();
					}
				}
			}
			// Collect the selected seats of the return trip
			if (activity.tripType == 2) {
				for (int i = 0; i < activity.returnSeatBoxes.length; i++) {
					if (activity.returnSeatBoxes[i].isChecked()) {
						if (activity.returnSeatNames.length() > 0) {
							activity. returnSeatNames = activity. returnSeatNames
									+ ","
									+ activity. returnSeatBoxes[i].getText()
											.toString().trim();
						} else {
							activity. returnSeatNames = activity.returnSeatBoxes[i]
									.getText().toString().trim();
						}
					}
				}
			}
			// The checks run in order: seats, then terms, then trip choice. The message names the
			// first one that fails.
			if (activity.seatNames.length() > 0 || activity. returnSeatNames.length() > 0) {
				if (activity. termsBox.isChecked()) {
					if (activity. onwardRadio.isChecked()
							|| activity. returnRadio.isChecked()) {
						try {
							activity.progressDialog = new ProgressDialog(activity);
							activity.progressDialog
									.setIndeterminate(true);
							activity.progressDialog
									.setMessage(activity
											.getString(R.string.Pleasewaitfetchticketdetails));
							activity.progressDialog.setCancelable(false);
							activity.progressDialog.show();
						} catch (Exception e) {
							e.printStackTrace();
						}
						// A one-way trip sends only onward seats. For a round trip the request
						// depends on which of the two seat lists is non-empty.
						if (activity.tripType == 1) {
							activity.new ServerTask("PartialCancellationDetails")
									.execute(
											"PartialCancellationDetails",
											activity.requestBuilder
													.buildCancellationDetailsRequest(
															activity.bookingId,
															activity. ticketNumber,
															activity.routeId,
															activity.travelDate,
															activity.seatNames,
															activity.seatCount,
															activity.fareType));
						}else if (activity.tripType == 2) {
							// Onward and return seats are cancelled in one request
							if(activity. seatNames.length()>0 && activity. returnSeatNames.length()>0){
								activity.new ServerTask("PartialCancellationDetails")
								.execute(
										"PartialCancellationDetails",
										activity.requestBuilder
										.buildPartialCancellationPairRequest(
																activity.bookingId,
																activity. ticketNumber,
																activity.routeId,
																activity.travelDate,
																activity.seatNames,
																activity.seatCount,
																activity.fareType,
																activity. ticketNumber,
																activity.userType,
																activity.updateType,
																activity. returnSeatNames,
																activity.shareFlag,activity. refundType));
							}
										else if(activity. seatNames.length()>0){
											// Only onward seats are checked, so the one-way
											// request is reused.
											activity.new ServerTask("PartialCancellationDetails")
											.execute(
													"PartialCancellationDetails",
													activity.requestBuilder
													.buildCancellationDetailsRequest(
																			activity.bookingId,
																			activity. ticketNumber,
																			activity.routeId,
																			activity.travelDate,
																			activity.seatNames,
																			activity.seatCount,
																			activity.fareType));
										}
									
										else if(activity. returnSeatNames.length()>0){
											// Only return seats are checked. This request carries
											// no route, date or seat count.
											activity.new ServerTask("PartialCancellationDetails")
											.execute(
													"PartialCancellationDetails",
													activity.requestBuilder
													.buildPartialCancellationRequest(
																			activity.bookingId,
																			activity. ticketNumber,
																			activity. userType,
																				activity.updateType,
																				activity. returnSeatNames,
																				activity.shareFlag,
																				activity. refundType));
												}
										
						
								
						}
						// Returning here skips the error message at the end once a request is
						// sent.
						return;
					} else {
						message = "Please Select Valid Trip !!!";
					}
				} else {
					message = "Please Agree To Terms and Condition !!!";
				}
			} else {
				message = "Please, Select seats.";
			}
		} else {
			// Without partial cancellation, the whole ticket is cancelled after the user confirms
			// in a dialog.
			if (activity. termsBox.isChecked()) {
				if (activity.onwardRadio.isChecked()
						|| activity.returnRadio.isChecked()) {
					activity.cancelDialog = new Dialog(activity);
					activity.cancelDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					activity.cancelDialog.setContentView(R.layout.exitdialog);
					activity.cancelDialog.setCancelable(false);
					TextView title = (TextView)  activity.cancelDialog. findViewById(R.id.txtTitle);
					title.setText(activity.getResources().getString(
							R.string.cancelticket));
					Button positiveButton = (Button)  activity.cancelDialog.
							findViewById(R.id.btnPositive);
					Button negativeButton = (Button)  activity.cancelDialog. findViewById(R.id.btnNegative);
					positiveButton.setOnClickListener(new  ConfirmCancellationListener  (this));

					negativeButton.setOnClickListener(new DismissCancelDialogListener2(this));

					activity.cancelDialog.show();
					// Returning here keeps the empty message from being shown while the confirm
					// dialog is open.
					return;

				} else {
					message = activity.getString(R.string.validTrip);
				}
			} else {
				message = activity.getString(R.string.agreeTandC);
			}
		}
		// Reached only when a validation check failed and message holds its text.
		DialogUtils.showMessage(activity, message);
	}

}
