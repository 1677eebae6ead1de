package com.galnofen.bhatibusservice.activity;

import android.content.Intent;
import android.view.View;

import app.util.ActivityUtils;

class RouteDiscardPositiveListener implements View.OnClickListener {

    final RouteDiscardDialogListener owner;

    RouteDiscardPositiveListener(final RouteDiscardDialogListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final View v) {
        // Close dialog
        owner.activity.exitDialog.cancel();
        // The state is reset to 0 before PaymentSelectionActivityV2 starts. This activity is not
        // finished, so it stays in the back stack.
        owner.activity.routeState.setState(0);
        final Intent intent = new Intent(owner.activity.getApplicationContext(),
                PaymentSelectionActivityV2.class);
        owner.activity.startActivity(intent);
        try {
            ActivityUtils.applyForwardTransition(owner.activity);
        } catch (final Exception e) {

        }
    }

}
