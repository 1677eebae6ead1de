/*
 * Dialog button listener whose click only cancels the dialog it belongs to; the FetchBookingsTask
 * given to the constructor is stored in handler.
 */
package com.galnofen.bhatibusservice.activity;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener{
	final MyBookingActivity.FetchBookingsTask handler;

	CancelDialogListener(final MyBookingActivity.FetchBookingsTask handler) {
		this.handler = handler;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		dialog.cancel();

	}

}
