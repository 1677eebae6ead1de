/*
 * Dialog button handler for VerificationActivity.VerifyTask. It cancels the dialog and sends the
 * user to NavigationDrawerActivity as a fresh start, reaching the activity through the task's
 * verificationActivity field.
 */
package com.galnofen.bhatibusservice.activity;

import android.content.DialogInterface;
import android.content.Intent;

import app.booking.core.util.ActivityUtils;

class RestartHomeDialogListener implements DialogInterface.OnClickListener {
    final VerificationActivity.VerifyTask owner;

    RestartHomeDialogListener(VerificationActivity.VerifyTask verifyTaskArg) {
        this.owner = verifyTaskArg;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        Intent intent = new Intent(this.owner.verificationActivity.getApplicationContext(), NavigationDrawerActivity.class);
        // new task and clear task
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        this.owner.verificationActivity.startActivity(intent);
        this.owner.verificationActivity.finish();
        try {
            ActivityUtils.applyTransition(this.owner.verificationActivity);
        } catch (Exception e) {
        }
    }
}
