/*
 * Positive button of the discard dialog. It closes the dialog, sets the stored journey type to one
 * way, opens PaymentSelectionActivityV2 and finishes the current payment screen.
 */
package com.galnofen.bhatibusservice.activity;

import android.content.Intent;
import android.view.View;

import app.booking.core.util.ActivityUtils;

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
        // The journey type is set to 0 (one way) before navigating, so it is already 0 when
        // PaymentSelectionActivityV2 starts.
        owner.activity.userPrefs.setJourneyType(0);
        final Intent intent = new Intent(
                owner.activity.getApplicationContext(),
                PaymentSelectionActivityV2.class);
        owner.activity.startActivity(intent);
        // Finishing here removes this screen from the back stack, so back from the new screen
        // skips it. The transition that follows ignores any failure.
        owner.activity.finish();

        try {
            ActivityUtils.applyTransition(owner.activity);
        } catch (final Exception e) {
        }

    }

}
