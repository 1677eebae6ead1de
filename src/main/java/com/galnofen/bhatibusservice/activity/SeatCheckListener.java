/*
 * Reacts to a seat checkbox in ConfirmCancelActivity, found by its index in onwardSeatChecks, by
 * checking that box's current state rather than the callback arguments.
 */
package com.galnofen.bhatibusservice.activity;

import android.graphics.Color;
import android.widget.CompoundButton;

/**
 * Reads state from activity.onwardSeatChecks[index] rather than the callback arguments, so index
 * must be within that array.
 */
class SeatCheckListener implements CompoundButton.OnCheckedChangeListener{
	
	final ConfirmCancelActivity activity;
	final int index;

	SeatCheckListener(final ConfirmCancelActivity activity,final int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		// When more than one seat exists, a checked box is set to checked again, which leaves its
		// state as it is; a single seat is left alone.
		if(activity.onwardSeatChecks[index].isChecked()){
			if(activity.onwardSeatChecks.length > 1)
				activity.onwardSeatChecks[index].setChecked(true);
		}
		else{
			// An unchecked box gets black text.
			if(!activity.onwardSeatChecks[index].isChecked())
				activity.onwardSeatChecks[index].setTextColor(Color.BLACK);
		}
	}

}
