package com.galnofen.bhatibusservice.activity;

import android.annotation.SuppressLint;
import android.view.View;

import app.booking.core.util.ActivityUtils;

class AvailableRoutesBackListener implements View.OnClickListener {

    final AvailableRoutesActivity activity;

    AvailableRoutesBackListener(final AvailableRoutesActivity act) {
        activity = act;
    }

    // Back button Click
    @SuppressLint("InlinedApi")
    @Override
    public void onClick(final View v) {
        // Only journey type 2 is stepped back to 1 on leaving. Any other value is left unchanged.
        if (activity.session.getJourneyType() == 2) {
            activity.session.setJourneyType(1);
        }
        activity.finish();

        try {
            ActivityUtils.applyTransition(activity);
        } catch (final Exception e) {
        }
    }

}
