/*
 * Dialog button handler that just cancels the clicked dialog, holding the
 * WalletCancelDialogListener it was built with.
 */
package com.galnofen.bhatibusservice.activity;

import android.content.DialogInterface;

class HomeDialogCancelListener implements
		android.content.DialogInterface.OnClickListener {
	final WalletCancelDialogListener host;

	HomeDialogCancelListener(WalletCancelDialogListener host) {
		this.host = host;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

}
