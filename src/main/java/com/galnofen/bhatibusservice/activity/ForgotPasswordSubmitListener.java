/*
 * Checks the forgot-password form and starts a ForgotPasswordTaskHost request when every check
 * passes. The checks run in order: network available, email non-empty, email pattern, then phone
 * length. The first one that fails shows its own message and nothing is sent.
 */
package com.galnofen.bhatibusservice.activity;

import android.app.ProgressDialog;
import android.view.View;

import com.galnofen.bhatibusservice.R;
import app.booking.core.util.DialogUtils;

class ForgotPasswordSubmitListener implements View.OnClickListener {
	final Activity_ForgotPassword activity;

	ForgotPasswordSubmitListener(Activity_ForgotPassword activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.networkChecker.isNetworkAvailable() == true) {
			if ((this.activity.emailField.getText().toString().length() > 0)
					&& (this.activity.emailField.getText().toString() != null)) {
				if (this.activity
						.emailField
						.getText()
						.toString()
						.matches(
								"[a-zA-Z0-9._+-]+@[a-zA-Z0-9-]+\\.+[a-z.A-Z0-9-]+")) {

					// Only the length is checked here, at least ten characters, so a longer entry
					// or one with non-digit characters still passes.
					if ((this.activity.phoneField.getText().toString()
							.length() >= 10)) {

						this.activity.verificationType = "0";
						// Any exception while showing the progress dialog, building the request
						// from loginType, email and phone, or starting the task is swallowed, and
						// no message is shown.
						try {
							this.activity.progressDialog = new ProgressDialog(
									this.activity);
							this.activity.progressDialog.setIndeterminate(true);
							this.activity.progressDialog
									.setMessage(this.activity
											.getString(R.string.VerifyEmail));
							this.activity.progressDialog.setCancelable(false);
							this.activity.progressDialog.show();
							// The task is tagged and executed with the same ForgetPassword name.
							this.activity.new ForgotPasswordTaskHost("ForgetPassword").execute(
									"ForgetPassword",
									this.activity.requestBuilder.buildForgotPasswordRequest(this.activity.loginType,
											this.activity.emailField.getText()
													.toString(),
											this.activity.phoneField.getText()
													.toString()));
						} catch (Exception e) {
						}
					} else {
						DialogUtils.showMessage(activity,
								this.activity.getString(R.string.validPhone));
					}
				} else {
					DialogUtils
							.showMessage(activity, this.activity.getString(R.string.EnterValidEmailAddress));
				}
			} else {
				DialogUtils.showMessage(activity, this.activity.getString(R.string.validEmail));
			}
		} else {
			DialogUtils.showMessage(activity, this.activity.getString(R.string.networkConnection));
		}
	}

}
