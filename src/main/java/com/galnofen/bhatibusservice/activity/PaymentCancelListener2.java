/*
 * Reaches the payment activity through the task's activity field, so that field and its dialog
 * must be set before the listener is clicked.
 */
package com.galnofen.bhatibusservice.activity;

import android.view.View;

/**
 * Closes the payment activity's dialog and resets showErrorCount to 0.
 */
class PaymentCancelListener2 implements View.OnClickListener
{

	final PaymentSelectionActivityV2.PaymentTask paymentTask;

	PaymentCancelListener2(PaymentSelectionActivityV2.PaymentTask task)
	{
		this.paymentTask = task;
	}

	@Override
	public void onClick(View view)
	{
		paymentTask.activity.dialog.cancel();
		paymentTask.activity.showErrorCount = 0;
	}
}
