/*
 * Switches from registration to login. It starts LoginActivity, finishes RegistrationActivity so
 * that screen leaves the back stack, then applies the ActivityUtils transition, ignoring any
 * exception from it.
 */
package com.galnofen.bhatibusservice.activity;

import android.content.Intent;
import android.view.View;

import app.booking.core.util.ActivityUtils;

class OpenLoginClickListener implements View.OnClickListener {
    final RegistrationActivity activity;

    OpenLoginClickListener(RegistrationActivity activityArg) {
        this.activity = activityArg;
    }

    @Override
    public void onClick(View v) {
        this.activity.startActivity(new Intent(this.activity, LoginActivity.class));
        this.activity.finish();
        try {
            ActivityUtils.applyTransition(this.activity);
        } catch (Exception e) {
        }
    }
}
