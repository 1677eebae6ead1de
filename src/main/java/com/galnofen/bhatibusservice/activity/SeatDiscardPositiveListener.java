package com.galnofen.bhatibusservice.activity;

import android.content.Intent;
import android.view.View;

import app.util.ActivityUtils;

class SeatDiscardPositiveListener implements View.OnClickListener {

    final SeatDiscardDialogListener owner;

    SeatDiscardPositiveListener(final SeatDiscardDialogListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final View v) {
        // Close dialog
        owner.activity.exitDialog.cancel();
        // The flag is set to 0 before the new screen starts. This activity is not finished, so it
        // stays beneath PaymentSelectionActivityV2.
        owner.activity.sessionManager.setSessionFlag(0);
        final Intent intent = new Intent(owner.activity.getApplicationContext(),
                PaymentSelectionActivityV2.class);
        owner.activity.startActivity(intent);
        try {
            ActivityUtils.applyForwardTransition(owner.activity);
        } catch (final Exception e) {

        }
    }

}
