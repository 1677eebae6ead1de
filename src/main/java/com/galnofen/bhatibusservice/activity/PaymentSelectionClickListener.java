/*
 * Handles a button in the discard dialog. It closes the dialog, resets the session's journey type,
 * then replaces the owning activity with PaymentSelectionActivityV2.
 */
package com.galnofen.bhatibusservice.activity;

import android.content.Intent;
import android.view.View;

import app.booking.core.util.ActivityUtils;

class PaymentSelectionClickListener implements android.view.View.OnClickListener {
	final DiscardDialogListener listener;

	PaymentSelectionClickListener(DiscardDialogListener discardDialogListener) {
		listener = discardDialogListener;
	}

	public void onClick(View view) {
		listener.activity.dialog.cancel();
		// The journey type is reset to 0 (one way) before leaving for payment selection.
		listener.activity.session.setJourneyType(0);
		Intent intent = new Intent(listener.activity.getApplicationContext(), PaymentSelectionActivityV2.class);
		listener.activity.startActivity(intent);
		// Finishing after the start removes the current screen, so back from payment selection
		// skips it.
		listener.activity.finish();
		try {
			// Runs after the switch has already happened, so any exception it throws is swallowed
			// without effect.
			ActivityUtils.applyTransition(listener.activity);

		} catch (Exception exception) {
		}
	}
}
