/*
 * Click handler for the feedback result dialog: it cancels feedbackDialog, finishes the feedback
 * activity, then applies the exit transition, ignoring any exception the transition throws.
 */
package com.galnofen.bhatibusservice.activity;

import android.view.View;

import app.booking.core.util.ActivityUtils;

class FeedbackDialogOkListener implements View.OnClickListener {
	final FeedbackActivity.FeedbackSubmitTask owner;

	FeedbackDialogOkListener(FeedbackActivity.FeedbackSubmitTask owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.activity.feedbackDialog.cancel();
		owner.activity.finish();
		try {
			ActivityUtils.applyTransition(this.owner.activity);
		} catch (Exception e) {
		}

	}

}
