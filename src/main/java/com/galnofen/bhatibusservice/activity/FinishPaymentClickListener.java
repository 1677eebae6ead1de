/*
 * Back action for the payment selection screen. It finishes PaymentSelectionActivityV2, then
 * applies the ActivityUtils transition, ignoring any exception from that call.
 */
package com.galnofen.bhatibusservice.activity;

import android.annotation.SuppressLint;
import android.view.View;

import app.booking.core.util.ActivityUtils;

class FinishPaymentClickListener implements View.OnClickListener {
    final PaymentSelectionActivityV2 activity;

    FinishPaymentClickListener(PaymentSelectionActivityV2 activityArg) {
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
