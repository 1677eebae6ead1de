/*
 * Click handler that cancels exitDialog on the activity reached through the
 * NavigationDrawerActivity.ApiTask passed to its constructor.
 */
package com.galnofen.bhatibusservice.activity;

import android.view.View;

class DrawerCancelListener implements View.OnClickListener {
	final NavigationDrawerActivity.ApiTask holder;

	DrawerCancelListener(NavigationDrawerActivity.ApiTask host) {
		this.holder = host;
	}

	@Override
	public void onClick(View v) {
		holder.activity.exitDialog.cancel();
	}

}
