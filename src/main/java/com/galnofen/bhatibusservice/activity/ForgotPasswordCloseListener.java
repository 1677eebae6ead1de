/*
 * Close button handler for the forgot-password screen: it finishes the activity and applies the
 * exit transition, ignoring any exception the transition throws.
 */
package com.galnofen.bhatibusservice.activity;

import android.view.View;

import app.booking.core.util.ActivityUtils;

class ForgotPasswordCloseListener implements View.OnClickListener {
	final Activity_ForgotPassword activity;

	ForgotPasswordCloseListener(Activity_ForgotPassword activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
		try {
			ActivityUtils.applyTransition(this.activity);
		} catch (Exception e) {
		}
	}

}
