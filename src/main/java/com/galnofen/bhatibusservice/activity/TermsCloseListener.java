/*
 * Closes the terms screen on click, finishing the activity first and then applying ActivityUtils'
 * transition; any exception from the transition is swallowed.
 */
package com.galnofen.bhatibusservice.activity;

import android.annotation.SuppressLint;
import android.view.View;

import app.booking.core.util.ActivityUtils;

class TermsCloseListener implements View.OnClickListener {
    final TermsConditionActivity activity;

    TermsCloseListener(TermsConditionActivity termsConditionActivity) {
        activity = termsConditionActivity;
    }

    @SuppressLint("InlinedApi")
    @Override
    public void onClick(View v) {
        activity.finish();
        try {
            ActivityUtils.applyTransition(activity);
        }catch (Exception ex){}
    }
}
