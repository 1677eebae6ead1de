/*
 * Handles the apply-coupon button. It stores passenger name, phone and email on the activity,
 * using session values for empty fields, then validates the inputs and shows the message for the
 * first check that fails. When all checks pass and a network is available, it disables the pay
 * button, resets two counters, shows a non-cancelable progress dialog and starts a PaymentTask for
 * ApplyDiscountCoupon built from the activity's journey, seat and fare fields.
 */
package com.galnofen.bhatibusservice.activity;

import android.app.ProgressDialog;
import android.view.View;

import app.booking.core.util.DialogUtils;

import com.galnofen.bhatibusservice.R;

class PaymentCouponClickListener implements View.OnClickListener {
    final PaymentSelectionActivityV2 activity;

    PaymentCouponClickListener(PaymentSelectionActivityV2 paymentSelectionActivityV2) {
        activity = paymentSelectionActivityV2;
    }

    @Override
    public void onClick(View view) {
        // Empty contact fields fall back to the values stored in the session
        if (activity.nameInput.getText().toString().length() <= 0) {
            activity.passengerName = activity.session.getLoginName();
        } else {
            activity.passengerName = activity.nameInput.getText().toString();
        }
        if (activity.phoneInput.getText().toString().length() <= 0) {
            activity.phoneNo = activity.session.getLoginMobile();
        } else {
            activity.phoneNo = activity.phoneInput.getText().toString();
        }
        if (activity.emailInput.getText().toString().length() <= 0) {
            activity.email = activity.session.getLoginEmail();
        } else {
            activity.email = activity.emailInput.getText().toString();
        }

        // Checks run in this order and stop at the first failure: coupon, both contacts empty,
        // email, phone, phone format, email format. The session values stored above do not count
        // here, since these checks read the input fields directly.
        if (activity.couponCodeInput.getText().toString().trim().length() <= 0) {
            DialogUtils.showMessage(activity, activity.getString(R.string.enterCouponCode));
        } else if (activity.phoneInput.getText().toString().length() <= 0 && activity.emailInput.getText().toString().length() <= 0) {
            DialogUtils.showMessage(activity, activity.getString(R.string.FillDetails));
        } else if (activity.emailInput.getText().toString().length() <= 0) {
            DialogUtils.showMessage(activity, activity.getString(R.string.enterEmail));
        } else if (activity.phoneInput.getText().toString().length() <= 0) {
            DialogUtils.showMessage(activity, activity.getString(R.string.enterMobail));
        } else if (!activity.phoneInput.getText().toString().matches("^[0-9]{10}$")) {

            DialogUtils.showMessage(activity,
                    activity.getString(R.string.validMobileNo));
        } else if (!activity.emailInput
                .getText()
                .toString()
                .matches(
                        "[a-zA-Z0-9._+-]+@[a-zA-Z0-9-]+\\.+[a-z.A-Z0-9-]+")) {
            DialogUtils.showMessage(activity,
                    activity.getString(R.string.validEmail));
        } else {
            if (activity.activityHelper.isNetworkAvailable()) {
                activity.payNowButton.setEnabled(false);
                // Both counters are reset before each coupon request is sent.
                activity.showErrorCount = 1;
                activity.canProceedCount = 0;

                try {
                    activity.progressDialog = new ProgressDialog(activity);
                    activity.progressDialog.setIndeterminate(true);
                    activity.progressDialog.setMessage(activity.getString(R.string.LoadingPleaseWait));
                    activity.progressDialog.setCancelable(false);
                    activity.progressDialog.show();
                } catch (Exception e) {
                }

                // The coupon is trimmed both for the emptiness check and for the request.
                activity.couponCode = activity.couponCodeInput.getText().toString().trim();
                PaymentSelectionActivityV2.PaymentTask task = activity.new PaymentTask();
                // The request takes email and phone from the input fields, not from the values
                // stored above, and passes two empty strings in fixed positions.
                task.execute("ApplyDiscountCoupon",
                        activity.requestBuilder.buildApplyDiscountCouponRequest(activity.userId, activity.couponCode, activity.emailInput.getText().toString(),
                                activity.onwardRouteId, activity.returnRouteId, activity.journeyType,
                                activity.phoneInput.getText().toString(), activity.onwardSeatCount, activity.onwardSubtotal,
                                activity.onwardTripCode, activity.returnTripCode, activity.contactPhone, activity.returnSeatCount,
                                activity.returnSubtotal, "", "", activity.onwardSeatDetails, activity.returnSeatDetails, Double.valueOf(activity.onwardFareAmount), Double.valueOf(activity.returnFareAmount),
                                activity.onwardFareType, activity.returnFareType));
            } else {
                DialogUtils.showMessage(activity,
                        activity.getString(R.string.checkyournetConnction));
            }
        }
    }
}
