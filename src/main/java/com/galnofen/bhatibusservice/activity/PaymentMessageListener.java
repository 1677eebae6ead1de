package com.galnofen.bhatibusservice.activity;

import android.content.DialogInterface;

/**
 * "OK" of the order status alert. It only closes the alert.
 */
class PaymentMessageListener implements DialogInterface.OnClickListener {
	final PaymentSelectionActivityV2.PaymentTask holder;

	PaymentMessageListener(PaymentSelectionActivityV2.PaymentTask host) {
		this.holder = host;
	}

	@Override
	public void onClick(DialogInterface dialog, int arg1) {
		dialog.cancel();
	}
}
