/*
 * Handles the confirm tap on the cancellation screen by choosing the next screen from two
 * ConfirmCancelActivity fields, redirectToHome and sourceActivityName. It can go home in a cleared
 * task, open the booking list, or just close and show the screen beneath. ConfirmCancelActivity
 * finishes on every path.
 */
package com.galnofen.bhatibusservice.activity;

import android.content.Intent;
import android.view.View;

import app.booking.core.util.ActivityUtils;

class CancelConfirmClickListener implements View.OnClickListener {
	final ConfirmCancelActivity activity;

	CancelConfirmClickListener(ConfirmCancelActivity confirmcancelactivity) {
		super();
		activity = confirmcancelactivity;
	}

	public void onClick(View view) {
		Intent intent = null;
		if (activity.redirectToHome == 1) {
			intent = new Intent(activity.getApplicationContext(), NavigationDrawerActivity.class);
			// Home opens in a fresh task with earlier screens cleared.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			activity.startActivity(intent);
		} else {
			// The automatic cancel flow opens the booking list on top of the current stack, with
			// no clearing flags.
			if (activity.sourceActivityName.equals("CancellationActivityAuto")) {
				intent = new Intent(activity.getApplicationContext(), MyBookingActivity.class);
			} else {
				// The manual cancel flow only closes this screen so the one below reappears. It
				// returns early, skipping the start and finish further down.
				if (activity.sourceActivityName.equals("CancellationActivity")) {
					activity.finish();
					try {
						ActivityUtils.applyTransition(activity);
						return;
					} catch (Exception exception) {
						return;
					}
				}
				// Any other source falls back to home in a cleared task, the same as the redirect
				// case.
				intent = new Intent(activity.getApplicationContext(), NavigationDrawerActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			}
			activity.startActivity(intent);
		}
		// Runs after the start call in both remaining paths, so this screen leaves the back stack.
		activity.finish();
	}
}
