/*
 * Dialog button handler that cancels the dialog, starts NavigationDrawerActivity, finishes the
 * host's activity and applies the exit transition.
 */
package com.galnofen.bhatibusservice.activity;

import android.content.DialogInterface;
import android.content.Intent;

import app.booking.core.util.ActivityUtils;

class HomeNavigationDialogListener implements
		android.content.DialogInterface.OnClickListener {

	final WalletCancelDialogListener host;

	HomeNavigationDialogListener(WalletCancelDialogListener host) {
		this.host = host;
	}

	@Override
	public void onClick(DialogInterface dialog, int arg1) {
		dialog.cancel();
		Intent i = new Intent(host.activity,
				NavigationDrawerActivity.class);
		// NEW_TASK with CLEAR_TASK clears the existing task first, so the drawer activity starts
		// as the only activity in its task.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		this.host.activity.startActivity(i);
		this.host.activity.finish();
		try {
			ActivityUtils.applyTransition(this.host.activity);
		} catch (Exception e) {
		}
	}

}
