/*
 * Dismisses a dialog shown by PaymentSelectionActivityV3's web service task by cancelling it; the
 * stored task is never read.
 */
package com.galnofen.bhatibusservice.activity;

import android.content.DialogInterface;

class DialogCancelListener implements android.content.DialogInterface.OnClickListener {
	final PaymentSelectionActivityV3.WebServiceTask task;

	DialogCancelListener(PaymentSelectionActivityV3.WebServiceTask webServiceTask) {
		task = webServiceTask;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
