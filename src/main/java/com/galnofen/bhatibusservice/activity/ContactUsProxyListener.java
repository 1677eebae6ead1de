package com.galnofen.bhatibusservice.activity;

import android.view.View;

/**
 * Forwards the tap to citySpinner, so the spinner opens.
 */
class ContactUsProxyListener implements View.OnClickListener {
    final Activity_ContactUs contactUsActivity;

    ContactUsProxyListener(Activity_ContactUs activity_ContactUs) {
        this.contactUsActivity = activity_ContactUs;
    }

    @Override
    public void onClick(View view) {
        contactUsActivity.citySpinner.performClick();
    }
}
