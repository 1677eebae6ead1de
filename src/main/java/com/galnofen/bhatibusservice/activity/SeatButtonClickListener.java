/*
 * Click handler that passes the click on to the activity's confirmButton through performClick, so
 * both buttons share that button's click behavior.
 */
package com.galnofen.bhatibusservice.activity;

import android.view.View;

class SeatButtonClickListener implements View.OnClickListener {
	final SeatArrangementActivity activity;

	SeatButtonClickListener(SeatArrangementActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		this.activity.confirmButton.performClick();
	}

}
