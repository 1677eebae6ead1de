/*
 * Cancels the dialog whose button was pressed, which also runs any cancel listener on it; which
 * button it was is not checked.
 */
package com.galnofen.bhatibusservice.activity;

import android.content.DialogInterface;

class NavigationCancelDialogListener implements DialogInterface.OnClickListener
{

	final NavigationDrawerActivity activity;

	NavigationCancelDialogListener(NavigationDrawerActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.cancel();
	}
}
