package com.galnofen.bhatibusservice.activity;

import android.content.Intent;
import android.view.View;

import app.booking.core.util.ActivityUtils;

class RouteDiscardPositiveListener implements View.OnClickListener {

    final RouteDiscardDialogListener owner;

    RouteDiscardPositiveListener(final RouteDiscardDialogListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final View v) {
        // Close dialog
        owner.activity.exitDialog.cancel();
        // Journey type 0 (one way) is set before PaymentSelectionActivityV2 starts. This activity is not
        // finished, so it stays in the back stack.
        owner.activity.session.setJourneyType(0);
        final Intent intent = new Intent(owner.activity.getApplicationContext(),
                PaymentSelectionActivityV2.class);
        owner.activity.startActivity(intent);
        try {
            ActivityUtils.applyTransition(owner.activity);
        } catch (final Exception e) {

        }
    }

}
