/*
 * Click handler on the login screen that opens the navigation drawer screen and finishes the login
 * activity so back does not return to it. It then applies the shared transition, ignoring any
 * failure.
 */
package com.galnofen.bhatibusservice.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;

import app.booking.core.util.ActivityUtils;

class LoginNavigateListener implements View.OnClickListener {

    final LoginActivity activity;

    LoginNavigateListener(final LoginActivity act) {
        activity = act;
    }

    @SuppressLint("InlinedApi")
    @Override
    public void onClick(final View v) {
        final Intent intent = new Intent(activity, NavigationDrawerActivity.class);
        activity.startActivity(intent);
        activity.finish();

        try {
            ActivityUtils.applyTransition(activity);
        } catch (final Exception e) {
        }
    }

}
