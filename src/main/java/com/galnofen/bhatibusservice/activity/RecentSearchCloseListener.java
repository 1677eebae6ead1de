/*
 * Close button handler for the recent searches list. It finishes the activity and then applies the
 * shared transition, swallowing any exception from it so closing still succeeds.
 */
package com.galnofen.bhatibusservice.activity;

import android.annotation.SuppressLint;
import android.view.View;

import app.booking.core.util.ActivityUtils;

class RecentSearchCloseListener implements View.OnClickListener {

    final Activity_RecentSearchList activity;

    RecentSearchCloseListener(final Activity_RecentSearchList act) {
        activity = act;
    }

    @SuppressLint("InlinedApi")
    @Override
    public void onClick(final View v) {
        activity.finish();

        try {
            ActivityUtils.applyTransition(activity);
        } catch (final Exception e) {
        }
    }

}
