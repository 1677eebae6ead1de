/*
 * Handles the confirm button of the cancellation screen by reading and writing fields of the
 * ConfirmCancelActivity it holds. When the partial-cancel box is checked, it joins the checked
 * seat labels of each leg into comma lists. It then checks seats, terms and trip selection in that
 * order, shows a blocking progress dialog and starts one CancelRequestTask whose request depends
 * on the trip type and on which legs have seats. Otherwise, after the terms and trip checks, it
 * opens a yes/no dialog whose buttons get listeners built from this object. Any failed check ends
 * in a single message dialog.
 */
package com.galnofen.bhatibusservice.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.galnofen.bhatibusservice.R;

import app.booking.core.util.DialogUtils;

class ConfirmCancelClickListener implements View.OnClickListener {

	final ConfirmCancelActivity activity;

	ConfirmCancelClickListener(ConfirmCancelActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		String message = "";
		if (activity.partialCancelCheckBox.isChecked()) {
			activity.cancelType = 1;
			// Both lists are reset first so that repeated clicks rebuild them from the current
			// check boxes instead of appending to the previous result.
			activity. onwardSelectedSeats = "";
			activity.returnSelectedSeats = "";
			// Checked labels are trimmed and joined with commas and no spaces; for example, boxes
			// labelled " 3" and "4 " give "3,4". A comma is added only once the list is non-empty,
			// so there is no leading comma.
			for (int i = 0; i < activity.onwardSeatChecks.length; i++) {
				if (activity.onwardSeatChecks[i].isChecked()) {
					if (activity.onwardSelectedSeats.length() > 0) {
						activity.onwardSelectedSeats = activity.onwardSelectedSeats + ","
								+ activity.onwardSeatChecks[i].getText().toString().trim();
					} else {
						activity.onwardSelectedSeats = activity.onwardSeatChecks[i].getText().toString()
								.trim();
					}
				}
			}
			// Collect the selected seats of the return trip
			if (activity.tripType == 2) {
				// For any trip type other than 2, the return list stays empty from the reset
				// above, so only onward seats count.
				for (int i = 0; i < activity.returnSeatChecks.length; i++) {
					if (activity.returnSeatChecks[i].isChecked()) {
						if (activity.returnSelectedSeats.length() > 0) {
							activity. returnSelectedSeats = activity. returnSelectedSeats
									+ ","
									+ activity. returnSeatChecks[i].getText()
											.toString().trim();
						} else {
							activity. returnSelectedSeats = activity.returnSeatChecks[i]
									.getText().toString().trim();
						}
					}
				}
			}
			// The checks run in a fixed order and only the first failure is reported: no seats,
			// then terms not accepted, then neither leg box checked.
			if (activity.onwardSelectedSeats.length() > 0 || activity. returnSelectedSeats.length() > 0) {
				if (activity. termsBox.isChecked()) {
					if (activity. onwardCheckBox.isChecked()
							|| activity. returnCheckBox.isChecked()) {
						// Failures while creating or showing the dialog are only logged, and the
						// request is still started.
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
						if (activity.tripType == 1) {
							activity.new CancelRequestTask("PartialCancellationDetails")
									.execute(
											"PartialCancellationDetails",
											activity.requestBuilder
													.buildPartialCancellationRequest(
															activity.companyId,
															activity. contactNumber,
															activity.onwardPnr,
															activity.onwardJourneyDate,
															activity.onwardSelectedSeats,
															activity.onwardBookingId,
															activity.onwardRouteTimeId));
						}else if (activity.tripType == 2) {
							// Onward and return seats are cancelled in one request
							if(activity. onwardSelectedSeats.length()>0 && activity. returnSelectedSeats.length()>0){
								activity.new CancelRequestTask("PartialCancellationDetails")
								.execute(
										"PartialCancellationDetails",
										activity.requestBuilder
										.buildPartialCancellationPairRequest(
																activity.companyId,
																activity. contactNumber,
																activity.onwardPnr,
																activity.onwardJourneyDate,
																activity.onwardSelectedSeats,
																activity.onwardBookingId,
																activity.onwardRouteTimeId,
																activity. contactNumber,
																activity.returnPnr,
																activity.returnJourneyDate,
																activity. returnSelectedSeats,
																activity.returnBookingId,activity. returnRouteTimeId));
							}
										else if(activity. onwardSelectedSeats.length()>0){
											// With seats on the onward leg only, the same one-leg
											// request as a one-way trip is sent.
											activity.new CancelRequestTask("PartialCancellationDetails")
											.execute(
													"PartialCancellationDetails",
													activity.requestBuilder
													.buildPartialCancellationRequest(
																			activity.companyId,
																			activity. contactNumber,
																			activity.onwardPnr,
																			activity.onwardJourneyDate,
																			activity.onwardSelectedSeats,
																			activity.onwardBookingId,
																			activity.onwardRouteTimeId));
										}
									
										else if(activity. returnSelectedSeats.length()>0){
											// Only return seats are checked: the return leg's values
											// fill the one-leg request.
											activity.new CancelRequestTask("PartialCancellationDetails")
											.execute(
													"PartialCancellationDetails",
													activity.requestBuilder
													.buildPartialCancellationRequest(
																			activity.companyId,
																			activity. contactNumber,
																			activity. returnPnr,
																				activity.returnJourneyDate,
																				activity. returnSelectedSeats,
																				activity.returnBookingId,
																				activity. returnRouteTimeId));
												}
										
						
								
						}
						// Returning skips the message dialog at the end; the started task carries
						// on from here.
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
			// Without partial cancellation, no seat lists are built or checked; the same terms and
			// trip checks lead to a confirmation dialog instead of a request.
			if (activity. termsBox.isChecked()) {
				if (activity.onwardCheckBox.isChecked()
						|| activity.returnCheckBox.isChecked()) {
					// The dialog uses the exitdialog layout with its title replaced and can't be
					// cancelled; both of its buttons get listeners constructed with this object.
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
					return;

				} else {
					// This branch takes its messages from string resources, while the partial
					// branch uses fixed English text for the same failures.
					message = activity.getString(R.string.validTrip);
				}
			} else {
				message = activity.getString(R.string.agreeTandC);
			}
		}
		// Reached only after a failed check, since every successful path returns first, so message
		// is never the initial empty string here.
		DialogUtils.showMessage(activity, message);
	}

}
