/*
 * Opens the home navigation screen from registration, finishes registration so it leaves the back
 * stack, then applies a screen transition.
 */
package com.galnofen.bhatibusservice.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;

import app.booking.core.util.ActivityUtils;

class BackButtonListener implements View.OnClickListener {
    final RegistrationActivity activity;

    BackButtonListener(RegistrationActivity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressLint({"InlinedApi"})
    public void onClick(View view) {
        Intent intent = new Intent(this.activity, NavigationDrawerActivity.class);
        this.activity.startActivity(intent);
        this.activity.finish();

        // Transition errors are swallowed because navigation has already been started by this
        // point.
        try {
            ActivityUtils.applyTransition(this.activity);
        } catch (Exception e) {
            ;
        }

    }
}
