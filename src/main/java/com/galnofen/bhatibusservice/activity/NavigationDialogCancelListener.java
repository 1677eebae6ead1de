/*
 * Dialog button handler that cancels the dialog it belongs to whatever button was pressed; the
 * stored drawer activity is never read.
 */
package com.galnofen.bhatibusservice.activity;

import android.content.DialogInterface;

class NavigationDialogCancelListener implements DialogInterface.OnClickListener{

	final NavigationDrawerActivity activity;

	NavigationDialogCancelListener(NavigationDrawerActivity navigationDrawerActivity){
		activity = navigationDrawerActivity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		 // cancel() runs the dialog's cancel listener, if one is set, before dismissing it.
		 dialog.cancel();
	}

}
