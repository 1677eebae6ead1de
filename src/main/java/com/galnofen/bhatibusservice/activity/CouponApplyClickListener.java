/*
 * Validates the payment screen's contact and coupon inputs when a coupon is applied, and sends an
 * ApplyDiscountCoupon request if they pass. It reads and writes package-visible fields of the
 * shared PaymentSelectionActivityV3. First, empty name, phone and email fields fall back to the
 * logged-in user's stored values. Then the checks run in a fixed order, and the first one that
 * fails shows a message and stops. Only when every check and the network test pass does it disable
 * pay-now, set the coupon flags, show a blocking progress dialog and start the activity's
 * WebServiceTask.
 */
package com.galnofen.bhatibusservice.activity;

import android.app.ProgressDialog;
import android.view.View;

import app.booking.core.util.DialogUtils;

import com.galnofen.bhatibusservice.R;

/**
 * Works on the payment activity's fields directly, so any renamed field there must be renamed here
 * too.
 */
class CouponApplyClickListener implements View.OnClickListener {

    final PaymentSelectionActivityV3 activity;

    CouponApplyClickListener(final PaymentSelectionActivityV3 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        // An empty name field falls back to the stored login name. This only fills passengerName;
        // nothing below validates the name.
        if (activity.passengerNameField.getText().toString().length() <= 0) {
            activity.passengerName = activity.userPrefs.getLoginName();
        } else {
            activity.passengerName = activity.passengerNameField.getText().toString();
        }
        // The fallback fills only the phone field value. The checks and the request below read
        // phoneField itself, so an empty field still fails validation even when a login mobile is
        // stored.
        if (activity.phoneField.getText().toString().length() <= 0) {
            activity.phone = activity.userPrefs.getLoginMobile();
        } else {
            activity.phone = activity.phoneField.getText().toString();
        }
        // As with phone, the stored login email goes only into email. The checks and the request
        // still use the raw emailField text.
        if (activity.emailField.getText().toString().length() <= 0) {
            activity.email = activity.userPrefs.getLoginEmail();
        } else {
            activity.email = activity.emailField.getText().toString();
        }
        // Only the first failing check shows a message, in this order: coupon code (trimmed, so
        // spaces alone count as empty), both contacts empty, email empty, phone empty, phone
        // format, email format.
        if (activity.couponCodeField.getText().toString().trim().length() <= 0) {
            DialogUtils
                    .showMessage(activity, activity.getString(R.string.enterCouponCode));
        } else if (activity.phoneField.getText().toString().length() <= 0
                && activity.emailField.getText().toString().length() <= 0) {
            // Reached only when phone and email are both empty, so one combined message replaces
            // the two separate ones.
            DialogUtils
                    .showMessage(activity, activity.getString(R.string.FillDetails));
        } else if (activity.emailField.getText().toString().length() <= 0) {
            DialogUtils
                    .showMessage(activity, activity.getString(R.string.enterEmail));
        } else if (activity.phoneField.getText().toString().length() <= 0) {
            DialogUtils
                    .showMessage(activity, activity.getString(R.string.enterMobail));
        } else if (!activity.phoneField.getText().toString().matches("^[0-9]{10}$")) {
            // The phone must be exactly ten ASCII digits. 9876543210 passes, while +919876543210
            // or 98765 43210 fails.
            DialogUtils
                    .showMessage(activity, activity.getString(R.string.validMobileNo));
        } else if (!activity.emailField.getText().toString()
                .matches("[a-zA-Z0-9._+-]+@[a-zA-Z0-9-]+\\.+[a-z.A-Z0-9-]+")) {
            DialogUtils.showMessage(activity, activity.getString(R.string.validEmail));
        } else {
            // The network is tested only after all input checks, so an offline user still sees
            // input errors first.
            if (!activity.dialogHelper.isNetworkAvailable()) {
                DialogUtils.showMessage(activity,
                        activity.getString(R.string.checkyournetConnction));
            } else {

                // Pay-now is disabled and couponDialogFlag 1 and payNowFlag 0 are set before the
                // request starts.
                activity.payNowButton.setEnabled(false);
                activity.couponDialogFlag = 1;
                activity.payNowFlag = 0;

                // A failure building or showing the progress dialog is swallowed, so the request
                // is still sent.
                try {
                    activity.progressDialog = new ProgressDialog(activity);
                    activity.progressDialog.setIndeterminate(true);
                    activity.progressDialog
                            .setMessage(activity.getString(R.string.LoadingPleaseWait));
                    activity.progressDialog.setCancelable(false);
                    activity.progressDialog.show();
                } catch (final Exception e) {
                }

                // The trimmed coupon code is stored in couponCode and is what the request sends.
                activity.couponCode = activity.couponCodeField.getText().toString().trim();

                // Getting ApplyCoupon Data from Server

                activity.new WebServiceTask()
                        .execute(
                                "ApplyDiscountCoupon",
                                activity.requestBuilder
                                        .buildApplyDiscountCouponRequest(
                                                activity.companyId,
                                                activity.couponCode, activity.emailField
                                                        .getText().toString(),
                                                activity.onwardCategoryId,
                                                activity.returnCategoryId,
                                                activity.tripTypeCode, activity.phoneField
                                                        .getText().toString(),
                                                activity.onwardPassengerCount,
                                                activity.onwardTotalFare,
                                                activity.onwardRouteId,
                                                activity.returnRouteId,
                                                activity.loginPhone,
                                                activity.returnPassengerCount,
                                                activity.returnTotalFare, "", "",
                                                activity.onwardPassengerDetails,
                                                activity.returnPassengerDetails,
                                                Double.valueOf(
                                                        activity.onwardCommission)
                                                        .doubleValue(),
                                                Double.valueOf(
                                                        activity.returnCommission)
                                                        .doubleValue(),
                                                activity.onwardCommissionTax,
                                                activity.returnCommissionTax));
            }
        }

    }

}
