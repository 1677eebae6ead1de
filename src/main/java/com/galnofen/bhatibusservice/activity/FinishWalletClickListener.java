/*
 * Back action for the wallet screen. It finishes WalletActivity, then applies the ActivityUtils
 * transition, swallowing any exception so the screen still closes.
 */
package com.galnofen.bhatibusservice.activity;

import android.annotation.SuppressLint;
import android.view.View;

import app.booking.core.util.ActivityUtils;

class FinishWalletClickListener implements View.OnClickListener {
    final WalletActivity activity;

    FinishWalletClickListener(WalletActivity activityArg) {
        this.activity = activityArg;
    }

    @Override
    @SuppressLint({"InlinedApi"})
    public void onClick(View v) {
        this.activity.finish();
        try {
            ActivityUtils.applyTransition(this.activity);
        } catch (Exception e) {
        }
    }
}
