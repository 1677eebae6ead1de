/*
 * Dialog button handler that cancels its dialog on any button press; the payment task passed in is
 * stored but never used in onClick.
 */
package com.galnofen.bhatibusservice.activity;

import android.content.DialogInterface;

class PaymentDialogCancelListener2 implements DialogInterface.OnClickListener{

		final PaymentSelectionActivityV2.PaymentTask owner;

	PaymentDialogCancelListener2(PaymentSelectionActivityV2.PaymentTask owner){
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		 dialog.cancel();
	}

}
