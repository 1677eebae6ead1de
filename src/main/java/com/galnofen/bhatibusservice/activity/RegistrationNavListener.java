/*
 * Leaves verification for RegistrationActivity on a new, cleared task and finishes this activity.
 * The transition is applied afterwards, and any exception it throws is ignored so the navigation
 * still completes.
 */
package com.galnofen.bhatibusservice.activity;

import android.content.Intent;
import android.view.View;

import app.booking.core.util.ActivityUtils;

class RegistrationNavListener implements View.OnClickListener {
    final VerificationActivity activity;

    RegistrationNavListener(VerificationActivity verificationActivity) {
        this.activity = verificationActivity;
    }

    public void onClick(View view) {
        Intent intent = new Intent(this.activity, RegistrationActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        this.activity.startActivity(intent);
        this.activity.finish();
        try {
            ActivityUtils.applyTransition(this.activity);
        } catch (Exception exception) {
        }
    }
}
