/*
 * Click handler that closes the boarding and dropping selection screen and resets shared selection
 * state. It finishes the activity, sets the static boarding and dropping indices back to 0 and
 * sets every entry in the static selectedSeats list to selection state 0. It then applies the exit
 * transition and ignores any exception from it.
 */
package com.galnofen.bhatibusservice.activity;

import android.annotation.SuppressLint;
import android.view.View;

import app.booking.core.util.ActivityUtils;

class ResetSeatsClickListener implements View.OnClickListener{

	final DroppingBoardingSelectionActivity activity;

    ResetSeatsClickListener(DroppingBoardingSelectionActivity droppingBoardingSelectionActivity)
    {
        activity = droppingBoardingSelectionActivity;
    }

    @SuppressLint("InlinedApi")
	@Override
    public void onClick(View v) {
        activity.finish();
        // These indices are static, so finishing the activity alone would not reset them for its
        // next launch.
        DroppingBoardingSelectionActivity.boardingIndex = 0;
        DroppingBoardingSelectionActivity.droppingIndex = 0;
        for(int i=0;i< SeatArrangementActivity.selectedSeats.size();i++)
        {
            SeatArrangementActivity.selectedSeats.get(i).setSelectionState(0);
        }
        try {
            ActivityUtils.applyTransition(activity);
        } catch (Exception e) {

        }
    }
}
