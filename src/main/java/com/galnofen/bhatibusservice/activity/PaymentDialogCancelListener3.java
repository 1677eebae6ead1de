/*
 * Dialog button handler that only cancels the clicked dialog; it keeps the
 * PaymentSelectionActivityV2.PaymentTask it was created with.
 */
package com.galnofen.bhatibusservice.activity;

import android.content.DialogInterface;

class PaymentDialogCancelListener3 implements
		android.content.DialogInterface.OnClickListener {

	final PaymentSelectionActivityV2.PaymentTask holder;

	PaymentDialogCancelListener3(PaymentSelectionActivityV2.PaymentTask host) {
		this.holder = host;
	}

	@Override
	public void onClick(DialogInterface dialog, int arg1) {
		dialog.cancel();
	}

}
