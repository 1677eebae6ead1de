/*
 * Dialog button listener whose click only cancels the dialog it belongs to; it keeps the
 * PaymentSelectionActivityV3.WebServiceTask passed in at construction in task.
 */
package com.galnofen.bhatibusservice.activity;

import android.content.DialogInterface;

class PaymentCancelListener implements DialogInterface.OnClickListener {
	final PaymentSelectionActivityV3.WebServiceTask task;

	PaymentCancelListener(final PaymentSelectionActivityV3.WebServiceTask task) {
		this.task = task;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		dialog.cancel();

	}

}
