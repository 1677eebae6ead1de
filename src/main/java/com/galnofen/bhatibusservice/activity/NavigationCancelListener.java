/*
 * Dialog button handler that cancels the owning dialog whatever the which value, so it can serve
 * any of the dialog's buttons.
 */
package com.galnofen.bhatibusservice.activity;

import android.content.DialogInterface;

class NavigationCancelListener implements DialogInterface.OnClickListener
{

	final NavigationDrawerActivity activity;

	NavigationCancelListener(NavigationDrawerActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.cancel();
	}
}
