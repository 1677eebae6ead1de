/*
 * Reveals the coupon entry area on the payment screen. The code field and its apply button appear,
 * the redeem button hides, the label changes, and the field takes focus ready for typing.
 */
package com.galnofen.bhatibusservice.activity;

import android.view.View;

import com.galnofen.bhatibusservice.R;

class CouponRedeemClickListener implements View.OnClickListener {

    final PaymentSelectionActivityV3 activity;

    CouponRedeemClickListener(final PaymentSelectionActivityV3 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        activity.couponCodeField.setVisibility(View.VISIBLE);
        activity.redeemCodeButton.setVisibility(View.VISIBLE);
        activity.redeemButton.setVisibility(View.GONE);

        activity.couponCodeText.setText(R.string.RedeemYourCouponCode);
        activity.couponCodeField.requestFocus();
    }

}
