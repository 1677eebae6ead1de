/*
 * Dialog button handler used by the forgot-password task: it cancels the clicked dialog, finishes
 * the forgot-password activity and applies the exit transition, ignoring any exception from it.
 */
package com.galnofen.bhatibusservice.activity;

import android.content.DialogInterface;

import app.booking.core.util.ActivityUtils;

class ForgotPasswordDialogOkListener implements DialogInterface.OnClickListener {
	final Activity_ForgotPassword.ForgotPasswordTaskHost owner;

	ForgotPasswordDialogOkListener(Activity_ForgotPassword.ForgotPasswordTaskHost owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		owner.activity.finish();
		try {
			ActivityUtils.applyTransition(this.owner.activity);
		} catch (Exception e) {
		}
	}

}
