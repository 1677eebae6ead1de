/*
 * Checks the feedback form and either sends it through a FeedbackSubmitTask or shows one error
 * message. The first failing check picks the message, in this order: any of name, phone or email
 * empty, then phone format, then email format, then an empty comment.
 */
package com.galnofen.bhatibusservice.activity;

import android.app.ProgressDialog;
import android.view.View;

import com.galnofen.bhatibusservice.R;
import app.booking.core.util.DialogUtils;

class FeedbackSubmitListener implements View.OnClickListener {
	final FeedbackActivity activity;

	FeedbackSubmitListener(FeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int messageId = 0;
		if (activity.nameField.getText().toString().length() > 0
				&& activity.phoneField.getText().toString().length() > 0
				&& activity.emailField.getText().toString().length() > 0) {
			// The phone must be exactly ten ASCII digits, so 9876543210 passes while +919876543210
			// or 98765 43210 is rejected.
			if (!activity.phoneField
					.getText()
					.toString()
					.matches(
							"^[0-9]{10}$")) {
				messageId = R.string.validMobileNo;
			} else if (!activity.emailField
					.getText()
					.toString()
					.matches(
							"[a-zA-Z0-9._+-]+@[a-zA-Z0-9-]+\\.+[a-z.A-Z0-9-]+")) {
				messageId = R.string.ValidMail;
			} else if (activity.commentField.getText().toString().length() > 0) {
				// The comment text is combined with the device token and version into
				// feedbackComment, which goes in the request.
				activity.commentText = activity.commentField.getText()
						.toString();
				activity.feedbackComment = "Android ID: " + activity.deviceToken
						+ "\nApplication Version: " + activity.versionLabel
						+ "\nComment: " + activity.commentText;
				activity.statusMessage = "";
				// Errors while showing the progress dialog are ignored, so the request is still
				// sent.
				try {
					activity.progressDialog = new ProgressDialog(activity);
					activity.progressDialog.setIndeterminate(true);
					activity.progressDialog.setMessage(activity
							.getString(R.string.Sendinginfo));
					activity.progressDialog.setCancelable(false);
					activity.progressDialog.show();
				} catch (Exception e) {
				}
				FeedbackActivity.FeedbackSubmitTask task = activity.new FeedbackSubmitTask(
						"Send_Feedback");
				// The request carries the form values plus feedbackComment, osVersion, userId and
				// typeIndex; the task's tag and its execute argument are both Send_Feedback.
				String parameters = activity.requestBuilder.buildFeedbackRequest(
						activity.userId,
						activity.emailField.getText().toString(),
						activity.phoneField.getText().toString(),
						activity.nameField.getText().toString(),
						activity.feedbackComment, activity.osVersion,
						activity.typeIndex);
				task.execute("Send_Feedback", parameters);
				// Returning here skips the error dialog below, which only the failing branches
				// reach.
				return;
			} else {
				messageId = R.string.addCmt;
			}
		} else {
			messageId = R.string.FillDetails;
		}
		DialogUtils.showMessage(activity,
				activity.getString(messageId));
	}

}
