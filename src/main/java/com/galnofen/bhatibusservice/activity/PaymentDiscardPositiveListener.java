package com.galnofen.bhatibusservice.activity;

import android.content.Intent;
import android.view.View;

import app.util.ActivityUtils;

/**
 * Confirm button of the discard dialog built by PaymentDiscardDialogListener.
 */
class PaymentDiscardPositiveListener implements View.OnClickListener {

    final PaymentDiscardDialogListener owner;

    PaymentDiscardPositiveListener(
            final PaymentDiscardDialogListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final View v) {
        // Close dialog
        owner.activity.dialog.cancel();
        // The session flag is cleared before navigating, so it is already 0 when
        // PaymentSelectionActivityV2 starts.
        owner.activity.userPrefs.setSessionFlag(0);
        final Intent intent = new Intent(
                owner.activity.getApplicationContext(),
                PaymentSelectionActivityV2.class);
        owner.activity.startActivity(intent);
        owner.activity.finish();

        try {
            ActivityUtils.applyForwardTransition(owner.activity);
        } catch (final Exception e) {
        }

    }

}
