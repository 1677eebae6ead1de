/*
 * Closes the contact screen when a view is tapped: onClick finishes the activity it was built
 * with, then applies a transition through ActivityUtils.
 */
package com.galnofen.bhatibusservice.activity;

import android.annotation.SuppressLint;
import android.view.View;

import app.booking.core.util.ActivityUtils;

class ContactUsCloseListener implements View.OnClickListener {
    final Activity_ContactUs contactUsActivity;

    ContactUsCloseListener(Activity_ContactUs activity_ContactUs) {
        this.contactUsActivity = activity_ContactUs;
    }

    @Override
    @SuppressLint({"InlinedApi"})
    public void onClick(View view) {
        contactUsActivity.finish();
        // Any exception from the transition is swallowed, so the finish already requested still
        // takes effect.
        try {
            ActivityUtils.applyTransition(contactUsActivity);
        } catch (Exception e) {
        }
    }
}
