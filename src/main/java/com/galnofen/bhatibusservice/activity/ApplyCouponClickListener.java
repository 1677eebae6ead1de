/*
 * Handles the apply-coupon button on the payment screen. It reads the phone and email inputs,
 * validates them, and switches the screen to the card-detail state. It then starts a PaymentTask
 * that carries an ApplyDiscountCoupon request. Every value it reads or writes is a field of the
 * shared PaymentSelectionActivityV2, so the coupon code, route ids, seat counts and fares must
 * already be set on the activity before a click.
 */
package com.galnofen.bhatibusservice.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.View;

import com.galnofen.bhatibusservice.R;

/**
 * Validates phone and email, resets the coupon UI and card payment mode, then sends the coupon request
 * off the main thread.
 */
class ApplyCouponClickListener implements View.OnClickListener {
    final PaymentSelectionActivityV2 activity;

    ApplyCouponClickListener(PaymentSelectionActivityV2 activityArg) {
        this.activity = activityArg;
    }

    @Override
    public void onClick(View arg0) {
        this.activity.email = this.activity.emailInput.getText().toString().trim();
        this.activity.phoneNo = this.activity.phoneInput.getText().toString().trim();
        this.activity.discardCardButton.setVisibility(View.VISIBLE);
        // A trimmed phone of exactly 10 characters is required. For example, "9876543210" passes,
        // while "+919876543210" (13 characters) fails. Any failure only sets an error on the phone
        // field and sends nothing.
        if (this.activity.phoneNo != null && this.activity.phoneNo.length() > 0 && this.activity.phoneNo.length() == 10) {
            // The contact phone is filled from the entered phone only when it is empty, so an
            // earlier contact number is kept.
            if (this.activity.contactPhone == null || this.activity.contactPhone.length() <= 0) {
                this.activity.contactPhone = this.activity.phoneNo;
            }
            if (this.activity.email == null || this.activity.email.length() <= 0 || !this.activity.email.matches("[a-zA-Z0-9._+-]+@[a-zA-Z0-9-]+\\.+[a-z.A-Z0-9-]+")) {
                this.activity.emailInput.setError(this.activity.getString(R.string.PleaseEnterValidEmailAddress));
                return;
            }
            this.activity.otpInput.setVisibility(View.GONE);
            this.activity.cardDetailLayout.setVisibility(View.VISIBLE);
            this.activity.payNowButton.setEnabled(false);
            this.activity.redeemCardButton.setVisibility(View.GONE);
            // The card payment mode is 0 while the card path is open.
            this.activity.cardPaymentMode = 0;
            // Errors from showing the dialog are ignored, so the request below is still sent.
            try {
                this.activity.progressDialog = new ProgressDialog(this.activity);
                this.activity.progressDialog.setIndeterminate(true);
                this.activity.progressDialog.setMessage("Loading...");
                this.activity.progressDialog.setCancelable(false);
                this.activity.progressDialog.show();
            } catch (Exception e) {
            }
            // The task runs on the thread-pool executor rather than the serial default, so it does
            // not wait behind other AsyncTasks. The email and phone are passed as the raw input
            // text, not the trimmed copies checked above. The fare strings are parsed to doubles
            // here on the main thread.
            this.activity.new PaymentTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{"ApplyDiscountCoupon", this.activity.requestBuilder.buildApplyDiscountCouponRequest(this.activity.userId, this.activity.couponCode, this.activity.emailInput.getText().toString(), this.activity.onwardRouteId, this.activity.returnRouteId, this.activity.journeyType, this.activity.phoneInput.getText().toString(), this.activity.onwardSeatCount, this.activity.onwardSubtotal, this.activity.onwardTripCode, this.activity.returnTripCode, this.activity.contactPhone, this.activity.returnSeatCount, this.activity.returnSubtotal, "", "", this.activity.onwardSeatDetails, this.activity.returnSeatDetails, Double.valueOf(this.activity.onwardFareAmount).doubleValue(), Double.valueOf(this.activity.returnFareAmount).doubleValue(), this.activity.onwardFareType, this.activity.returnFareType)});
        } else {
            this.activity.phoneInput.setError(this.activity.getString(R.string.PleaseEnterValidMobileNumber));
        }
    }
}
