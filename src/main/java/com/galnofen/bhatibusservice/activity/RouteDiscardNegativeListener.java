/*
 * Negative button of the routes discard dialog. It only cancels exitDialog, so the journey type
 * and the screen stay unchanged.
 */
package com.galnofen.bhatibusservice.activity;

import android.view.View;

class RouteDiscardNegativeListener implements View.OnClickListener {

    final RouteDiscardDialogListener owner;

    RouteDiscardNegativeListener(final RouteDiscardDialogListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final View v) {
        // Close dialog
        owner.activity.exitDialog.cancel();
    }

}
