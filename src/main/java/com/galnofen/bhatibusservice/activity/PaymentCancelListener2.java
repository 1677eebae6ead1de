package com.galnofen.bhatibusservice.activity;

import android.view.View;

/**
 * Closes the payment activity's dialog and resets showErrorCount to 0.
 */
class PaymentCancelListener2 implements View.OnClickListener
{

	final PaymentSelectionActivityV2.PaymentTask adapter;

	PaymentCancelListener2(PaymentSelectionActivityV2.PaymentTask task)
	{
		this.adapter = task;
	}

	@Override
	public void onClick(View view)
	{
		adapter.activity.dialog.cancel();
		adapter.activity.showErrorCount = 0;
	}
}
