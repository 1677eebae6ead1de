/*
 * OK button handler for the onward-only journey info dialog that JourneyInfoClickListener2 builds;
 * a click cancels the dialog passed in.
 */
package com.galnofen.bhatibusservice.activity;

import android.app.Dialog;
import android.view.View;

class JourneyDialogSecondCloseListener implements View.OnClickListener {
	final Dialog dialog;

	final JourneyInfoClickListener2 parent;

	JourneyDialogSecondCloseListener(JourneyInfoClickListener2 parent,
			Dialog dialog) {
		this.parent = parent;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.cancel();

	}

}
