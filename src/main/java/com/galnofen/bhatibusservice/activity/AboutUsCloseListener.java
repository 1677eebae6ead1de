/*
 * Closes the about screen when a view is tapped: onClick finishes the activity it was built with,
 * then applies a transition through ActivityUtils.
 */
package com.galnofen.bhatibusservice.activity;

import android.annotation.SuppressLint;
import android.view.View;

import app.booking.core.util.ActivityUtils;

class AboutUsCloseListener implements View.OnClickListener {
    final AboutUsActivity aboutUsActivity;

    AboutUsCloseListener(AboutUsActivity aboutUsActivity) {
        this.aboutUsActivity = aboutUsActivity;
    }

    @Override
    @SuppressLint({"InlinedApi"})
    public void onClick(View view) {
        aboutUsActivity.finish();
        // Any exception from the transition is swallowed, so the finish already requested still
        // takes effect.
        try {
            ActivityUtils.applyTransition(aboutUsActivity);
        } catch (Exception e) {
        }
    }
}
