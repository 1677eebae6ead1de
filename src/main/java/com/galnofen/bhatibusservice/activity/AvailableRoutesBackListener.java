package com.galnofen.bhatibusservice.activity;

import android.annotation.SuppressLint;
import android.view.View;

import app.util.ActivityUtils;

class AvailableRoutesBackListener implements View.OnClickListener {

    final AvailableRoutesActivity activity;

    AvailableRoutesBackListener(final AvailableRoutesActivity act) {
        activity = act;
    }

    // Back button Click
    @SuppressLint("InlinedApi")
    @Override
    public void onClick(final View v) {
        // Only state 2 is stepped back to 1 on leaving. Any other state value is left unchanged.
        if (activity.routeState.getState() == 2) {
            activity.routeState.setState(1);
        }
        activity.finish();

        try {
            ActivityUtils.applyBackTransition(activity);
        } catch (final Exception e) {
        }
    }

}
