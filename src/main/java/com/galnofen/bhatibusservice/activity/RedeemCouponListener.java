/*
 * Shows the coupon code input and its redeem-code button, hides the first redeem button, changes
 * the label to the redeem prompt, and puts focus in the input.
 */
package com.galnofen.bhatibusservice.activity;

import android.view.View;

import com.galnofen.bhatibusservice.R;

class RedeemCouponListener implements View.OnClickListener {
    final PaymentSelectionActivityV2 owner;

    RedeemCouponListener(PaymentSelectionActivityV2 paymentSelectionActivity) {
        this.owner = paymentSelectionActivity;
    }

    public void onClick(View view) {
        this.owner.couponCodeInput.setVisibility(View.VISIBLE);
        this.owner.redeemCodeButton.setVisibility(View.VISIBLE);
        this.owner.redeemButton.setVisibility(View.GONE);
        this.owner.couponCodeView.setText(R.string.RedeemYourCouponCode);
        this.owner.couponCodeInput.requestFocus();
    }
}
